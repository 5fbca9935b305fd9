/*
 * Click handler shared by the three transaction type buttons of the filter panel. It makes them a
 * single choice and stores the matching type code in the panel's filterType.
 */
package app.soltarel.listener;

import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.component.TransactionFilterPanel;

public final class TransactionTypeFilterListener implements View.OnClickListener {
    public final TransactionFilterPanel panel;

    public TransactionTypeFilterListener(TransactionFilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        boolean isAllType = view.getId() == R.id.all_type_button;
        TransactionFilterPanel transactionFilterPanel = this.panel;
        if (isAllType) {
            transactionFilterPanel.allTypeButton.setChecked(true);
            transactionFilterPanel.redEnvelopeButton.setChecked(false);
            transactionFilterPanel.paymentButton.setChecked(false);
            // The stored codes are "ALL" for the all-types button, "1" for the red envelope button
            // and "2" for the payment button. A click from any other view id changes neither the
            // checked states nor filterType.
            transactionFilterPanel.filterType = "ALL";
        } else if (view.getId() == R.id.red_envelop_button) {
            transactionFilterPanel.allTypeButton.setChecked(false);
            transactionFilterPanel.redEnvelopeButton.setChecked(true);
            transactionFilterPanel.paymentButton.setChecked(false);
            transactionFilterPanel.filterType = "1";
        } else if (view.getId() == R.id.payment_button) {
            transactionFilterPanel.allTypeButton.setChecked(false);
            transactionFilterPanel.redEnvelopeButton.setChecked(false);
            transactionFilterPanel.paymentButton.setChecked(true);
            transactionFilterPanel.filterType = "2";
        }
    }
}
