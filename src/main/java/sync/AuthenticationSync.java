package sync;

import android.content.Context;

import com.ixvinix.talrenor.preference.AppPreferences2;

/**
 * The step after an authentication reply's settings are stored: the registration counts as
 * authenticated from then on.
 */
public final class AuthenticationSync {

    private AuthenticationSync() {
    }

    public static void onAuthenticated(Context context) {
        AppPreferences2.markAuthenticated();
    }
}
