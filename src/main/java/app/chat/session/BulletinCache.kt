/*
 * BulletinCache keeps one object in target and acts as a different helper depending on which
 * constructor filled it. It can be a shared map of unread-bulletin flags, a chain of message
 * filters, a callback for the hidden-chat settings screen, the conference invite screen or a
 * permission request, or an application context used to save a push token. Companion functions
 * parse "yyyyMMddHHmmss" timestamps and write bulletin and attachment rows through BulletinDao and
 * AttachmentDao. Both delete functions remove attachments only after bulletin rows were actually
 * deleted. The callbacks report results by posting message codes to the owning screen's handler
 * and do not change views themselves.
 */
package app.chat.session

import android.content.Context
import android.text.TextUtils
import app.account.ChatRoomManager
import app.bulletin.Attachment
import app.bulletin.AttachmentType
import app.bulletin.Bulletin
import app.chat.ChatRoom
import app.filter.SearchFilter
import app.chat.image.TcpObject
import app.chat2.ChatDispatcher
import app.executor.ExecutorHolder
import app.notification.DeviceIdProvider
import ui.ViewUtils
import app.util.AppUtils
import app.support.NotificationChannels
import app.chatroom.history.ApiCallback as BackgroundTaskCallback
import callbacks.PermissionRequester
import callbacks.ListRequestListener
import com.ixvinix.talrenor.global.component.DeferredTaskRunnable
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

/**
 * Each constructor stores a different kind of object in target. Each method casts target to the
 * type it expects, so calling a method on an instance built by another constructor throws
 * ClassCastException.
 * Kotlin metadata's type table and coil's request options and lifecycle lookup, which the
 * shrinker had merged in here, are not built by the app.
 */
class BulletinCache : BackgroundTaskCallback, ConferenceApiCallback, ListRequestListener {

    /**
     * Assigned once by whichever constructor ran. A method used on the wrong kind of instance
     * fails at its cast, not here.
     */
    val target: Any

    constructor(target: Any) {
        this.target = target
    }

    /**
     * Keeps the application context rather than the given one, so an activity passed in is not
     * held. saveRegistrationKey casts target to Context and relies on an instance built this way.
     */
    constructor(context: Context, dispatcher: ChatDispatcher?) {
        target = context.applicationContext
    }

    /**
     * Kind 8 gives a HashSet. Any other value, including the 0 used by getInstance, gives the
     * HashMap that cache casts to, so reading cache on a kind-8 instance throws
     * ClassCastException.
     */
    constructor(kind: Int) {
        target = when (kind) {
            8 -> HashSet<Any>()
            else -> HashMap<Any, Any>()
        }
    }

    /**
     * The shared instance's map (kind 0): for each target id, whether a bulletin of that target
     * arrived or changed since its bulletin screen was last opened.
     */
    @Suppress("UNCHECKED_CAST")
    val cache: HashMap<String?, Boolean>
        get() = target as HashMap<String?, Boolean>
    /**
     * Returns the same map object as cache, so a write through any of the three properties is seen
     * through the others.
     */
    val cacheNotReadFlag: HashMap<String?, Boolean>
        get() = cache
    val targetFlags: HashMap<String?, Boolean>
        get() = cache

    /** The bulletin table of the bulletin database. */
    val bulletinStorage: BulletinDao
        get() = BulletinDao.getInstance()

    /**
     * Delegates to the companion removeBulletin, so the bulletin's attachments go only if a
     * bulletin row was deleted.
     */
    fun deleteBulletin(context: Context, bulletinId: Int) = removeBulletin(context, bulletinId)

    fun getAttachment(context: Context, attachmentId: Int): Attachment? =
        AttachmentDao.getInstance().getAttachmentsById(context, attachmentId)

    /**
     * Narrows to IMAGE attachments of one bulletin; other types are left out.
     */
    fun getPhotoAttachmentListByBulletinId(context: Context, bulletinId: Int): List<Attachment> =
        AttachmentDao.getInstance().getAttachmentsByTypeAndBulletinId(context, AttachmentType.IMAGE, bulletinId)

    fun handle(context: Context, message: String, tcpObject: TcpObject): Boolean {
        // This cast sits outside the try, so a target that is not an array throws to the caller.
        // An element that is not a SearchFilter fails inside the try and is skipped like a
        // throwing filter.
        val handlers = target as Array<*>
        // The filters are tried in order and the first one that matches the message (raw text and
        // parsed object) stops the search. A filter that throws is skipped and the next one is
        // tried. The result is false when none takes the message.
        handlers.forEach { handler ->
            try {
                if ((handler as SearchFilter).matches(context, message, tcpObject)) return true
            } catch (e: Exception) {
                e.message
            }
        }
        return false
    }

