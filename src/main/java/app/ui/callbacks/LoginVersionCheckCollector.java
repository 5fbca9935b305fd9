/*
 * Decides what the login screen does after the app-version check. When an update is needed it
 * shows the update dialog and stops. Otherwise it goes to the chat-history restore screen if the
 * stored restore flag is set. Failing that, it asks for contact-sync consent if it has not been
 * given.
 */
package app.ui.callbacks;

import androidx.navigation.fragment.NavHostFragment;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.RegisterPreferences;
import com.ixvinix.talrenor.ui.register.fragment.LoginFragment;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class LoginVersionCheckCollector implements FlowCollector {

    public final LoginFragment fragment;

    public LoginVersionCheckCollector(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The emitted value is unboxed, so a null emission would throw a NullPointerException.
        boolean needUpdate = (Boolean) value;
        LoginFragment loginFragment = this.fragment;
        if (needUpdate) {
            loginFragment.showUpdateAppDialog();
        } else if (RegisterPreferences.getInstance(loginFragment.getContext()).preferences.getBoolean("is_need_to_restore_chat_history", false)) {
            NavHostFragment.Companion.findNavController(loginFragment).navigate(R.id.action_loginFragment_to_restoreChatHistoryFragment);
        } else if (!RegisterPreferences.getInstance(loginFragment.getContext()).isAgreeSyncContact()) {
            loginFragment.showAgreeUploadContactConfirm();
        }
        return Unit.INSTANCE;
    }
}
