/*
 * One listener class serves both buttons of the detail screen, told apart by action. The retry
 * button hides the retry layout before querying again, so the layout comes back only if the new
 * query also gets no answer.
 */
package soltarel.transfer.ui;

import android.view.View;

import com.ixvinix.talrenor.ui.soltarel.transfer.fragment.PaymentDetailFragment;

import app.util.CommonUtils2;

/** Buttons of the transfer detail: 0 back, any other value loads it again. */
public final class PaymentDetailClickListener implements View.OnClickListener {

    public final PaymentDetailFragment fragment;
    public final int action;

    public PaymentDetailClickListener(PaymentDetailFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            CommonUtils2.popBackStack(fragment.getParentFragmentManager());
        } else {
            fragment.networkTryAgainLayout.setVisibility(View.GONE);
            fragment.query();
        }
    }
}
