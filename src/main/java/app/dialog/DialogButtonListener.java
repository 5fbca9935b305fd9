/*
 * Handles a click on one of PushDialog's buttons: it dismisses the dialog, then reports success or
 * error to the dialog's callback depending on type.
 */
package app.dialog;

import android.view.View;

public final class DialogButtonListener implements View.OnClickListener {
    public final PushDialog dialog;
    // 0 reports success, any other value reports an error
    public final int type;

    public DialogButtonListener(PushDialog dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        PushDialog dialog = this.dialog;
        switch (type) {
            case 0: {
                // Dismissal comes before the callback in both branches.
                dialog.dismiss();
                dialog.callback.onSuccess(null);
                break;
            }
            default: {
                dialog.dismiss();
                // Reports error code 0 with a null argument, the same report PushDialog sends when
                // back is pressed.
                dialog.callback.onError(0, null);
            }
        }
    }
}
