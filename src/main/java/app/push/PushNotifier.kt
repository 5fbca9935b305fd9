package app.push

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.util.StringHelpers
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import app.account.ChatRoomManager
import app.account.MemberManager
import app.account.MessageManager
import app.badge.BadgeLauncherRegistry
import app.chat.ChatRoom
import app.chat.Member
import app.chat.notify.ChatMediaUtils
import app.chat.notify.ChatNotifyHelper
import util.ListUtils
import app.data.LockedMap
import app.notification.NotificationHelper
import app.push.message.PushMessageVo
import crypto.StringUtils
import app.util.AppUtils
import app.util.CommonUtils2
import app.voip.CallHelper
import app.voip.ChatProcess
import app.voip.VoipMessageVo

import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.ui.activity.MPlusLockActivity
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.global.ui.activity.PushNotificationActivity
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.preference.FansPreferences
import com.ixvinix.talrenor.preference.PushPreferences
import com.ixvinix.talrenor.ui.more.component.NotifyMode
import com.ixvinix.talrenor.ui.webrtc.InsuranceActivity
import com.ixvinix.talrenor.ui.webrtc.activity.VideoCallActivity
import com.ixvinix.talrenor.utils.parser.MemberParser

import java.util.Locale

import me.leolin.shortcutbadger.ShortcutBadgeException
import me.leolin.shortcutbadger.ShortcutBadger

/**
 * PushNotifier — 推播通知處理邏輯。
 *
 * 負責判斷是否要顯示通知、是否要執行未讀計數、以及啟動對應的 Activity。
 */
object PushNotifier {

    /**
     * This holds the last custom popup toast shown from the service.
     */
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var toast: Toast? = null
    @JvmField
    val recentMessageIds = linkedSetOf<String>()
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    val unreadLock = Any()

