/*
 * Runs a stored callback when a dialog button is clicked, ignoring both the dialog and which
 * button was pressed.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int variant;
    public final Function0 callback;

    public DialogClickListener(Function0 callback, int variant) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Function0 callback = this.callback;
        // Variants 0, 1 and 2 act the same, invoking the callback only when it is non-null. Any
        // other variant value invokes it without that check.
        switch (variant) {
            case 0:
                if (callback != null) {
                    callback.invoke();
                    return;
                }
                return;
            case 1:
                if (callback != null) {
                    callback.invoke();
                    return;
                }
                return;
            case 2:
                if (callback != null) {
                    callback.invoke();
                    return;
                }
                return;
            default:
                callback.invoke();
                return;
        }
    }
}
