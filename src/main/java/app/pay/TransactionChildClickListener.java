/*
 * Opens the detail screen for a tapped transaction row. It reads the Transaction at the group and
 * child position from the list fragment's adapter and puts its transfer id in a Bundle. It then
 * replaces the fragment area's content with TransactionDetailFragment.
 */
package app.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import app.util.CommonUtils2;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.component.Transaction;
import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionDetailFragment;
import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionListFragment;

public final class TransactionChildClickListener implements ExpandableListView.OnChildClickListener
{
	public final TransactionListFragment fragment;

	public TransactionChildClickListener(TransactionListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parentView, View childView,
									  int groupPosition, int childPosition, long id)
	{
		final TransactionListFragment frag = this.fragment;
		Transaction trx = (Transaction) frag.adapter.getChild(groupPosition, childPosition);
		Bundle bundle = new Bundle();
		// Only the transfer id is handed to the detail screen, not the Transaction object.
		bundle.putString("bundle_key_transfer_id", trx.getTransferId());
		CommonUtils2.replaceFragmentByClass(frag.getFragmentManager(),
				TransactionDetailFragment.class, R.id.fragmentArea, bundle);
		// Returning true tells ExpandableListView the child click was handled.
		return true;
	}
}
