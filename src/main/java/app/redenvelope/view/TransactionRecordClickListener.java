/*
 * Click handler for the footer's transaction record link. It puts the adapter's transfer
 * direction, if there is one, in a Bundle. It then replaces the content of fragmentArea with
 * TransactionListFragment through the adapter fragment's FragmentManager.
 */
package app.redenvelope.view;

import android.os.Bundle;
import android.view.View;

import app.util.CommonUtils2;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.soltarel.component.Transaction;
import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionListFragment;


/**
 * Click listener for the transaction record link in the footer.
 * Opens the transaction list fragment, passing the transfer direction.
 */
public final class TransactionRecordClickListener implements View.OnClickListener {

    public final TransactionRecordViewHolder holder;

    public TransactionRecordClickListener(TransactionRecordViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {

        Bundle bundle = new Bundle();
        Transaction transaction = holder.adapter.transaction;
        // With no transaction, the fragment opens with an empty Bundle and no direction.
        if (transaction != null) {
            bundle.putString("bundle_key_transfer_direction", transaction.getTransferDirection());
        }
        // The adapter's fragment must still be attached, because getFragmentManager() is read at
        // click time.
        CommonUtils2.replaceFragmentByClass(holder.adapter.fragment.getFragmentManager(), TransactionListFragment.class, R.id.fragmentArea, bundle);
    }
}
