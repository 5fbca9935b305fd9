/*
 * Routes clicks from many unrelated screens through one listener class: the int type fixed at
 * construction picks a branch in onClick, and target is cast to the class that branch expects.
 * Most branches close something, either by dismissing a dialog or popup or by popping a fragment
 * back stack, and several hide the keyboard first. Two branches read the clicked view's tag, one
 * to delete a gift box and one to confirm a sticker set's deletion. The tutorial branch clears a
 * preference flag and moves to the next activity. Outside the branches that wrap the cast in a
 * try, a target that does not match its type throws ClassCastException when the view is clicked.
 */
package app.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.RegisterPreferences;
import com.ixvinix.talrenor.ui.SystemAlertPermissionActivity;
import com.ixvinix.talrenor.ui.TutorialActivity;
import com.ixvinix.talrenor.ui.chatroom.dialogfragment.CelebrityVIPDialogFragment;
import com.ixvinix.talrenor.ui.friend.fragment.StatusMessageEditFragment;
import com.ixvinix.talrenor.ui.gift.adapter.GiftBoxListAdapter;
import com.ixvinix.talrenor.ui.more.fragment.FontSizeSettingFragment;
import com.ixvinix.talrenor.ui.more.fragment.MplusLockSettingFragment;
import com.ixvinix.talrenor.ui.more.fragment.QAndAFragment;
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.RedEnvelopeRedeemDialogFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerManagerFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerPromoteFragment;
import com.ixvinix.talrenor.ui.webrtc.component.ListPopupWindow;
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceInfoDialogFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceMemberFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.RecordFileRemarkInputFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.ResendInvitationFragment;

import app.webrtc.listener.DismissCallback;

