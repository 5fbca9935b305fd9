/*
 * Creates or edits a bulletin by reacting to a chain of BulletinState values from the view model.
 * The chain runs from loadGroupName to the group name, then the bulletin, its server attachments,
 * and finally the locally picked images, which are merged into one attachment layout. Picked URIs,
 * their prepared files, the ids of removed server attachments and the text drafts live on the
 * fragment, so they survive the view being rebuilt after a trip to the album chooser. The binding
 * and the layout processor belong to one view and are dropped in onDestroyView. Attachments are
 * capped at DEFAULT_ATTACHMENT_COUNT, which drives both the chooser limit and the attach button.
 */
package com.ixvinix.talrenor.ui.bulletin.fragment

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.talrenor.R
import com.talrenor.databinding.FragmentBulletinCreateOrEditBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentImageProcessor
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentLayoutProcessor
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentListAdapterVo
import com.ixvinix.talrenor.ui.bulletin.component.LocalAttachmentVo
import com.ixvinix.talrenor.ui.bulletin.component.OnDataDeleteNotifier
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinCreateOrEditFragmentViewModel
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinCreateOrEditFragmentViewModel.BulletinState
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.OnPhotoSelectListener
import app.enterprise.account.DialogActionHandler
import backpress.BackPressHandler
import app.callbacks.FragmentProviderLambda
import app.dialog.DialogHelper
import views.applyInsets
import app.ui.dialog3.lazyCallback
import app.ui.dialog3.showDialog
import extensions.FragmentArgs
import app.bulletin.handlers.BulletinCreateOrEditClickListener
import app.bulletin.handlers.BulletinDialogClickListener
import app.bulletin.handlers.BulletinStateCollector
import kotlinx.coroutines.launch
import app.util.CommonUtils2

/**
 * 公佈欄 - 新增/編輯
 */
class BulletinCreateOrEditFragment() : Fragment(), BackPressHandler, OnDataDeleteNotifier<AttachmentListAdapterVo> {

    /**
     * Log tag used by onDelete.
     */
    private val tagName = "BulletinCreateOrEditFragment"
    /**
     * Used for loading the group name, preparing local images, cleaning up temp files and tagging
     * the change broadcast.
     */
    private val targetId: String by FragmentArgs.lazyStringDefaultCallback(this, BUNDLE_KEY_TARGET_ID)
    /** The bulletin edited, 0 for a new one. */
    val bulletinIdLazy: Lazy<Int?> = lazyCallback({ it?.getInt(BUNDLE_KEY_BULLETIN_ID, 0) })
    /**
     * Null only when the callback gets no argument bundle; in that case loadBulletinData is never
     * called.
     */
    private val bulletinId: Int? by bulletinIdLazy
    /**
     * Read once, on first use, from the FragmentProviderLambda, then cached for the fragment's
     * life.
     */
    private val watermarkEnabled: Boolean by lazy(FragmentProviderLambda(this, 10) as () -> Boolean)

    /**
     * Null outside onCreateView..onDestroyView; every binding!! use assumes a live view.
     */
    internal var binding: FragmentBulletinCreateOrEditBinding? = null
    val viewModel: BulletinCreateOrEditFragmentViewModel by viewModels()

    /**
     * Created by whichever of LoadAttachmentSuccess or LoadLocalImagesSuccess runs first on a
     * view, then released and nulled with that view.
     */
    var attachmentLayoutProcessor: AttachmentLayoutProcessor? = null

    // 本地選取的附件檔案 map
    val localAttachmentMap = mutableMapOf<String/*uri*/, LocalAttachmentVo>()

    // 從網路載入而後要被刪除的附件 id set
    val deletedAttachmentIds = linkedSetOf<Int>()

    /**
     * Keeps the picked URIs in pick order without duplicates; LoadLocalImagesSuccess rebuilds the
     * local part of the layout from it.
     */
    val localImageUris = mutableListOf<Uri>()
    /**
     * Drafts stay null until the first onDestroyView, so the first load shows server text.
     */
    private var draftTitle: String? = null
    private var draftContent: String? = null

    /**
     * The chooser's latest rate, handed to prepareUploadLocalImages; 90 until the first pick.
     */
    private var compressRate: Int = 90

    /**
     * All three share one handler class, and the integer picks the action.
     */
    private val backClickListener = BulletinCreateOrEditClickListener(this, 0)
    private val doneClickListener = BulletinCreateOrEditClickListener(this, 1)
    private val attachImageClickListener = BulletinCreateOrEditClickListener(this, 2)

