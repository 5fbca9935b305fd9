/*
 * Backs a chat message ListView: getView asks MessageMapping for a view processor per message and
 * hands it this adapter, which acts as the rows' service hub for shared click listeners, four
 * byte-budgeted caches, style values and actions forwarded to ChatRoomFragment. Decode work is
 * queued on a DecodeThread through addDecodeRequest. MyHandler, on the main looper, runs
 * postBackToUI for any DecodeRequest sent to it as MSG_POST_UI, and refreshes the whole list on
 * message 1. A StickerDownloadThread sends message 1 on each completed download. Both threads
 * start in the constructor and are stopped only by release, which also drops queued messages and
 * empties the caches, so every adapter needs a matching release call.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.ChatRoomPreferences
import com.ixvinix.talrenor.preference.AppPreferences2 as DevicePreferences
import com.ixvinix.talrenor.ui.chatroom.adapter.async.DecodeThread
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.DecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.HeadPhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.MemberDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.OgpDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.decoder.OriginalPhotoDecodeRequest
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.RecallMessage
import com.ixvinix.talrenor.ui.chatroom.component.ChatTransformationMethod
import com.ixvinix.talrenor.ui.chatroom.component.CustomLinkMovementMethod
import com.ixvinix.talrenor.ui.chatroom.component.MsgComparator
import com.ixvinix.talrenor.ui.chatroom.component.OnStickerDownloadListener
import com.ixvinix.talrenor.ui.chatroom.component.StickerDownloadThread
import com.ixvinix.talrenor.ui.chatroom.component.StickerImageView
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenGraphProtocolInfo
import com.ixvinix.talrenor.ui.chatroom.component.vo.OriginalPhotoDecodeResult
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import app.chat.ChatRoom
import app.chat.Message2 as ChatMessage
import app.chat.Member as ChatMember
import app.callbacks.ChatRoomLongClickListener
import app.chatroom.listener.ChatRoomClickListener
import app.chatroom.listener.ChatRoomActionClickListener
import app.feedback.StorageMountChecker
import java.lang.ref.WeakReference

/**
 * mFragment is the source of room state, style values and the actions that row views trigger; the
 * movement and transformation methods are kept as public properties alongside it.
 */
