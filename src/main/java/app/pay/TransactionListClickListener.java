/*
 * One class handles the transaction list's back, receipt, payment and refresh taps, keyed by
 * action. Receipt and payment check their own toggle and clear the other, set transferDirection to
 * "R" or "P", then reload. Refresh reloads with the current settings. All but back act only while
 * the fragment's activity field is non-null, and every branch discards exceptions.
 */
package app.pay;

import android.view.View;

import app.util.CommonUtils2;

import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionListFragment;

public final class TransactionListClickListener implements View.OnClickListener
{
	public final int action;
	public final TransactionListFragment fragment;

	/**
	 *  @param action: 0 - back, 1 - select receipt, 2 - select payment, other - reload list
	 */
	public TransactionListClickListener(TransactionListFragment fragment, int action)
	{
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view)
	{
		final TransactionListFragment frag = this.fragment;
		switch (action) {
			case 0: {
				try {
					CommonUtils2.popBackStack(frag.getFragmentManager());
				} catch (Exception ex) {
					String msg = ex.getMessage();
				}

				break;
			}
			case 1: {
				try {
					if (frag.activity != null) {
						frag.receiptButton.setChecked(true);
						frag.paymentButton.setChecked(false);
						// Direction is set before loadTransactions so the reload uses the new
						// value.
						frag.transferDirection = "R";
						frag.loadTransactions();
					}
				} catch (Exception e) {
					String message = e.getMessage();
				}

				break;
			}
			case 2: {
				try {
					if (frag.activity != null) {
						frag.paymentButton.setChecked(true);
						frag.receiptButton.setChecked(false);
						frag.transferDirection = "P";
						frag.loadTransactions();
					}
				} catch (Exception e) {
					String message = e.getMessage();
				}

				break;
			}
			// Leaves direction and filters as they are and only re-queries.
			default: {
				try {
					if (frag.activity != null) {
						frag.loadTransactions();
					}
				} catch (Exception e) {
					String message = e.getMessage();
				}

				break;
			}
		}
	}
}
