package app.chat.session

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.account.ChatRoomManager
import app.bulletin.Attachment
import app.bulletin.AttachmentType
import app.bulletin.Bulletin
import app.chat.ChatRoom
import app.handler.TcpObjectHandler
import app.chat.image.TcpObject
import app.chat2.ChatDispatcher
import app.collections.MapUtils
import app.executor.ExecutorHolder
import app.image.bitmap.BitmapConfigs
import app.image.extras.Extras
import app.image.extras.RequestExtras
import app.image.request.ImageLoaderKeys
import app.image.request.ImageOptions
import coil3.request.ImageRequest
import app.image.request.TransformationKeys
import app.image.size.Size2
import app.image.target.ViewTarget
import app.notification.DeviceIdProvider
import app.proto.ProtoType
import app.proto.TypeTable
import app.sticker.util.ArrayUtils
import app.sticker.util.CollectionUtils
import ui.ViewUtils
import app.strings.StringChecks
import app.support.NotificationChannels
import app.task.BackgroundTaskCallback
import callbacks.PermissionRequester
import callbacks.ListRequestListener
import com.google.common.cache.d_2
import com.google.firebase.Firebase
import com.google.firebase.messaging.messaging
import com.talrenor.MQTTService
import com.ixvinix.talrenor.bulletin.dao.AttachmentDao
import com.ixvinix.talrenor.bulletin.dao.BulletinDao
import com.ixvinix.talrenor.dao.main.ChatRoomDao
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.more.fragment.HideChatRoomSettingFragment
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceApiCallback
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceInviteFriendFragment
import java.util.Locale
import java.util.concurrent.ExecutorService
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import protobuf.MissingFieldsException

/**
 * Each constructor stores a different kind of object in target. Each method casts target to the
 * type it expects, so calling a method on an instance built by another constructor throws
 * ClassCastException.
 */
class BulletinCache : BackgroundTaskCallback, ConferenceApiCallback, ListRequestListener {

    val target: Any

    constructor(target: Any) {
        this.target = target
    }

    constructor(context: Context, dispatcher: ChatDispatcher?) {
        // Only the application context is kept, so the object passed in is not held. The
        // dispatcher is not used.
        target = context.applicationContext
    }

    /**
     * Marks every type from the table's first-nullable index onward as nullable.
     */
    constructor(typeTable: TypeTable) {
        var types: List<ProtoType> = typeTable.typeList
        // Bit 1 shows that firstNullable is set. Without it the list is kept as given.
        if ((typeTable.bitField and 1) == 1) {
            val firstNullable = typeTable.firstNullable
            types = types.mapIndexed { index, type ->
                if (index >= firstNullable) {
                    val builder = ProtoType.newBuilder(type)
                    // Bit 2 records that the nullable field is present.
                    builder.bitField = builder.bitField or 2
                    builder.nullable = true
                    val nullableType = builder.buildPartial()
                    // buildPartial skips the required-field check, so it is done here and fails
                    // with MissingFieldsException.
                    if (!nullableType.isInitialized()) {
                        throw MissingFieldsException()
                    }
                    nullableType
                } else {
                    type
                }
            }
        }
        target = types
    }

    constructor(kind: Int) {
        target = when (kind) {
            // Kind 8 gives a set and any other kind gives a map. The shared instance uses kind 0,
            // so it holds a map.
            8 -> HashSet<Any>()
            else -> HashMap<Any, Any>()
        }
    }

    fun message(context: Context, message: String, tcpObject: TcpObject): Boolean {
        val handlers = target as Array<TcpObjectHandler>
        // Handlers are tried in order and the first one that returns true stops the search. A
        // handler that throws is skipped and the next one is tried. The result is false when none
        // accepts the message.
        handlers.forEach { handler ->
            try {
                if (handler.handle(context, message, tcpObject)) return true
            } catch (e: Exception) {
                e.message
            }
        }
        return false
    }

    fun getItem(index: Int): ProtoType {
        return (target as List<*>)[index] as ProtoType
    }

