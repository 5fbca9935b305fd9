/*
 * Drives the email registration screen from a flow of verification states. Loading shows the
 * progress dialog. Error hides it and shows the message. Success hides it and navigates to the
 * pass-code step, passing the email, password, validation message and bind-flow flag in a Bundle.
 * Any other state throws.
 */
package app.ui.callbacks;

import android.os.Bundle;

import androidx.navigation.fragment.NavHostFragment;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.register.fragment.EmailRegisterFragment;
import com.ixvinix.talrenor.ui.register.viewmodel.RegisterFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import protobuf.MissingFieldsException;

public final class EmailVerifyCollector implements FlowCollector {

    public final EmailRegisterFragment fragment;

    public EmailVerifyCollector(EmailRegisterFragment emailRegisterFragment) {
        this.fragment = emailRegisterFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        RegisterFragmentViewModel.EmailVerifyResult emailVerifyResult = (RegisterFragmentViewModel.EmailVerifyResult) value;
        boolean isSuccess = emailVerifyResult instanceof RegisterFragmentViewModel.EmailVerifyResult.Success;
        EmailRegisterFragment emailRegisterFragment = this.fragment;
        // Progress is hidden on Success and Error but shown only on Loading, so each terminal
        // state must clear it itself.
        if (isSuccess) {
            emailRegisterFragment.setProgressDialogVisible(false);
            Bundle bundle = new Bundle();
            RegisterFragmentViewModel.EmailVerifyResult.Success success = (RegisterFragmentViewModel.EmailVerifyResult.Success) emailVerifyResult;
            bundle.putString("bundle_key_email", success.getEmail());
            bundle.putString("bundle_key_password", success.getPassword());
            bundle.putString("bundle_key_validate_result", success.getMessage());
            Boolean isBindFlow = emailRegisterFragment.isBindFlow();
            // A null isBindFlow counts as false, so the next screen always receives a definite
            // boolean.
            bundle.putBoolean("bundle_key_is_bind_flow", isBindFlow != null ? isBindFlow.booleanValue() : false);
            // The navigation action must exist in the current graph; the Bundle keys are what the
            // pass-code screen reads.
            NavHostFragment.Companion.findNavController(emailRegisterFragment).navigate(R.id.action_registerFragment_to_emailPassCodeFragment, bundle);
        } else if (emailVerifyResult instanceof RegisterFragmentViewModel.EmailVerifyResult.Error) {
            emailRegisterFragment.setProgressDialogVisible(false);
            emailRegisterFragment.showMessageDialog(((RegisterFragmentViewModel.EmailVerifyResult.Error) emailVerifyResult).getMsg());
        } else {
            if (!(emailVerifyResult instanceof RegisterFragmentViewModel.EmailVerifyResult.Loading)) {
                // Three states are handled; any other subtype throws instead of being ignored.
                throw new MissingFieldsException(0);
            }
            emailRegisterFragment.setProgressDialogVisible(true);
        }
        return Unit.INSTANCE;
    }
}
