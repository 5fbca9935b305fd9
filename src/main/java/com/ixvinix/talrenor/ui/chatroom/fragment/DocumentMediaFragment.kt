/*
 * Shows a chat room's media messages in a three-column grid with full-width header rows, and
 * carries out delete, share and save on the items the user selects. State lives in a view model
 * shared with the parent fragment: onViewCreated connects the adapter and collectors, then
 * loadMediaMessages shows the loading layout until mediaMsgList emits a list. Each action chosen
 * through selectResult runs delete, share or save. Delete reloads the list once deleteResult
 * emits, while share and save reset the select mode to None. Tapping an item opens a video player
 * or a photo pager on the parent's fragment manager.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import extensions.FragmentArgs
import com.talrenor.R
import com.talrenor.databinding.FragmentDocumentMediaBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.chatroom.adapter.DocumentMediaListAdapter
import com.ixvinix.talrenor.ui.chatroom.component.DocumentImageSpacesItemDecoration
import com.ixvinix.talrenor.ui.chatroom.component.StickHeaderItemDecoration
import com.ixvinix.talrenor.ui.chatroom.component.mediacollection.SelectMode
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaMsgVo
import com.ixvinix.talrenor.ui.chatroom.photoviewer.fragment.ChatRoomPhotoViewerPagerFragment
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel
import com.ixvinix.talrenor.ui.video.fragment.VideoPlayerFragment
import files.FileUtils
import kotlinx.coroutines.launch
import callbacks.PermissionRequester
import storage.StoragePermissions
import app.util.CommonUtils2
import java.io.File

/** 媒體文件頁 */
class DocumentMediaFragment : Fragment() {
    /**
     * Logged in onCreate and passed to every load, delete and save call and to both viewers opened
     * on click.
     */
    internal val chatRoomId: String by FragmentArgs.requireStringArg(this, "bundle_key_chatroom_id")

    /**
     * Read with the OrEmpty variant, unlike chatRoomId; passed to the adapter, to getSourcePath
     * and to save.
     */
    internal val enterpriseUserId: String by FragmentArgs.stringArgOrEmpty(this, "bundle_key_enterprise_user_id")

    /**
     * Used only as the title argument for the video player.
     */
    internal val chatRoomName: String by FragmentArgs.stringArgOrEmpty(this, "bundle_key_chatroom_name")

    /**
     * Owned by the parent fragment, so this fragment and the parent share one instance.
     * requireParentFragment throws if this fragment is not nested, and NewInstanceFactory needs a
     * no-argument constructor.
     */
    internal val viewModel by viewModels<DocumentMediaFragmentViewModel>(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { ViewModelProvider.NewInstanceFactory() })

    private var _binding: FragmentDocumentMediaBinding? = null
    /**
     * Throws outside the window between onCreateView and onDestroyView, which is why the
     * collectors below run in viewLifecycleOwner's scope.
     */
    internal val binding get() = _binding!!

    /**
     * Also read by SaveCallback. It is null before onViewCreated and after onDestroyView, so every
     * user returns early on null.
     */
    internal var mAdapter: DocumentMediaListAdapter? = null
    /**
     * Set on each long press and cleared in onDestroyView.
     */
    var longClickedView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.d(TAG, "onCreate [$chatRoomId] [$enterpriseUserId]")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDocumentMediaBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the adapter and drops every view reference so the fragment does not keep the
        // destroyed view hierarchy alive.
        mAdapter?.release()
        mAdapter = null
        longClickedView = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The span count of 3 must match the 3 used by the spacing decoration and the header span
        // below.
        val gridLayoutManager = GridLayoutManager(view.context, 3)

