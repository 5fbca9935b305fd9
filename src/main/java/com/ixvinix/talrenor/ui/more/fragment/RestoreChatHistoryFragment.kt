/*
 * Shows a setup screen where the user can restore chat history from a backup reached through a
 * Google account, or skip it. When the view is created, it shows the signed-in account, disables
 * the restore button and asks the view model for the backup's date and size. The restore button is
 * enabled only when a Success state reaches onChatHistoryStateChanged. Progress updates, alerts
 * and the restore-success step are posted as messages to a RestoreChatHistoryHandler, so callbacks
 * can report from any thread. The two nested callbacks feed sign-in and download results back into
 * these methods, and they stop reaching the UI once onDestroyView clears the handler and binding.
 */
package com.ixvinix.talrenor.ui.more.fragment

import helper.ActivityHelper
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.backup.BackupFileManager
import app.backup.CancellableCallback
import app.backup.DownloadCallback
import app.backup.GoogleSignInHelper
import app.callbacks.AppUpdateDialogTask
import app.callbacks.FragmentProviderLambda
import app.callbacks.RestoreChatClickListener
import app.callbacks.collectRestoreChatHistory
import app.callbacks.RestoreChatHistoryHandler
import com.talrenor.R
import com.talrenor.databinding.FragmentRestoreChatHistoryBinding
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.more.viewmodel.RestoreChatHistoryFragmentViewModel
import app.dialog.DialogHelper
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import app.util.AppUtils
import app.util.PrefEdits

/**
 * Restores the chat history from a backup, or lets the user skip it.
 */
