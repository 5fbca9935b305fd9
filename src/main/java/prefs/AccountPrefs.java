package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvinix.talrenor.preference.FinancePreferences;

/**
 * The bound-account mark that the pay web page reports (JavaScriptInterface.bindingAccountSuccess),
 * kept in the finance preferences beside the binding the server reports.
 */
public final class AccountPrefs {

    private final SharedPreferences preferences;

    private AccountPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static AccountPrefs getInstance(Context context) {
        return new AccountPrefs(FinancePreferences.getInstance(context).preferences);
    }

    public void setAccountBound(boolean bound) {
        preferences.edit().putBoolean("ACCOUNT_BOUND", bound).apply();
    }
}