class ChatRoomAdapter(
    @JvmField val mFragment: ChatRoomFragment,
    val mContext: Context,
    var customLinkMovementMethod: CustomLinkMovementMethod = CustomLinkMovementMethod(),
    val chatTransformationMethod: ChatTransformationMethod
) : BaseAdapter() {

    /**
     * Null until setData is called. getCount then reports 0, so the list never asks getView or
     * getItemViewType, which dereference this with !!.
     */
    private var data: List<ChatMessage>? = null
    /**
     * Created lazily by playSticker on first use and reused afterwards.
     */
    private var storageMountChecker: StorageMountChecker? = null
    /**
     * 0 means multi-choice mode is off. openMultiChoiceMode sets it, for example to
     * CHOICE_TYPE_DELETE (1) or CHOICE_TYPE_FORWARD (2), and closeMultiChoiceMode resets it to 0.
     */
    var choiceType: Int = 0
        private set
    private val msgComparator: MsgComparator = MsgComparator()
    /**
     * Behaves as a sorted set: add rejects a message already present by equals, and both add and
     * remove re-sort with msgComparator after a change, so the list stays in comparator order.
     * Only these two single-element methods keep those rules; other mutators such as addAll or set
     * use plain ArrayList behaviour, and clear just empties it.
     */
    val selectedMessageList: MutableList<ChatMessage> = object : ArrayList<ChatMessage>() {
        override fun add(element: ChatMessage): Boolean {
            return if (super.contains(element)) {
                false
            } else if (super.add(element)) {
                sortWith(msgComparator)
                true
            } else {
                false
            }
        }

        override fun remove(element: ChatMessage): Boolean {
            return if (super.remove(element)) {
                sortWith(msgComparator)
                true
            } else {
                false
            }
        }
    }
    /**
     * Budgets are in bytes because each cache's sizeOf returns byte counts: 2 MiB (2,097,152) for
     * head photos and 3 MiB for Open Graph info.
     */
    private val headPhotoCache: HeadPhotoIconCache = HeadPhotoIconCache(2 * 1024 * 1024)
    private val ogpInfoCache: OgpInfoCache = OgpInfoCache(3 * 1024 * 1024)
    /**
     * Scaled by DevicePreferences.getDisplayDensity() and truncated by toInt. If that returns 2.0,
     * this gives 12 × 1,048,576 × 2 = 25,165,824 bytes, and the photo icon cache below gets
     * 4,194,304.
     */
    private val originalPhotoCache: OriginalPhotoCache = OriginalPhotoCache((12 * 1024 * 1024 * DevicePreferences.getDisplayDensity()).toInt())
    private val photoIconCache: PhotoIconCache = PhotoIconCache((2 * 1024 * 1024 * DevicePreferences.getDisplayDensity()).toInt())
    /**
     * Assigned in init, after the download listener it reports to has been built.
     */
    private val stickerDownloadThread: StickerDownloadThread
    /**
     * isAutoPlayGif, isUrlPreview and emojiReactionLimit are read once in init, so later
     * preference changes are not seen by this adapter instance.
     */
    val isAutoPlayGif: Boolean
    val isUrlPreview: Boolean
    val emojiReactionLimit: Int
    /**
     * Posts to the main looper; see MyHandler. The sticker listener reads this field at callback
     * time, and release empties its queue but leaves the handler in place.
     */
    @JvmField
    var mHandler: Handler? = MyHandler(this@ChatRoomAdapter)

    /**
     * Declared before init so it already exists when init calls start; Kotlin runs property
     * initializers and init blocks in source order.
     */
    private val decodeThread: DecodeThread<Any> = DecodeThread(this)

    /**
     * Each listener here is shared by every row and receives this adapter plus an action number. A
     * number is meaningful only together with its listener class, so the same number appears with
     * both ChatRoomClickListener and ChatRoomActionClickListener; keep the class and number pair
     * together when changing one.
     */
    @JvmField
    var mDownloadAttachOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 0)
    @JvmField
    var mViewPhotoOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 2)
    @JvmField
    var mViewOriginalPhotoOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 14)
    @JvmField
    var mOpenQnrReplyOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 26)
    @JvmField
    var mReplyQnrAnswerOnClickListener: View.OnClickListener = ChatRoomActionClickListener(this, 6)
    @JvmField
    var onReplyQnrItemClickListener: View.OnClickListener = ChatRoomActionClickListener(this, 7)
    @JvmField
    var mPlayVideoOnClickListener: View.OnClickListener = ChatRoomActionClickListener(this, 8)
    @JvmField
    var mCancelUploadOnClickListener: View.OnClickListener = ChatRoomActionClickListener(this, 9)
    @JvmField
    var mPlayAudioOnClickListener: View.OnClickListener = ChatRoomActionClickListener(this, 10)
    @JvmField
    var mViewOthersLetterOnClickListener: View.OnClickListener = ChatRoomActionClickListener(this, 11)
    @JvmField
    var mViewUsersLetterOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 11)
    @JvmField
    var mViewOthersGiftOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 22)
    @JvmField
    var mViewUsersGiftOnClickListener: View.OnClickListener = ChatRoomActionClickListener(this, 3)
    @JvmField
    var mStickerPlaybackOnClickListener: View.OnClickListener = ChatRoomActionClickListener(this, 12)
    @JvmField
    var mOpenFileOnClickListener: View.OnClickListener = ChatRoomActionClickListener(this, 13)
    @JvmField
    var mOnOpenMapListener: View.OnClickListener = ChatRoomActionClickListener(this, 14)
    @JvmField
    var mOpenContextMenuLongClickListener: View.OnLongClickListener = ChatRoomLongClickListener(this, 2)
    @JvmField
    var mOpenContextMenuClickListener: View.OnClickListener = ChatRoomActionClickListener(this, 15)
    var mOpenContextMenuWithEmojiClickListener: View.OnClickListener = ChatRoomActionClickListener(this, 16)

    var showMemberInfoListener: OnShowMemberInfoListener? = null

    interface OnShowMemberInfoListener {
        open fun onShow(userId: String)
    }

    @JvmField
    var mOpenStickerDownloadListener: View.OnClickListener = ChatRoomClickListener(this, 1)
    @JvmField
    var mOpenLinkListener: View.OnClickListener = ChatRoomClickListener(this, 3)
    @JvmField
    var mOpenBrowserListener: View.OnClickListener = ChatRoomClickListener(this, 4)
    @JvmField
    var mOpenMemberInfoDialogListener: View.OnClickListener = ChatRoomClickListener(this, 5)
    @JvmField
    var mOnAccountHasDeletedClickListener: View.OnClickListener = ChatRoomClickListener(this, 6)
    @JvmField
    var groupInviteOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 7)
    @JvmField
    var mUnReadMemberOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 8)
    @JvmField
    var groupAuthOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 9)
    @JvmField
    var enterpriseInviteOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 10)
    var mMeetSettingsOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 12)
    var mStartMeetConferenceOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 13)
    @JvmField
    var mJoinConferenceOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 15)
    @JvmField
    var mJoinRtcOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 16)
    @JvmField
    var mCancelConferenceOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 17)
    @JvmField
    var mRedeemForRedEnvelopeListener: View.OnClickListener = ChatRoomClickListener(this, 18)
    @JvmField
    var mRedeemForTransferListener: View.OnClickListener = ChatRoomClickListener(this, 19)
    @JvmField
    var mShowAlertDialogOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 20)
    @JvmField
    var mViewRedEnvelopeOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 21)
    @JvmField
    var mViewTransferOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 23)
    @JvmField
    var mReachToMsgOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 24)
    @JvmField
    var mBulletinMsgOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 25)
    @JvmField
    var mOnItemSelectClickListener: View.OnClickListener = ChatRoomClickListener(this, 27)
    @JvmField
    var mQnrPhotoOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 28)
    @JvmField
    var mQnrVideoOnClickListener: View.OnClickListener = ChatRoomClickListener(this, 29)
    @JvmField
    var mQnrFileOnClickListener: View.OnClickListener = ChatRoomActionClickListener(this, 0)
    @JvmField
    val tagMemberListener: View.OnClickListener = ChatRoomActionClickListener(this, 1)
    var caseFunctionOnClickListener: View.OnClickListener = ChatRoomActionClickListener(this, 2)
    var caseFunctionExpiredOnClickListener: View.OnClickListener = ChatRoomActionClickListener(this, 4)
    var mOpenEmojiReactionListListener: View.OnClickListener = ChatRoomActionClickListener(this, 5)

    /**
     * Starts both worker threads as soon as the adapter is built, which is why release must be
     * called when the adapter is discarded.
     */
    init {
        val onStickerDownloadListener: OnStickerDownloadListener = object : OnStickerDownloadListener {
            // Download failures are ignored, so no row is refreshed for them.
            override fun onError(position: Int, text: String) {
            }

            // Rather than touching views here, it posts message 1 to mHandler, whose handler runs
            // notifyDataSetChanged on the main thread. The whole list is refreshed, not just the
            // given position.
            override fun onComplete(position: Int, text: String) {
                val handler = mHandler
                handler?.sendEmptyMessage(1)
            }
        }
        decodeThread.start()
        stickerDownloadThread = StickerDownloadThread(this.mContext, onStickerDownloadListener)
        stickerDownloadThread.start()
        // Defaults apply when the keys are absent: true, true and 10080.
        isAutoPlayGif = ChatRoomPreferences.getInstance(this.mContext).preferences.getBoolean("auto_play_gif", true)
        isUrlPreview = ChatRoomPreferences.getInstance(this.mContext).preferences.getBoolean("is_url_preivew", true)
        emojiReactionLimit = AppPreferences.getInstance(this.mContext).preferences.getInt("EMOJI_REACTION_LIMIT", 10080)
    }

    val context: Context
        get() = mContext

    val chatRoom: ChatRoom?
        get() = mFragment.getCurrentChatRoom()

    val isMultiChoiceMode: Boolean
        get() = choiceType != 0

    /**
     * Order matters: choiceType and the first selection are set before notifyDataSetChanged, so
     * rows redraw in selection mode with that message marked, and only then is the fragment told.
     */
    fun openMultiChoiceMode(choiceType: Int, selectedMessage: ChatMessage) {
        this.choiceType = choiceType
        this.selectedMessageList.add(selectedMessage)
        notifyDataSetChanged()
        mFragment.openMultiChoiceMode()
    }

    /**
     * Clears the selection and redraws before the fragment leaves its own multi-choice state.
     */
    fun closeMultiChoiceMode() {
        this.choiceType = 0
        this.selectedMessageList.clear()
        notifyDataSetChanged()
        mFragment.closeMultiChoiceMode()
    }

    /**
     * True only when a current room exists and it has a user id; with no room it is false.
     */
    val isP2pChatRoom: Boolean
        get() {
            val chatRoom = chatRoom
            return chatRoom != null && chatRoom.hasUserId()
        }

    /**
     * ArrayList.contains compares by equals in a linear scan.
     */
    fun isSelected(msg: ChatMessage): Boolean {
        return this.selectedMessageList.contains(msg)
    }

    /**
     * Only swaps the reference and does not notify the list, so callers must call
     * notifyDataSetChanged for the change to show. The list is kept as given, not copied.
     */
    fun setData(data: List<ChatMessage>) {
        this.data = data
    }

    override fun getCount(): Int {
        val data = this.data
        return data?.size ?: 0
    }

    /**
     * Returns null for positions at or past the end, and when no data has been set.
     */
    override fun getItem(position: Int): Any? {
        val data = this.data
        if (data != null && position < data.size) {
            return this.data?.get(position)
        }
        return null
    }

    /**
     * The position doubles as the id, so ids shift when messages are inserted before a row.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Lets the matching view processor bind or inflate the row. If MessageMapping finds no
     * processor, null is returned.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup?): View? {
        val msg = this.data!!.get(position)
        // A recalled message must not reuse a view that is not a recall view
        val convertView = if (msg.isRecall && view != null && view.tag !is RecallMessage.RecallHolder) null else view
        val viewProcessor = MessageMapping.getViewProcessor(msg)
        return viewProcessor?.getView(mContext, convertView, this, msg, position)
    }

    /**
     * Android requires every value from getItemViewType to lie in 0 until this count and keeps
     * recycled views per type. MessageMapping.getViewType must therefore return 0..65, and adding
     * a type means raising 66.
     */
    override fun getViewTypeCount(): Int {
        return 66
    }

    override fun getItemViewType(position: Int): Int {
        return MessageMapping.getViewType(this.data!!.get(position))
    }

    /**
     * This method and the action methods below pass their arguments straight to the fragment.
     */
    fun reSend(txId: String?) {
        mFragment.reSend(txId)
    }

    /**
     * Head photos are keyed by user id, while the other caches use txIds; removeCache never
     * touches this cache.
     */
    fun getHeadPhotoBitmap(userId: String): Bitmap? {
        return headPhotoCache.get(userId)
    }

    fun putHeadPhotoBitmap(userId: String, bitmap: Bitmap) {
        headPhotoCache.put(userId, bitmap)
    }

    /**
     * A null key returns null without reaching the cache.
     */
    fun getPhotoBitmap(key: String?): Bitmap? {
        return if (key != null) {
            photoIconCache.get(key)
        } else null
    }

    fun putPhotoBitmap(key: String, bitmap: Bitmap) {
        photoIconCache.put(key, bitmap)
    }

    /**
     * Drops every entry from all four caches; their byte budgets stay in place for later puts.
     */
    fun releaseCache() {
        headPhotoCache.evictAll()
        photoIconCache.evictAll()
        originalPhotoCache.evictAll()
        ogpInfoCache.evictAll()
    }

    /**
     * Teardown order: queued handler messages are dropped first (a null token removes them all),
     * then both worker threads are told to stop, then the caches are emptied.
     */
    fun release() {
        if (this.mHandler != null) {
            this.mHandler!!.removeCallbacksAndMessages(null as Any?)
        }
        this.decodeThread.stopWork()
        this.stickerDownloadThread.stopDownload()
        releaseCache()
    }

    /**
     * Pass-throughs to DecodeThread, so queued requests can be held, resumed or dropped without
     * stopping the thread.
     */
    fun pauseDecodeThread() {
        this.decodeThread.pauseWork()
    }

    fun resumeDecodeThread() {
        this.decodeThread.resumeWork()
    }

    fun clearDecodeTask() {
        this.decodeThread.clearTask()
    }

    fun clearStickerDownloadTask() {
        this.stickerDownloadThread.removeAllTask()
    }

    /**
     * Queues a sticker download. When the download thread reports completion, the listener built
     * in init refreshes the entire list.
     */
    fun requestDownloadSticker(stickerText: String?, position: Int) {
        this.stickerDownloadThread.addTask(stickerText, position)
    }

    fun recommendOrDownloadSticker(txId: String?) {
        mFragment.recommendOrDownloadSticker(txId)
    }

    /**
     * The cast is unchecked. DecodeThread is typed for Any, so any request is accepted and its
     * result is handled as Any.
     */
    fun addDecodeRequest(request: DecodeRequest<*, *>) {
        this.decodeThread.addTask(request as DecodeRequest<*, Any>)
    }

    /**
     * The checker is built once and reused. When storage is not available, the method returns
     * without playing.
     */
    fun playSticker(msg: ChatMessage, v: StickerImageView) {
        if (storageMountChecker == null) {
            storageMountChecker = StorageMountChecker(this.mContext)
        }
        if (storageMountChecker != null && storageMountChecker!!.isStorageAvailable) {
            mFragment.playSticker(v, msg)
        }
    }

    /**
     * The share and save paths differ only by the request number passed to the fragment: 2 here, 3
     * below.
     */
    fun downloadAndShareContent(txId: String?) {
        mFragment.postDownloadAttachRequest(txId, 2)
    }

    fun downloadAndSaveExternal(txId: String?) {
        mFragment.postDownloadAttachRequest(txId, 3)
    }

    fun copyText(msg: ChatMessage) {
        mFragment.copyMessageText(msg)
    }

    fun selectAndCopy(msg: ChatMessage, targetView: View) {
        mFragment.selectAndCopyText(msg, targetView)
    }

    fun reCall(txId: String?) {
        mFragment.reCall(txId)
    }

    fun reDialVideoCall() {
        mFragment.reDialVideoCall()
    }

    fun translate(text: String?) {
        mFragment.translate(text)
    }

    fun reDial(txId: String?) {
        mFragment.reDial(txId)
    }

    fun quote(msg: ChatMessage) {
        mFragment.quoteMsg(msg, true, true)
    }

    fun saveFileToExternal(txId: String?) {
        mFragment.saveFileToExternalFolder(txId)
    }

    val isForceWatermark: Boolean
        get() = this.mFragment.isForceWatermark()

    val forceWatermarkUserId: String
        get() = this.mFragment.getForceWatermarkUserId()

    // 檔案傳輸處理
    val isTransFile: Boolean
        get() = this.mFragment.isTransFile()

    /**
     * Read from the fragment's current room on every call, so it follows room changes; false when
     * there is no room.
     */
    val isCelebrityChatRoom: Boolean
        get() {
        val chatRoom = mFragment.getCurrentChatRoom()
        return chatRoom != null && chatRoom.isCelebrityRoom()
    }

    fun isCliqueTypeChatRoom(): Boolean {
        return mFragment.isCliqueTypeChatRoom
    }

    val isFansChatRoom: Boolean
        get() {
            val chatRoom = mFragment.getCurrentChatRoom()
            return chatRoom != null && chatRoom.isFavorite
        }

    val isEnterpriseChatRoom: Boolean
        get() = this.mFragment.isEnterpriseChatRoom

    val isEnterpriseEnableMeet: Boolean
        get() = this.mFragment.isEnterpriseEnableMeet

    fun isManagerRoom(): Boolean {
        val chatRoom = mFragment.getCurrentChatRoom()
        return chatRoom != null && chatRoom.isSpecialUser()
    }

    val enterpriseGroupAccount: String?
        get() = this.mFragment.getEnterpriseGroupAccount()

    val groupId: String?
        get() = this.mFragment.getGroupId()

    /**
     * Holds the list's monitor while removing, which also covers the re-sort done by the list's
     * remove override.
     */
    fun removeSelectedMsg(msg: ChatMessage) {
        synchronized(this.selectedMessageList) {
            selectedMessageList.remove(msg)
        }
    }

    val p2pMember: ChatMember?
        get() = this.mFragment.p2pMember

    /**
     * A null txId returns null directly, because LruCache keys cannot be null.
     */
    fun getOriginalPhotoDecodeResult(txId: String?): OriginalPhotoDecodeResult? {
        return if (txId == null) null else originalPhotoCache.get(txId)
    }

    fun putOriginalPhotoDecodeResult(txId: String, result: OriginalPhotoDecodeResult) {
        originalPhotoCache.put(txId, result)
    }

    fun getOgpInfo(txId: String?): OpenGraphProtocolInfo? {
        return if (txId == null) null else ogpInfoCache.get(txId)
    }

    fun putOgpInfoCache(txId: String, ogpInfo: OpenGraphProtocolInfo) {
        ogpInfoCache.put(txId, ogpInfo)
    }

    /**
     * Style values are read from the fragment on each access, not cached, so rows always get the
     * fragment's current values. The Int font sizes are converted to Float for the item and audio
     * text.
     */
    val textColor: Int
        get() = this.mFragment.mAdapterItemTextColor

    val fontSize: Float
        get() = this.mFragment.mAdapterItemFontSize.toFloat()

    val audioMeTxtFontSize: Float
        get() = this.mFragment.mAdapterAudioMeTxtFontSize.toFloat()

    val audioHimTxtFontSize: Float
        get() = this.mFragment.mAdapterAudioHimTxtFontSize.toFloat()

    val unreadStatusTextColor: Int
        get() = this.mFragment.mAdapterUnreadStatusTextColor

    val himNameTextColor: Int
        get() = this.mFragment.mAdapterHimNameTextColor

    val highLightTextColor: Int
        get() = this.mFragment.mAdapterHighLightTextColor

    val fileSizeColor: Int
        get() = this.mFragment.mAdapterFileSizeColor

    val infoPushTextFontSize: Int
        get() = this.mFragment.mAdapterInfoPushTextFontSize

    val infoPushBelowTextFontSize: Int
        get() = this.mFragment.mAdapterInfoPushBelowTextFontSize

    val fromHimBackground: Int
        get() = this.mFragment.mAdapterFromHimBackground

    val fromMeBackground: Int
        get() = this.mFragment.mAdapterFromMeBackground

    val fromHimNoPaddingBackground: Int
        get() = this.mFragment.mAdapterFromHimNoPaddingBackground

    val fromMeNoPaddingBackground: Int
        get() = this.mFragment.mAdapterFromMeNoPaddingBackground

    val queryWord: String?
        get() = this.mFragment.getQueryWord()

    fun isMemberDeleted(userId: String): Boolean {
        return this.mFragment.isMemberDeleted(userId)
    }

    fun isShowUnreadBar(txId: String?): Boolean {
        return this.mFragment.isShowUnreadBar(txId)
    }

    val reachToMsgTxId: String
        get() = this.mFragment.getReachToMsgTxId()

    val isP2pMemberDeleted: Boolean
        get() = this.mFragment.isP2pMemberDeleted

    fun isOpenShare(): Boolean {
        return this.mFragment.isOpenShare()
    }

    fun shareContent(txId: String?) {
        mFragment.shareMessageContent(txId)
    }

    /**
     * Removes the given txIds from the photo icon, Open Graph and original photo caches, locking
     * each cache in turn. LruCache.remove ignores absent keys, and an empty list returns at once.
     * Head photos, keyed by user id, are left alone.
     */
    fun removeCache(txIds: List<String>) {
        if (txIds.isEmpty()) {
            return
        }
        synchronized(this.photoIconCache) {
            for (txId in txIds) {
                this.photoIconCache.remove(txId)
            }
        }
        synchronized(this.ogpInfoCache) {
            for (txId in txIds) {
                this.ogpInfoCache.remove(txId)
            }
        }
        synchronized(this.originalPhotoCache) {
            for (txId in txIds) {
                this.originalPhotoCache.remove(txId)
            }
        }
    }

    /**
     * Callback shapes for finished decode work. Each receives the context, this adapter and the
     * completed request, so it can read the result and update rows.
     */
    interface OnMemberDecodeCompleteListener {
        fun onComplete(context: Context, adapter: ChatRoomAdapter, request: MemberDecodeRequest)
    }

    interface OnImageDecodeCompleteListener {
        fun onComplete(context: Context, adapter: ChatRoomAdapter, request: DecodeRequest<*, Bitmap>)
    }

    interface OnBigHeadShotDecodeCompleteListener {
        fun onComplete(context: Context, adapter: ChatRoomAdapter, request: HeadPhotoDecodeRequest)
    }

    interface OnOriginalPhotoDecodeCompleteListener {
        fun onComplete(context: Context, adapter: ChatRoomAdapter, request: OriginalPhotoDecodeRequest)
    }

    interface OnOgpDecodeCompleteListener {
        fun onComplete(context: Context, adapter: ChatRoomAdapter, request: OgpDecodeRequest)
    }

    /**
     * Bound to the main looper, so messages are always handled on the UI thread. It holds the
     * adapter weakly so queued messages do not keep it alive; once the adapter is collected,
     * messages are dropped.
     */
    class MyHandler(adapter: ChatRoomAdapter) : Handler(Looper.getMainLooper()) {
        private val adapterRef: WeakReference<ChatRoomAdapter>

        init {
            this.adapterRef = WeakReference(adapter)
        }

        override fun handleMessage(msg: Message) {
            val adapter = adapterRef.get()
            if (adapter != null) {
                when (msg.what) {
                    MSG_POST_UI -> {
                        // A null obj or one that is not a DecodeRequest is ignored. postBackToUI
                        // receives the request's own result and mExtra.
                        val request = msg.obj as? DecodeRequest<Any, Any>
                        if (request != null) {
                            request.postBackToUI(request.result, request.mExtra)
                        }
                    }

                    // Literal 1 is the sticker completion signal sent from init and has no named
                    // constant.
                    1 -> adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * MSG_POST_UI (0) and the literal 1 share MyHandler's what values, so a new message code must
     * avoid both. The CHOICE_TYPE values feed choiceType, where 0 stays reserved for off.
     */
    companion object {
        const val MSG_POST_UI = 0
        const val CHOICE_TYPE_DELETE: Int = 1
        const val CHOICE_TYPE_FORWARD: Int = 2
    }
}