    override fun doInBackground(code: Int, list: ArrayList<*>) {
        // Both hidden-chat flags are cleared before every room is made visible.
        AppPreferences2.hiddenChatUnlock = false
        AppPreferences2.hideChatroom = false
        val chatRoomManager = ChatRoomManager.getInstance()
        val target = target as HideChatRoomSettingFragment
        val mActivity = target.mActivity
        ChatRoomDao.getInstance().updateAllChatToNotHidden(mActivity)
        // The room map is walked while chatRoomManager.lock is held. Each room is updated in the
        // database and in memory.
        synchronized(chatRoomManager.lock) {
            for (entry in chatRoomManager.roomsById.entries) {
                if (entry != null) {
                    val chatRoom = entry.value as ChatRoom?
                    if (chatRoom == null) {
                        continue
                    }
                    ChatRoomDao.getInstance().updateHiddenChat(mActivity, chatRoom.id, "N")
                    chatRoom.hidden = "N"
                    chatRoomManager.sortRoomList()
                }
            }
        }
        chatRoomManager.sortRoomList()
    }

    override fun onError(code: Int, list: ArrayList<*>) {
        val target = target as HideChatRoomSettingFragment
        target.chatRoomHandler.sendEmptyMessage(0)
    }

    /**
     * Success and error both send message 0 to the same handler.
     */
    override fun onSuccess(list: ArrayList<*>) {
        val target = target as HideChatRoomSettingFragment
        target.chatRoomHandler.sendEmptyMessage(0)
    }

    override fun createWebRtcSuccess(roomId: String, parameter: ConferenceParameter) {
        val handler = (target as ConferenceInviteFriendFragment).handler
        // Message 2 reports success. operationFail sends message 1 with msg as the payload.
        handler.obtainMessage(2).sendToTarget()
    }

    override fun operationSuccess() {

    }

    override fun operationFail(code: String?, msg: String?) {
        val handler = (target as ConferenceInviteFriendFragment).handler
        handler.obtainMessage(1, msg).sendToTarget()
    }

    override fun startWebRtc(parameter: ConferenceParameter?) {
    }

    override fun onRequestSuccess(permissions: List<String?>, state: Boolean) {
        val activity = target as MessagePlus
        // Channels are created whatever the value of state.
        NotificationChannels.createAllChannels(activity)
    }

    override fun onRequestFailed(msg: List<String?>) {}

    override fun onGotoSetPermission() {
        val activity = target as MessagePlus
        activity.finish()
    }

