/*
 * One class both builds and answers the confirmation dialog for deleting backup files, and caseId
 * picks the role. With caseId 0 it fills the given AlertDialog.Builder with the delete prompt and
 * its buttons. The positive button gets a new instance with caseId 1, which on click passes the
 * captured file list to the fragment for deletion.
 */
package app.callbacks

import android.app.AlertDialog
import android.content.DialogInterface
import app.chatroom.callback.MiscLambdaFunction
import app.dialog.DialogHelper
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment

class BackupDeleteDialogAction(
    private val fragment: BackupChatHistoryFragment,
    private val backupFiles: List<*>,
    private val caseId: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (caseId) {
            0 -> {
                val builder = value as AlertDialog.Builder
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.delete_backup_tip)
                DialogHelper.addNegativeButton(builder, R.string.cancel, MiscLambdaFunction(29))
                DialogHelper.addPositiveButton(
                    builder,
                    R.string.confirm,
                    BackupDeleteDialogAction(fragment, backupFiles, 1)
                )
            }
            else -> {
                // The value must be a DialogInterface, and anything else throws
                // ClassCastException.
                value as DialogInterface
                // The list is cast unchecked to Drive file models, so elements of another type
                // fail only when the fragment reads them.
                @Suppress("UNCHECKED_CAST")
                fragment.deleteBackupFile(backupFiles as List<com.google.api.services.drive.model.File>)
            }
        }
    }
}
