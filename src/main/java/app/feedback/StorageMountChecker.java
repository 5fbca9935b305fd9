/*
 * Reports whether external storage can be used. When it cannot, it shows an alert built once in
 * the constructor. isStorageAvailable() decides from Environment, then shows or dismisses that one
 * dialog to match its result, so repeated calls keep a single dialog in sync.
 */
package app.feedback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;

import app.messaging.AppEventReceiver;

import com.talrenor.R;


/**
 * Checks if SD card / external storage is mounted.
 * Shows an alert dialog if storage is not available.
 */
public final class StorageMountChecker {

    public AlertDialog dialog;
    public Context context;
    /**
     * Created with this checker and the code 4. Nothing else in this class reads it.
     */
    public AppEventReceiver callback;

    public StorageMountChecker(Context context) {
        this.callback = new AppEventReceiver(this, 4);
        this.context = context;

        // The field is always null during construction, so this branch always runs and builds the
        // dialog.
        if (this.dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            // The yes button has no listener, so tapping it only dismisses the alert.
            builder.setTitle(R.string.MessagePlusMessage).setMessage(R.string.storage_not_mount).setPositiveButton(R.string.yes, null);
            this.dialog = builder.create();
        }
    }

    public final boolean isStorageAvailable() {
        boolean mounted = false;
        // Built-in storage counts as available without checking its state. Only removable storage
        // must report the "mounted" state.
        if (Environment.isExternalStorageRemovable()) {
            mounted = "mounted".equals(Environment.getExternalStorageState());
        } else {
            mounted = true;
        }
        if (!mounted) {
            Dialog dialog = this.dialog;
            if (dialog != null) {
                // Calling show() on an already showing dialog keeps a single instance, so repeated
                // failed checks do not stack alerts.
                dialog.show();
            }
            return false;
        }
        Dialog dialog = this.dialog;
        if (dialog != null) {
            // A successful check also hides an alert left from an earlier failed check.
            dialog.dismiss();
        }
        return true;
    }
}
