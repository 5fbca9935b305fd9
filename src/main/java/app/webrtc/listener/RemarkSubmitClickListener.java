/*
 * Submit button listener for the record remark screen. It hides the keyboard and checks the typed
 * text's length. Then it either starts a VoipTaskThread with that text behind a progress indicator
 * or shows a please_input_correct_video_id alert.
 */
package app.webrtc.listener;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;


import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.fragment.RecordFileRemarkInputFragment;

import app.util.CommonUtils2;
import app.voip.VoipTaskThread;

import app.dialog.DialogHelper;

public final class RemarkSubmitClickListener implements View.OnClickListener {
    public final RecordFileRemarkInputFragment recordFileRemarkInputFragment;

    public RemarkSubmitClickListener(RecordFileRemarkInputFragment recordFileRemarkInputFragment) {
        this.recordFileRemarkInputFragment = recordFileRemarkInputFragment;
    }

    @Override
    // android.view.View.OnClickListener
    public final void onClick(View view) {
        CommonUtils2.hideKeyboardForView(this.recordFileRemarkInputFragment.activity, this.recordFileRemarkInputFragment.idEditText);
        Editable text = this.recordFileRemarkInputFragment.idEditText.getText();
        String valueOf = text.toString();
        // Empty text is accepted and submitted as is. A 20-character remark is sent, while a
        // 21-character one gets the alert.
        int length = valueOf.length();
        // Remarks longer than 20 characters are rejected
        if (TextUtils.isEmpty(valueOf) || length <= 20) {
            this.recordFileRemarkInputFragment.showProgress(true);
            // The new thread replaces the fragment's workerThread reference. RemarkHandler hides
            // the progress again once a message reaches it.
            this.recordFileRemarkInputFragment.workerThread = new VoipTaskThread(this.recordFileRemarkInputFragment, valueOf);
            this.recordFileRemarkInputFragment.workerThread.start();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.recordFileRemarkInputFragment.activity);
            builder.setCancelable(false);
            builder.setTitle(R.string.MessagePlusMessage);
            builder.setMessage(R.string.please_input_correct_video_id);
            DialogHelper.showWithPositiveButton(builder, R.string.confirm, null);
        }
    }
}