    suspend fun saveRegistrationKey(prevDeviceToken: String?, deviceToken: String?): Boolean {
        val appContext = target as Context
        // Every path reaches the single resume at the end, so the coroutine always resumes exactly
        // once.
        return suspendCoroutine { continuation ->
            var postResult = false
            try {
                // A null or blank token returns false and nothing is stored.
                if (deviceToken != null && !StringChecks.isBlank(deviceToken)) {
                    // This write has its own try, so a failure here still lets the token be saved
                    // through DeviceIdProvider.
                    try {
                        appContext.getSharedPreferences("com.google.android.c2dm", 0).edit().run {
                            putString("registrationKey", deviceToken)
                            commit()
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                    DeviceIdProvider.saveDeviceToken(appContext, deviceToken)
                    val deviceToken2 = AppPreferences2.messagePrefs.getString("C2DM_ID", "N")
                    // The result is true only when C2DM_ID is "Y". It reads "N" when the key is
                    // unset.
                    if ("Y" == deviceToken2) {

                        // The topic is fetched again only when the token differs from the previous
                        // one.
                        if (deviceToken != prevDeviceToken) {
                            MQTTService.actionGetTopic(appContext)
                        }

                        postResult = true
                    }
                }
            } catch (e: Exception) {
                // Any failure resets the stored device token, and the result is false.
                e.message
                DeviceIdProvider.resetDeviceToken(appContext)
            }
            continuation.resume(postResult)
        }
    }

    suspend fun fetchFcmToken(): String {
        val token = Firebase.messaging.token
        val deviceToken = ViewUtils.awaitTask(token)
        return deviceToken
    }

    fun buildImageRequest(request: ImageRequest, size: Size2): ImageOptions {

        val context = request.context
        val scale = request.scale
        val precision = request.precision
        val fileSystem = request.fileSystem
        val memoryCachePolicy = request.memoryCachePolicy
        val diskCachePolicy = request.diskCachePolicy
        val networkCachePolicy = request.networkCachePolicy

        val bitmapConfigKey = ImageLoaderKeys.bitmapConfig
        var newConfig = RequestExtras.getExtra(request, bitmapConfigKey) as Bitmap.Config?
        val allowRgb565Key = ImageLoaderKeys.allowRgb565
        val allowRgb565 = RequestExtras.getExtra(request, allowRgb565Key) as Boolean
        val transformationsKey = TransformationKeys.transformations

        // Determine the new config.
        val isValid = (RequestExtras.getExtra(request, transformationsKey) as List<*>).isEmpty() ||
            ArrayUtils.contains(
                BitmapConfigs.transformationConfigs,
                RequestExtras.getExtra(request, bitmapConfigKey) as Bitmap.Config?
            )
        val isConfigValid = !(RequestExtras.getExtra(request, bitmapConfigKey) as Bitmap.Config? === Bitmap.Config.HARDWARE &&
            !isHardwareBitmapAllowed(request, RequestExtras.getExtra(request, bitmapConfigKey) as Bitmap.Config?))
        if (!isValid || !isConfigValid) {
            newConfig = Bitmap.Config.ARGB_8888
        }

        // Determine the new `allowRgb565`.
        val newAllowRgb565 = allowRgb565 &&
            (RequestExtras.getExtra(request, transformationsKey) as List<*>).isEmpty() &&
            newConfig !== Bitmap.Config.ALPHA_8

        val newParameters = CollectionUtils.toMutableMap(
            CollectionUtils.plus(request.defaults.extras.map, request.extras.map)
        )
        // Only values that changed are written. A null config removes the key rather than storing
        // null.
        if (newConfig !== RequestExtras.getExtra(request, bitmapConfigKey) as Bitmap.Config?) {
            if (newConfig != null) {
                newParameters.put(bitmapConfigKey, newConfig)
            } else {
                newParameters.remove(bitmapConfigKey)
            }
        }

        if (newAllowRgb565 != RequestExtras.getExtra(request, allowRgb565Key) as Boolean) {
            newParameters.put(allowRgb565Key, newAllowRgb565)
        }

        val extras = Extras(MapUtils.toImmutableMap(newParameters))
        return ImageOptions(context, size, scale, precision, null, fileSystem, memoryCachePolicy, diskCachePolicy, networkCachePolicy, extras)
    }

    companion object {
        @JvmField
        var self: BulletinCache? = null

        /**
         * Returns the shared instance, creating it on first use.
         */
        @JvmStatic
        val instance: BulletinCache
            get() {
                if (null == self) {
                    synchronized(BulletinCache::class.java) {
                        if (null == self) {
                            self = BulletinCache(0)
                        }
                    }
                }
                return self!!
            }

        @JvmStatic
        fun addAttachment(context: Context, attachID: Int, uploadTime: String, name: String, type: String, contentType: String, s3Url: String, thumbUrl: String, bcid: Int, dialID: String) {
            // Attachments added here are always stored with isNewAdded false.
            var isNewAdded = false

            try {
                // valueOf throws for an unknown type. The exception is swallowed, so that
                // attachment is not stored.
                val attachmentType = AttachmentType.valueOf(type.uppercase(Locale.getDefault()))
                val dateFormat = "yyyyMMddHHmmss"
                // Times are 14-digit strings: year, month, day, hour, minute and second.
                val uploadDate = PermissionRequester.parseDate(uploadTime, dateFormat)
                val attachment = Attachment(attachID, uploadDate, name, attachmentType, contentType, s3Url, thumbUrl, bcid, dialID, isNewAdded)
                val attachmentDao = AttachmentDao.getInstance()
                attachmentDao.createAttachment(context, attachment)
            } catch (e: Exception) {
                e.message
            }
        }

        @JvmStatic
        fun createBulletin2(
            context: Context,
            bcid: Int,
            dialID: String,
            owner: String,
            issueTime: String,
            updateTime: String,
            title: String,
            message: String,
            attachCount: Int,
            isNewAdded: Boolean
        ): Bulletin? {
            try {
                // Returns null when dialID or owner is empty, or when a date fails to parse.
                if (TextUtils.isEmpty(dialID) || TextUtils.isEmpty(owner)) {
                    return null
                }
                val dateFormat = "yyyyMMddHHmmss"
                val issueDate = PermissionRequester.parseDate(issueTime, dateFormat)
                val updateDate = PermissionRequester.parseDate(updateTime, dateFormat)
                val createBulletin =
                    Bulletin(bcid, dialID, owner, issueDate, updateDate, title, message, attachCount)
                // The bulletin is stored only when isNewAdded is true, but it is returned either
                // way.
                if (isNewAdded) {
                    BulletinDao.getInstance().createBulletin(context, createBulletin)
                }
                return createBulletin
            } catch (e: Exception) {
                e.message
                return null
            }
        }

        @JvmStatic
        fun deleteBulletin(context: Context, bcid: Int) {
            val bulletinDao = BulletinDao.getInstance()
            val updateRow = bulletinDao.deleteBulletinById(context, bcid)
            if (updateRow > 1) {
                val attachmentDao = AttachmentDao.getInstance()
                attachmentDao.deleteAttachmentByBulletinId(context, bcid)
            }
        }

        @JvmStatic
        fun deleteBulletinsForTarget(context: Context, target: String) {
            if (TextUtils.isEmpty(target)) return

            val bulletinDao = BulletinDao.getInstance()
            val updateRow = bulletinDao.deleteBulletinByTargetId(context, target)
            // Attachments are deleted only if some bulletin rows were removed. The background task
            // runs only if attachments were deleted too.
            if (updateRow > 0) {
                val attachmentDao = AttachmentDao.getInstance()
                val updateRow2 = attachmentDao.deleteAttachmentByTargetId(context, target)
                if (updateRow2 > 0) {
                    val executorHolder = ExecutorHolder(11)
                    val task = d_2(executorHolder, context, target)
                    (executorHolder.executor as ExecutorService).execute(task)
                }
            }
        }

        @JvmStatic
        fun findLifecycle(request: ImageRequest): Lifecycle? {
            val requestTarget = request.target
            var context: Context = (if (requestTarget is ViewTarget) requestTarget.view.context else request.context)
            // Walks the ContextWrapper chain through baseContext. It returns null when a context
            // that is neither a LifecycleOwner nor a wrapper is reached.
            while (context !is LifecycleOwner) {
                if ((context is ContextWrapper).not()) return null
                context = (context as ContextWrapper).baseContext
            }
            return context.lifecycle
        }

        @JvmStatic
        fun isHardwareBitmapAllowed(request: ImageRequest, config: Bitmap.Config?): Boolean {
            // Configs other than HARDWARE are always allowed.
            if (config == Bitmap.Config.HARDWARE) {
                if (RequestExtras.getExtra(request, ImageLoaderKeys.allowHardware) as Boolean) {
                    val requestTarget = request.target
                    // HARDWARE needs the allowHardware extra. For a view target, the view must
                    // also be detached or hardware accelerated.
                    if (requestTarget !is ViewTarget) {
                        return true
                    }
                    val view = requestTarget.view
                    if (!view.isAttachedToWindow || view.isHardwareAccelerated) {
                        return true
                    }
                }
                return false
            }
            return true
        }

        @JvmStatic
        fun updateBulletin2(context: Context, bulletin: Bulletin, updateTime: String?, title: String?, message: String?, attachCount: Int) {
            try {
                val dateFormat = "yyyyMMddHHmmss"
                val update = PermissionRequester.parseDate(updateTime, dateFormat)
                // If the update time is unchanged the call returns, and any new title, message or
                // count is not applied.
                if (bulletin.updateTime.equals(update)) return

                bulletin.updateTime = update
                bulletin.title = title
                bulletin.message = message
                bulletin.attachmentCount = attachCount

                val bulletinDao = BulletinDao.getInstance()
                bulletinDao.updateBulletin(context, bulletin)

            } catch (e: Exception) {
                e.message
            }
        }
    }
}
