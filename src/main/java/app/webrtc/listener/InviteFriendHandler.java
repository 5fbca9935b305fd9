/*
 * Main-thread handler that turns messages for the conference invite friend screen into UI changes.
 * Code 0 refreshes the friend list, 1 shows a toast and cancels the progress dialog, 2 cancels
 * progress and shows a success alert, and 3 shows an alert with the given text. Any other code is
 * ignored, and so is any message that arrives after the fragment has been collected.
 */
package app.webrtc.listener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;


import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceInviteFriendFragment;

import app.chat.Member;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import app.dialog.DialogHelper;

public final class InviteFriendHandler extends Handler {
    /**
     * Weak, so a queued message does not keep the fragment alive.
     */
    public final WeakReference fragmentRef;
    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        ConferenceInviteFriendFragment conferenceInviteFriendFragment = (ConferenceInviteFriendFragment) this.fragmentRef.get();
        if (conferenceInviteFriendFragment != null) {
            int what = message.what;
            if (what == 0) {
                // The adapter is refreshed and the item click listener set only once the list view
                // exists.
                if (conferenceInviteFriendFragment.friendListView != null) {
                    conferenceInviteFriendFragment.adapter.notifyDataSetChanged();
                    conferenceInviteFriendFragment.friendListView.setOnItemClickListener(conferenceInviteFriendFragment);
                    return;
                }
                return;
            }
            if (what == 2) {
                Dialog dialog = conferenceInviteFriendFragment.progressDialog;
                if (dialog != null) {
                    dialog.cancel();
                }
                ArrayList<Member> selectedList = conferenceInviteFriendFragment.adapter.getSelectedList();
                AlertDialog.Builder builder = new AlertDialog.Builder(conferenceInviteFriendFragment.activity);
                builder.setCancelable(false);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.conference_invitation_success_alert);
                // The alert cannot be cancelled, so the user must press confirm, which hands the
                // current selection to DialogClickListener.
                builder.setPositiveButton(conferenceInviteFriendFragment.activity.getString(R.string.confirm), new DialogClickListener(selectedList, conferenceInviteFriendFragment));
                builder.show();
                return;
            }
            if (what != 1) {
                if (what == 3) {
                    // message.obj must be a String here, as InviteFriendCheckedListener sends for
                    // its member limit.
                    String alertText = (String) message.obj;
                    AlertDialog.Builder builder = new AlertDialog.Builder(conferenceInviteFriendFragment.activity);
                    builder.setCancelable(true);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(alertText);
                    DialogHelper.showWithPositiveButton(builder, R.string.ok, null);
                    return;
                }
                return;
            }
            String toastText = (String) message.obj;
            Toast.makeText(conferenceInviteFriendFragment.activity, toastText, Toast.LENGTH_SHORT).show();
            Dialog dialog = conferenceInviteFriendFragment.progressDialog;
            if (dialog != null) {
                dialog.cancel();
            }
        }
    }

    public InviteFriendHandler(ConferenceInviteFriendFragment conferenceInviteFriendFragment) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
        this.fragmentRef = new WeakReference(conferenceInviteFriendFragment);
    }
}
