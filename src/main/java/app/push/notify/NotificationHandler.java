package app.push.notify;

import android.content.Context;

import com.ixvinix.talrenor.preference.FinancePreferences;
import com.ixvinix.talrenor.ui.soltarel.component.SoltaRelConstants;

/**
 * Tells the pay screens whether the user has a bank account bound for red envelopes and transfers.
 * The account type is the one the last binding query stored (ResponseParser.parseBindingAccount):
 * a temporary (PR) or a valid (R) account counts as bound, "N" or none does not.
 */
public final class NotificationHandler {

    private static NotificationHandler instance;

    public static synchronized NotificationHandler getInstance() {
        if (instance == null) {
            instance = new NotificationHandler();
        }
        return instance;
    }

    public boolean hasBoundAccount(Context context) {
        String accountType = FinancePreferences.getInstance(context).preferences.getString("BINDING_ACCOUNT_TYPE", null);
        return SoltaRelConstants.ACCOUNT_TYPE_PR.equalsIgnoreCase(accountType) || SoltaRelConstants.ACCOUNT_TYPE_R.equalsIgnoreCase(accountType);
    }
}
