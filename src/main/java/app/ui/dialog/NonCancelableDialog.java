/*
 * A Dialog that ignores the back button: onBackPressed does nothing, so pressing back neither
 * cancels nor dismisses it. The theme resource is passed straight to Dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public final class NonCancelableDialog extends Dialog {
    @Override // android.app.Dialog
    public final void onBackPressed() {
    }

    public NonCancelableDialog(Context context, int theme) {
        super(context, theme);
    }
}
