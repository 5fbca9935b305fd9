/*
 * Handles the results of the two enterprise-account steps on one fragment, with kind choosing
 * which. Kind 0 takes the account-check result: on success it stores the binding email when
 * present and the user id, then shows a non-cancelable dialog whose confirm listener continues the
 * flow. Kind 1 or above takes the auth result: on success it navigates to the chat-history restore
 * screen. In both, Loading shows progress, Error hides it and shows the message, and an unknown
 * result throws. Several UI steps run only while the fragment is added, not removing, not detached
 * and has a view, and their exceptions are swallowed.
 */
package app.ui.callbacks;

import android.app.AlertDialog;
import android.text.TextUtils;

import androidx.navigation.fragment.NavHostFragment;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.register.fragment.EnterpriseAccountRegisterFragment;
import com.ixvinix.talrenor.ui.register.viewmodel.EnterpriseAccountRegisterFragmentViewModel;

import app.chat2.ChatDispatcher;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import protobuf.MissingFieldsException;

public final class EnterpriseRegisterHandler implements Function1 {

    /**
     * 0 means the value is a CheckEaResult; any other number means an AuthResult.
     */
    public final int kind;

    public final EnterpriseAccountRegisterFragment fragment;

    public EnterpriseRegisterHandler(EnterpriseAccountRegisterFragment enterpriseAccountRegisterFragment, int kind) {
        this.kind = kind;
        this.fragment = enterpriseAccountRegisterFragment;
    }

    @Override
    public final Object invoke(Object value) {
        Unit unit = Unit.INSTANCE;
        EnterpriseAccountRegisterFragment enterpriseAccountRegisterFragment = this.fragment;
        switch (this.kind) {
            case 0: {
                EnterpriseAccountRegisterFragmentViewModel.CheckEaResult checkEaResult = (EnterpriseAccountRegisterFragmentViewModel.CheckEaResult) value;
                if (checkEaResult instanceof EnterpriseAccountRegisterFragmentViewModel.CheckEaResult.Success) {
                    // Progress is hidden before the attachment check, so it clears even when the
                    // fragment is gone and no dialog is shown.
                    enterpriseAccountRegisterFragment.showProgress(false);
                    String userid = ((EnterpriseAccountRegisterFragmentViewModel.CheckEaResult.Success) checkEaResult).getUserid();
                    String email = ((EnterpriseAccountRegisterFragmentViewModel.CheckEaResult.Success) checkEaResult).getEmail();
                    // Builds a dialog only while the fragment is still on screen; if any of the
                    // four checks fails, the success is dropped without UI.
                    if (enterpriseAccountRegisterFragment.isAdded() && !enterpriseAccountRegisterFragment.isRemoving() && !enterpriseAccountRegisterFragment.isDetached() && enterpriseAccountRegisterFragment.getView() != null) {
                        try {
                            // Only a non-empty email is saved as the binding account; a null or
                            // empty email skips this and still sets the user id.
                            if (!TextUtils.isEmpty(email)) {
                                ChatDispatcher.getInstance().getClass();
                                ChatDispatcher.saveBindingAccount(email);
                            }
                            // The user id is stored before the dialog, so it is kept even if
                            // showing the dialog throws.
                            AppPreferences2.setUserId(userid);
                            AlertDialog.Builder builder = new AlertDialog.Builder(enterpriseAccountRegisterFragment.getActivity());
                            // Not cancelable, so the user can only leave through confirm, whose
                            // listener (kind 2) carries the next step.
                            builder.setCancelable(false);
                            builder.setTitle(R.string.MessagePlusMessage);
                            builder.setMessage(R.string.check_eamember_success);
                            builder.setPositiveButton(R.string.confirm, new EnterpriseAccountDialogListener(enterpriseAccountRegisterFragment, 2));
                            builder.create();
                            builder.show();
                        } catch (Exception e) {
                        }
                    }
                } else if (checkEaResult instanceof EnterpriseAccountRegisterFragmentViewModel.CheckEaResult.Error) {
                    enterpriseAccountRegisterFragment.showProgress(false);
                    String msg = ((EnterpriseAccountRegisterFragmentViewModel.CheckEaResult.Error) checkEaResult).getMsg();
                    // The same attachment guard as the success path; when it fails the error
                    // message is not shown.
                    if (enterpriseAccountRegisterFragment.isAdded() && !enterpriseAccountRegisterFragment.isRemoving() && !enterpriseAccountRegisterFragment.isDetached() && enterpriseAccountRegisterFragment.getView() != null) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(enterpriseAccountRegisterFragment.getActivity());
                            builder.setCancelable(false);
                            builder.setTitle(R.string.MessagePlusMessage);
                            builder.setMessage(msg);
                            builder.setPositiveButton(R.string.confirm, null);
                            builder.create();
                            builder.show();
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Only Success, Error and Loading are expected; anything else throws.
                    if (!(checkEaResult instanceof EnterpriseAccountRegisterFragmentViewModel.CheckEaResult.Loading)) {
                        throw new MissingFieldsException(0);
                    }
                    enterpriseAccountRegisterFragment.showProgress(true);
                }
                return unit;
            }
            default: {
                EnterpriseAccountRegisterFragmentViewModel.AuthResult authResult = (EnterpriseAccountRegisterFragmentViewModel.AuthResult) value;
                if (authResult instanceof EnterpriseAccountRegisterFragmentViewModel.AuthResult.Success) {
                    enterpriseAccountRegisterFragment.showProgress(false);
                    // Navigation runs only while the fragment is attached and has a view, because
                    // findNavController needs it in the hierarchy.
                    if (enterpriseAccountRegisterFragment.isAdded() && !enterpriseAccountRegisterFragment.isRemoving() && !enterpriseAccountRegisterFragment.isDetached() && enterpriseAccountRegisterFragment.getView() != null) {
                        try {
                            AppPreferences2.getNickname();
                            // Moves to the chat-history restore screen by destination id, not by
                            // an action.
                            NavHostFragment.Companion.findNavController(enterpriseAccountRegisterFragment).navigate(R.id.restoreChatHistoryFragment);
                        } catch (Exception e) {
                        }
                    }
                } else if (authResult instanceof EnterpriseAccountRegisterFragmentViewModel.AuthResult.Error) {
                    enterpriseAccountRegisterFragment.showProgress(false);
                    String msg = ((EnterpriseAccountRegisterFragmentViewModel.AuthResult.Error) authResult).getMsg();
                    // The error dialog is built without the attachment guard used elsewhere, and
                    // its confirm listener is kind 1.
                    AlertDialog.Builder builder = new AlertDialog.Builder(enterpriseAccountRegisterFragment.getActivity());
                    builder.setCancelable(false);
                    builder.setTitle(R.string.MessagePlusMessage);
                    builder.setMessage(msg);
                    builder.setPositiveButton(R.string.confirm, new EnterpriseAccountDialogListener(enterpriseAccountRegisterFragment, 1));
                    builder.create();
                    builder.show();
                } else {
                    if (!(authResult instanceof EnterpriseAccountRegisterFragmentViewModel.AuthResult.Loading)) {
                        // Anything other than the three known auth states throws.
                        throw new MissingFieldsException(0);
                    }
                    enterpriseAccountRegisterFragment.showProgress(true);
                }
                return unit;
            }
        }
    }
}
