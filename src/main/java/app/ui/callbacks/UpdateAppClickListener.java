/*
 * Handles the two buttons of the update-app dialog with kind choosing the action. Kind 0 opens the
 * upgrade page in a viewer and then closes the dialog. Any other kind only closes it. Both paths
 * swallow exceptions, so a failed launch or dismiss leaves the screen as it is.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.net.Uri;
import android.view.View;


import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.ui.register.fragment.UpdateAppDialogFragment;


public final class UpdateAppClickListener implements View.OnClickListener {

    public final int kind;

    public final UpdateAppDialogFragment fragment;

    public UpdateAppClickListener(UpdateAppDialogFragment updateAppDialogFragment, int kind) {
        this.kind = kind;
        this.fragment = updateAppDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        UpdateAppDialogFragment updateAppDialogFragment = this.fragment;
        switch (this.kind) {
            case 0: {
                try {
                    String baseUrl = ServerUrls.getBaseUrl();
                    // The page URL is built from the member URL base plus a fixed upgrade path.
                    Uri uri = Uri.parse(ServerUrls.buildUrl(ServerUrls.memberUrls, "W/upgrade?device=android"));
                    // If no activity can handle the VIEW intent, startActivity throws and the
                    // catch skips the dismiss, so the dialog stays open.
                    updateAppDialogFragment.startActivity(new Intent("android.intent.action.VIEW", uri));
                    // dismissAllowingStateLoss avoids the exception a plain dismiss would throw
                    // after the host's state has been saved.
                    updateAppDialogFragment.dismissAllowingStateLoss();
                } catch (Exception e) {
                }
                break;
            }
            default: {
                try {
                    // The cancel path only closes the dialog, again tolerating a saved state.
                    updateAppDialogFragment.dismissAllowingStateLoss();
                } catch (Exception e) {
                }
                break;
            }
        }
    }
}
