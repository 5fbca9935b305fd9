/*
 * Checks the in-call keypad view against a SIP core made by CoreContext.create. In one test a call
 * to 1001 is invited and answered from the far side before keys are pressed; in the other no call
 * exists. The first expects each key to appear in the dialed number, in the number label and in
 * the call's sent DTMF string. The second expects only the dialed number, and expects the close
 * key to hide the view.
 */
package com.ixvinix.talrenor.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.ixvinix.talrenor.ui.voip.component.DtmfDialerView;
import com.talrenor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-call keypad: keys are shown and, during a call, sent to it as DTMF tones. */
@RunWith(RobolectricTestRunner.class)
public class DtmfDialerViewTest {
    /**
     * Kept so hangUp can terminate it; stays null in the test that places no call.
     */
    private Call call;

    @After
    public void hangUp() {
        if (call != null) call.terminate();
        // Idling delivers the state changes from terminate before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keysAreSentToTheCurrentCall() {
        Application app = RuntimeEnvironment.getApplication();
        Core core = CoreContext.create(app).getCore();
        call = core.invite("sip:1001@pbx.test");
        // Each idle delivers the call's queued state changes, so the call is answered before the
        // pad is built.
        shadowOf(Looper.getMainLooper()).idle();
        call.remoteAnswer();
        shadowOf(Looper.getMainLooper()).idle();

        DtmfDialerView pad = new DtmfDialerView(app);
        pad.findViewById(R.id.rlOne).performClick();
        pad.findViewById(R.id.rlHashtag).performClick();

        assertEquals("1#", pad.getDialedNumber());
        assertEquals("1#", ((TextView) pad.findViewById(R.id.tvPhoneNumber)).getText().toString());
        assertEquals("1#", call.getSentDtmfs());
    }

    @Test
    public void keysWithoutACallAreOnlyShown() {
        Application app = RuntimeEnvironment.getApplication();
        CoreContext.create(app);
        DtmfDialerView pad = new DtmfDialerView(app);
        pad.findViewById(R.id.rlZero).performClick();
        pad.findViewById(R.id.ivClose).performClick();

        assertEquals("0", pad.getDialedNumber());
        assertEquals(android.view.View.GONE, pad.getVisibility());
    }
}
