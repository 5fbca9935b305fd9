/*
 * Supplies values for a password-reset fragment, with kind selecting which one. Kinds 0 and 1 read
 * a boolean from the fragment's arguments, defaulting to true when the arguments or the key are
 * missing. Any other kind navigates up and returns Unit.
 */
package app.ui.callbacks;

import android.os.BaseBundle;

import com.ixvinix.talrenor.ui.register.fragment.ForgetPasswordFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ForgetPasswordArgProvider implements Function0 {

    public final int kind;

    public final ForgetPasswordFragment fragment;

    public ForgetPasswordArgProvider(ForgetPasswordFragment forgetPasswordFragment, int kind) {
        this.kind = kind;
        this.fragment = forgetPasswordFragment;
    }

    @Override
    public final Object invoke() {
        // Serves as the fallback when getArguments returns null, so both flags read as true
        // without arguments.
        boolean defaultValue = true;
        ForgetPasswordFragment forgetPasswordFragment = this.fragment;
        switch (this.kind) {
            case 0: {
                BaseBundle arguments = forgetPasswordFragment.getArguments();
                // Kind 0 returns BUNDLE_KEY_MUTABLE; a missing key also yields true.
                return Boolean.valueOf(arguments != null ? arguments.getBoolean("BUNDLE_KEY_MUTABLE", true) : defaultValue);
            }
            case 1: {
                BaseBundle arguments = forgetPasswordFragment.getArguments();
                if (arguments != null) {
                    // Kind 1 writes over the default only when arguments exist, giving the same
                    // true-by-default result as kind 0.
                    defaultValue = arguments.getBoolean("BUNDLE_KEY_AUTO_IMPORT", true);
                }
                return Boolean.valueOf(defaultValue);
            }
            default:
                // Any kind other than 0 and 1 acts as a back action rather than a value lookup.
                forgetPasswordFragment.navigateUp();
                return Unit.INSTANCE;
        }
    }
}
