/*
 * Handles a tap on one row of the audio route dialog: routeIndex 0 selects Bluetooth, 1 selects
 * Speaker and any other value selects Earpiece. The chosen route goes to the dialog's itemSelected
 * callback only when it differs from the dialog's current audioRouter. The dialog is dismissed in
 * every branch, whether or not the route changed.
 */
package app.audio2;

import android.view.View;

import com.ixvinix.talrenor.ui.voip.audio.AudioRouter;
import com.ixvinix.talrenor.ui.voip.audio.AudioRouterDialog;

public final class AudioRouteClickListener implements View.OnClickListener {
    public AudioRouteClickListener(AudioRouterDialog dialog, int routeIndex) {
        this.routeIndex = routeIndex;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Any index other than 0 or 1, including negatives, falls to the earpiece branch; for
        // example routeIndex 2 selects Earpiece.
        switch (this.routeIndex) {
            case 0:
                AudioRouterDialog dialog = this.dialog;
                // Tapping the route that is already active skips the callback, so listeners only
                // hear about real changes.
                if (dialog.audioRouter != AudioRouter.Bluetooth) {
                    dialog.getItemSelected().invoke(AudioRouter.Bluetooth);
                }
                dialog.dismiss();
                break;
            case 1:
                AudioRouterDialog speakerRowDialog = this.dialog;
                if (speakerRowDialog.audioRouter != AudioRouter.Speaker) {
                    speakerRowDialog.getItemSelected().invoke(AudioRouter.Speaker);
                }
                speakerRowDialog.dismiss();
                break;
            default:
                AudioRouterDialog earpieceRowDialog = this.dialog;
                if (earpieceRowDialog.audioRouter != AudioRouter.Earpiece) {
                    earpieceRowDialog.getItemSelected().invoke(AudioRouter.Earpiece);
                }
                earpieceRowDialog.dismiss();
                break;
        }
    }

    public final AudioRouterDialog dialog;
    public final int routeIndex;
}
