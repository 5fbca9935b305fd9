/*
 * Runs the schedule list screen: it inflates a view binding, fills a RecyclerView through
 * ScheduleListAdapter and redraws it from Loading and Finish states collected from the view
 * model's scheduleList flow. onViewCreated registers a DAO observer, a local broadcast receiver
 * and a take-picture launcher, and onDestroyView unregisters all three and then clears the adapter
 * and binding, so every binding!! access is valid only between those two callbacks. onStart asks
 * the view model to reload each time the screen starts. Item clicks and media menu choices open
 * the chat, photo, audio or sticker fragment in R.id.fragmentArea; an existing message's txId goes
 * under "view_schedule_msg_txid", and a null txId means a new entry. The photo, camera, audio and
 * sticker paths first pass checkPermission, and the image and camera choices are refused while
 * isForceWatermark is true.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.ScheduleMessage
import app.feedback.StorageMountChecker
import files.FileUtils
import app.ui.callbacks.ObserverFunctionAdapter
import app.util.hideBottomNav
import app.util.CommonUtils2.isX86Device
import app.util.CommonUtils2.replaceFragmentByClass
import app.util.CommonUtils2.showFragment
import views.applyInsets
import com.talrenor.R
import com.talrenor.databinding.FragmentScheduleListPageBinding
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper
import com.ixvinix.talrenor.ui.chatroom.component.MediaMenu
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.AlbumChooserType
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.AlbumChooserFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.OnPhotoSelectListener
import com.ixvinix.talrenor.ui.schedule.adapter.ScheduleListAdapter
import com.ixvinix.talrenor.ui.schedule.viewmodel.ScheduleListFragmentViewModel
import java.io.File
import kotlinx.coroutines.launch
import app.dialog.DialogHelper

/**
 * Implements the adapter's click listener, so the adapter created in onViewCreated with this
 * fragment reports row taps back through onItemClick.
 */
class ScheduleListFragment : Fragment(), ScheduleListAdapter.OnItemClickListener {

    /**
     * Exists only while the view exists: created in onViewCreated, then released and set to null
     * in onDestroyView; callers must handle null.
     */
    @JvmField var adapter: ScheduleListAdapter? = null

    /**
     * A new receiver is built for each view; onDestroyView unregisters it with !!, which relies on
     * onViewCreated having run first.
     */
    private var scheduleReceiver: ScheduleListReceiver? = null

    /** 強制浮水印 */
    @JvmField var isForceWatermark = false

    /**
     * 拍照片
     */
    private var takePictureLauncher: ActivityResultLauncher<Uri>? = null

    /**
     * Set in openTakePhoto just before the camera launches and never cleared here; it is this
     * fragment's record of the file the camera was asked to write.
     */
    var photoUri: Uri? = null

    /**
     * Created lazily on the first checkPermission call and reused after that.
     */
    private var permissionHelper: StorageMountChecker? = null

    /** 介面繫結 */
    var binding: FragmentScheduleListPageBinding? = null

