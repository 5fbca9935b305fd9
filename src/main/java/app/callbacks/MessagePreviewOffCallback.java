/*
 * Handles the result of a server call whose first list item names the request. For msgPreviewOff,
 * success turns off the one-to-one (P2p) message-preview preference and then saves the pin code
 * through the fragment. Failure shows a non-cancellable alert with the failure text. The
 * background step does nothing.
 */
package app.callbacks;

import android.app.AlertDialog;

import app.chatroom.history.ApiCallback;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.more.fragment.MplusLockSettingFragment;

import java.util.ArrayList;

public final class MessagePreviewOffCallback implements ApiCallback {
    public final MplusLockSettingFragment fragment;

    public MessagePreviewOffCallback(MplusLockSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void doInBackground(int code, ArrayList list) {};

    @Override
    public final void onError(int code, ArrayList list) {
        // Any other request name leaves the message null, so the alert has only a title and
        // confirm button. An empty list throws at get(0).
        final String t = ((String) list.get(0)).equals("msgPreviewOff")
            ? fragment.getContext().getString(R.string.settingsMsgPreviewOffFailed) : null;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getContext());
        builder.setCancelable(false);
        builder.setTitle(R.string.MessagePlusMessage);
        builder.setMessage(t);
        builder.setPositiveButton(this.fragment.getContext().getString(R.string.confirm), null);
        builder.create();
        builder.show();
    }

    @Override
    public final void onSuccess(final ArrayList list) {
        if (((String) list.get(0)).equals("msgPreviewOff")) {
            // The preference is changed before savePinCode runs.
            AppPreferences2.setMessagePreviewP2p(false);
            MplusLockSettingFragment.savePinCode(fragment);
        }
    }
}
