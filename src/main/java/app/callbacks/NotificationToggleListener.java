/*
 * Reacts to three switches on the notification-settings screen, chosen by kind. Kind 0 asks for
 * confirmation before the alert setting changes. Kind 1 manages the notify modes and depends on
 * the overlay permission. The default kind flips message preview. Kinds 0 and 2 first compare the
 * new state with the fragment's stored one, so a switch set to match it does nothing. Every branch
 * swallows its exceptions.
 */
package app.callbacks;

import android.app.AlertDialog;
import android.provider.Settings;
import android.widget.CompoundButton;

import app.ui.callbacks.DialogClickListener;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.more.component.NotifyMode;
import com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment;

public final class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment fragment;

    public NotificationToggleListener(com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AlertDialog alertDialog;
        switch (this.kind) {
            case 0:
                try {
                    boolean alertEnabled = this.fragment.isAlertEnabled();
                    // A prompt appears only for a real change, and it cannot be cancelled. The
                    // user must pick confirm, handled by DialogClickListener 22 with the button,
                    // or cancel, handled by NotificationDialogClickListener kind 2, which
                    // refreshes sub-setting visibility.
                    if (isChecked != alertEnabled) {
                        String confirmMessage = this.fragment.getToggleText();
                        com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment notificationSettingFragment = this.fragment;
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(notificationSettingFragment.getActivity());
                        alertDialogBuilder.setCancelable(false);
                        alertDialogBuilder.setTitle(R.string.MessagePlusMessage).setMessage(confirmMessage);
                        alertDialogBuilder.setPositiveButton(R.string.confirm, new DialogClickListener(22, notificationSettingFragment, buttonView));
                        alertDialogBuilder.setNegativeButton(R.string.cancel, new NotificationDialogClickListener(this.fragment, 2));
                        // The dialog is stored on the fragment and read back before showing; show
                        // is skipped if the getter returns null.
                        notificationSettingFragment.setAlertDialog(alertDialogBuilder.create());
                        alertDialog = notificationSettingFragment.getAlertDialog();
                        if (alertDialog != null) {
                            alertDialog.show();
                        }
                    }
                } catch (Exception e) {
                }
                return;
            case 1:
                try {
                    // Without the overlay permission, turning the switch on only shows a prompt
                    // and turning it off does nothing.
                    boolean canDrawOverlays = Settings.canDrawOverlays(this.fragment.getActivity());
                    if (canDrawOverlays) {
                        NotifyMode foregroundNotifyMode = this.fragment.getScreenOnNotifyMode();
                        NotifyMode backgroundNotifyMode = this.fragment.getSleepNotifyMode();
                        // Modes are enabled only when both the screen-on and sleep modes are None,
                        // so modes already chosen are kept. For example, with screen-on set and
                        // sleep None, turning the switch on changes no mode before the refresh.
                        if (isChecked && foregroundNotifyMode == NotifyMode.None && backgroundNotifyMode == NotifyMode.None) {
                            this.fragment.enableNotifyModes();
                        } else if (!isChecked) {
                            this.fragment.disableNotifyModes();
                        }
                        // The switch and both mode texts are refreshed on every permitted change,
                        // even when no mode changed.
                        this.fragment.updateMplusNotificationSwitch();
                        this.fragment.updateScreenOnText();
                        this.fragment.updateScreenOffText();
                    } else if (isChecked) {
                        com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment notificationSettingFragment = this.fragment;
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(notificationSettingFragment.getActivity());
                        alertBuilder.setTitle(R.string.MessagePlusMessage);
                        alertBuilder.setMessage(R.string.mplus_notification_setting_message);
                        // Declining with the later button only refreshes the switch, so the stored
                        // modes stay untouched.
                        alertBuilder.setPositiveButton(R.string.go_to_setting, new NotificationDialogClickListener(this.fragment, 0));
                        alertBuilder.setNegativeButton(R.string.sayItLater, new NotificationDialogClickListener(this.fragment, 1));
                        notificationSettingFragment.setAlertDialog(alertBuilder.create());
                        alertDialog = notificationSettingFragment.getAlertDialog();
                        if (alertDialog != null) {
                            alertDialog.show();
                        }
                    }
                } catch (Exception e) {
                }
                return;
            default:
                try {
                    boolean previewEnabled = this.fragment.isPreviewEnabled();
                    // Toggles rather than setting isChecked, relying on the guard to keep the two
                    // in step.
                    if (isChecked != previewEnabled) {
                        this.fragment.togglePreview();
                    }
                } catch (Exception e) {
                }
                return;
        }
    }
}