    val mOnPhotoSelectListener = object : OnPhotoSelectListener {
        override fun onPhotoSelect(
            sendItemList: List<MediaItem>,
            isOriginal: Boolean,
            isWatermark: Boolean,
            compressRate: Int
        ) {
            // Only the most recent rate is kept, and it applies to every pending local image.
            this@BulletinCreateOrEditFragment.compressRate = compressRate

            // 只加入尚未存在的圖片 Uri
            for (item in sendItemList) {
                // Re-picking an image already chosen adds nothing, so the count cannot grow from
                // duplicates.
                if (!this@BulletinCreateOrEditFragment.localImageUris.contains(item.uri)) {
                    this@BulletinCreateOrEditFragment.localImageUris.add(item.uri)
                }
            }

            // PopBackStack 至 PhotoChooser 之前的畫面
            val fragManager = this@BulletinCreateOrEditFragment.parentFragmentManager
            // Pops back to this fragment's back-stack entry by class name; the rebuilt view reruns
            // the load chain and picks up the new URIs.
            CommonUtils2.popBackStackByName(fragManager, BulletinCreateOrEditFragment::class.java.name)
        }
    }

    /**
     * dataState 設定執行訂閱作動
     * @param dataState [BulletinState]
     */
    fun onBulletinStateChanged(dataState: BulletinState) {
        // Each branch either starts the next step of the load chain or shows a terminal dialog or
        // exit.
        when (dataState) {
            is BulletinState.LoadGroupNameSuccess -> {
                // 設置 title bar 的 group name
                binding!!.titleTextView.text = dataState.groupName

                // 透過 viewModel 載入 “公佈欄資料”
                bulletinId?.let {
                    // For a new bulletin this still runs with the default id 0.
                    viewModel.loadBulletinData(requireContext(), it)
                }
            }

            is BulletinState.LoadBulletinSuccess -> {
                // Any non-null draft wins over server text, including an empty one, so edits made
                // before the chooser trip are not overwritten on reload.
                if (draftTitle != null) {
                    binding!!.titleEditText.setText(draftTitle)
                } else {
                    binding!!.titleEditText.setText(dataState.bulletin?.title)
                }

                if (draftContent != null) {
                    binding!!.contentEditText.setText(draftContent)
                } else {
                    binding!!.contentEditText.setText(dataState.bulletin?.content)
                }

                // 設置游標位置在最後面
                binding!!.contentEditText.setSelection(binding!!.contentEditText.text.length)

                // Without a bulletin, neither the query nor the attachment load is started.
                if (dataState.bulletin != null) {
                    // 透過 viewModel 查詢 “公佈欄資料”
                    viewModel.queryBulletinData(requireContext(), dataState.bulletin.targetId, dataState.bulletin)

                    // 透過 viewModel 載入 “公佈欄附件資料”
                    viewModel.loadAttachmentData(requireContext(), dataState.bulletin, deletedAttachmentIds)
                }
            }

            is BulletinState.LoadAttachmentSuccess -> {
                // An empty server list skips the layout, but the local images are still prepared
                // below.
                if (dataState.attachmentList.isNotEmpty()) {
                    // attachmentLayout init
                    if (attachmentLayoutProcessor == null) {
                        attachmentLayoutProcessor = AttachmentLayoutProcessor(
                            requireContext(),
                            targetId, binding!!.attachmentLayout, isWatermarkEnabled()
                        )
                        attachmentLayoutProcessor!!.setDataDeleteNotifier(this@BulletinCreateOrEditFragment)
                    }

                    // setData replaces the server entries; the local ones are appended afterwards
                    // in LoadLocalImagesSuccess.
                    attachmentLayoutProcessor?.setData(dataState.attachmentList)

                    // 更新附件UI
                    attachmentLayoutProcessor?.process()
                }

                // 載入本地選取的圖片
                viewModel.prepareUploadLocalImages(requireContext(), targetId, localImageUris, compressRate)
            }

            is BulletinState.LoadLocalImagesSuccess -> {
                // 保存本地選取的附件資料
                for (entry in dataState.localAttachmentMap) {
                    // The first entry stored for a URI is kept, so a file already prepared is not
                    // swapped out.
                    if (!localAttachmentMap.containsKey(entry.key)) {
                        localAttachmentMap[entry.key] = entry.value
                    }
                }

                // 轉換成 AttachmentListAdapterVo
                val attachmentList = mutableListOf<AttachmentListAdapterVo>()
                // Built from every URI in localImageUris, not only the newly added ones.
                for (uri in localImageUris) {
                    attachmentList.add(AttachmentListAdapterVo(uri))
                }

                // attachmentLayout init
                if (attachmentLayoutProcessor == null) {
                    attachmentLayoutProcessor = AttachmentLayoutProcessor(
                        requireContext(),
                        targetId, binding!!.attachmentLayout, isWatermarkEnabled()
                    )
                    attachmentLayoutProcessor!!.setDataDeleteNotifier(this@BulletinCreateOrEditFragment)
                }

                // Add 本地新增的圖片 Uri data.
                attachmentLayoutProcessor?.appendData(attachmentList)

                // 更新附件UI
                attachmentLayoutProcessor?.process()

                // 檢查是否要disable “新增附件”按鈕
                updateAttachButtonState()
            }

            // With no bulletin to load, the chain goes straight to preparing local images.
            BulletinState.NoBulletinData -> {
                // 載入本地選取的圖片
                viewModel.prepareUploadLocalImages(requireContext(), targetId, localImageUris, compressRate)
            }

            // Both a deleted bulletin and a failed query show the same message.
            BulletinState.AlreadyDeleted, is BulletinState.QueryBulletinError -> {
                val messageText = requireContext().getString(R.string.bulletin_already_delete)

                activity?.let {
                    val builder = AlertDialog.Builder(it)
                    DialogHelper.setDialogContent(builder, R.string.MessagePlusMessage, messageText, false)

                    // Selector 2 on BulletinDialogClickListener decides what happens on confirm.
                    builder.setPositiveButton(it.getString(R.string.confirm), BulletinDialogClickListener(this, 2))
                    builder.create().show()
                }
            }
            is BulletinState.GroupAlreadyNotIn -> {
                activity?.let {
                    val builder = AlertDialog.Builder(it)
                    DialogHelper.setDialogContent(
                        builder, R.string.MessagePlusMessage,
                        dataState.text, false
                    )

                    // Selector 3 is used here, unlike the deleted-bulletin case.
                    builder.setPositiveButton(it.getString(R.string.confirm), BulletinDialogClickListener(this, 3))
                    builder.create().show()
                }
            }

            BulletinState.PostOrEditBulletinSuccess -> {
                // 發送 LocalBroadcast 通知公佈欄已變更
                val intent = Intent("action_bulletin_modify_broadcast_receiver").apply {
                    // Receivers use the target id to tell which board changed.
                    putExtra(BUNDLE_KEY_TARGET_ID, targetId)
                }

                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)

                // 關閉目前的畫面
                val fragManager = parentFragmentManager
                // The editor closes only after the broadcast has been sent.
                CommonUtils2.popBackStack(fragManager)
            }
            is BulletinState.PostOrEditBulletinFail -> {
                activity?.let {
                    val builder = AlertDialog.Builder(it)
                    DialogHelper.setDialogContent(
                        builder, R.string.MessagePlusMessage,
                        dataState.text, false
                    )

                    // A null listener just dismisses the dialog, leaving the editor open for
                    // another try.
                    builder.setPositiveButton(it.getString(R.string.confirm), null)
                    builder.create().show()
                }
            }
        }
    }

    /**
     * 更新附件相關UI狀態
     */
    private fun updateAttachButtonState() {
        // For example, 20 - 20 = 0 disables the button, while 20 - 19 = 1 keeps it enabled.
        val availableRemaining = DEFAULT_ATTACHMENT_COUNT - (attachmentLayoutProcessor?.getCount() ?: 0)
        binding!!.attachmentButton.isEnabled = availableRemaining != 0
    }

    /**
     * Get target id.
     *
     * @return current target id
     */
    fun getTargetId2(): String {
        return targetId
    }

    /**
     * Get watermark flag.
     *
     * @return current watermark flag
     */
    fun isWatermarkEnabled(): Boolean {
        return watermarkEnabled
    }

    /**
     * 檢查是否有未確認的內容
     *
     * @return true -> 有, false -> 無
     */
    fun hasUnsavedContent(): Boolean {
        // Trimming means whitespace-only text does not count as content.
        var hasContent = false

        val titleLength = binding!!.titleEditText.text.toString().trim().length
        val contentLength = binding!!.contentEditText.text.toString().trim().length
        val attachmentLength = attachmentLayoutProcessor?.getCount() ?: 0

        // title, content, attachment 任意一項輸入，都提示 discard 對話窗
        if (titleLength > 0 || contentLength > 0 || attachmentLength > 0) {
            hasContent = true
        }

        return hasContent
    }

    /**
     * Returning true consumes the back press while the discard dialog asks; false lets the default
     * back handling close the editor.
     */
    override fun onBackPressed(): Boolean {
        if (hasUnsavedContent()) {
            activity?.let {
                it.showDialog(DialogActionHandler(6, it, this))
            }
            return true
        }

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBulletinCreateOrEditBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on fragment destruction, not view destruction, so temp files survive trips to the
        // chooser.
        AttachmentImageProcessor.deleteTempFile(requireContext(), getTargetId2())
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Only non-blank text is kept as a draft (blank text as an empty one, so an erased field
        // stays erased), and onViewCreated and LoadBulletinSuccess restore it.
        if (binding!!.titleEditText.text.toString().trim().isNotEmpty()) {
            draftTitle = binding!!.titleEditText.text.toString()
        } else {
            draftTitle = ""
        }

        if (binding!!.contentEditText.text.toString().trim().isNotEmpty()) {
            draftContent = binding!!.contentEditText.text.toString()
        } else {
            draftContent = ""
        }

        // 主動隱藏鍵盤
        CommonUtils2.hideKeyboardForView(activity, binding!!.titleEditText)
        // Both fields are cleared of the keyboard, since either may hold focus.
        CommonUtils2.hideKeyboardForView(activity, binding!!.contentEditText)

        // release the resource.
        attachmentLayoutProcessor?.release()
        // Nulled so the next view builds a fresh processor bound to its new binding.
        attachmentLayoutProcessor = null

        // Destroy ViewBinding resource.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 目前 title 的 max length : 50
        binding!!.titleEditText.filters = arrayOf(InputFilter.LengthFilter(50))
        // Only trimmed body text enables the done button; the title is not checked.
        binding!!.contentEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                var hasContent = false

                val contentLength = s.toString().trim().length
                if (contentLength > 0) {
                    hasContent = true
                }

                binding!!.doneButton.isEnabled = hasContent
            }
        })

        // Listeners are set on each new view, since the buttons belong to that binding.
        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.doneButton.setOnClickListener(doneClickListener)
        binding!!.attachmentButton.setOnClickListener(attachImageClickListener)

        // 載入草稿
        if (!TextUtils.isEmpty(draftTitle)) {
            // Empty drafts are skipped here, leaving the field empty either way.
            binding!!.titleEditText.setText(draftTitle)
        }

        if (!TextUtils.isEmpty(draftContent)) {
            binding!!.contentEditText.setText(draftContent)
        }

        // bulletin proc data state
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is tied to the view lifecycle and stops when the view is destroyed, so
            // states are not delivered while binding is null; loadGroupName below starts the
            // chain.
            viewModel.bulletinState.collect(BulletinStateCollector(this@BulletinCreateOrEditFragment))
        }

        // 取得群組的名稱 text.
        viewModel.loadGroupName(requireContext(), getTargetId2())

        binding!!.root.applyInsets(type = 3, isPadding = false)
    }

    companion object {
        /**
         * Argument keys; the target id is also sent as the broadcast extra.
         */
        const val BUNDLE_KEY_TARGET_ID = "bundle_key_target_id"
        const val BUNDLE_KEY_BULLETIN_ID = "bundle_key_bulletin_id"

        /**
         * 可上傳的附件數量
         */
        const val DEFAULT_ATTACHMENT_COUNT = 20
    }

    override fun onDelete(vo: AttachmentListAdapterVo) {
        LogUtil.log(tagName, "onDelete $vo")

        // Local images are removed outright, while server attachments are only recorded for the
        // view model.
        if (vo.isLocalAttachment) {
            // 本地直接刪除 Uri, cached file
            localImageUris.remove(vo.localImageUri)

            // The map is keyed by the URI string, matching the keys stored in
            // LoadLocalImagesSuccess.
            val localAttachmentVo = localAttachmentMap.remove(vo.localImageUri.toString())
            localAttachmentVo?.file?.let {
                if (it.exists()) {
                    it.delete()
                }
            }
        } else {
            // 此狀況可能來自 server side 取得的舊有公布欄附件，僅作記錄
            deletedAttachmentIds.add(vo.id)
        }

        // 檢查是否要enable “新增附件”按鈕
        updateAttachButtonState()
    }
}
