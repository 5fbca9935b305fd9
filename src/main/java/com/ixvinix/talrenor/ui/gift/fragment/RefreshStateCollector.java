/*
 * Collects refresh states from the gift info view model's flow: success has the fragment populate
 * its content, failure shows an alert with the API failure message whose confirm button goes to a
 * GiftInfoDialogClickListener with code 3, and any other state throws.
 */
package com.ixvinix.talrenor.ui.gift.fragment;

import android.app.AlertDialog;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftInfoViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class RefreshStateCollector implements FlowCollector {
    public final GiftInfoFragment fragment;

    public RefreshStateCollector(GiftInfoFragment giftInfoFragment) {
        fragment = giftInfoFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        GiftInfoViewModel.RefreshState state = (GiftInfoViewModel.RefreshState) value;

        if (state instanceof GiftInfoViewModel.RefreshState.OnSuccess) {
            fragment.populateContent();
        } else if (state instanceof GiftInfoViewModel.RefreshState.OnFail) {

            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
            // Back press can't close it; the user must press confirm.
            builder.setCancelable(false);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.call_api_failed_msg);
            builder.setPositiveButton(R.string.confirm, new GiftInfoDialogClickListener(fragment, 3));
            builder.create();
            builder.show();
        } else {
            throw new kotlin.NoWhenBranchMatchedException();
        }
        return Unit.INSTANCE;
    }
}
