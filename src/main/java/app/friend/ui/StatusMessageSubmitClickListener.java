/*
 * Submits the status message on a click. It hides the keyboard, reads the edit text as entered,
 * and starts an "updateStatus" ApiCoroutineTask with the fragment as its callback. Any exception
 * is swallowed, so a failure leaves the screen unchanged.
 */
package app.friend.ui;

import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.api.ApiCoroutineTask;
import com.ixvinix.talrenor.ui.friend.fragment.StatusMessageEditFragment;

import app.util.CommonUtils2;

public final class StatusMessageSubmitClickListener implements View.OnClickListener {

    public final StatusMessageEditFragment fragment;

    public StatusMessageSubmitClickListener(StatusMessageEditFragment statusMessageEditFragment) {
        this.fragment = statusMessageEditFragment;
    }

    @Override
    public final void onClick(View view) {
        StatusMessageEditFragment statusMessageEditFragment = this.fragment;
        try {
            CommonUtils2.hideKeyboardForView(statusMessageEditFragment.activity, statusMessageEditFragment.messageEditText);
            // The text is not trimmed or length-checked, unlike the nickname submit; an empty
            // message is sent as it is.
            String statusText = statusMessageEditFragment.messageEditText.getText().toString();
            new ApiCoroutineTask(statusMessageEditFragment.activity.getString(R.string.proccessing), statusMessageEditFragment, true, statusText).execute(statusMessageEditFragment, "updateStatus");
        } catch (Exception e) {
        }
    }
}
