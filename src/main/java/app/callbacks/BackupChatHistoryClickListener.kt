package app.callbacks

import android.content.DialogInterface
import app.backup.BackupFileChecker
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.CheckBackupFileCallback
import java.io.File

/**
 * clickType 0 checks the existing backup before continuing; any other value backs up the given
 * file right away.
 */
class BackupChatHistoryClickListener(
    private val fragment: BackupChatHistoryFragment,
    private val backupFile: File,
    private val clickType: Int,
) : DialogInterface.OnClickListener {
    /**
     * This method will be invoked when a button in the dialog is clicked.
     *
     * @param dialog the dialog that received the click
     * @param which The button that was clicked (e.g.
     * [DialogInterface.BUTTON1]) or the position
     * of the item clicked
     */
    override fun onClick(
        dialog: DialogInterface?,
        which: Int,
    ) {
        when (clickType) {
            0 -> {
                // Skipped when the fragment is detached, because requireContext would throw.
                if (fragment.isAdded) {
                    val progressMessage = fragment.context?.getString(R.string.proccessing)
                    if (progressMessage != null) {
                        fragment.showProgress(progressMessage, true, null)
                        // Without a sign-in helper the progress dialog stays up and no check
                        // starts.
                        fragment.signInHelper?.let {
                            val localFileChecker = BackupFileChecker(
                                it,
                                fragment.requireContext(),
                                CheckBackupFileCallback(fragment, backupFile),
                                fragment.bckupHelper.backupFileName,
                            )
                            // The check finishes through CheckBackupFileCallback, which receives
                            // the same backup file.
                            localFileChecker.start()
                        }
                    }
                }
            }

            else -> {
                fragment.backup(backupFile)
            }
        }
    }
}
