package app.audio2;

import android.view.View;

import com.ixvinix.talrenor.ui.voip.audio.AudioRouter;
import com.ixvinix.talrenor.ui.voip.audio.AudioRouterDialog;

/**
 * One listener type serves every row. routeIndex 0 is Bluetooth, 1 is Speaker, and any other value
 * is Earpiece.
 */
public final class AudioRouteClickListener implements View.OnClickListener {
    public AudioRouteClickListener(AudioRouterDialog dialog, int routeIndex) {
        this.routeIndex = routeIndex;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.routeIndex) {
            case 0:
                AudioRouterDialog dialog = this.dialog;
                // The callback fires only when the route changes; the dialog closes either way.
                if (dialog.audioRouter != AudioRouter.Bluetooth) {
                    dialog.getItemSelected().invoke(AudioRouter.Bluetooth);
                }
                dialog.dismiss();
                break;
            case 1:
                AudioRouterDialog dialog2 = this.dialog;
                if (dialog2.audioRouter != AudioRouter.Speaker) {
                    dialog2.getItemSelected().invoke(AudioRouter.Speaker);
                }
                dialog2.dismiss();
                break;
            default:
                AudioRouterDialog dialog3 = this.dialog;
                if (dialog3.audioRouter != AudioRouter.Earpiece) {
                    dialog3.getItemSelected().invoke(AudioRouter.Earpiece);
                }
                dialog3.dismiss();
                break;
        }
    }

    public final AudioRouterDialog dialog;
    public final int routeIndex;
}