class RestoreChatHistoryFragment : Fragment() {
    /**
     * Holds a value only between onCreateView and onDestroyView, so every binding!! call below
     * assumes the view still exists.
     */
    var binding: FragmentRestoreChatHistoryBinding? = null
    /**
     * Created in onViewCreated; onDestroyView detaches its callback and keeps the instance.
     */
    var googleSignInHelper: GoogleSignInHelper? = null
    lateinit var backupHelper: BackupFileManager
    /**
     * Set in onViewCreated and nulled in onDestroyView, so the message helpers, which use
     * handler?., send nothing once the view is gone.
     */
    var handler: RestoreChatHistoryHandler? = null
    val viewModel: RestoreChatHistoryFragmentViewModel by viewModels(
        factoryProducer = FragmentProviderLambda(this, 5) as () -> ViewModelProvider.Factory
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marks the restore as pending. Only nextToUploadPhoneFragment sets it back to false, so
        // leaving this screen any other way keeps it true.
        PrefEdits.putBoolean(RegisterPreferences.getInstance(activity).preferences, "is_need_to_restore_chat_history", true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentRestoreChatHistoryBinding.inflate(inflater, container, false)
        return binding!!.root
    }


    override fun onDestroyView() {
        // Detaching the callback and dropping queued messages before nulling the binding keeps
        // late results from reaching views that no longer exist.
        super.onDestroyView()
        googleSignInHelper?.let {
            it.callback = null
        }
        // A null token makes removeCallbacksAndMessages remove every pending message and runnable
        // on this handler.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The backup manager, handler and sign-in helper must exist before the listeners are set
        // and before loadBackupInfo, which reads the helper and the backup file name.
        backupHelper = BackupFileManager(requireContext())
        handler = RestoreChatHistoryHandler(this)
        googleSignInHelper = GoogleSignInHelper(this)

        //remove title & back btn
        val supportActionBar = ActivityHelper.getActionBar(requireActivity())
        if (supportActionBar != null) {
            // The in-layout title is hidden only when the activity has an action bar.
            binding!!.titleLayout.visibility = View.GONE
            supportActionBar.setDisplayHomeAsUpEnabled(false)
        }

        // ignore back presses
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                }
            }
        )
        // All three buttons use the same listener class, told apart by the integer passed with the
        // fragment.
        binding!!.googleAccount.setOnClickListener(RestoreChatClickListener(this, 0))
        binding!!.restoreChatBtn.setOnClickListener(RestoreChatClickListener(this, 1))
        binding!!.skipRestoreBtn.setOnClickListener(RestoreChatClickListener(this, 2))
        // The xor toggles the underline bit on the freshly inflated button, so the skip text gets
        // an underline.
        binding!!.skipRestoreBtn.paintFlags =
            binding!!.skipRestoreBtn.paintFlags xor (Paint.UNDERLINE_TEXT_FLAG)
        updateGoogleAccountText()
        loadBackupInfo()
        // Collection runs in the view's lifecycle scope and is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            collectRestoreChatHistory()
        }
    }

    fun loadBackupInfo() {
        // The button is disabled before any check and is enabled again only by a Success state.
        // With no network, a dialog is shown and no request is made.
        // GoogleSignInCallback.onSuccess calls this method again after a sign-in.
        binding!!.restoreChatBtn.setEnabled(false)
        if (!AppUtils.isNetworkAvailable(requireContext())) {
            DialogHelper.show(
                AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(R.string.noNetwork), R.string.confirm, null
            )
            return
        }
        googleSignInHelper?.let {
            viewModel.getCreateDateAndFileSizeFromAppFolder(it, backupHelper.backupFileName)
        }
    }


    fun updateGoogleAccountText() {
        context?.run {
            // Shows the never_set text when there is no helper, no signed-in account, or the
            // account's email is null or empty.
            val account = if (googleSignInHelper != null) GoogleSignInHelper.getSignedInAccount(this) else null
            val email = if (account != null) account.email else null
            binding!!.googleAccountTextView.text = if (TextUtils.isEmpty(email)) getString(R.string.never_set) else email
        }
    }

    /**
     * With withProgress false, all three progress widgets are hidden. With true, the progress is
     * reset to 0 and "0/100", and indeterminate picks the widget to show. A null cancel also
     * clears the old listener, so a cancel handler from an earlier operation cannot fire.
     */
    fun showProgress(
        text: String?, withProgress: Boolean,
        indeterminate: Boolean, cancel: View.OnClickListener?,
    ) {
        binding!!.progress.visibility = View.VISIBLE
        if (TextUtils.isEmpty(text)) {
            binding!!.progressText.text = ""
            binding!!.progressText.visibility = View.GONE
        } else {
            binding!!.progressText.text = text
            binding!!.progressText.visibility = View.VISIBLE
        }
        if (withProgress) {
            binding!!.progressBar.progress = 0
            binding!!.progressPercentText.text = "0/100"
            setIndeterminateProgress(indeterminate)
        } else {
            binding!!.circleProgressBar.visibility = View.GONE
            binding!!.progressBar.visibility = View.GONE
            binding!!.progressPercentText.visibility = View.GONE
        }

        if (cancel != null) {
            binding!!.cancel.visibility = View.VISIBLE
            binding!!.cancel.setOnClickListener(cancel)
        } else {
            binding!!.cancel.visibility = View.GONE
            binding!!.cancel.setOnClickListener(null)
        }
    }

    /**
     * Exactly one style is visible: the circle for indeterminate work, or the bar with its percent
     * text otherwise.
     */
    fun setIndeterminateProgress(indeterminate: Boolean) {
        if (indeterminate) {
            binding!!.circleProgressBar.visibility = View.VISIBLE
            binding!!.progressBar.visibility = View.GONE
            binding!!.progressPercentText.visibility = View.GONE
        } else {
            binding!!.circleProgressBar.visibility = View.GONE
            binding!!.progressBar.visibility = View.VISIBLE
            binding!!.progressPercentText.visibility = View.VISIBLE
        }
    }

    fun hiddenProgressBar() {
        handler?.sendEmptyMessage(UI_HANDLER_HIDE_PROGRESS)
    }

    fun setProgressBar(progress: Int) {
        // The progress value travels in the message's arg1, and arg2 is always 0.
        handler?.obtainMessage(UI_HANDLER_PROGRESS, progress, 0)?.sendToTarget()
    }

    fun showAlertDialog(message: String?) {
        // The alert text travels as the message's obj, and it may be null.
        handler?.obtainMessage(UI_HANDLER_SHOW_ALERT, message)?.sendToTarget()
    }

    fun nextToUploadPhoneFragment() {
        // The pending flag is cleared before navigating, so the restore step is no longer marked
        // as needed once the user moves on.
        PrefEdits.putBoolean(RegisterPreferences.getInstance(activity).preferences, "is_need_to_restore_chat_history", false)
        findNavController().navigate(R.id.appSyncServerFragment)
    }

    fun onChatHistoryStateChanged(state: RestoreChatHistoryFragmentViewModel.ChatHistoryState) {
        // The status spinner is hidden first, so only the Loading state shows it.
        binding!!.statusProgressbar.visibility = View.GONE
        when (state) {
            is RestoreChatHistoryFragmentViewModel.ChatHistoryState.Loading -> {
                binding!!.statusProgressbar.visibility = View.VISIBLE
            }

            is RestoreChatHistoryFragmentViewModel.ChatHistoryState.Success -> {
                val lastTime = "${getString(R.string.backup_last_time)}  ${state.dateText}"
                val fileSize = "${getString(R.string.backup_file_size)}  ${state.fileSizeText}"
                binding!!.lastTimeText.text = lastTime
                binding!!.fileSizeText.text = fileSize
                binding!!.restoreChatBtn.setEnabled(true)
            }

            is RestoreChatHistoryFragmentViewModel.ChatHistoryState.Fail -> {
                // On failure the labels go back to their bare titles, with no stale date or size,
                // and restore stays disabled.
                binding!!.lastTimeText.text = getString(R.string.backup_last_time)
                binding!!.fileSizeText.text = getString(R.string.backup_file_size)
                binding!!.restoreChatBtn.setEnabled(false)
            }
        }
    }

    /**
     * Receives the result of a Google sign-in. Every outcome hides the progress first, and only
     * success reloads the backup info and the account text.
     */
    class GoogleSignInCallback(private val fragment: RestoreChatHistoryFragment) :
        CancellableCallback {
        override fun onFailed(errMsg: String) {
            fragment.hiddenProgressBar()
            fragment.showAlertDialog(errMsg)
        }

        override fun onSuccess() {
            fragment.hiddenProgressBar()
            fragment.loadBackupInfo()
            fragment.updateGoogleAccountText()
        }

        override fun onCancel() {
            fragment.hiddenProgressBar()
        }
    }

    /**
     * cancelState is a shared mutable flag. isCancel reports it to the downloader, and onSuccess
     * checks it again after the download finishes.
     */
    class ReStoreCallback(
        private val fragment: RestoreChatHistoryFragment,
        private val cancelState: Ref.BooleanRef,
    ) : DownloadCallback {

        override fun onNeedAppUpdate(backupAppVersion: String?, appVersion: String?) {
            fragment.hiddenProgressBar()
            // Tied to the view lifecycle, so nothing is shown if the view is already destroyed. The
            // dialog task is cancelled together with the view.
            fragment.viewLifecycleOwnerLiveData.value?.lifecycleScope?.launch {
                // Null versions are passed as empty strings.
                AppUpdateDialogTask(fragment, appVersion ?: "", backupAppVersion ?: "").invoke(this)
            }
        }

        override fun onSuccess(restoreFile: File, appData: Map<String, String>?) {
            fragment.hiddenProgressBar()
            // A cancel set after the download completed still wins here and shows the
            // restore_cancel alert instead.
            if (!cancelState.element) {
                fragment.activity?.runOnUiThread {
                    fragment.handler?.obtainMessage(
                        RestoreChatHistoryFragment.UI_HANDLER_RESTORE_SET_PROGRESSBAR_INDETERMINATE, true
                    )?.sendToTarget()
                }
                // The success message is sent from a new thread, after the indeterminate message
                // was queued through runOnUiThread. fragment.handler is read when that thread
                // runs, so nothing is sent if the view was destroyed in between.
                Thread {
                    val restoreChatHistoryHandler = fragment.handler
                    if (restoreChatHistoryHandler != null) {
                        restoreChatHistoryHandler.obtainMessage(RestoreChatHistoryFragment.UI_HANDLER_RESTORE_SUCCESS, 0, 0)
                            .sendToTarget()
                    }
                }.start()
            } else {
                fragment.showAlertDialog(fragment.activity?.getString(R.string.restore_cancel))
            }
        }

        override fun isCancel(): Boolean {
            return cancelState.element
        }

        override fun onFailed(errMsg: String) {
            fragment.hiddenProgressBar()
            fragment.showAlertDialog(errMsg)
        }

        override fun onProgress(progress: Int) {
            // Each download progress value is forwarded unchanged as arg1 of a UI_HANDLER_PROGRESS
            // message.
            fragment.setProgressBar(progress)
        }

        override fun onCancel() {
            fragment.hiddenProgressBar()
            fragment.showAlertDialog(fragment.activity?.getString(R.string.restore_cancel))
        }
    }

    companion object {
        const val TAG = "RestoreChatHistoryFragment"

        /**
         * These are the message codes that the helpers above and ReStoreCallback send to
         * RestoreChatHistoryHandler.
         */
        const val UI_HANDLER_SHOW_ALERT = 0
        const val UI_HANDLER_PROGRESS = 1
        const val UI_HANDLER_HIDE_PROGRESS = 2
        const val UI_HANDLER_RESTORE_SUCCESS = 3
        const val UI_HANDLER_RESTORE_SET_PROGRESSBAR_INDETERMINATE = 4

        const val CLUB_USER_ID = "club_user_id"

        const val CELEBRITY_MANAGER_USER_IDS = "celebrity_manager_user_ids"
        const val ENCRYPTED_DATABASE_KEY = "encrypted_database_key"
        const val IS_ENCRYPTED_DATABASE = "is_encrypted_database"
        const val APP_VERSION = "app_version"
    }
}
