/*
 * Handler that reports the outcome of the record remark submission to its fragment. Every accepted
 * message hides the progress indicator. Code 1 then shows a fixed success alert whose confirm
 * leads into the chat room of the user id in message.obj, and code 2 shows the error text from
 * message.obj.
 */
package app.webrtc.listener;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.fragment.RecordFileRemarkInputFragment;

import java.lang.ref.WeakReference;

public final class RemarkHandler extends Handler {
    /**
     * Holds the fragment weakly. It is not set in this class, so it has to be assigned before a
     * message arrives.
     */
    public WeakReference fragmentRef;
    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        try {
            RecordFileRemarkInputFragment recordFileRemarkInputFragment = (RecordFileRemarkInputFragment) this.fragmentRef.get();
            // Messages are dropped when the fragment is collected, not added or without an
            // activity, because the dialogs need an activity.
            if (recordFileRemarkInputFragment != null && recordFileRemarkInputFragment.isAdded() && recordFileRemarkInputFragment.activity != null) {
                recordFileRemarkInputFragment.showProgress(false);
                if (message.what == 1) {
                    String userId = (String) message.obj;
                    AlertDialog.Builder builder = new AlertDialog.Builder(recordFileRemarkInputFragment.activity);
                    builder.setCancelable(false);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(R.string.conference_invitation_success_alert);
                    builder.setPositiveButton(recordFileRemarkInputFragment.activity.getString(R.string.confirm), new ChatRoomNavigateClickListener(recordFileRemarkInputFragment, userId));
                    builder.show();
                } else if (message.what == 2) {
                    String alertText = (String) message.obj;
                    AlertDialog.Builder builder = new AlertDialog.Builder(recordFileRemarkInputFragment.activity);
                    builder.setCancelable(true);
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(alertText);
                    builder.setPositiveButton(R.string.confirm, null);
                    builder.create();
                    builder.show();
                }
            }
        } catch (Exception e) {
            // Any exception while handling is swallowed, so a failure here leaves no dialog.
            String errorMessage = e.getMessage();
        }
    }
}