    /**
     * Scoped to this fragment, so the loaded list and its state outlive view re-creation.
     */
    internal val viewModel by viewModels<ScheduleListFragmentViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        binding = FragmentScheduleListPageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Teardown mirrors onViewCreated: the receiver and DAO observer are removed first, so no
        // callback can reach a binding that is about to be nulled.
        run {

            /** 解除註冊廣播接收器 */
            LocalBroadcastManager.getInstance(requireActivity())
                .unregisterReceiver(scheduleReceiver!!)

            /** 解除註冊Dao Observer */
            MessagePlusMainDaoHelper.getInstance(requireActivity())
                .unregisterObserver(daoObserver)

            /** 釋放Adapter記憶體 */
            binding!!.scheduleList.adapter = null
            // The RecyclerView's adapter is detached before release, so the list no longer holds
            // the adapter being freed.
            adapter?.release()
            adapter = null

            /**釋放拍照launcher */
            if (takePictureLauncher != null) takePictureLauncher!!.unregister()
            // A new launcher is registered on every onViewCreated, so it is unregistered and
            // dropped here to keep one registration per view.
            takePictureLauncher = null

            /** 釋放繫結 */
            binding = null
        }
    }

    /**
     * Sets up listeners and the list, then starts observing; registerForActivityResult runs on
     * every view creation and is paired with unregister in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /** 註冊Dao Observer */
        MessagePlusMainDaoHelper.getInstance(requireActivity()).registerObserver(daoObserver)

        /** 註冊廣播接收器 */
        val filter = IntentFilter(ACTION_SCHEDULE_BROADCAST_RECEIVER)
        // The receiver gets a reference to this fragment, and it stays registered until
        // onDestroyView.
        scheduleReceiver =
            ScheduleListReceiver(this)
        LocalBroadcastManager.getInstance(requireActivity())
            .registerReceiver(scheduleReceiver!!, filter)

        /** 拍照launcher */
        takePictureLauncher =
            registerForActivityResult(ActivityResultContracts.TakePicture(), ScheduleImagePickCallback(this))
        binding!!.btnAdd.setOnClickListener(addClickListener)
        binding!!.btnBack.setOnClickListener(backClickListener)
        binding!!.btnEdit.setOnClickListener(editClickListener)
        // A vertical list with one divider per row, taken from std_line.
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val itemDecoration = DividerItemDecoration(requireActivity(), layoutManager.orientation)
        binding!!.scheduleList.layoutManager = layoutManager
        // Item animations are turned off, so submitList changes redraw at once without change
        // animations.
        binding!!.scheduleList.setHasFixedSize(true)
        binding!!.scheduleList.itemAnimator = null
        val drawable =
            ContextCompat.getDrawable(requireActivity(), R.drawable.std_line)
        // The divider is added only when the drawable resolves; otherwise the list has no
        // separators.
        if (drawable != null) {
            itemDecoration.setDrawable(drawable)
            binding!!.scheduleList.addItemDecoration(itemDecoration)
        }
        adapter =
            ScheduleListAdapter(requireActivity(), this)
        binding!!.scheduleList.adapter = adapter
        /** 收集狀態 */
        run {
            // Collection runs in the view lifecycle scope, so it is cancelled on view destruction
            // before binding becomes null.
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.scheduleList.collect { state -> onListStateChanged(state) }
            }
        }
        // Both LiveData streams use the same callback class with this fragment; the integer passed
        // with this (0 or 1) is what separates them. Observing with viewLifecycleOwner stops
        // delivery once the view is destroyed.
        viewModel.deleteSchedule.observe(
            viewLifecycleOwner,
            ObserverFunctionAdapter(
                ScheduleListStateCallback(
                    this, 0
                ),
                15
            )
        )
        viewModel.isForceWatermark.observe(
            viewLifecycleOwner,
            ObserverFunctionAdapter(
                ScheduleListStateCallback(
                    this, 1
                ),
                15
            )
        )
        // The result comes back through the isForceWatermark LiveData observed above.
        viewModel.checkIsForceWatermark(requireActivity())

        binding!!.root.applyInsets(3, false)
    }

    /** 更換列表中的資料 */
    fun onListStateChanged(state: ScheduleListFragmentViewModel.LoadState) {
        // Loading hides the list, the edit button and the empty view, and shows only the progress
        // container. Finish with an empty list shows emptyView and btnBack and hides the list and
        // btnEdit; with three items it does the reverse. btnAdd is left unchanged in both cases.
        when (state) {
            is ScheduleListFragmentViewModel.LoadState.Loading -> {
                binding!!.scheduleList.visibility = View.GONE
                binding!!.btnEdit.visibility = View.GONE
                binding!!.emptyView.visibility = View.GONE
                binding!!.progressContainer.visibility = View.VISIBLE
            }

            is ScheduleListFragmentViewModel.LoadState.Finish -> {
                val scheduleList = state.resultList
                showProgress(false)
                binding!!.progressContainer.visibility = View.GONE
                binding!!.scheduleList.visibility =
                    if (scheduleList.isNotEmpty()) View.VISIBLE else View.GONE
                binding!!.emptyView.visibility =
                    if (scheduleList.isEmpty()) View.VISIBLE else View.GONE
                binding!!.btnBack.visibility =
                    if (scheduleList.isEmpty()) View.VISIBLE else View.GONE
                binding!!.btnEdit.visibility =
                    if (scheduleList.isEmpty()) View.GONE else View.VISIBLE
                // 更新列表資料
                adapter?.submitList(scheduleList)
            }
        }
    }

    /** 行事曆Item點擊 */
    override fun onItemClick(messages: List<ScheduleMessage>) {
        // Taps are ignored in edit mode, with no adapter, or with an empty list; only the first
        // message of the group is used.
        if (adapter == null || adapter!!.isEnableEdit || messages.isEmpty()) return
        val message = messages[0]
        val group = message.group
        // A null group passes through; any groupStatus other than "1" shows a blocking alert and
        // opens nothing.
        if (group != null && group.groupStatus != "1") {
            val dialog = AlertDialog.Builder(requireActivity())
            dialog.setCancelable(false)
            dialog.setTitle(R.string.MessagePlusMessage)
            dialog.setMessage(R.string.schedule_group_leave_alert)
            dialog.setPositiveButton(requireActivity().getString(R.string.confirm), null)
            dialog.create()
            dialog.show()
            return
        }
        val type = message.type
        val msgTxid = message.txId
        // Chat types open the chat editor unless the message is a sticker; types other than chat,
        // image and audio do nothing.
        if ("@chat?" == type || "@gchat?" == type) {
            if (message.isSticker) {
                openSticker(msgTxid)
                return
            }
            replaceFragmentByClass(
                parentFragmentManager, ScheduleChatFragment::class.java,
                R.id.fragmentArea, bundleOf("view_schedule_msg_txid" to msgTxid)
            )
        } else if ("@image?" == type) {
            openPhotoChooser(msgTxid)
        } else if ("@audio?" == type) {
            openAudioRecord(msgTxid)
        }

    }

    /**
     * Every branch passes a null txId, so each choice starts a new entry; mediaType values without
     * a branch are ignored.
     */
    val mediaMenuListener: MediaMenu.OnMediaMenuClickListener =
        object : MediaMenu.OnMediaMenuClickListener {
            override fun onMediaMenuClick(view: View, mediaType: Int) {
                when (mediaType) {
                    // 文字
                    5 -> {
                        openScheduleChat(null)
                    }

                    // 圖片
                    0 -> {
                        // Force watermark blocks only the gallery and camera choices; text, voice
                        // and sticker still work.
                        if (isForceWatermark) {
                            val message =
                                requireActivity().getString(R.string.force_watermark_cannot_use_function)
                            showAlertDialog(message)
                            return
                        }
                        openPhotoChooser(null)
                    }

                    // 拍照
                    2 -> {
                        if (isForceWatermark) {
                            val message =
                                requireActivity().getString(R.string.force_watermark_cannot_use_function)
                            showAlertDialog(message)
                            return
                        }
                        openTakePhoto()
                    }

                    // 語音
                    1 -> {
                        openAudioRecord(null)
                    }

                    // 貼圖
                    6 -> {
                        openSticker(null)
                    }

                    else -> {}
                }
            }

            // The menu's show and dismiss events need no handling here.
            override fun onShow() {
            }

            override fun onDismiss() {
            }
        }

    /** 刪除 */
    fun deleteSchedule(txId: String?) {
        // txId!! throws on null; the outcome is delivered through the deleteSchedule LiveData
        // observed in onViewCreated.
        viewModel.deleteSchedule(requireActivity(), txId!!)
    }

    /** 顯示進度條 */
    fun showProgress(show: Boolean) {
        // This toggles the included progress bar layout, which is separate from progressContainer
        // used for the Loading state.
        binding!!.progressBar.root.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the bottom navigation stays hidden while this screen is shown.
        hideBottomNav(requireActivity())
    }

    override fun onStart() {
        super.onStart()
        // The list reloads on every start, including a return from a fragment opened from this
        // screen.
        viewModel.loadScheduleList(requireActivity())
    }

    /**
     * Built when the fragment is constructed, so the same instance is registered in onViewCreated
     * and unregistered in onDestroyView.
     */
    private val daoObserver =
        ScheduleTableChangeObserver(this)

    /** 新增 */
    private val addClickListener = View.OnClickListener {
        // A new ScheduleListClickListener, given this fragment and 0, handles each tap.
        ScheduleListClickListener(this, 0).onClick(it)
    }

    /** 編輯 */
    private val editClickListener = View.OnClickListener {
        // Flips the adapter's edit mode; INVISIBLE keeps btnAdd's space in the layout while
        // editing.
        val isEnable = !adapter!!.isEnableEdit
        adapter!!.enableEdit(isEnable)
        binding!!.btnAdd.visibility = if (isEnable) View.INVISIBLE else View.VISIBLE
    }

    /** 返回 */
    private val backClickListener = View.OnClickListener {
        // Swaps between the list and the empty view. Starting from the empty state (list GONE,
        // empty VISIBLE, back VISIBLE, edit GONE), one tap leaves the list VISIBLE, empty GONE,
        // back GONE with header_back1, add VISIBLE and edit VISIBLE.
        binding!!.scheduleList.visibility =
            if (binding!!.scheduleList.visibility == View.VISIBLE) {
                View.GONE
            } else {
                View.VISIBLE
            }
        binding!!.emptyView.visibility =
            if (binding!!.emptyView.visibility == View.VISIBLE) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // True when the back button is hidden, so this tap shows it with the gray arrow.
        val isBackView = binding!!.btnBack.visibility == View.GONE
        if (isBackView) {
            binding!!.btnBack.setImageResource(R.drawable.arrow_left_gray)
            binding!!.btnBack.visibility = View.VISIBLE
        } else {
            binding!!.btnBack.setImageResource(R.drawable.header_back1)
            binding!!.btnBack.visibility = View.GONE
        }
        // This second assignment decides emptyView's final state: always the opposite of the
        // list's visibility.
        binding!!.emptyView.visibility =
            if (binding!!.scheduleList.visibility == View.VISIBLE) {
                View.GONE
            } else {
                View.VISIBLE
            }
        binding!!.btnAdd.visibility =
            if (binding!!.scheduleList.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding!!.btnEdit.visibility =
            if (binding!!.btnEdit.visibility == View.VISIBLE) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    /** 文字 */
    private fun openScheduleChat(msgTxid: String?) {
        // A null txId opens the chat editor for a new entry, and a txId opens that message.
        replaceFragmentByClass(
            parentFragmentManager, ScheduleChatFragment::class.java,
            R.id.fragmentArea, bundleOf("view_schedule_msg_txid" to msgTxid)
        )
    }

    /** 語音 */
    fun openAudioRecord(msgTxid: String?) {
        // The permission check comes first; on x86 devices an alert is shown instead of the
        // recorder.
        if (!checkPermission()) return
        if (!isX86Device()) {
            replaceFragmentByClass(
                parentFragmentManager, ScheduleAudioRecordFragment::class.java,
                R.id.fragmentArea, bundleOf("view_schedule_msg_txid" to msgTxid)
            )
        } else {
            val dialog = AlertDialog.Builder(requireActivity())
            dialog.setCancelable(false)
            dialog.setTitle(R.string.MessagePlusMessage)
            dialog.setMessage(R.string.device_not_support_audio_msg)
            dialog.setPositiveButton(requireActivity().getString(R.string.confirm), null)
            dialog.create()
            dialog.show()
        }
    }

    /** 拍照 */
    private fun openTakePhoto() {
        // Only ActivityNotFoundException is caught; photoUri is already set even if no camera app
        // handles the launch.
        if (!checkPermission()) return
        try {
            val tempFileName = FileUtils.createTempFilePath(
                requireActivity(), "photo", ".jpg"
            )
            val file = File(tempFileName)
            val uri = FileUtils.getUriForFile(requireContext(), file)
            photoUri = uri

            /** 開啟照相機，並傳入暫存檔名稱 */
            takePictureLauncher?.launch(uri)
        } catch (e: ActivityNotFoundException) {
            // 找不到相機時不處理
        }
    }

    /** 圖片 */
    fun openPhotoChooser(msgTxid: String?) {
        if (!checkPermission()) return
        // TextUtils.isEmpty treats null and "" alike; a txId opens the existing photo, otherwise
        // the album chooser picks a new one.
        if (!TextUtils.isEmpty(msgTxid)) {
            replaceFragmentByClass(
                parentFragmentManager, SchedulePhotoFragment::class.java,
                R.id.fragmentArea, bundleOf("view_schedule_msg_txid" to msgTxid)
            )
        } else {
            // The listener is set directly on this instance, and the choose type goes in under
            // BUNDLE_KEY_CHOOSE_TYPE.
            val chooserFragment = AlbumChooserFragment()
            chooserFragment.photoListener =
                photoSelectListener
            val type =
                AlbumChooserType.Builder(requireContext()).choiceMode(1)
                    .mediaType(1).build()
            showFragment(
                parentFragmentManager,
                chooserFragment,
                R.id.fragmentArea,
                bundleOf("BUNDLE_KEY_CHOOSE_TYPE" to type)
            )
        }
    }

    private val photoSelectListener: OnPhotoSelectListener =
        object : OnPhotoSelectListener {
            override fun onPhotoSelect(
                sendItemList: List<MediaItem>, isOriginal: Boolean,
                isWatermark: Boolean, compressRate: Int
            ) {
                // Only the first selected item is used; sendItemList[0] needs at least one item.
                // Its URI is passed under bundle_key_image_uri.
                val url = sendItemList[0].uri

                replaceFragmentByClass(
                    parentFragmentManager, SchedulePhotoFragment::class.java,
                    R.id.fragmentArea, bundleOf("bundle_key_image_uri" to url)
                )
            }
        }

    /** 貼圖 */
    fun openSticker(msgTxid: String?) {
        // As with photos, a txId opens that sticker; an empty txId opens the chooser without
        // arguments.
        if (!checkPermission()) return
        if (!TextUtils.isEmpty(msgTxid)) {
            replaceFragmentByClass(
                parentFragmentManager, ScheduleStickerFragment::class.java,
                R.id.fragmentArea, bundleOf("view_schedule_msg_txid" to msgTxid)
            )
        } else {
            replaceFragmentByClass(
                parentFragmentManager, ScheduleStickerChooserFragment::class.java,
                R.id.fragmentArea, null
            )
        }
    }

    /**
     * Unlike the other alerts here, this dialog can be cancelled and is titled with the app name.
     */
    fun showAlertDialog(message: String?) {
        val dialog = AlertDialog.Builder(requireActivity())
        dialog.setCancelable(true)
        dialog.setTitle(R.string.app_name)
        dialog.setMessage(message)
        DialogHelper.showWithPositiveButton(dialog, R.string.confirm, null)
    }

    /**
     * Only the storage availability reported by StorageMountChecker decides the result; the elvis
     * fallback of false applies only if the helper is null.
     */
    fun checkPermission(): Boolean {
        if (permissionHelper == null) {
            // 檢查手機相關功能權限
            permissionHelper = StorageMountChecker(requireActivity())
        }
        return permissionHelper?.isStorageAvailable ?: false
    }

    /**
     * The action string is the filter the receiver is registered under in onViewCreated; the other
     * three constants are declared alongside it for use with that broadcast.
     */
    companion object {
        const val ACTION_SCHEDULE_BROADCAST_RECEIVER: String =
            "action_schedule_broadcast_receiver"
        const val BUNDLE_KEY_SCHEDULE_RECEIVER: String = "bundle_key_schedule_receiver"

        const val BUNDLE_VALUE_CLOSE_PROGRESS: Int = 1

        const val BUNDLE_VALUE_DELETE_FAILURE: Int = 2
    }
}
