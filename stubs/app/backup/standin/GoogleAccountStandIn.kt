// Stand-in for the Google account sign-in service (Google Play services on a device): the account
// a user would pick in Google's sign-in screen. None is signed in unless a test's own call sets one.
package app.backup.standin

import android.accounts.Account
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

object GoogleAccountStandIn {
    /** The e-mail of the Google account signed in on this device, or null. */
    @Volatile
    @JvmStatic
    var email: String? = null

    /** The signed-in account, as GoogleSignIn.getLastSignedInAccount gives it. */
    @JvmStatic
    fun account(): GoogleSignInAccount? = email?.let { GoogleSignInAccount.fromAccount(Account(it, "com.google")) }

    /** Signs out, as GoogleSignInClient.signOut does. */
    @JvmStatic
    fun signOut() {
        email = null
    }
}