import app.util.CommonUtils2;
import sticker.StickerSet;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Types 0 to 13 have explicit branches, and any other value reaches default, which casts
     * target to RedEnvelopeRedeemDialogFragment.
     */
    public final int type;

    /**
     * This field is cast in onClick and never checked, so its runtime class must match the branch
     * that type selects.
     */
    public final Object target;

    public DialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ((CelebrityVIPDialogFragment) target).dismissAllowingStateLoss();
                return;
            case 1:
                {
                    // popupWindow may be null, and in that case the click does nothing.
                    PopupWindow popupWindow = ((ListPopupWindow) target).popupWindow;
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    return;
                }
            case 2:
                {
                    TutorialActivity activity = (TutorialActivity) target;
                    RegisterPreferences registerPreferences = RegisterPreferences.getInstance(activity);
                    SharedPreferences.Editor editor = registerPreferences.preferences.edit();
                    editor.putBoolean("WATCHING_TUTORIAL_PREFERENCE", false);
                    // commit writes synchronously, so the flag is already stored before this
                    // activity finishes below.
                    editor.commit();
                    // A true value sends the user to SystemAlertPermissionActivity, and a false or
                    // missing value sends them to MessagePlus.
                    if (RegisterPreferences.getInstance(activity).preferences.getBoolean("is_show_system_alert_page", false)) {
                        Intent intent = new Intent(activity, SystemAlertPermissionActivity.class);
                        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance forward
                        // instead of creating another.
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // The extras that launched the tutorial are forwarded unchanged to the
                        // next screen, and null extras are skipped.
                        Bundle extras = activity.getIntent().getExtras();
                        if (extras != null) {
                            intent.putExtras(extras);
                        }
                        activity.startActivity(intent);
                        // overridePendingTransition is called after startActivity so it applies to
                        // that transition, and finish then takes the tutorial off the back stack.
                        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        activity.finish();
                    } else {
                        Intent intent = new Intent(activity, MessagePlus.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
                        // MessagePlus.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle extras = activity.getIntent().getExtras();
                        if (extras != null) {
                            intent.putExtras(extras);
                        }
                        activity.startActivity(intent);
                        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                        activity.finish();
                    }
                    return;
                }
            case 3:
                {
                    ConferenceInfoDialogFragment fragment = (ConferenceInfoDialogFragment) target;
                    fragment.dismissAllowingStateLoss();
                    DismissCallback dismissCallback = fragment.dismissListener;
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss();
                    }
                    // The listener is cleared after it is called, so a repeated click dismisses
                    // again but fires no second callback.
                    fragment.dismissListener = null;
                    return;
                }
            case 4:
                CommonUtils2.popBackStack(((ConferenceMemberFragment) target).getParentFragmentManager());
                return;
            case 5:
                {
                    RecordFileRemarkInputFragment fragment = (RecordFileRemarkInputFragment) target;
                    Activity activity = fragment.activity;
                    // If activity is null the click does nothing; otherwise the keyboard tied to
                    // idEditText is hidden before the back stack is popped.
                    if (activity != null) {
                        CommonUtils2.hideKeyboardForView(activity, fragment.idEditText);
                        CommonUtils2.popBackStack(fragment.getParentFragmentManager());
                    }
                    return;
                }
            case 6:
                {
                    ResendInvitationFragment fragment = (ResendInvitationFragment) target;
                    Activity activity = fragment.activity;
                    if (activity != null) {
                        CommonUtils2.hideKeyboard(activity);
                        // This branch pops synchronously through getFragmentManager instead of
                        // calling CommonUtils2.popBackStack on the parent fragment manager, as the
                        // other branches do.
                        fragment.getFragmentManager().popBackStackImmediate();
                    }
                    return;
                }
            case 7:
                try {
                    FontSizeSettingFragment fragment = (FontSizeSettingFragment) target;
                    // A null hostActivity skips the pop, and any exception, including a failed
                    // cast, is caught, so the click then has no effect.
                    if (fragment.hostActivity != null) {
                        CommonUtils2.popBackStack(fragment.getParentFragmentManager());
                    }
                } catch (Exception e) {
                }
                return;
            case 8:
                {
                    MplusLockSettingFragment fragment = (MplusLockSettingFragment) target;
                    // The keyboard is closed before the back stack is popped.
                    CommonUtils2.closeKeyboard(fragment.hostActivity);
                    CommonUtils2.popBackStack(fragment.getParentFragmentManager());
                    return;
                }
            case 9:
                try {
                    // Here the cast sits inside the try as well, so a mismatched target is
                    // swallowed along with any failure of the pop.
                    CommonUtils2.popBackStack(((QAndAFragment) target).getParentFragmentManager());
                } catch (Exception e) {
                }
                return;
            case 10:
                {
                    StatusMessageEditFragment fragment = (StatusMessageEditFragment) target;
                    try {
                        // The cast on the line above sits outside the try, so only the keyboard
                        // and pop calls are guarded.
                        CommonUtils2.hideKeyboardForView(fragment.activity, fragment.messageEditText);
                        CommonUtils2.popBackStack(fragment.getParentFragmentManager());
                    } catch (Exception e) {
                    }
                    return;
                }
            case 11:
                {
                    // The serial number travels as the clicked view's tag; the adapter only
                    // forwards it to its fragment, and a missing tag passes null through.
                    String serialNo = (String) view.getTag();
                    ((GiftBoxListAdapter) target).fragment.deleteGiftBox(serialNo);
                    return;
                }
            case 12:
                {
                    // A null tag shows no dialog. Otherwise deletion waits for confirmation:
                    // cancel only closes the dialog, and confirm runs
                    // app.webrtc.listener.DialogClickListener, a different class with the same
                    // simple name, built with type 1 and given both the fragment and this sticker
                    // set.
                    StickerSet stickerSet = (StickerSet) view.getTag();
                    if (stickerSet != null) {
                        StickerManagerFragment fragment = (StickerManagerFragment) target;
                        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                        builder.setTitle(R.string.MessagePlusMessage)
                                .setMessage(fragment.getString(R.string.confirmDeleteSticker, stickerSet.name))
                                .setNegativeButton(R.string.cancel, null)
                                .setPositiveButton(R.string.confirm, new app.webrtc.listener.DialogClickListener(fragment, stickerSet, 1));
                        builder.show();
                    }
                    return;
                }
            case 13:
                // The promotion screen closes by popping its parent fragment manager's back stack.
                CommonUtils2.popBackStack(((StickerPromoteFragment) target).getParentFragmentManager());
                return;
            // Every type not matched above lands here, so a stray type paired with any other
            // target class throws ClassCastException.
            default:
                ((RedEnvelopeRedeemDialogFragment) target).dismissAllowingStateLoss();
                return;
        }
    }
}
