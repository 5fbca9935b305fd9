/*
 * Click handler for BankListFragment. Action 0 pops the fragment back stack, and any other action
 * calls the fragment's showLoading.
 */
package app.redenvelope.ui;

import android.view.View;

import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankListFragment;

import app.util.CommonUtils2;

public final class BankListButtonClickListener implements View.OnClickListener {

    public final int action;
    public final BankListFragment fragment;

    public BankListButtonClickListener(BankListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        BankListFragment fragment = this.fragment;
        switch (action) {
            default:
                // Any exception from showLoading is caught, so the click has no further effect.
                try {
                    fragment.showLoading();
                } catch (Exception e) {
                }
                break;
            case 0:
                try {
                    // Any exception while popping is caught and ignored.
                    CommonUtils2.popBackStack(fragment.getFragmentManager());
                } catch (Exception e) {
                }
                break;
        }
    }
}
