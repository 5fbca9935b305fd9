/*
 * Click handler shared by the five date-range buttons of a transaction filter panel. It makes them
 * act as a single choice: the clicked button is checked, the other four are unchecked, and the
 * panel's filterTime is set to a date counted back from now. Day-based ranges use getDateDaysAgo
 * and month-based ranges use getDateMonthsAgo.
 */
package app.soltarel.listener;

import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.soltarel.component.TransactionFilterPanel;

import callbacks.PermissionRequester;

public final class TransactionDateFilterListener implements View.OnClickListener {
    public final TransactionFilterPanel panel;

    public TransactionDateFilterListener(TransactionFilterPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        // The view id alone picks the range; an id that matches none of the five buttons leaves
        // both the checked states and filterTime unchanged.
        boolean isOneWeek = view.getId() == R.id.one_week_button;
        TransactionFilterPanel transactionFilterPanel = this.panel;
        if (isOneWeek) {
            // All five setChecked calls run on each click, so the earlier choice is cleared no
            // matter which button it was.
            transactionFilterPanel.oneWeekButton.setChecked(true);
            transactionFilterPanel.threeWeekButton.setChecked(false);
            transactionFilterPanel.oneMonthButton.setChecked(false);
            transactionFilterPanel.threeMonthButton.setChecked(false);
            transactionFilterPanel.halfYearButton.setChecked(false);
            // The day ranges count back in days: 7 for the one-week button here, and 14 for the
            // three-week button below.
            transactionFilterPanel.filterTime = PermissionRequester.getDateDaysAgo(7);
        } else if (view.getId() == R.id.three_week_button) {
            transactionFilterPanel.oneWeekButton.setChecked(false);
            transactionFilterPanel.threeWeekButton.setChecked(true);
            transactionFilterPanel.oneMonthButton.setChecked(false);
            transactionFilterPanel.threeMonthButton.setChecked(false);
            transactionFilterPanel.halfYearButton.setChecked(false);
            transactionFilterPanel.filterTime = PermissionRequester.getDateDaysAgo(14);
        } else if (view.getId() == R.id.one_month_button) {
            transactionFilterPanel.oneWeekButton.setChecked(false);
            transactionFilterPanel.threeWeekButton.setChecked(false);
            transactionFilterPanel.oneMonthButton.setChecked(true);
            transactionFilterPanel.threeMonthButton.setChecked(false);
            transactionFilterPanel.halfYearButton.setChecked(false);
            // The month ranges count back in months instead: 1, 3 and 6 for the one-month,
            // three-month and half-year buttons.
            transactionFilterPanel.filterTime = PermissionRequester.getDateMonthsAgo(1);
        } else if (view.getId() == R.id.three_month_button) {
            transactionFilterPanel.oneWeekButton.setChecked(false);
            transactionFilterPanel.threeWeekButton.setChecked(false);
            transactionFilterPanel.oneMonthButton.setChecked(false);
            transactionFilterPanel.threeMonthButton.setChecked(true);
            transactionFilterPanel.halfYearButton.setChecked(false);
            transactionFilterPanel.filterTime = PermissionRequester.getDateMonthsAgo(3);
        } else if (view.getId() == R.id.half_year_button) {
            transactionFilterPanel.oneWeekButton.setChecked(false);
            transactionFilterPanel.threeWeekButton.setChecked(false);
            transactionFilterPanel.oneMonthButton.setChecked(false);
            transactionFilterPanel.threeMonthButton.setChecked(false);
            transactionFilterPanel.halfYearButton.setChecked(true);
            transactionFilterPanel.filterTime = PermissionRequester.getDateMonthsAgo(6);
        }
    }
}
