/*
 * Sends a login-screen click to one of two destinations, choosing by kind: 0 opens the country
 * list, any other value opens registration.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.navigation.NavController;

import com.talrenor.R;

public final class LoginNavClickListener implements View.OnClickListener {

    public final int kind;

    public final NavController navController;

    @Override
    public final void onClick(View view) {
        // Each branch uses a fixed navigation action, so the NavController must currently be on
        // the login destination.
        switch (this.kind) {
            case 0: {
                this.navController.navigate(R.id.action_loginFragment_to_countryListFragment);
                break;
            }
            default: {
                this.navController.navigate(R.id.action_loginFragment_to_registerFragment);
                break;
            }
        }
    }

    public LoginNavClickListener(NavController navController, int kind) {
        this.kind = kind;
        this.navController = navController;
    }
}
