/*
 * One class serves two taps on the transaction detail screen, chosen by the action fixed at
 * construction. Each branch catches and discards any Exception, so an Exception in either one does
 * not leave onClick.
 */
package app.pay;

import android.view.View;

import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionDetailFragment;

public final class TransactionDetailClickListener implements View.OnClickListener
{
	public final int action;
	public final TransactionDetailFragment fragment;

	/**
	 *  @param action: 0 - call showProgress(), other - show transfer id
	 */
	public TransactionDetailClickListener(TransactionDetailFragment fragment, int action)
	{
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view)
	{
		final TransactionDetailFragment frag = this.fragment;
		switch (action) {
			case 0: {
				try {
					// showProgress runs only while the fragment's activity field is set.
					if (frag.activity != null) {
						frag.showProgress();
					}
				} catch (Exception e) {
					String msg = e.getMessage();
				}

				break;
			}
			default: {
				try {
					// Makes the id view visible before filling it with the fragment's transferId.
					frag.idText.setVisibility(View.VISIBLE);
					frag.idText.setText(frag.transferId);
				} catch (Exception e) {
					String message = e.getMessage();
				}

				break;
			}
		}
	}
}
