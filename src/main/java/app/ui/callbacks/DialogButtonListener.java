/*
 * Reacts to dialog button clicks with one class whose behaviour is fixed by the mode given at
 * construction. Several modes do nothing, a few cancel or dismiss the dialog, and any mode outside
 * the listed cases resets the bind-email never-ask setting in memory and in shared preferences.
 */
package app.ui.callbacks;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.ixvinix.talrenor.preference.AppPreferences2;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    /** Selects which branch of onClick runs. */
    public final int mode;

    public DialogButtonListener(int mode) {
        this.mode = mode;
    }

    // Unused no-op click handler.
    private void ignoreClick(DialogInterface dialog, int which) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Modes 2, 3 and 5 cancel the dialog and modes 6 and 7 dismiss it. Modes 0, 1, 4, 8, 9 and
        // 10 leave the dialog to whatever else the button does.
        switch (mode) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                dialog.cancel();
                break;
            case 3:
                dialog.cancel();
                break;
            case 4:
                break;
            case 5:
                dialog.cancel();
                break;
            case 6:
                dialog.dismiss();
                break;
            case 7:
                dialog.dismiss();
                break;
            case 8:
                break;
            case 9:
                break;
            case 10:
                break;
            default:
                // Reached for any mode not listed, including negative values. The static field is
                // set first, so the string written next is Integer.toString(0), which is "0".
                AppPreferences2.bindEmailNeverAsk = 0;
                SharedPreferences.Editor editor = AppPreferences2.preferences.edit();
                editor.putString("BIND_EMAIL_NEVER_ASK", Integer.toString(AppPreferences2.bindEmailNeverAsk));
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                editor.apply();
                break;
        }
    }

}