    /**
     * 統一處理 FCM/MQTT 推播訊息的入口。
     *
     * 依 [PushMessageVo] 中的欄位辨識訊息類型並分派給對應的 handler。
     *
     * @param vo 解析後的推播訊息資料物件
     * @param lockedMap 通話相關的訊息資料（可為 null）
     * @param listenerService 呼叫此方法的 service
     */
    @JvmStatic
    fun handlePushMessage(vo: PushMessageVo, lockedMap: LockedMap?, listenerService: Service) {
        try {
            // The source label is chosen from the calling service's simple class name; any other
            // service counts as "MQTT". It ends up only in the popup bundle's isFromGCM flag.
            val source =
                if ("MplusFcmListenerService" == listenerService.javaClass.simpleName) "GCM" else "MQTT"

            val msgId = vo.msgId

            val alert = vo.alert
            val msgType = vo.msgType
            val userId = vo.userId
            val nickname = vo.nickname
            val domainIp = vo.domainIp
            val innerIp = vo.innerIp
            val groupId = vo.groupId
            val sound = vo.sound
            val sentTime = vo.sentTime
            val club = vo.club
            val tagging: Boolean = "Y" == vo.tagging
            val isAlertOn: Boolean = "Y" == vo.isAlertOn
            val isPreview: Boolean = "Y" == vo.isPreview
            val mfaReqId = vo.reqId
            val enableBadgeUpdateOnSilent = vo.enableBadgeUpdateOnSilent

            // Guard: 帳號尚未就緒時忽略推播
            if (AppPreferences2.init(listenerService) && !AppPreferences2.isAccountReady()) {
                return
            }

            // A blank msgId skips the whole pipeline: nothing is deduplicated, counted or shown.
            if (!AppUtils.isBlank(msgId)) {
                // Guard: 略過自己發出的服務圈訊息
                if (!TextUtils.isEmpty(club)) {
                    // The `!!` on managerUserId and club throws when either is null. The outer
                    // catch swallows that, so the push is dropped without any notification.
                    val managerUserId = CelebrityPreferences.getInstance(
                        listenerService
                    ).serviceClubManagerUserId
                    if (StringUtils.equals(managerUserId!!, club!!, false)) {
                        if (AppPreferences2.getUserId() == userId) {
                            return
                        }
                    }
                }
                // Guard: 對方收回訊息，移除已顯示的通知，不建立新通知
                if (StringUtils.equals("@recall", msgType!!, false)) {
                    NotificationHelper.getInstance()
                        .clearNotificationsFor(listenerService, msgId)
                    return
                }

                // --- Deduplication ---
                val found: Int
                // Checking and adding happen under one lock, so two services delivering the same
                // msgId at once cannot both get found == 0. Entries are only added here, never
                // removed, so a msgId is skipped for the life of the process.
                synchronized(recentMessageIds) {
                    found = if (recentMessageIds.isEmpty()) 0 else {
                        if (recentMessageIds.contains(msgId)) 1 else 0
                    }
                    if (found == 0) {
                        recentMessageIds.add(msgId!!)
                    }
                }
                // 短時間內重複的 msgId 直接跳過
                if (found != 0) return

                // DB 中已存在同 msgId：voip / vccall 類型直接跳過
                if (MessageManager.getInstance()
                        .findMessageByTxIdAny(listenerService, msgId) != null
                ) {
                    // Call-type messages already stored in the DB are always dropped, whatever
                    // their age. Other stored messages fall through to the one-minute expiry check
                    // below.
                    val voipDutyTypes = arrayOf("@voip?", "@vccall?")
                    for (dupType in voipDutyTypes) {
                        if (StringUtils.equals(dupType, msgType, false)) return
                    }
                    // Guard: 訊息超過 1 分鐘且已存在 DB → 丟棄
                    if (isExpired(1, msgId, sentTime)) {
                        return
                    }
                }

                // 忽略 14 天以前的留言
                // The creation time is read from inside msgId: characters 16 up to length-3 are
                // parsed as epoch milliseconds. For a 32-character id that is characters 16 to 28,
                // thirteen digits. An id shorter than 19 characters, or a non-numeric slice,
                // throws, and the outer catch drops the push silently.
                val testMsgTime = msgId.substring(16, msgId.length - 3)
                val createTime = testMsgTime.toLong()
                val sysMsec = System.currentTimeMillis()
                // 14 days is 1,209,600,000 ms. The `L` keeps the multiplication in Long.
                if (sysMsec - createTime > 14 * 24 * 60 * 60 * 1000L) return

                // MFA notification: show and return immediately (any push route)
                if (showMfaNotification(
                        listenerService, msgId, msgType, alert!!, mfaReqId
                    )
                ) {
                    return
                }

                // Handle emoji reaction push
                if (handleReactionPush(
                        listenerService, msgType, userId, groupId, nickname, alert, isAlertOn
                    )
                ) {
                    return
                }

                // Parse member from push data only if member doesn't already exist in DB
                parseMemberIfNew(listenerService, userId!!, nickname, innerIp, domainIp)

                // VoIP call message: route through CallHelper and consume the push
                if (handleChatMessage(
                        listenerService, lockedMap,
                        userId, innerIp, domainIp, sentTime!!, alert, msgId
                    )
                ) {
                    return  // Skip notification for VoIP messages (handled by CallHelper)
                }
                // Stop here if the message screen is in the foreground
                val isMessageVisible = AppUtils.isMessageScreenVisible(
                    listenerService
                )

                // With the message screen in front, the push stops here: no unread increment, no
                // badge, no notification.
                if (isMessageVisible) return

                // Increment unread count
                val shouldUpdateBadge = enableBadgeUpdateOnSilent == "N"

                // Badge update condition:
                // 1. Alert is on (always update)
                // 2. Alert is off but Badge flag is not "N" (update even in silent mode)
                if (isAlertOn || !shouldUpdateBadge) {
                    try {
                        // The lock makes the read, +1 and write one step across concurrent pushes.
                        // apply() writes to disk later, but the in-memory value is already updated
                        // for the next reader.
                        synchronized(unreadLock) {
                            val fansUnread =
                                FansPreferences.getInstance(listenerService).preferences
                                    .getInt("UNREAD_COUNT", 0)
                            val pushUnread =
                                PushPreferences.getInstance(listenerService).preferences
                                    .getInt("UNREAD_COUNT", 0) + 1
                            val prefEditor =
                                PushPreferences.getInstance(listenerService).preferences.edit()
                            if (prefEditor != null) {
                                prefEditor.putInt("UNREAD_COUNT", pushUnread)
                                prefEditor.apply()
                            }
                            // The badge shows the push count plus the fans count. For example,
                            // push 4 (after +1) and fans 2 gives a badge of 6. Only the push
                            // counter is written here.
                            updateBadgeCount(
                                listenerService, null,
                                pushUnread + fansUnread
                            )
                        }
                    } catch (e: Exception) {
                        e.message

                    }
                }

                // Video call push: ring the call UI and consume the push
                if (handleVideoCallPush(
                        listenerService, msgType, userId, nickname, msgId
                    )
                ) {
                    return  // Skip notification for video call pushes
                }

                // Trigger background update when session is ready
                if (!TextUtils.isEmpty(AppPreferences2.getSessionId())) {
                    app.chat.image.MessageManager.getInstance()
                        .startBackgroundThread(listenerService)
                }

                // A non-empty club marks the message as a fans chat room. Room lookup and notify
                // modes below depend on it.
                val isFansChatRoom = !TextUtils.isEmpty(club)

                // Update emoticon cache if stale (30-min interval)
                if (isAlertOn) {
                    try {
                        // 30 * 60 * 1000L = 1,800,000 ms. The cache check runs at most once per 30
                        // minutes and only for alert-on pushes.
                        if (System.currentTimeMillis() -
                            DynamicData.refreshTime >
                            30 * 60 * 1000L
                        ) {
                            val currentCount = MessagePlusLegacyDaoHelper
                                .getInstance(listenerService)
                                .emoticonCount
                            val dbNode = MessagePlusLegacyDaoHelper
                                .getInstance(listenerService)
                                .emoticonNormal
                            val dbCount =
                                dbNode?.size ?: 0
                            // The cache is reloaded when the DB holds no emoticons or when its
                            // count differs from the stored count.
                            if (dbCount == 0 ||
                                currentCount != dbCount
                            ) {
                                ChatMediaUtils.loadEmoticonCache(listenerService)
                            }
                            // The refresh time is set even when no reload was needed, so the next
                            // check waits another 30 minutes.
                            DynamicData.refreshTime =
                                System.currentTimeMillis()
                        }
                    } catch (e: Exception) {

                    }

                    // When isAlertOn is false, no message notification or popup is shown, although
                    // the badge may still have changed above.
                    showMessageNotification(
                        listenerService, alert, sound, userId, groupId, club,
                        nickname, msgId, source,
                        tagging, isFansChatRoom, isPreview
                    )
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * 處理 emoji reaction 推播訊息。
     * 若訊息類型不是 reaction 則回傳 false，不消耗推播由後續流程處理。
     *
     * @param listenerService 呼叫此方法的 service
     * @param msgType 推播訊息類型
     * @param userId 發送者 ID
     * @param groupId 群組 ID
     * @param nickname 發送者暱稱
     * @param alert 提示訊息
     * @param isAlertOn 是否顯示系統通知
     * @return true 表示已消耗此推播，false 表示繼續一般流程
     */
    @JvmStatic
    fun handleReactionPush(
        listenerService: Service, msgType: String?, userId: String?,
        groupId: String?, nickname: String?, alert: String, isAlertOn: Boolean
    ): Boolean {
        // Returning true consumes the push for "reaction", whether or not a notification is
        // posted.
        if ("reaction" == msgType) {
            if (isAlertOn) {
                val intent = Intent(listenerService, MessagePlus::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                CommonUtils2.putChatExtras(intent, userId, groupId)
                val extras = intent.extras
                if (extras != null) {
                    // use_static is added to the extras already copied from putChatExtras. The
                    // bundle is then merged back into the intent.
                    extras.putBoolean("use_static", true)
                    intent.putExtras(extras)
                }
                // The sender and group are also stored in DynamicData, alongside the intent
                // extras.
                DynamicData.pushUserId = userId
                DynamicData.pushGroupId = groupId
                // The request code and the notify id are both fixed at 888. Each new reaction
                // replaces the previous reaction notification, and FLAG_CANCEL_CURRENT makes the
                // new extras take effect.
                val pendingIntent = PendingIntent.getActivity(
                    listenerService, 888, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val channelId = PushPreferences.getInstance(listenerService)
                    .getOtherChannelId()
                val notification = NotificationCompat.Builder(listenerService, channelId)
                    .setSmallIcon(R.drawable.noti_icon)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(true)
                    .setTicker(alert)
                    .setWhen(System.currentTimeMillis())
                    .setLights(Color.WHITE, 300, 1000)
                    .setColor(ContextCompat.getColor(listenerService, R.color.colorPrimary))
                    .setContentIntent(pendingIntent)
                    .setContentTitle(nickname)
                    .setContentText(alert)
                    .build()
                val compat = NotificationManagerCompat.from(listenerService)
                // When notifications are disabled for the app, nothing is posted, but the push
                // still counts as handled.
                if (compat.areNotificationsEnabled()) {
                    compat.notify(888, notification)
                }
            }
            return true
        }
        return false
    }

    /**
     * 若會員資料庫中尚無此使用者，則解析推播中的會員資訊並更新 DB。
     */
    @JvmStatic
    fun parseMemberIfNew(
        listenerService: Service, userId: String, nickname: String?,
        innerIp: String?, domainIp: String?
    ) {
        // The "id[nick]@inner{domain}" string is built only for unknown members, so existing DB
        // entries are never overwritten from push data.
        if (!MemberManager.getInstance().hasMember(listenerService, userId)) {
            val iWithDomain = StringHelpers.appendAndBuild(
                StringBuilder().append(userId).append("[").append(nickname).append("]@")
                    .append(innerIp),
                "{", domainIp, "}"
            )
            MemberParser.parseFromMember(listenerService, iWithDomain, false)
        }
    }

    /**
     * 若為 MFA 推播訊息，顯示通知並回傳 true。
     *
     * @param listenerService 呼叫此方法的 service
     * @param msgId 訊息 ID
     * @param msgType 推播訊息類型
     * @param alert 提示訊息文字
     * @param mfaReqId MFA 請求 ID
     * @return true 表示已處理此 MFA 推播
     */
    @JvmStatic
    fun showMfaNotification(
        listenerService: Service, msgId: String, msgType: String?,
        alert: String?, mfaReqId: String?
    ): Boolean {
        // MFA pushes use the fixed id 666, so a newer MFA request replaces the older notification.
        // Its intent carries the msgId and reqId.
        if ("mfa" == msgType) {
            val intent = Intent(listenerService, MessagePlus::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("mfaMsgId", msgId)
            intent.putExtra("mfaReqId", mfaReqId)
            val pendingIntent = PendingIntent.getActivity(
                listenerService, 666, intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val channelId = PushPreferences.getInstance(listenerService)
                .getOtherChannelId()
            val notification = NotificationCompat.Builder(listenerService, channelId)
                .setSmallIcon(R.drawable.noti_icon)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setTicker(alert)
                .setWhen(System.currentTimeMillis())
                .setLights(Color.WHITE, 300, 1000)
                .setColor(ContextCompat.getColor(listenerService, R.color.colorPrimary))
                .setContentIntent(pendingIntent)
                .setContentTitle(listenerService.getString(R.string.MessagePlusMessage))
                .setContentText(alert)
                .build()
            val compat = NotificationManagerCompat.from(listenerService)
            if (compat.areNotificationsEnabled()) {
                compat.notify(666, notification)
            }
            return true
        }
        return false
    }

    /**
     * 若為視訊通話推播：通話中則顯示未接來電通知，否則顯示來電通知並直接啟動 VideoCallActivity。
     *
     * @param listenerService 呼叫此方法的 service
     * @param msgType 推播訊息類型
     * @param userId 發起方 ID
     * @param nickname 發起方暱稱
     * @param msgId 訊息 ID
     * @return true 表示此推播已被處理，不應繼續後續流程
     */
    @JvmStatic
    fun handleVideoCallPush(
        listenerService: Service, msgType: String?,
        userId: String, nickname: String?, msgId: String?
    ): Boolean {
        if ("vccall" == msgType) {
            // While a call is active, a second incoming video call becomes a missed-call
            // notification and never opens the call screen.
            val inCall: Boolean = CallHelper.isInCall()

            if (inCall) {
                // Already in a call — show missed call notification
                NotificationHelper
                    .showMissedCallNotification(
                        listenerService,
                        userId, nickname
                    )
                return true
            }

            // No session — ignore silently, no notification shown.
            if (TextUtils.isEmpty(AppPreferences2.getSessionId())) {
                return true
            }

            NotificationHelper
                .showIncomingCallNotification(listenerService, userId, msgId)

            // Save msgId to the video call push history.
            val prefs = PushPreferences.getInstance(listenerService).preferences
            // When there is no saved history, a fresh HashSet is used. The msgId is written back
            // only if it is not already present.
            val pushHistory: MutableSet<String?> =
                prefs.getStringSet("VIDEO_CALL_PUSH_HISTORY", null) ?: java.util.HashSet<String?>()

            if (!pushHistory.contains(msgId)) {
                pushHistory.add(msgId)
                val editor = prefs.edit()
                editor.putStringSet("VIDEO_CALL_PUSH_HISTORY", pushHistory)
                editor.apply()
            }

            // Start video call UI directly
            val callBundle = Bundle()
            callBundle.putString("bundle_key_peer_user_id", userId)
            callBundle.putString("bundle_key_room_id", msgId)
            val callIntent = Intent(
                listenerService,
                VideoCallActivity::class.java
            )
            // NEW_TASK is required because the activity is started from a Service context, not
            // from an Activity.
            callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            callIntent.putExtras(callBundle)
            listenerService.startActivity(callIntent)
            return true
        }
        return false
    }

    /**
     * 若為 VoIP 通話訊息，交由 ChatProcess 處理並回傳 true。
     *
     * @param listenerService 呼叫此方法的 service
     * @param lockedMap 解析後的聊天訊息資料（可為 null）
     * @param userId 發送者 ID
     * @param innerIp 發送者內部 IP
     * @param domainIp 發送者網域 IP
     * @param sentTime 訊息送達時間字串
     * @param alert 提示訊息文字
     * @param msgId 訊息 ID
     * @return true 表示已處理此訊息（VoIP 通話），不需要顯示一般通知
     */
    @JvmStatic
    fun handleChatMessage(
        listenerService: Service, lockedMap: LockedMap?, userId: String,
        innerIp: String?, domainIp: String?, sentTime: String?,
        alert: String, msgId: String
    ): Boolean {
        // Chat message: fix from with domain and process
        if (lockedMap != null) {

            // Without a session, the VoIP message is dropped but still reported as handled, so no
            // notification follows.
            if (TextUtils.isEmpty(AppPreferences2.getSessionId())) {
                return true  // Skip if not logged in
            }

            val nickname: String? = lockedMap.nickname as String?
            val fromPbxInfo: String? = lockedMap.fromPbxInfo as String?
            val toPbxInfo: String? = lockedMap.toPbxInfo as String?
            val iWithDomain =
                StringHelpers.appendAndBuild(
                    StringBuilder().append(userId).append("[").append(nickname).append("]@")
                        .append(innerIp),
                    "{", domainIp, "}"
                )
            val myFrom: String = ListUtils.getMyFrom()
            val voipMessage: VoipMessageVo? =
                VoipMessageVo(
                    msgId, iWithDomain, myFrom, sentTime.orEmpty(), alert, false, fromPbxInfo,
                    toPbxInfo, null, null, null, null, null, null
                )

            val peerId: String? = lockedMap.peerId as String?
            // Deliver the message on the main thread; with no call held, a process of the
            // application takes it.
            Handler(Looper.getMainLooper()).post {
                (CallHelper.activeCallHolder?.chatProcess ?: ChatProcess(listenerService.applicationContext))
                    .handleOnRecvMessage(voipMessage, peerId)
            }

            return true  // Skip notification for VoIP messages
        }
        return false
    }

    /**
     * 顯示一般訊息通知，並依設定彈出 PushNotificationActivity 或 Toast。
     *
     * @param listenerService 呼叫此方法的 service
     * @param alert 提示訊息文字
     * @param sound 通知音效
     * @param userID 發送者 ID
     * @param groupId 群組 ID
     * @param club 服務圈管理者 ID
     * @param nickname 發送者暱稱
     * @param msgId 訊息 ID
     * @param source 推播來源（"GCM" 或 "MQTT"）
     * @param tagging 是否為標記訊息
     * @param isFansChatRoom 是否為粉絲聊天室
     * @param isPreview 是否允許顯示訊息預覽
     */
    @JvmStatic
    fun showMessageNotification(
        listenerService: Service, alert: String?, sound: String?, userID: String,
        groupId: String?, club: String?, nickname: String?, msgId: String?,
        source: String,
        tagging: Boolean, isFansChatRoom: Boolean, isPreview: Boolean
    ) {
        try {


            val isMessageVisible =
                AppUtils.isMessageScreenVisible(listenerService)
            if (!isMessageVisible) {
                // The room key is chosen in this order: groupId first, then the fans key built
                // from club and sender, then the sender id.
                val roomId: String?
                if (!TextUtils.isEmpty(groupId)) {
                    roomId = groupId
                } else if (isFansChatRoom) {
                    roomId = Member.fansKey(club, userID)
                } else {
                    roomId = userID
                }

                val room: ChatRoom? =
                    ChatRoomManager.getInstance()
                        .getRoomByUserId(listenerService, roomId)
                val isHidden = room?.isHidden() ?: false
                // The tag prefix is added only when the message tags the user, previews are
                // allowed and the room is not hidden. Otherwise the alert is used unchanged.
                val tmpAlert = if (tagging && (isPreview) && !isHidden) {
                    listenerService.getString(R.string.tag_you_content) + alert
                } else {
                    alert
                }

                val fullName = ChatNotifyHelper
                    .getSenderDisplayName(
                        listenerService, userID, nickname, groupId, isHidden,
                        isPreview
                    )
                val groupName = ChatNotifyHelper
                    .getGroupNameOrDefault(
                        listenerService, groupId, isFansChatRoom,
                        isHidden, isPreview
                    )

                var finalAlert = ""
                if (!TextUtils.isEmpty(tmpAlert)) {
                    // An alert starting with "@" that contains a full-width colon keeps only the
                    // text after the first colon. For example, "@Amy：hi" becomes "hi". A null or
                    // empty alert becomes "".
                    finalAlert = if (tmpAlert!!.startsWith("@") &&
                        tmpAlert.contains("：")
                    ) {
                        tmpAlert.substring(tmpAlert.indexOf("：") + 1)
                    } else {
                        tmpAlert
                    }
                }
                // 顯示對話訊息通知
                NotificationHelper.getInstance()
                    .notifyNewMessage(
                        listenerService, msgId, userID, club, fullName, groupId,
                        finalAlert,
                        groupName, isHidden, isPreview, isFansChatRoom
                    )

                // The system notification has already been posted above. This gate only suppresses
                // the popup dialog or toast during a call or conference.
                if (!CallHelper.isInCall() && !DynamicData.isConferenceOnCreate) {
                    // 鎖定畫面或 InsuranceActivity 開啟中，則不需要顯示PopUp

                    val activeActivities = MPlusApplication.activeActivities
                    if (activeActivities.contains(MPlusLockActivity::class.java.name) ||
                        activeActivities
                            .contains(InsuranceActivity::class.java.name)
                    ) {
                        // With the lock screen or InsuranceActivity open, the method returns here,
                        // so no popup is started over them.
                        return
                    }

                    val copy = Bundle()
                    copy.putString("bundle_key_alert", finalAlert)
                    copy.putString("bundle_key_sound", sound)
                    copy.putString("bundle_key_userId", userID)
                    copy.putString("bundle_key_groupId", groupId)
                    copy.putString("bundle_key_serviceCircleManagerId", club)
                    copy.putString("bundle_key_nickname", fullName)
                    copy.putString("bundle_key_msgId", msgId)
                    copy.putString("bundle_key_destination", groupName)
                    copy.putBoolean("bundle_key_isHidden", isHidden)
                    copy.putBoolean("bundle_key_isPreview", isPreview)
                    copy.putBoolean("bundle_key_isFromGCM", "GCM" == source)
                    copy.putBoolean("bundle_key_isFansChatRoom", isFansChatRoom)
                    val p2pChat = AppUtils.isBlank(groupId)
                    // p2pChat and groupChat are exact opposites, so exactly one of each mode check
                    // can apply.
                    val groupChat = !AppUtils.isBlank(groupId)

                    // LockScreen
                    val isScreenOpenAll = AppUtils.isDeviceAwakeUnlocked(
                        listenerService
                    )
                    if (isScreenOpenAll) {
                        copy.putBoolean("bundle_key_isScreenOpenAll", true)
                        // In each mode check, fans rooms use the per-club mode from
                        // FansPreferences, and other chats use the app-wide P2P or group mode.
                        if ((p2pChat && !isFansChatRoom &&
                                    (AppPreferences2.getScreenOnNotifyModeP2p()
                                            === NotifyMode.Dialog)
                                    ) ||
                            (p2pChat && isFansChatRoom &&
                                    ((FansPreferences.getInstance(listenerService)
                                        .getScreenOnNotifyModeFor(club)
                                            === NotifyMode.Dialog))
                                    ) ||
                            groupChat &&
                            (AppPreferences2.getScreenOnNotifyModeGroup()
                                    === NotifyMode.Dialog)
                        ) {
                            // isShowing prevents a second popup activity from stacking over one
                            // already on screen.
                            if (!PushNotificationActivity.isRunning) {
                                val intent = Intent(
                                    listenerService,
                                    PushNotificationActivity::class.java
                                )
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                intent.putExtras(copy)
                                listenerService.startActivity(intent)
                            }
                        } else if ((Build.VERSION.SDK_INT <
                                    Build.VERSION_CODES.R &&
                                    p2pChat && !isFansChatRoom &&
                                    (AppPreferences2.getScreenOnNotifyModeP2p()
                                            === NotifyMode.Toast)) ||
                            (p2pChat && isFansChatRoom &&
                                    ((FansPreferences
                                        .getInstance(listenerService)
                                        .getScreenOnNotifyModeFor(club)
                                            === NotifyMode.Toast))) ||
                            groupChat &&
                            (AppPreferences2.getScreenOnNotifyModeGroup()
                                    === NotifyMode.Toast)
                        ) {
                            val layoutInflater =
                                listenerService
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?

                            if (layoutInflater != null) {
                                val view = layoutInflater
                                    .inflate(
                                        R.layout.notify_toast,
                                        null
                                    )
                                val textWho =
                                    view.findViewById<TextView>(R.id.textWho)!!
                                val textSay =
                                    view.findViewById<TextView>(R.id.textSay)!!

                                // The popup hides sender and content when the room is hidden,
                                // previews are off, or the sender is the user. In that case it
                                // shows only the alert text.
                                val myId = userID == AppPreferences2.getUserId()

                                if (!isHidden && isPreview && !myId) {
                                    if (!AppUtils.isBlank(fullName)) {
                                        textWho.text = if (!TextUtils.isEmpty(groupName)
                                        ) {
                                            "$fullName@$groupName"
                                        } else {
                                            fullName
                                        }
                                    } else {
                                        textWho.visibility = View.GONE
                                    }
                                    textSay.text =
                                        ChatMediaUtils.applyEmoticons(
                                            listenerService,
                                            finalAlert, false
                                        )
                                } else {
                                    textWho.text = finalAlert
                                    textSay.visibility = View.GONE
                                }

                                // 在主執行緒顯示自訂 Toast
                                mainHandler.post {
                                    val newToast = Toast(listenerService)
                                    newToast.duration = Toast.LENGTH_LONG
                                    newToast.view = view
                                    newToast.show()
                                    toast = newToast
                                }
                            }
                        }
                    } else {
                        // With the screen off or locked, only Dialog mode produces a popup. The
                        // Toast mode has no branch here.
                        copy.putBoolean("bundle_key_isScreenOpenAll", false)

                        if ((p2pChat && !isFansChatRoom &&
                                    (AppPreferences2.getSleepNotifyModeP2p()
                                            === NotifyMode.Dialog)
                                    ) ||
                            (p2pChat && isFansChatRoom &&
                                    ((FansPreferences.getInstance(listenerService)
                                        .getScreenOffNotifyModeFor(club)
                                            === NotifyMode.Dialog))
                                    ) ||
                            groupChat &&
                            (AppPreferences2.getSleepNotifyModeGroup()
                                    === NotifyMode.Dialog)
                        ) {
                            if (!PushNotificationActivity.isRunning) {
                                val intent = Intent(
                                    listenerService,
                                    PushNotificationActivity::class.java
                                )
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                intent.putExtras(copy)
                                listenerService.startActivity(intent)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.message

        }
    }

    /**
     * 更新桌面 Badge 上的未讀訊息數字。
     * 依裝置廠商選擇對應的 Badge API 實作。
     *
     * @param context 用於發送廣播或取得系統服務的 Context
     * @param notification 目前顯示的通知（部分廠商 API 需要）
     * @param myCount 要顯示在 Badge 的未讀數字
     */
    @JvmStatic
    fun updateBadgeCount(
        context: Context, notification: Notification?,
        myCount: Int
    ) {

        // 依廠商加入Badge通知
        for (badgeLauncher in BadgeLauncherRegistry.launchers) {
            var matchNotify = false

            when (badgeLauncher.type) {
                // Type 0 matches on an exact device model string, not on the launcher package.
                0 -> matchNotify = ("Amazing_A32" == Build.MODEL)
                1 -> {
                    // Mediatek
                    val intent = Intent(Intent.ACTION_MAIN)
                    intent.addCategory(Intent.CATEGORY_HOME)
                    val res =
                        context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)

                    // When no default home app is set, resolveActivity returns the chooser, whose
                    // class name contains "resolver". That case is treated as no match.
                    if (res != null &&
                        !res.activityInfo.name.lowercase(Locale.getDefault()).contains(("resolver"))
                    ) {
                        matchNotify = ("com.android.launcher3" == res.activityInfo.packageName)
                    } else {
                        matchNotify = false
                    }
                }
                2 -> {
                    // Asus
                    try {
                        val localIntent = Intent(Intent.ACTION_MAIN)
                        localIntent.addCategory(Intent.CATEGORY_HOME)
                        val res =
                            context.packageManager.resolveActivity(localIntent, PackageManager.MATCH_DEFAULT_ONLY)

                        if (res != null &&
                            !res.activityInfo.name.lowercase(Locale.getDefault()).contains(("resolver"))
                        ) {
                            matchNotify = ("com.asus.launcher" == res.activityInfo.packageName)
                        } else {
                            matchNotify = false
                        }
                    } catch (e: Exception) {

                        matchNotify = false
                    }
                }
                3 -> {
                    // Oppo
                    try {
                        // Type 3 matches when the device reports the named system feature.
                        matchNotify = (context.packageManager
                            .hasSystemFeature("oppo.sw.solution.device"))
                    } catch (ex: Exception) {

                        matchNotify = false
                    }
                }
                4 -> // Sharp
                    matchNotify = Build.MANUFACTURER
                    .equals("SHARP", ignoreCase = true)

                else -> {
                    // Vivo
                    try {
                        val localIntent = Intent(Intent.ACTION_MAIN)
                        localIntent.addCategory(Intent.CATEGORY_HOME)
                        val res =
                            context.packageManager.resolveActivity(localIntent, PackageManager.MATCH_DEFAULT_ONLY)

                        if (res != null &&
                            !res.activityInfo.name.lowercase(Locale.getDefault()).contains(("resolver"))
                        ) {
                            val packageName = res.activityInfo.packageName
                            if ("com.bbk.launcher2" ==
                                packageName
                            ) {
                                // Type-else matches either its own launcher package, or launcher3
                                // on a device whose manufacturer string is exactly "vivo".
                                matchNotify = true
                            } else if (Build.MANUFACTURER == "vivo" &&
                                "com.android.launcher3" == packageName
                            ) {
                                matchNotify = true
                            } else {
                                matchNotify = false
                            }
                        } else {
                            matchNotify = false
                        }
                    } catch (e: Exception) {

                        matchNotify = false
                    }
                }
            }
            // Launchers are tried in registry order, and the first match is the only badge API
            // used.
            if (matchNotify) {
                when (badgeLauncher.type) {
                    0 -> {

                        try {
                            val intentBadgeCount =
                                Intent("android.intent.action.BADGE_COUNT_UPDATE")
                            intentBadgeCount.putExtra(
                                "badge_count",
                                myCount
                            )
                            intentBadgeCount
                                .putExtra(
                                    "badge_package_name",
                                    CommonUtils2.getAppPackageName(
                                        context
                                    )
                                )
                            context.sendBroadcast(intentBadgeCount)
                        } catch (e: Exception) {
                            val errorLog = LogUtil.logDateFormat

                        }
                    }
                    1 -> {
                        // MTK

                        try {
                            val message = Intent()
                            message.action = "com.mediatek.action.UNREAD_CHANGED"
                            message.putExtra(
                                "com.mediatek.intent.extra.UNREAD_NUMBER",
                                myCount
                            )
                            message
                                .putExtra(
                                    "com.mediatek.intent.extra.UNREAD_COMPONENT",
                                    ComponentName(
                                        CommonUtils2.getAppPackageName(context)!!,
                                        MessagePlus::class.java.name
                                    )
                                )
                            context.sendBroadcast(message)
                        } catch (e: Exception) {
                            val errorLog = LogUtil.logDateFormat
                        }
                    }
                    2 -> {
                        // Asus

                        try {
                            val intent = Intent(
                                "android.intent.action.BADGE_COUNT_UPDATE"
                            )
                            intent.putExtra("badge_count", myCount)
                            intent.putExtra(
                                "badge_count_package_name",
                                CommonUtils2.getAppPackageName(
                                    context
                                )
                            )
                            intent
                                .putExtra(
                                    "badge_count_class_name",
                                    MessagePlus::class.java.name
                                )
                            intent.putExtra("badge_vip_count", 0)
                            context.sendBroadcast(intent)
                        } catch (e: Exception) {
                            e.message

                        }
                    }
                    3 -> {
                        // Oppo

                        try {
                            val extras = Bundle()
                            extras.putInt(
                                "app_badge_count",
                                myCount
                            )
                            extras.putString(
                                "app_badge_packageName",
                                CommonUtils2.getAppPackageName(
                                    context
                                )
                            )
                            // This type sets the badge through a content-provider call instead of
                            // a broadcast.
                            context.contentResolver
                                .call(
                                    Uri.parse(
                                        "content://com.android.badge/badge"
                                    ),
                                    "setAppBadgeCount", null, extras
                                )
                        } catch (e: Exception) {
                            val errorLog = LogUtil.logDateFormat

                        }
                    }
                    4 -> {
                        // Sharp

                        // Set badge count.


                        // Unlike the other branches, this broadcast is not wrapped in try, so a
                        // failure propagates to the caller. In handlePushMessage the surrounding
                        // catch absorbs it.
                        val intent =
                            Intent("android.intent.action.BADGE_COUNT_UPDATE")
                        // To the application name
                        intent.putExtra(
                            "badge_count_package_name",
                            CommonUtils2.getAppPackageName(context)
                        )
                        // To displays the badges
                        intent.putExtra("badge_count", myCount)
                        // Display / non-display
                        intent.putExtra("badge_count_changed", true)

                        context.sendBroadcast(intent)
                    }
                    else -> {
                        // Vivo

                        try {
                            val message = Intent()
                            message.action =
                                "launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM"
                            message.putExtra(
                                "packageName",
                                CommonUtils2.getAppPackageName(context)
                            )
                            message
                                .putExtra(
                                    "className",
                                    MessagePlus::class.java.name
                                )
                            message.putExtra(
                                "notificationNum",
                                myCount
                            ) // Badge number
                            message.addFlags(0x01000000)

                            context.sendBroadcast(message)
                        } catch (e: Exception) {
                            val errorLog = LogUtil.logDateFormat

                        }
                    }
                }
                // After a matched launcher is updated, the method returns, so the Xiaomi and
                // ShortcutBadger paths run only when no registry entry matched.
                return
            }
        }

        // Xiaomi
        if (Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)) {
            // This path passes the notification through. From handlePushMessage it is null.
            ShortcutBadger.applyNotification(
                context, notification,
                myCount
            )
            return
        }

        // Others use library
        try {
            // Failures from ShortcutBadger are caught here, so an unsupported launcher just leaves
            // the badge unchanged.
            ShortcutBadger.applyCountOrThrow(context, myCount)
        } catch (e: ShortcutBadgeException) {
            e.toString()
            val errorLog = LogUtil.logDateFormat

        }
    }

    /**
     * 判斷訊息是否已超過指定分鐘數。
     * 優先使用 [sentTime]，若為空則從 [msgId] 解析時間戳。
     */
    @JvmStatic
    fun isExpired(minutes: Int, msgId: String, sentTime: String?): Boolean {
        // The threshold is computed in Long. For example, minutes=1 gives 60,000 ms.
        val thresholdMs = minutes * 60L * 1000
        return try {
            // sentTime must be an epoch-millisecond string when present. Only when it is null is
            // the time taken from the msgId slice, as in the 14-day check.
            val testMsgTime = sentTime
                ?: msgId.substring(16, msgId.length - 3)
            val createTime = testMsgTime.toLong()
            val sysMsec = System.currentTimeMillis()
            val elapsed = sysMsec - createTime
            // For example, with a 1-minute threshold, a time 61,000 ms old is expired and one
            // 60,000 ms old is not.
            val expired = elapsed > thresholdMs
            if (expired) {
                val LOG = LogUtil.logDateFormat

            }
            expired
        } catch (e: Exception) {
            // A non-numeric time or a too-short msgId counts as expired, so the caller drops the
            // push.
            true // 無法判斷時間者直接丟棄
        }
    }
}
