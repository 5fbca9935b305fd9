/*
 * Runs one of two backup steps for a BackupChatHistoryFragment, picked by a private tag that only
 * the two public constructors set. Step 0 either cleans up with an error alert or shows the file
 * size in a dialog. Step 1 starts the backup, behind a confirmation alert when full is true.
 */
package app.callbacks

import android.app.AlertDialog
import app.ui.dialog3.showDialog
import files.FileUtils
import app.ui.callbacks.MultiLambda
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment
import java.io.File

/**
 * Backup steps of [BackupChatHistoryFragment]: tag 0 checks the prepared file and asks to upload it,
 * tag 1 starts the backup, asking first for a full backup.
 */
class BackupRunnable private constructor(private val `$tag`: Int, private val `$backupFile`: File?, private val `$parent`: BackupChatHistoryFragment, private val `$full`: Boolean) :
    Runnable {
  /**
   * Tag 0. The two constructors differ only in parameter order, so swapping the arguments selects
   * the other step.
   */
  constructor(file: File?, parent: BackupChatHistoryFragment, full: Boolean)
    : this(0, file, parent, full)
  constructor(full: Boolean, parent: BackupChatHistoryFragment, backupFile: File?)
    : this(1, backupFile, parent, full)

  override fun run() {
    when (`$tag`){
    0 -> `$backupFile`.let { file ->
      if (file == null || !file.exists() || file.length() <= 0) { `$parent`.bckupHelper.deleteBackupFiles()
        `$parent`.context?.getString(R.string.google_backup_failed)?.let { `$parent`.showAlert(it) } } else {
        `$parent`.context?.run {
          "%s%s%s%s".format(getString(R.string.prepare_file_size),
            FileUtils.formatFileSize(file.length()), "\n\n", if (`$full`)getString(R.string.full_backup_msg)
            else getString(R.string.quick_backup_msg)).let { `$parent`.requireActivity().showDialog(MultiLambda(it, 15, `$parent`, file)) }
        }
      }
    }
    else -> { if (`$full`){ AlertDialog.Builder(`$parent`.requireActivity())
        .setTitle(R.string.app_name)
        .setMessage(R.string.backup_tip)
        .setCancelable(false)
        .setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.confirm, BackupChatHistoryClickListener(`$parent`, `$backupFile`!!, 1))
        .create().apply { show()
          `$parent`.alertDialog = this } }
      else `$parent`.backup(`$backupFile`!!) }
    }
  }
}
