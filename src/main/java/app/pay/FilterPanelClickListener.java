/*
 * Toggles the transaction filter panel. Opening it switches the button to the check image. Closing
 * it restores the filter image, copies the panel's chosen type and date into the fragment and
 * reloads the list.
 */
package app.pay;

import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionListFragment;

public final class FilterPanelClickListener implements View.OnClickListener
{
	public final TransactionListFragment fragment;

	public FilterPanelClickListener(TransactionListFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view)
	{
		TransactionListFragment frag = this.fragment;
		if (frag.filterPanel.isPanelShowing()) {
			frag.filterPanel.hidePanel();
			frag.filterButton.setImageResource(R.drawable.btn_filter_details);
			// Filters take effect only when the panel closes, so changes made while it is open
			// reload nothing until the second tap.
			frag.filterType = frag.filterPanel.getFilterType();
			frag.filterDate = frag.filterPanel.getFilterDate();
			frag.loadTransactions();
		} else {
			frag.filterPanel.showPanel();
			frag.filterButton.setImageResource(R.drawable.btn_check_details);
		}
	}
}
