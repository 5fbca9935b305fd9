/*
 * Builds and shows a dialog whose message formats a string resource with the current and backup
 * app versions. The cancel button has no listener and only dismisses the dialog, while the
 * positive button hands off to RestoreDialogClickListener with kind 3.
 */
package app.callbacks

import android.app.AlertDialog
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.RestoreChatHistoryFragment
import kotlinx.coroutines.CoroutineScope

// Shows a dialog asking the user to update the app before restoring the backup.
class AppUpdateDialogTask(
    private val fragment: RestoreChatHistoryFragment,
    private val currentAppVersion: String,
    private val backupAppVersion: String,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // requireContext throws if the fragment is detached, and the scope argument is never used.
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.app_name)
            .setMessage(
                String.format(
                    fragment.getString(R.string.tip_backup_need_app_update),
                    currentAppVersion,
                    backupAppVersion,
                )
            )
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.updateNow, RestoreDialogClickListener(fragment, 3))
            .create()
            .show()
    }
}
