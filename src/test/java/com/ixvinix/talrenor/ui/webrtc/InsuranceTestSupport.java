package com.ixvinix.talrenor.ui.webrtc;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.InsurancePasswordFragment;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * The way into an insurance conference: the link (as the "conf" scheme link or the push hands it
 * over, its last path segment the entry code) opens InsuranceActivity, the app server names the
 * insured person, the password is checked, and the conference screen opens with the answer.
 */
final class InsuranceTestSupport {
    static final String ENTRY = "ABC123";

    private InsuranceTestSupport() {
    }

    /** What the app server answers for the link: the name, then the conference on the password. */
    static void answers(LocalPeer peer, JSONObject conference) throws Exception {
        peer.answers.put("bookingRtcManager/queryUrl", new JSONObject().put("result", "00").put("name", "Ann Lee").toString());
        peer.answers.put("bookingRtcManager/verifyUrlPwd", conference.put("result", "00")
                .put("serverDomain", peer.signalDomain()).toString());
    }

    static InsuranceActivity openLink() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), InsuranceActivity.class)
                .setData(Uri.parse("https://insurance.example/conf/" + ENTRY));
        return Robolectric.buildActivity(InsuranceActivity.class, intent).setup().get();
    }

    /** Waits for the name, types the password and logs in; returns the conference screen. */
    static InsuranceConferenceFragment logIn(InsuranceActivity activity, String password) {
        InsurancePasswordFragment passwordScreen = (InsurancePasswordFragment) ConferenceTestHost.top(activity);
        ConferenceTestHost.waitFor(() -> passwordScreen.getBinding() != null
                && passwordScreen.getBinding().tvUserTitle.getText().toString().contains("Ann Lee"));
        passwordScreen.getBinding().cetPassword.setText(password);
        passwordScreen.getBinding().btnLogin.performClick();
        ConferenceTestHost.waitFor(() -> ConferenceTestHost.top(activity) instanceof InsuranceConferenceFragment);
        InsuranceConferenceFragment conference = (InsuranceConferenceFragment) ConferenceTestHost.top(activity);
        assertTrue(conference.isAdded());
        return conference;
    }
}