    /**
     * Order matters: both hidden-chat preferences are cleared first, then every stored chat row is
     * marked not hidden, then each in-memory room gets hidden "N" in its own row and on the
     * object. The final sortRoomList runs after the lock is released.
     */
    override fun doInBackground(code: Int, list: ArrayList<String>) {
        AppPreferences2.setHiddenChatUnlock(false)
        AppPreferences2.setEnableHideChatroom(false)
        val chatRoomManager = ChatRoomManager.getInstance()
        val target = target as HideChatRoomSettingFragment
        val mActivity = target.hostActivity
        ChatRoomDao.getInstance().updateAllChatToNotHidden(mActivity)
        // Code that synchronizes on the same lock cannot change the rooms while they are walked.
        synchronized(chatRoomManager.lock) {
            for (entry in chatRoomManager.roomsById.entries) {
                if (entry != null) {
                    // Null entries and null room values are skipped without touching the database.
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

    /**
     * Error and success both post message 0 to the fragment's handler, so the screen reacts the
     * same way in either case. The code and list are not used.
     */
    override fun onError(code: Int, list: ArrayList<String>) {
        val target = target as HideChatRoomSettingFragment
        target.chatRoomHandler.sendEmptyMessage(0)
    }

    override fun onSuccess(list: ArrayList<String>) {
        val target = target as HideChatRoomSettingFragment
        target.chatRoomHandler.sendEmptyMessage(0)
    }

    /**
     * Success is posted as what 2. The room id and parameter are not forwarded.
     */
    override fun createWebRtcSuccess(roomId: String, parameter: ConferenceParameter) {
        val handler = (target as ConferenceInviteFriendFragment).handler
        handler.obtainMessage(2).sendToTarget()
    }

    override fun operationSuccess() {

    }

    /**
     * Failure is posted as what 1, with the server message as obj for the handler to show or log.
     * The code is dropped.
     */
    override fun operationFail(code: String?, msg: String?) {
        val handler = (target as ConferenceInviteFriendFragment).handler
        handler.obtainMessage(1, msg).sendToTarget()
    }

    override fun startWebRtc(parameter: ConferenceParameter?) {
    }

    /**
     * With the MessagePlus activity as Context, creates the notification channels. The permission
     * list and state flag are not checked.
     */
    override fun onRequestSuccess(permissions: List<String?>, state: Boolean) {
        val activity = target as MessagePlus
        NotificationChannels.createAllChannels(activity)
    }

    override fun onRequestFailed(msg: List<String?>) {}

    /**
     * Finishes the activity when the user is sent to the system settings.
     */
    override fun onGotoSetPermission() {
        val activity = target as MessagePlus
        activity.finish()
    }

    /**
     * Runs synchronously inside suspendCoroutine and resumes with the result. It is true only for
     * a non-blank token while preference C2DM_ID is "Y". For example, prev "a", new "b", flag "Y":
     * the token is stored, topics are fetched again, and the result is true. The same token with
     * "Y" returns true with no topic call. Flag "N", which is also the default when unset, returns
     * false, though the token is still stored.
     */
    suspend fun saveRegistrationKey(prevDeviceToken: String?, deviceToken: String?): Boolean {
        val appContext = target as Context
        return suspendCoroutine { continuation ->
            var postResult = false
            try {
                if (deviceToken != null && !AppUtils.isBlank(deviceToken)) {
                    try {
                        // commit writes synchronously. A failure here is ignored so that
                        // saveDeviceToken below still runs.
                        appContext.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).edit().run {
                            putString("registrationKey", deviceToken)
                            commit()
                        }
                    } catch (e: Exception) {
                    }
                    DeviceIdProvider.saveDeviceToken(appContext, deviceToken)
                    val c2dmFlag = AppPreferences2.messagePrefs.getString("C2DM_ID", "N")
                    if ("Y" == c2dmFlag) {

                        if (deviceToken != prevDeviceToken) {
                            MQTTService.actionGetTopic(appContext)
                        }

                        // Set last, so a throw from any earlier step leaves the result false.
                        postResult = true
                    }
                }
            } catch (e: Exception) {
                // A failure after the inner block clears the stored device token, and false is
                // returned.
                DeviceIdProvider.resetDeviceToken(appContext)
            }
            continuation.resume(postResult)
        }
    }

    /**
     * Suspends until the Firebase Messaging token task completes; ViewUtils.awaitTask turns the
     * task into its result.
     */
    suspend fun fetchFcmToken(): String {
        val token = Firebase.messaging.token
        return ViewUtils.awaitTask(token)
    }

    companion object {
        @JvmField
        var self: BulletinCache? = null

        /**
         * Returns the shared instance, creating it on first use.
         */
        @JvmStatic
        fun getInstance(): BulletinCache {
                // The first check avoids locking once the instance exists. The second, under the
                // class lock, stops two threads from both creating one.
                if (null == self) {
                    synchronized(BulletinCache::class.java) {
                        if (null == self) {
                            // Kind 0, so the shared instance holds the HashMap behind cache.
                            self = BulletinCache(0)
                        }
                    }
                }
                return self!!
        }

        @JvmStatic
        fun instance(): BulletinCache = getInstance()

        @JvmStatic
        fun insertAttachment(context: Context, attachID: Int, uploadTime: String, name: String, type: String, contentType: String, s3Url: String, thumbUrl: String, bcid: Int, dialID: String) {
            // Attachments stored here are always marked not newly added.
            var isNewAdded = false

            try {
                // Matches the enum by upper-casing, so "image" becomes IMAGE. An unknown type
                // throws IllegalArgumentException, which is caught below, and nothing is stored or
                // reported.
                val attachmentType = AttachmentType.valueOf(type.uppercase(Locale.getDefault()))
                val dateFormat = "yyyyMMddHHmmss"
                // The time must be 14 digits, year down to second, to fit this pattern.
                val uploadDate = PermissionRequester.parseDate(uploadTime, dateFormat)
                val attachment = Attachment(attachID, uploadDate, name, attachmentType, contentType, s3Url, thumbUrl, bcid, dialID, isNewAdded)
                val attachmentDao = AttachmentDao.getInstance()
                attachmentDao.createAttachment(context, attachment)
            } catch (e: Exception) {
            }
        }

        /**
         * Returns null when dialID or owner is empty or when parsing or the insert throws.
         * Otherwise it builds the Bulletin, writes it only when isNewAdded is true, and returns it
         * in both cases.
         */
        @JvmStatic
        fun insertBulletin(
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
                if (TextUtils.isEmpty(dialID) || TextUtils.isEmpty(owner)) {
                    return null
                }
                val dateFormat = "yyyyMMddHHmmss"
                val issueDate = PermissionRequester.parseDate(issueTime, dateFormat)
                val updateDate = PermissionRequester.parseDate(updateTime, dateFormat)
                val createBulletin =
                    Bulletin(bcid, dialID, owner, issueDate, updateDate, title, message, attachCount)
                if (isNewAdded) {
                    BulletinDao.getInstance().createBulletin(context, createBulletin)
                }
                return createBulletin
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * An id with no bulletin row deletes nothing, and its attachments are left in place.
         */
        @JvmStatic
        fun removeBulletin(context: Context, bcid: Int) {
            val bulletinDao = BulletinDao.getInstance()
            val updateRow = bulletinDao.deleteBulletinById(context, bcid)
            if (updateRow > 0) {
                val attachmentDao = AttachmentDao.getInstance()
                attachmentDao.deleteAttachmentByBulletinId(context, bcid)
            }
        }

        @JvmStatic
        fun removeByTargetId(context: Context, target: String) {
            // An empty target returns before any database work.
            if (TextUtils.isEmpty(target)) return

            val bulletinDao = BulletinDao.getInstance()
            val updateRow = bulletinDao.deleteBulletinByTargetId(context, target)
            if (updateRow > 0) {
                val attachmentDao = AttachmentDao.getInstance()
                val deletedAttachments = attachmentDao.deleteAttachmentByTargetId(context, target)
                if (deletedAttachments > 0) {
                    // Runs only when both bulletin and attachment rows were deleted. A new
                    // ExecutorHolder is built per call, and its executor runs the deferred task
                    // for this target.
                    val executorHolder = ExecutorHolder(11)
                    val task = DeferredTaskRunnable(null, context, target)
                    (executorHolder.executor as ExecutorService).execute(task)
                }
            }
        }

        /**
         * Changes the passed bulletin in place and then saves it. Parse or database failures are
         * swallowed, so the object may already hold new values that were never saved.
         */
        @JvmStatic
        fun updateBulletin(context: Context, bulletin: Bulletin, updateTime: String?, title: String?, message: String?, attachCount: Int) {
            try {
                val dateFormat = "yyyyMMddHHmmss"
                val update = PermissionRequester.parseDate(updateTime, dateFormat)
                // An equal update time skips the whole update. A changed title or message with the
                // same time is therefore neither applied nor saved.
                if (bulletin.updateTime.equals(update)) return

                bulletin.updateTime = update
                bulletin.title = title
                bulletin.content = message
                bulletin.attachmentCount = attachCount

                val bulletinDao = BulletinDao.getInstance()
                bulletinDao.updateBulletin(context, bulletin)

            } catch (e: Exception) {
            }
        }
    }
}
