/*
 * Click handler for SoltaRelWebViewFragment. Action 0 asks the fragment to show its leave
 * confirmation dialog. Any other action shows the progress dialog and posts message 101 to the
 * fragment's handler.
 */
package app.redenvelope.ui;

import android.view.View;

import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment;

public final class SoltaRelWebViewClickListener implements View.OnClickListener {

    public final int action;
    public final SoltaRelWebViewFragment fragment;

    public SoltaRelWebViewClickListener(SoltaRelWebViewFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SoltaRelWebViewFragment fragment = this.fragment;
        switch (action) {
            default:
                try {
                    // A null binding skips the tap. The hasMessages check stops repeated taps from
                    // queuing 101 twice or showing progress again.
                    if (fragment.binding != null && !fragment.handler.hasMessages(101)) {
                        fragment.setProgressDialogVisible(View.VISIBLE);
                        fragment.handler.sendEmptyMessage(101);
                    }
                } catch (Exception e) {
                }
                break;
            case 0:
                try {
                    fragment.showLeaveConfirmDialog();
                } catch (Exception e) {
                }
                break;
        }
    }
}
