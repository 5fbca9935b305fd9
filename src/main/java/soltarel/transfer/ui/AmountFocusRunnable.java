package soltarel.transfer.ui;

import com.ixvinix.talrenor.ui.soltarel.transfer.fragment.PaymentFragment;

import app.util.CommonUtils2;

/**
 * Run shortly after the transfer screen is laid out: the amount field takes the focus and the
 * keyboard opens for it (the view may be gone by then).
 */
public final class AmountFocusRunnable implements Runnable {

    public final PaymentFragment fragment;

    public AmountFocusRunnable(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.binding == null) return;
        fragment.binding.moneyEdit.requestFocus();
        CommonUtils2.showSoftKeyboard(fragment.activity, fragment.binding.moneyEdit);
    }
}
