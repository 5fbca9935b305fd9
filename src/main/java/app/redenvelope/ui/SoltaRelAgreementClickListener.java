/*
 * Click handler for SoltaRelAgreementFragment whose action selects one of four behaviours. Action
 * 0 goes back. Actions 1 and 2 expand or collapse the agreement and privacy web views. Any other
 * value moves forward from the agreement screen. For a PR account type, moving forward is handed
 * to the fragment's handler as message 101. For any other type, the screen is replaced by
 * BankAccountEditFragment with the chosen bank and account type.
 */
package app.redenvelope.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankAccountEditFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelAgreementFragment;

import app.util.CommonUtils2;

public final class SoltaRelAgreementClickListener implements View.OnClickListener {

    public final int action;
    public final SoltaRelAgreementFragment fragment;

    public SoltaRelAgreementClickListener(SoltaRelAgreementFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        SoltaRelAgreementFragment fragment = this.fragment;
        switch (action) {
            case 1:
                // getClass() dereferences fragment, so a null fragment throws here, before the try
                // block can catch it.
                fragment.getClass();
                try {
                    // The arrow points down when collapsed and up when expanded.
                    if (fragment.agreementWebView.getVisibility() == View.VISIBLE) {
                        fragment.agreementWebView.setVisibility(View.GONE);
                        fragment.agreementTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(fragment.activity, R.drawable.btn_acc_terms_downarrow), null);
                    } else {
                        fragment.agreementWebView.setVisibility(View.VISIBLE);
                        fragment.agreementTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(fragment.activity, R.drawable.btn_acc_terms_uparrow), null);
                    }
                } catch (Exception e) {
                }
                break;
            case 2:
                fragment.getClass();
                try {
                    // Same toggle as case 1, applied to the privacy section and its title arrow.
                    if (fragment.privacyWebView.getVisibility() == View.VISIBLE) {
                        fragment.privacyWebView.setVisibility(View.GONE);
                        fragment.privacyTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(fragment.activity, R.drawable.btn_acc_terms_downarrow), null);
                    } else {
                        fragment.privacyWebView.setVisibility(View.VISIBLE);
                        fragment.privacyTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(fragment.activity, R.drawable.btn_acc_terms_uparrow), null);
                    }
                } catch (Exception e) {
                }
                break;
            default:
                try {
                    if ("PR".equals(fragment.accountType)) {
                        // Progress is shown on every tap, but message 101 is queued only when none
                        // is pending, so repeated taps send it once.
                        fragment.setProgressVisible(View.VISIBLE);
                        if (!fragment.handler.hasMessages(101)) {
                            Message.obtain(fragment.handler, 101).sendToTarget();
                        }
                    } else {
                        // The agreement entry is popped first, and the edit screen is then placed
                        // in R.id.fragmentArea through the same parent manager.
                        CommonUtils2.popBackStack(fragment.getParentFragmentManager());
                        Bundle bundle = new Bundle();
                        // bank and accountType travel under bundle_key_bank and
                        // bundle_key_account_type for the edit screen to read.
                        bundle.putParcelable("bundle_key_bank", fragment.bank);
                        bundle.putString("bundle_key_account_type", fragment.accountType);
                        CommonUtils2.replaceFragmentByClass(fragment.getParentFragmentManager(), BankAccountEditFragment.class, R.id.fragmentArea, bundle);
                    }
                } catch (Exception e) {
                }
                break;
            case 0:
                // Any exception while popping is caught and ignored.
                try {
                    CommonUtils2.popBackStack(fragment.getParentFragmentManager());
                } catch (Exception e) {
                }
                break;
        }
    }
}
