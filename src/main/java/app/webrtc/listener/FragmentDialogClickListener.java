/*
 * One dialog button handler shared by many screens. The mode given at construction picks the
 * branch, and target must be the type that branch casts it to, or a ClassCastException is thrown.
 * The branches close a screen by popping the back stack, submit an answering machine message,
 * queue a payment account request, set a group join type from the chosen item, start a camera or
 * gallery pick for a group photo, or open e-mail binding. Any unlisted mode dismisses the dialog
 * and finishes an Activity.
 */
package app.webrtc.listener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.AnsweringMachineSaveClickListener;
import files.FileUtils;
import app.group.callback.GroupConditionPickerClickListener;
import app.group.callback.GroupCreateConditionPickerClickListener;
import app.group.callback.GroupCreatePhotoPickerClickListener;
import app.group.callback.GroupPhotoPickerClickListener;
import app.ui.coroutine.RecordStartRunnable;
import app.util.CommonUtils2;
import com.ixvinix.talrenor.ui.group.fragment.GroupCreateFragment;
import com.ixvinix.talrenor.ui.group.fragment.GroupManagerFragment;
import com.ixvinix.talrenor.ui.more.fragment.AnsweringMachineFragment;
import com.ixvinix.talrenor.ui.more.fragment.MplusLockSettingFragment;
import com.ixvinix.talrenor.ui.register.fragment.NestedNavHostFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.AccountSetupFragment;
import com.ixvinix.talrenor.ui.soltarel.transfer.fragment.PaymentDetailFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.ResendInvitationFragment;

public final class FragmentDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Its type depends on mode. For example, mode 0 needs a ResendInvitationFragment, mode 7 a
     * GroupCreatePhotoPickerClickListener, and unlisted modes an Activity.
     */
    public final Object target;
    public final int mode;

    public FragmentDialogClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object owner = this.target;
        switch (this.mode) {
            case 0:
                ResendInvitationFragment resendInvitationFragment = (ResendInvitationFragment) owner;
                // This is the confirm action of the resend success alert in
                // ResendInvitationHandler; it pops the resend screen.
                CommonUtils2.popBackStack(resendInvitationFragment
                        .getFragmentManager());
                return;
            case 1:
                AnsweringMachineSaveClickListener answeringMachineSaveClickListener = (AnsweringMachineSaveClickListener) owner;
                AnsweringMachineFragment.submitOffDutyMessage(answeringMachineSaveClickListener.holder);
                // cancel() is used rather than dismiss(), so any cancel listener on the dialog
                // also runs.
                dialog.cancel();
                return;
            case 2:
                MplusLockSettingFragment mplusLockSettingFragment = (MplusLockSettingFragment) owner;
                // The keyboard is hidden before the pop so it does not stay open over the screen
                // below.
                CommonUtils2.hideKeyboard(mplusLockSettingFragment.hostActivity);
                CommonUtils2.popBackStack(mplusLockSettingFragment.getParentFragmentManager());
                dialog.dismiss();
                return;
            case 3:
                AccountSetupFragment accountSetupFragment = (AccountSetupFragment) owner;
                // A pending 204 means a request is already queued, so repeat taps add nothing.
                // Otherwise progress is shown and 204 is sent with 203 as its object.
                if (!accountSetupFragment.handler.hasMessages(204)) {
                    accountSetupFragment.toggleProgress(View.VISIBLE);
                    Message.obtain(accountSetupFragment
                            .handler, 204, Integer.valueOf(203)).sendToTarget();
                    return;
                }
                return;
            case 4:
                RecordStartRunnable recordStartRunnable = (RecordStartRunnable) owner;
                // Reaches the fragment through the runnable's callback and pops it from its parent
                // manager.
                CommonUtils2.popBackStack(recordStartRunnable.callback
                        .fragment
                        .getParentFragmentManager());
                return;
            case 5:
                PaymentDetailFragment paymentDetailFragment = (PaymentDetailFragment) owner;
                CommonUtils2.popBackStack(paymentDetailFragment
                        .getParentFragmentManager());
                return;
            case 6:
                GroupCreateConditionPickerClickListener groupCreateConditionPickerClickListener = (GroupCreateConditionPickerClickListener) owner;
                GroupCreateFragment groupCreateFragment = groupCreateConditionPickerClickListener.fragment;
                // which is the zero-based item index, so the first item gives join type 1 and the
                // second gives 2.
                groupCreateFragment.setJoinType(which + 1);
                return;
            case 7:
                GroupCreateFragment fragment = ((GroupCreatePhotoPickerClickListener) owner).fragment;
                try {
                    // Item 0 goes to the camera through requestCameraPermission with the path from
                    // FileUtils. Item 1 opens the image picker with request code 1. Any other
                    // index does nothing.
                    if (which == 0) {
                        String realPath = FileUtils.getRealPath(fragment.activity);
                        CommonUtils2.requestCameraPermission(2, fragment,
                                (FragmentActivity) fragment.activity, realPath);
                    } else if (which == 1) {
                        Intent createPickImageIntent = CommonUtils2.createPickImageIntent();
                        fragment.startActivityForResult(createPickImageIntent, 1);
                    }
                } catch (Exception e) {
                    // Failures are logged, and the dialog just closes with no result.
                    Log.e("FragmentDialogClickListener", "Group photo action failed", e);
                }
                return;
            case 8:
                GroupConditionPickerClickListener groupConditionPickerClickListener = (GroupConditionPickerClickListener) owner;
                // Uses the same index-plus-one mapping as mode 6, through updateJoinType on the
                // listener's fragment.
                groupConditionPickerClickListener.fragment.updateJoinType(which + 1);
                return;
            case 9:
                // Offers the same photo choices as mode 7, for the group manager screen.
                GroupManagerFragment groupManagerFragment = ((GroupPhotoPickerClickListener) owner).fragment;
                try {
                    if (which == 0) {
                        String realPath = FileUtils.getRealPath(groupManagerFragment.activity);
                        CommonUtils2.requestCameraPermission(2, groupManagerFragment,
                                (FragmentActivity) groupManagerFragment.activity, realPath);
                    } else if (which == 1) {
                        Intent createPickImageIntent = CommonUtils2.createPickImageIntent();
                        // The inner catch keeps a failed picker launch from reaching the outer
                        // handler; both log the failure.
                        try {
                            groupManagerFragment.startActivityForResult(createPickImageIntent, 1);
                        } catch (Exception e) {
                            Log.e("FragmentDialogClickListener", "Image picker launch failed", e);
                        }
                    }
                } catch (Exception e) {
                    Log.e("FragmentDialogClickListener", "Group photo action failed", e);
                }
                return;
            case 10:
                // The sticker store's bind-email prompt: opens the e-mail binding screens over the
                // fragment that asked.
                Fragment asking = (Fragment) owner;
                // The e-mail bind graph starts at its emailBindFragment destination with no
                // arguments.
                CommonUtils2.showFragment(asking.getParentFragmentManager(), NestedNavHostFragment.newInstance(
                        com.talrenor.R.navigation.navigation_email_bind, com.talrenor.R.id.emailBindFragment, null), com.talrenor.R.id.fragmentArea, null);
                return;
            default:
                // The dialog is dismissed before the Activity finishes. target must be an Activity
                // here.
                dialog.dismiss();
                Activity activity = (Activity) owner;
                activity.finish();
                return;
        }
    }
}
