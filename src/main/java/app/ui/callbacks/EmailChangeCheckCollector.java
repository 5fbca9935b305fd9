/*
 * Reacts to each result of the email-change check by moving the flow forward or reporting the
 * error. A success replaces the current screen with the verify step and hands over the email and
 * validation text in a Bundle. An error shows a dialog with the message. Any other result type
 * throws.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.core.os.BundleKt;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeInputFragment;
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeVerifyFragment;
import com.ixvinix.talrenor.ui.register.viewmodel.EmailChangeInputFragmentViewModel;

import app.util.CommonUtils2;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import protobuf.MissingFieldsException;

public final class EmailChangeCheckCollector implements FlowCollector {

    public final EmailChangeInputFragment fragment;

    public EmailChangeCheckCollector(EmailChangeInputFragment emailChangeInputFragment) {
        this.fragment = emailChangeInputFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        EmailChangeInputFragmentViewModel.EmailCheckResult emailCheckResult = (EmailChangeInputFragmentViewModel.EmailCheckResult) value;
        EmailChangeInputFragment emailChangeInputFragment = this.fragment;
        // The progress indicator is hidden first so it clears on both the success and the error
        // path.
        emailChangeInputFragment.showProgress(false);
        if (emailCheckResult instanceof EmailChangeInputFragmentViewModel.EmailCheckResult.Success) {
            // The verify screen reads these two keys back, so the key strings must match on both
            // sides.
            Bundle bundleOf = BundleKt.bundleOf(new Pair("bundle_key_email", ((EmailChangeInputFragmentViewModel.EmailCheckResult.Success) emailCheckResult).getEmail()), new Pair("bundle_key_validate_result", ((EmailChangeInputFragmentViewModel.EmailCheckResult.Success) emailCheckResult).getText()));
            // Swaps the content of R.id.fragmentArea in the parent manager, so the verify screen
            // takes the input screen's place.
            CommonUtils2.replaceFragmentByClass(emailChangeInputFragment.getParentFragmentManager(), EmailChangeVerifyFragment.class, R.id.fragmentArea, bundleOf);
        } else {
            // Only Success and Error are expected here; any other subtype is treated as
            // unreachable and throws.
            if (!(emailCheckResult instanceof EmailChangeInputFragmentViewModel.EmailCheckResult.Error)) {
                throw new MissingFieldsException(0);
            }
            // A null button listener lets the confirm button just close the dialog.
            new AlertDialog.Builder(emailChangeInputFragment.requireContext()).setTitle(R.string.app_name).setMessage(((EmailChangeInputFragmentViewModel.EmailCheckResult.Error) emailCheckResult).getMsg()).setPositiveButton(R.string.confirm, (DialogInterface.OnClickListener) null).create().show();
        }
        return Unit.INSTANCE;
    }
}
