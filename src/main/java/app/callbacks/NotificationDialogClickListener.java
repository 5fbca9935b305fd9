/*
 * Handles buttons on the notification-settings dialogs, with the action chosen by kind. Kind 0
 * opens the system screen that grants this package permission to draw over other apps. Kind 1
 * refreshes the fragment's notification switch. Any other kind refreshes which sub-settings are
 * visible. NotificationToggleListener uses kinds 0 and 1 for the go-to-settings and later buttons,
 * and kind 2 for the cancel button of the alert confirmation.
 */
package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment;

public final class NotificationDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment fragment;

    public NotificationDialogClickListener(com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                try {
                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                    Context context = this.fragment.getActivity();
                    // With no attached activity the URI becomes "package:null"; a failure to
                    // start the screen refreshes the main switch while the view exists.
                    intent.setData(Uri.parse("package:" + (context == null ? null : context.getPackageName())));
                    this.fragment.startActivity(intent);
                } catch (Exception e) {
                    if (this.fragment.getView() != null) {
                        this.fragment.updateMplusNotificationSwitch();
                    }
                } finally {
                    // Dismissal sits in finally, so the dialog closes whether the settings screen
                    // opened or failed.
                    dialog.dismiss();
                }
                return;
            case 1:
                // Kinds 1 and 2 do not call dismiss themselves.
                this.fragment.updateMplusNotificationSwitch();
                return;
            default:
                this.fragment.updateSubSettingsVisibility();
                return;
        }
    }
}
