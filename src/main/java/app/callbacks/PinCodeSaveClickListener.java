/*
 * Handles the save button on the lock-setting screen by checking the two PIN fields in order. The
 * first field must hold at least four characters, then the repeat field must too, and then the two
 * must match. The first failure shows a dialog whose PinCodeErrorClickListener, with case 0, 1 or
 * 2, refocuses the field to fix. On success the fragment saves the PIN and, for each message
 * preview type still enabled, starts a msgPreviewOff call through PushApiProcessor.
 */
package app.callbacks;

import android.text.TextUtils;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiCoroutineTask;
import com.ixvinix.talrenor.api.PushApiProcessor;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.more.fragment.MplusLockSettingFragment;

public final class PinCodeSaveClickListener implements View.OnClickListener {
    public final MplusLockSettingFragment fragment;

    public PinCodeSaveClickListener(MplusLockSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        MplusLockSettingFragment fragment = this.fragment;
        // Length counts characters and has no upper bound here: "12345" passes, while "123" fails
        // and shows the case 0 dialog.
        if (!TextUtils.isEmpty(fragment.getBinding().inputPinCode.getText()) && fragment.getBinding().inputPinCode.getText().length() >= 4) {
            if (!TextUtils.isEmpty(fragment.getBinding().repeatInputPinCode.getText()) && fragment.getBinding().repeatInputPinCode.getText().length() >= 4) {
                // Compared as strings only after both lengths pass; "1234" against "1235" fails
                // here with case 2.
                if (!fragment.getBinding().inputPinCode.getText().toString().equals(fragment.getBinding().repeatInputPinCode.getText().toString())) {
                    fragment.showDialog(fragment.getContext().getString(R.string.passwordNotSamePlzReinput), new PinCodeErrorClickListener(this, 2));
                    return;
                }
                // The PIN is saved before either preview call is started.
                MplusLockSettingFragment.savePinCode(fragment);
                // Turn off message previews that are still enabled.
                if (AppPreferences2.isMessagePreviewP2p()) {
                    // p2p and group are checked separately, so both calls can run. The p2p call
                    // passes the fragment's pin focus listener as its third argument, and the
                    // group call passes the repeat focus listener.
                    new ApiCoroutineTask(PushApiProcessor.class, fragment.getContext().getString(R.string.proccessing), fragment.getPinFocusListener(), true,
                            "p2p").execute(fragment, "msgPreviewOff");
                }
                if (AppPreferences2.isMessagePreviewGroup()) {
                    new ApiCoroutineTask(PushApiProcessor.class, fragment.getContext().getString(R.string.proccessing), fragment.getRepeatFocusListener(), true,
                            "group").execute(fragment, "msgPreviewOff");
                }
                return;
            }
            fragment.showDialog(fragment.getContext().getString(R.string.plzInputSameFourDigitalPassword), new PinCodeErrorClickListener(this, 1));
            return;
        }
        fragment.showDialog(fragment.getContext().getString(R.string.plzInputFourDigitalPassword), new PinCodeErrorClickListener(this, 0));
    }
}