        binding.mediaList.apply {
            itemAnimator = null
            layoutManager = gridLayoutManager

            // Header rows (view type 1) take the whole row
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // A header returns 3 and fills the row, and a media cell returns 1, so cells
                    // sit three to a row. While mAdapter is null every position gets 1.
                    return if (mAdapter?.getItemViewType(position) == 1) {
                        3
                    } else {
                        1
                    }
                }
            }
        }

        // The listener fields are initialised when the fragment is constructed, so they already
        // exist here even though they are declared further down.
        val adapter = DocumentMediaListAdapter(view.context, enterpriseUserId).apply {
            setOnItemClickListener(this@DocumentMediaFragment.onItemClickListener)
            setOnItemLongClickListener(this@DocumentMediaFragment.onItemLongClickListener)
            setOnItemSelectChangeListener(this@DocumentMediaFragment.onItemSelectChangeListener)
        }
        binding.mediaList.addItemDecoration(StickHeaderItemDecoration(adapter))
        mAdapter = adapter

        // The padding dimension is truncated to whole pixels by toInt.
        binding.mediaList.addItemDecoration(
            DocumentImageSpacesItemDecoration(
                resources.getDimension(R.dimen.document_image_grid_padding).toInt(),
                3
            )
        )

        binding.mediaList.adapter = mAdapter

        // Pushes every select mode change from the view model into the adapter.
        viewModel.selectMode.observe(viewLifecycleOwner) { selectMode ->
            mAdapter?.selectMode = selectMode
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission undoes the visibility switch made by loadMediaMessages.
            viewModel.mediaMsgList.collect { list ->
                binding.loadingLayout.visibility = View.GONE
                binding.mediaList.visibility = View.VISIBLE
                mAdapter?.submitList(list)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Modes other than Delete, Share and Save are ignored.
            viewModel.selectResult.collect { selectMode ->
                when (selectMode) {
                    SelectMode.Delete -> delete()
                    SelectMode.Share -> share()
                    SelectMode.Save -> save()
                    else -> {}
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.deleteResult.collect {
                // After a delete the whole list is fetched again, which shows the loading layout
                // until the new list arrives.
                loadMediaMessages()
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.saveResult.collect {
                viewModel.setSelectMode(SelectMode.None)
            }
        }

        // Starts the first load.
        loadMediaMessages()
    }

    /**
     * Uses binding and requireContext, so it may only be called while the view exists.
     */
    fun loadMediaMessages() {
        LogUtil.d(TAG, "loadMediaMessages() [$chatRoomId]")

        binding.loadingLayout.visibility=View.VISIBLE
        binding.mediaList.visibility=View.GONE

        viewModel.loadMediaMessageByChatRoomId(requireContext(), chatRoomId)
    }

    /**
     * Asks for confirmation before deleting. The selection is taken when the dialog is built, and
     * cancelling does nothing. Select mode is not reset here; the list is reloaded through
     * deleteResult.
     */
    internal fun delete() {
        try {
            LogUtil.d(TAG, "delete()")
            val adapter = mAdapter ?: return
            val selectItemList = adapter.selectItemList
            val activity = activity ?: return
            AlertDialog.Builder(activity).apply {
                setTitle(R.string.app_name)
                setMessage(R.string.delete_message_confirm)
                setCancelable(false)
                setPositiveButton(R.string.confirm) { _, _ ->
                    viewModel.deleteMessageList(requireContext(), chatRoomId, selectItemList)
                }
                setNegativeButton(R.string.cancel, null)
            }.create().show()
        } catch (e: Exception) {
            LogUtil.e(TAG, "delete() ${e.message}")
        }
    }

    /**
     * The actual save runs in SaveCallback only after the storage permissions are granted. An
     * exception from requireActivity is logged, not thrown.
     */
    internal fun save() {
        try {
            LogUtil.d(TAG, "save()")
            val activity = requireActivity()
            PermissionRequester.requestPermissions(
                activity,
                StoragePermissions.permissions(),
                requireContext().getString(StoragePermissions.rationaleResId()),
                SaveCallback(this)
            )
        } catch (e: Exception) {
            LogUtil.e(TAG, "save() ${e.message}")
        }
    }

    internal fun share() {
        LogUtil.d(TAG, "share()")
        val adapter = mAdapter ?: return
        val selectItemList = adapter.selectItemList
        // An empty selection returns without resetting select mode.
        if (selectItemList.isEmpty()) return

        // When the first selected item is a video, only that item is shared, even if more are
        // selected.
        if (selectItemList.first().isVideo) {
            try {
                val intent = Intent(Intent.ACTION_SEND)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val vo = selectItemList.first()
                val file = File(FileUtils.getLocalFilePath(vo.filename))
                // Prefers the downloaded file. Without one, the server URL is shared as plain
                // text.
                if (file.exists()) {
                    val uri = FileUtils.getUriForFile(requireContext(), file)
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.setDataAndType(uri, vo.contentType)
                } else if (!TextUtils.isEmpty(vo.fileUrl)) {
                    intent.putExtra(Intent.EXTRA_TEXT, ServerUrls.getBaseUrl() + vo.fileUrl)
                    intent.type = "text/plain"
                }
                startActivity(Intent.createChooser(intent, requireContext().getString(R.string.share)))
            } catch (e: Exception) {
                LogUtil.e(TAG, "share() ${e.message}")
            } finally {
                // Runs whether or not the chooser was started, so select mode always goes back to
                // None on this path.
                viewModel.setSelectMode(SelectMode.None)
            }
        } else {
            try {
                val list = ArrayList<Uri>()
                // Items with no source path or a missing file are skipped. For example, with three
                // selected and one missing, two URIs are left, which leads to
                // ACTION_SEND_MULTIPLE.
                for (vo in selectItemList) {
                    val sourcePath = viewModel.getSourcePath(
                        requireContext(), vo.txId, vo.type, vo.filename, enterpriseUserId
                    )
                    if (sourcePath != null) {
                        val file = File(sourcePath)
                        if (file.exists()) {
                            list.add(FileUtils.getUriForFile(requireContext(), file))
                        }
                    }
                }
                LogUtil.d(TAG, "share() ${list.size}")
                // When no file is found, no chooser opens, but the finally block still resets
                // select mode.
                if (list.isNotEmpty()) {
                    if (list.size == 1) {
                        val intent = Intent(Intent.ACTION_SEND)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        // Every non-video item is sent as image/jpeg whatever its actual type.
                        intent.setDataAndType(list[0], "image/jpeg")
                        intent.putExtra(Intent.EXTRA_STREAM, list[0] as Parcelable)
                        startActivity(Intent.createChooser(intent, requireContext().getString(R.string.share)))
                    } else {
                        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                        intent.type = "image/jpeg"
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list)
                        startActivity(Intent.createChooser(intent, requireContext().getString(R.string.share)))
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "share() ${e.message}")
            } finally {
                viewModel.setSelectMode(SelectMode.None)
            }
        }
    }

    private val onItemClickListener = object : DocumentMediaListAdapter.OnItemClickListener {
        override fun onItemClick(msgVo: MediaMsgVo) {
            LogUtil.d(TAG, "onItemClick() ${msgVo.txId}")
            // The two viewers expect different bundle key names for the same ids.
            val bundle = when {
                msgVo.isVideo -> {
                    bundleOf(
                        "bundle_key_txid" to msgVo.txId,
                        "bundle_key_chatRoomId" to chatRoomId,
                        "bundle_key_title" to chatRoomName,
                    )
                }
                else -> bundleOf(
                    "txId" to msgVo.txId,
                    "chat_room_id" to chatRoomId,
                    "is_send_time_asc" to false,
                )
            }
            when {
                msgVo.isVideo -> {
                    // Added to the parent's parent fragment manager in fragmentArea, hiding the
                    // parent. If there is no parent fragment, nothing opens.
                    parentFragment?.let {
                        CommonUtils2.addFragmentWithHide(
                            it.parentFragmentManager,
                            it,
                            VideoPlayerFragment(),
                            R.id.fragmentArea,
                            bundle,
                            emptyList()
                        )
                    }
                }
                else -> {
                    parentFragment?.let {
                        CommonUtils2.addFragmentWithHide(
                            it.parentFragmentManager,
                            it,
                            ChatRoomPhotoViewerPagerFragment(),
                            R.id.fragmentArea,
                            bundle,
                            emptyList()
                        )
                    }
                }
            }
        }
    }

    private val onItemSelectChangeListener = object : DocumentMediaListAdapter.OnItemSelectChangeListener {
        override fun onItemSelectChange(msg: MediaMsgVo, isSelect: Boolean) {
            val adapter = mAdapter ?: return
            // The count is recomputed from the adapter's list instead of being incremented, so a
            // repeated event for the same item cannot make it drift.
            viewModel.setSelectCount(adapter.selectItemList.size)
        }
    }

    private val onItemLongClickListener = object : DocumentMediaListAdapter.OnItemLongClickListener {
        override fun onItemLongClick(view: View) {
            this@DocumentMediaFragment.longClickedView = view

            // The tag check stops repeated long presses from stacking a second bottom sheet.
            if (parentFragmentManager.findFragmentByTag("DocumentImageBottomSheetDialogFragment") == null) {
                DocumentImageBottomSheetDialogFragment().show(
                    parentFragmentManager, "DocumentImageBottomSheetDialogFragment"
                )
            }
        }
    }

    companion object {
        const val TAG = "DocumentMediaFragment"
    }
}
