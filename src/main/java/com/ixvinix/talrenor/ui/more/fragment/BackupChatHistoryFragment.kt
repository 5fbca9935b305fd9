/*
 * Drives a screen that backs chat history up to Google Drive, shows the last backup's time and
 * size, and deletes remote backups. Clicks start work on background threads (BackupUploadThread,
 * BackupInfoThread, BackupFileDeleter and a plain Thread). Results come back through callback
 * classes that post UI_HANDLER_* messages to handler or use runOnUiThread. A backup runs as a
 * sign-in check, then readChatData, which builds the local file and checks the remote one, then
 * backup, which uploads it with a shared cancel flag. The last backup's time and size are cached
 * in MenuPreferences under APP_BACKUP_TIME and APP_BACKUP_SIZE.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import app.backup.BackupFileManager
import app.backup.BackupInfoThread
import app.backup.BackupUploadThread
import app.backup.ByteCountCallback
import app.backup.CancellableCallback
import app.backup.BackupFileDeleter
import app.backup.GoogleSignInHelper
import app.callbacks.BackupChatHistoryHandler
import com.ixvinix.talrenor.util.DateUtils
import files.FileUtils
import app.util.CommonUtils2
import backpress.BackPressHandler
import app.text.encodeEmail
import app.dialog.DialogHelper
import ui.ViewUtils
import app.util.AppUtils
import app.util.CommonUtils2.popBackStack
import com.talrenor.R
import com.talrenor.databinding.FragmentBackupChatHistoryBinding
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.preference.MigratePreferences
import com.ixvinix.talrenor.preference.MenuPreferences
import java.io.File
import java.util.Date
import kotlin.jvm.internal.Ref
import com.google.api.services.drive.model.File as DriveFile

class BackupChatHistoryFragment : Fragment(), BackPressHandler {

    var binding: FragmentBackupChatHistoryBinding? = null
    /**
     * Creates, names and deletes the local backup files; it is set in onViewCreated, so it must
     * not be read before the view exists.
     */
    lateinit var bckupHelper: BackupFileManager
    /**
     * Null until onViewCreated and again after onDestroyView; calls made through it with ?. are
     * skipped while it is null.
     */
    var signInHelper: GoogleSignInHelper? = null
    /**
     * The last background thread started here; onDestroyView interrupts it.
     */
    var workerThread: Thread? = null
    /**
     * Holds the dialog from checkNetworkAvailable so onDestroyView can dismiss it if it is still
     * showing.
     */
    var alertDialog: AlertDialog? = null

    /** True while no dialog of this screen is showing, so another one may be shown. */
    fun canShowDialog(): Boolean = alertDialog?.isShowing != true
    /**
     * Receives every UI_HANDLER_* message from this class and its callbacks; it is cleared in
     * onDestroyView so that late results from worker threads post nothing.
     */
    var handler: BackupChatHistoryHandler? = null

    companion object {
        /**
         * Keys of the parameter map that backup() passes to the upload thread.
         */
        const val APP_VERSION = "app_version"
        const val CELEBRITY_MANAGER_USER_IDS = "celebrity_manager_user_ids"
        const val CLUB_USER_ID = "club_user_id"
        const val ENCRYPTED_DATABASE_KEY = "encrypted_database_key"
        const val IS_ENCRYPTED_DATABASE = "is_encrypted_database"
        const val TAG = "BackupChatHistoryFragment"
        /**
         * Message codes (Message.what) posted to handler.
         */
        const val UI_HANDLER_SHOW_ALERT = 0
        const val UI_HANDLER_PROGRESS = 1
        const val UI_HANDLER_HIDE_PROGRESS = 2
        const val UI_HANDLER_AUTH_FAILED = 3
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBackupChatHistoryBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        signInHelper = GoogleSignInHelper(this)
        bckupHelper = BackupFileManager(context)
        handler = BackupChatHistoryHandler(this)

        binding!!.back.setOnClickListener { onBackPressed() }
        binding!!.googleAccount.setOnClickListener {
            signInHelper?.signIn(requireActivity(), GoogleSignInCallback(this))
        }

        // Full backup passes true and quick backup passes false; the value reaches
        // createBackupFile in readChatData.
        binding!!.fullBackUpBtn.setOnClickListener { checkGoogleSignInToBackUp(true) }
        binding!!.quickBackUpBtn.setOnClickListener { checkGoogleSignInToBackUp(false) }
        binding!!.delete.setOnClickListener { doDeleteBackupFile() }

        updateGoogleAccount()
        setBackUpFileInfo(false)
        ViewUtils.applyInsets(binding!!.root, 3, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops queued messages and posted runnables, such as the readChatData posted after
        // sign-in, before the handler is cleared.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        // Interrupting only asks the thread to stop; callbacks that still arrive afterwards find
        // handler null.
        workerThread?.interrupt()
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
        // Unregisters both activity-result launchers and clears the listener so that sign-in
        // results no longer reach this fragment.
        signInHelper?.let {
            it.listener = null
            it.signInLauncher.unregister()
            it.authorizationLauncher.unregister()
        }
        signInHelper = null
        // Any binding!! after this point throws, so UI updates must stop with the view.
        binding = null
    }

    override fun onBackPressed(): Boolean {
        // Back leaves the screen only while no progress overlay is visible; returning true in both
        // cases consumes the press, so back is blocked while work runs.
        if (binding!!.progress.isGone) {
            popBackStack(parentFragmentManager)
        }
        return true
    }

    fun checkGoogleSignInToBackUp(checkBackup: Boolean) {
        // When the user is not signed in, sign-in runs first and the backup continues only from
        // its onSuccess.
        if (!isAdded || !checkNetworkAvailable()) return
        if (signInHelper == null || !GoogleSignInHelper.isSignedIn(requireContext())) {
            val title = context?.getString(R.string.proccessing) ?: return
            showProgress(title, true, null)
            // On cancel or failure only the progress is hidden, and the backup does not start.
            signInHelper?.signIn(requireActivity(), object : CancellableCallback {
                override fun onCancel() {
                    handler?.sendEmptyMessage(UI_HANDLER_HIDE_PROGRESS)
                }

                override fun onFailed(errMsg: String) {
                    handler?.sendEmptyMessage(UI_HANDLER_HIDE_PROGRESS)
                    showAlert(errMsg)
                }

                override fun onSuccess() {
                    updateGoogleAccount()
                    setBackUpFileInfo(false)
                    handler?.sendEmptyMessage(UI_HANDLER_HIDE_PROGRESS)
                    // Posted rather than called, so it runs after the queued hide message and its
                    // own progress overlay stays visible.
                    handler?.post { readChatData(checkBackup) }
                }
            })
        } else {
            readChatData(checkBackup)
        }
    }

    /**
     * Returns the result of AppUtils.waitUntilAppVisible; on false it shows a DialogHelper dialog
     * and keeps it in alertDialog for onDestroyView.
     */
    fun checkNetworkAvailable(): Boolean {
        val context = requireContext()
        return if (AppUtils.waitUntilAppVisible(context)) {
            true
        } else {
            alertDialog = DialogHelper.showDialog(requireActivity()) { }
            false
        }
    }

    /**
     * Builds the local backup file and checks the remote backup off the main thread;
     * CheckBackupFileCallback then hides the progress and hands the result and file to
     * BackupRunnable on the UI thread.
     */
    fun readChatData(checkBackup: Boolean) {
        if (!isAdded) return
        val context = requireContext()
        // The context is captured before the thread starts, because requireContext throws once the
        // fragment is detached.
        workerThread = Thread {
            val backupFile = bckupHelper.createBackupFile(checkBackup)
            signInHelper?.checkRemoteBackup(context, CheckBackupFileCallback(this, backupFile))
        }.apply { start() }
        showProgress(activity?.getString(R.string.data_be_reading), true, null)
    }

    /**
     * Uploads the file only if it exists and is non-empty; otherwise it deletes the local backup
     * files and reports a cancelled backup.
     */
    internal fun backup(file: File) {
        if (!isAdded) return
        if (file.exists() && file.length() > 0L) {
            // Shared with the upload callback and the cancel button
            val cancelFlag = Ref.BooleanRef()
            val databaseKey = MigratePreferences.getInstance(context).preferences.getString(ENCRYPTED_DATABASE_KEY, null)
            // The map keeps insertion order: encryption flag, key when encrypted, app version,
            // then the optional manager and club ids. Example: an unencrypted database with no
            // manager ids and no club id gives only is_encrypted_database=false and app_version.
            val params = LinkedHashMap<String, String?>()
            if (MigratePreferences.getInstance(context).isDatabaseEncrypted()) {
                params[IS_ENCRYPTED_DATABASE] = "true"
                // May store null when the key preference is missing; the map type allows null
                // values.
                params[ENCRYPTED_DATABASE_KEY] = databaseKey
            } else {
                params[IS_ENCRYPTED_DATABASE] = "false"
            }
            params[APP_VERSION] = CommonUtils2.getVersionName(requireContext())
            val managerUserIds = CelebrityPreferences.getInstance(context).getCelebrityManagerAccounts()
            // Optional entries are left out entirely when null or empty, not sent as empty
            // strings.
            if (!managerUserIds.isNullOrEmpty()) {
                params[CELEBRITY_MANAGER_USER_IDS] = managerUserIds
            }
            val clubUserId = CelebrityPreferences.getInstance(context).getServiceClubManagerUserId()
            if (!TextUtils.isEmpty(clubUserId)) {
                params[CLUB_USER_ID] = clubUserId
            }
            // workerThread stays null, and no upload starts, if signInHelper is null.
            workerThread = signInHelper?.let {
                BackupUploadThread(
                    it,
                    requireContext(),
                    BackupCallback(this, cancelFlag),
                    params,
                    file,
                    bckupHelper.backupFileName
                ).apply { start() }
            }
            val message = context?.getString(R.string.backuping) ?: return
            // Determinate progress with a cancel button. A click sets the shared flag, which
            // BackupCallback.isCancel returns, and disables the button so it acts once;
            // showProgress enables it again next time.
            showProgress(message, false) {
                cancelFlag.element = true
                binding!!.cancel.isEnabled = false
            }
        } else {
            bckupHelper.deleteBackupFiles()
            hiddenProgressBar()
            context?.getString(R.string.backup_cancel)?.let { showAlert(it) }
        }
    }

    /**
     * Lists the remote backups named bckupHelper.backupFileName; DeleteListCallback asks the user
     * to confirm before deleteBackupFile runs.
     */
    private fun doDeleteBackupFile() {
        if (!isAdded || !checkNetworkAvailable()) return
        showProgress(activity?.getString(R.string.proccessing), true, null)
        signInHelper?.queryBackupFiles(bckupHelper.backupFileName, DeleteListCallback(this))
    }

    /**
     * Deletes the given Drive files on a BackupFileDeleter thread; DeleteBackupFileCallback clears
     * the cached time and size and reports the outcome.
     */
    internal fun deleteBackupFile(files: List<DriveFile>) {
        if (!isAdded) return
        val message = context?.getString(R.string.delete_backup_ing) ?: return
        showProgress(message, true, null)
        signInHelper?.let {
            BackupFileDeleter(it, requireContext(), DeleteBackupFileCallback(this), files).start()
        }
    }

    /**
     * Reads the remote backup's timestamp and size on a BackupInfoThread, caches them in
     * MenuPreferences and refreshes the labels on the UI thread. When isCheckFile is true, as
     * after a completed backup, it also logs the account, time and size. On failure the cached
     * values and labels stay as they were.
     */
    fun setBackUpFileInfo(isCheckFile: Boolean) {
        if (!isAdded || !checkNetworkAvailable()) return
        // runOnUiThread runs at once on the main thread and posts otherwise, so this line works
        // from any caller thread.
        activity?.runOnUiThread { binding!!.fileSizeText.setTextColor(requireContext().getColor(R.color.grey_73737a)) }
        if (signInHelper != null) {
            BackupInfoThread(
                signInHelper!!,
                requireContext(),
                object : ByteCountCallback {
                    override fun onFailed() {}

                    override fun onSuccess(timeStamp: Long, fileSize: Long) {
                        val mode = MenuPreferences.getInstance(context).preferences
                        // commit = true writes synchronously, so updateBackupInfo, queued below,
                        // reads the new values.
                        mode.edit(commit = true) { putLong("APP_BACKUP_TIME", timeStamp) }
                        MenuPreferences.getInstance(context).preferences.edit(commit = true) {
                            putLong(
                                "APP_BACKUP_SIZE",
                                fileSize
                            )
                        }
                        if (isCheckFile) {
                            val account =
                                signInHelper?.let { GoogleSignInHelper.getSignedInAccount(requireContext()) }
                            account?.email?.let {
                                AppLogger.logBackup(
                                    it.encodeEmail(),
                                    DateUtils.format(Date(timeStamp), "yyyy/MM/dd HH:mm"),
                                    FileUtils.formatFileSize(fileSize)
                                )
                            }
                        }
                        activity?.runOnUiThread { updateBackupInfo() }
                    }
                },
                bckupHelper.backupFileName
            ).start()
        }
    }

    /**
     * Falls back to the bare labels when either cached value is 0, the default for a missing key,
     * as after DeleteBackupFileCallback removes them. Otherwise each label is joined to its value
     * with two spaces, for example the size label, two spaces, then
     * FileUtils.formatFileSize(fileSize).
     */
    fun updateBackupInfo() {
        val context = context ?: return
        val timestamp = MenuPreferences.getInstance(context).preferences.getLong("APP_BACKUP_TIME", 0)
        val fileSize = MenuPreferences.getInstance(context).preferences.getLong("APP_BACKUP_SIZE", 0)
        if (timestamp == 0L || fileSize == 0L) {
            binding?.lastTimeText?.text = context.getString(R.string.backup_last_time)
            binding?.fileSizeText?.text = context.getString(R.string.backup_file_size)
        } else {
            val formattedTimestamp = "${context.getString(R.string.backup_last_time)}  ${DateUtils.format(Date(timestamp), "yyyy/MM/dd HH:mm")}"
            val formattedFileSize = "${context.getString(R.string.backup_file_size)}  ${FileUtils.formatFileSize(fileSize)}"
            binding?.lastTimeText?.text = formattedTimestamp
            binding?.fileSizeText?.text = formattedFileSize
        }
    }

    /**
     * Shows the signed-in account's email, or the never_set text when there is none or
     * signInHelper is null.
     */
    fun updateGoogleAccount() {
        if (!isAdded) return
        val context = context ?: return
        val account = signInHelper?.let { GoogleSignInHelper.getSignedInAccount(context)?.email }
        val text = if (TextUtils.isEmpty(account)) context.getString(R.string.never_set) else account
        binding!!.googleAccountTextView.text = text
    }

    /**
     * Shows nothing directly: it posts UI_HANDLER_SHOW_ALERT with the message as obj, so any
     * thread can call it, and it does nothing once handler is cleared.
     */
    fun showAlert(message: String?) {
        val msg = handler?.obtainMessage(UI_HANDLER_SHOW_ALERT, message)
        msg?.sendToTarget()
    }

    /**
     * Touches views directly, so it must run on the main thread. indefinite picks the spinner;
     * otherwise the bar is shown with its text reset to 0/100. A null cancel hides the cancel
     * button.
     */
    fun showProgress(hint: String?, indefinite: Boolean, cancel: View.OnClickListener?) {
        if (!isAdded) return
        binding!!.progress.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(hint)) {
            binding!!.progressText.text = hint
            binding!!.progressText.visibility = View.VISIBLE
        } else {
            binding!!.progressText.text = ""
            binding!!.progressText.visibility = View.GONE
        }

        binding!!.progressBar.progress = 0
        binding!!.progressPercentText.text = "0/100"

        if (indefinite) {
            binding!!.circleProgressBar.visibility = View.VISIBLE
            binding!!.progressBar.visibility = View.GONE
            binding!!.progressPercentText.visibility = View.GONE
        } else {
            binding!!.circleProgressBar.visibility = View.GONE
            binding!!.progressBar.visibility = View.VISIBLE
            binding!!.progressPercentText.visibility = View.VISIBLE
        }

        if (cancel != null) {
            binding!!.cancel.visibility = View.VISIBLE
            binding!!.cancel.setOnClickListener(cancel)
        } else {
            binding!!.cancel.visibility = View.GONE
            binding!!.cancel.setOnClickListener(null)
        }
        // Enabled again on every call because backup's cancel click disables it.
        binding!!.cancel.isEnabled = true
    }

    /**
     * Posts the hide message instead of touching views, so callers on any thread can use it.
     */
    internal fun hiddenProgressBar() {
        handler?.sendEmptyMessage(UI_HANDLER_HIDE_PROGRESS)
    }

    /**
     * Posts the value as arg1 of UI_HANDLER_PROGRESS, the same way BackupCallback.onProgress does.
     */
    internal fun setProgressBar(progress: Int) {
        handler?.obtainMessage(UI_HANDLER_PROGRESS, progress, 0)?.sendToTarget()
    }
}
