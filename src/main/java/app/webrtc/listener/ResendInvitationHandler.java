/*
 * Delivers results to the resend invitation screen through a weak reference, so a fragment that is
 * gone is skipped and is not kept alive. Every message first closes the progress dialog. Then 0
 * binds and fully expands the member list, 1 shows a success alert whose confirm closes the
 * screen, and 2 shows msg.obj as alert text with a plain confirm. fragmentRef must be set before
 * the first message, since it is read without a null check.
 */
package app.webrtc.listener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ExpandableListView;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.adapter.ResendInvitationAdapter;
import com.ixvinix.talrenor.ui.webrtc.fragment.ResendInvitationFragment;

import java.lang.ref.WeakReference;

public final class ResendInvitationHandler extends Handler {
    public WeakReference fragmentRef;

    @Override
    public final void handleMessage(Message msg) {
        ResendInvitationFragment resendInvitationFragment = (ResendInvitationFragment) this.fragmentRef.get();
        if (resendInvitationFragment != null) {
            Dialog dialog = resendInvitationFragment.progressDialog;
            // The dialog is closed for every message kind, including unknown ones.
            if (dialog != null && dialog.isShowing()) {
                resendInvitationFragment.progressDialog.dismiss();
            }
            int what = msg.what;
            if (what == 0) {
                // The adapter is built once and reused, so later 0 messages bind the same adapter
                // to the list again.
                if (resendInvitationFragment.adapter == null) {
                    resendInvitationFragment.adapter = new ResendInvitationAdapter(resendInvitationFragment.activity, resendInvitationFragment.members, resendInvitationFragment.memberMap, resendInvitationFragment.listView);
                }
                ExpandableListView expandableListView = resendInvitationFragment.listView;
                // With no list view nothing is bound, but the adapter is still created.
                if (expandableListView != null) {
                    expandableListView.setAdapter(resendInvitationFragment.adapter);
                    ResendInvitationAdapter resendInvitationAdapter = resendInvitationFragment.adapter;
                    resendInvitationAdapter.expandAll();
                    // The fragment itself handles taps on child rows.
                    resendInvitationFragment.listView.setOnChildClickListener(resendInvitationFragment);
                }
            } else if (what == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        resendInvitationFragment.activity);
                // The alert cannot be cancelled, so the only way out is confirm, which runs
                // FragmentDialogClickListener mode 0 to pop the screen.
                builder.setCancelable(false);
                builder.setTitle(R.string.MessagePlusMessage);
                builder.setMessage(R.string.resend_invitation_success);
                String confirmLabel = resendInvitationFragment.activity.getString(R.string.confirm);
                FragmentDialogClickListener fragmentDialogClickListener = new FragmentDialogClickListener(resendInvitationFragment, 0);
                builder.setPositiveButton(confirmLabel, fragmentDialogClickListener);
                builder.show();
            } else if (what == 2) {
                // obj must be a String, and the text is shown as given.
                String alertText = (String) msg.obj;
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        resendInvitationFragment.activity);
                builder.setCancelable(false);
                builder.setTitle(R.string.MessagePlusMessage);
                builder.setMessage(alertText);
                String confirmLabel = resendInvitationFragment.activity.getString(R.string.confirm);
                // With a null listener, confirm only closes the alert and the screen stays open.
                builder.setPositiveButton(confirmLabel, null);
                builder.show();
            }
        }
    }
}
