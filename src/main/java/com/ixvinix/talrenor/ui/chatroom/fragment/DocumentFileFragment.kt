/*
 * Shows the files of the chat room named in the arguments through a list adapter and four
 * collectors tied to the view's lifecycle. The view model comes from a factory that passes a
 * SavedStateHandle to UiCallback. Tapping a row either opens the file on the device or asks the
 * view model to download it. Download and delete progress goes through onDownloadStateChanged and
 * onDeleteStateChanged, which share a single progress dialog through showProgress and
 * dismissProgress.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.Message2
import app.chat.notify.ChatMediaUtils
import app.chatroom.callback.DocumentFileCollector
import app.ui.callbacks.DialogClickDispatcher
import app.ui.callbacks.DialogClickListener
import app.ui.callbacks.UiCallback
import com.ixvinix.talrenor.ui.chatroom.adapter.DocumentFileListAdapter
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentFileData
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentFileFragmentViewModel
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentFileFragmentViewModel.DeleteFileState
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentFileFragmentViewModel.DownloadFileState
import com.talrenor.R
import com.talrenor.databinding.FragmentDocumentFileBinding
import extensions.FragmentArgs
import kotlinx.coroutines.launch
import util.ListUtils
import java.io.File

/**
 * 文件頁: the files sent in a chat room, under a header per month. Tapping a file opens it,
 * downloading it first when it is not on the device; its more button offers to delete it.
 */
class DocumentFileFragment : Fragment() {

    /**
     * Read from the arguments under the key that MediaCollectionFragment uses for the chat room
     * id.
     */
    internal val chatRoomId: String by FragmentArgs.requireStringArg(this, MediaCollectionFragment.BUNDLE_KEY_CHATROOM_ID)

    /**
     * The Lazy is kept public so vm can delegate to it. The cast throws ClassCastException if
     * UiCallback returns anything other than a DocumentFileFragmentViewModel.
     */
    val viewModel = viewModels<DocumentFileFragmentViewModel>(factoryProducer = {
        viewModelFactory {
            initializer { UiCallback(this@DocumentFileFragment, 16).invoke(createSavedStateHandle()) as DocumentFileFragmentViewModel }
        }
    })

    /**
     * Delegates to the same Lazy, so vm and viewModel always give the same instance.
     */
    internal val vm: DocumentFileFragmentViewModel by viewModel

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var binding: FragmentDocumentFileBinding? = null

    /**
     * One dialog shared by download and delete progress; it is null when none is showing.
     */
    private var progressDialog: AlertDialog? = null

    val listAdapter = DocumentFileListAdapter(object : DocumentFileListAdapter.OnIemClickListener {
        override fun onClickItem(data: DocumentFileData.Child) {
            val path = localPath(data.msg)
            if (path != null) {
                ListUtils.openFile(requireActivity(), path, null)
            } else {
                // Once the download reports Success, onDownloadStateChanged opens the file.
                vm.downloadFile(data.msg)
            }
        }

        override fun onClickMore(data: DocumentFileData.Child) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.app_name)
                .setMessage(R.string.delete_message_confirm)
                .setPositiveButton(R.string.delete, DialogClickListener(DialogClickListener.DELETE_CHATROOM_SINGLE_FILE, this@DocumentFileFragment, data))
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDocumentFileBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.fileList.layoutManager = LinearLayoutManager(view.context)
        binding!!.fileList.adapter = listAdapter
        // 0: the paged list, 1: its refresh state, 2: download states, 3: delete states
        for (kind in 0..3) {
            // Each collector runs in the view's lifecycle scope, so it stops with the view and
            // starts again when a new view is created.
            viewLifecycleOwner.lifecycleScope.launch {
                DocumentFileCollector(this@DocumentFileFragment, kind).collect()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closed here so no progress dialog outlives the view it reports on.
        progressDialog?.dismiss()
        progressDialog = null
        binding = null
    }

    /** The file of a message on the device, or null when it is not there yet. */
    private fun localPath(msg: Message2): String? {
        // Without fileMessageDetail no path can be built, so the file counts as not downloaded and
        // a tap starts a download.
        val room = vm.fileMessageDetail ?: return null
        val path = ChatMediaUtils.getMessageFilePath(requireContext(), room, msg)
        // A missing file has length 0, so both absent and empty files give null. For example, a
        // 0-byte leftover is downloaded again.
        return if (!path.isNullOrEmpty() && File(path).length() > 0) path else null
    }

    private fun showProgress(message: String, cancelable: Boolean) {
        val dialog = progressDialog
        // Progress ticks such as 40% and then 55% only change the text of the dialog already
        // showing.
        if (dialog != null && dialog.isShowing) {
            dialog.setMessage(message)
            return
        }
        // Back and outside touches never close it; only the Cancel button does, and only for
        // downloads.
        val builder = AlertDialog.Builder(requireContext()).setMessage(message).setCancelable(false)
        if (cancelable) {
            builder.setNegativeButton(R.string.cancel, DialogClickDispatcher(this, 8))
        }
        progressDialog = builder.show()
    }

    private fun dismissProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun onDownloadStateChanged(state: DownloadFileState) {
        // These states drive dialogs and toasts that need the view, so states that arrive without
        // one are dropped.
        if (view == null) return
        when (state) {
            is DownloadFileState.Downloading -> showProgress(getString(R.string.downloading) + " " + state.progress + "%", true)
            is DownloadFileState.Success -> {
                dismissProgress()
                // If the path still does not resolve, the dialog simply closes.
                localPath(state.msg)?.let { ListUtils.openFile(requireActivity(), it, null) }
            }
            is DownloadFileState.Fail, DownloadFileState.FailNoContent -> {
                dismissProgress()
                Toast.makeText(requireContext(), R.string.downloadFail, Toast.LENGTH_SHORT).show()
            }
            DownloadFileState.Cancelled -> dismissProgress()
        }
    }

    fun onDeleteStateChanged(state: DeleteFileState) {
        if (view == null) return
        when (state) {
            // Delete progress has no Cancel button, unlike download progress.
            DeleteFileState.Loading -> showProgress(getString(R.string.proccessing), false)
            DeleteFileState.Finish -> dismissProgress()
            is DeleteFileState.Error -> {
                dismissProgress()
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.app_name)
                    .setMessage(state.msg)
                    .setPositiveButton(R.string.confirm, null)
                    .show()
            }
        }
    }
}
