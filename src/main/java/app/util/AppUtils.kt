package app.util

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.os.VibrationEffect
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.account.ChatRoomManager
import app.chat.Message2
import app.notification.NotificationHelper
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.util.CryptoUtil
import crypto.StringUtils
import files.FileUtils
import sticker.StickerSet
import java.io.File
import java.net.URLDecoder
import java.security.GeneralSecurityException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * The app's shared helpers: the payload cipher by key type, URL encoding, ids and times of the
 * TCP messages, the "FriendsListMPlus" broadcasts the screens listen for, and device state.
 */
object AppUtils {

    // ---- payload cipher ----

    /**
     * The key of a key type (ApiProcessor.AES_RULE_*): 0 is the device's IMEI (its first 32
     * characters, the form the login reply is decrypted with), 1 the key the server handed out at
     * login, 2 the payload key.
     */
    @JvmStatic
    fun keyOf(keyType: Int): String? = when (keyType) {
        0 -> AppPreferences2.getImei()?.take(32)
        1 -> ServerUrls.globalKey
        else -> ServerUrls.payloadKey
    }

    /** Base64 (no line breaks) of the AES/CBC cipher bytes; a missing key throws. */
    @JvmStatic
    fun encryptByKeyType(keyType: Int, text: String?): String {
        if (text == null) return ""
        val key = keyOf(keyType)
        if (key.isNullOrEmpty()) throw GeneralSecurityException("no key of type $keyType")
        return CryptoUtil.encryptBytes(text, key, ServerUrls.cipherIv, Base64.NO_WRAP)
    }

    /** Text that is empty or does not decrypt under the key gives null. */
    @JvmStatic
    fun decryptByKeyType(keyType: Int, text: String?): String? = StringUtils.decrypt(text, keyOf(keyType))

    @JvmStatic
    fun encode(keyType: Int, text: String?): String = encryptByKeyType(keyType, text)

    @JvmStatic
    fun encrypt(keyType: Int, text: String?): String = encryptByKeyType(keyType, text)

    /** The cipher text of a value under key type 0, URL-encoded for a query string. */
    @JvmStatic
    fun encodeCipherForUrl(text: String?): String = urlEncode(encryptByKeyType(0, text))

    /**
     * An id as the servers take it in payloads (muserId, groupId, auserid): encrypted under the
     * key the caller gives.
     */
    @JvmStatic
    fun decryptPayload(key: String?, text: String?): String {
        if (text == null) return ""
        return CryptoUtil.encryptBytes(text, key, ServerUrls.cipherIv, Base64.NO_WRAP)
    }

    @JvmStatic
    fun decryptPayload_MemUserId(key: String?, text: String?): String = decryptPayload(key, text)

    @JvmStatic
    fun buildAUserId(key: String?, userId: String?): String = decryptPayload(key, userId)

    /** The "cuserid" of a link: HMAC-SHA256 of the user id under key, as hex. */
    @JvmStatic
    fun hashPayload(key: String, userId: String?): String = StringUtils.hmac(key, userId ?: "")

    @JvmStatic
    fun buildCUserId(key: String, userId: String?): String = hashPayload(key, userId)

    // ---- text ----

    /** Null, empty and whitespace-only text count as blank. */
    @JvmStatic
    fun isBlank(text: String?): Boolean = CommonUtils2.isBlank(text)

    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    /** UTF-8 form encoding; null gives "". */
    @JvmStatic
    fun urlEncode(text: String?): String = StringUtils.urlEncode(text)

    /** UTF-8 form decoding; null gives "", and text that is not valid encoding is returned as is. */
    @JvmStatic
    fun urlDecode(text: String?): String {
        if (text == null) return ""
        return try {
            URLDecoder.decode(text, "UTF-8")
        } catch (e: IllegalArgumentException) {
            text
        }
    }

    @JvmStatic
    fun encodeEmoji(emoji: String?): String = urlEncode(emoji)

    /** JSON's optString gives "null" for a JSON null; that and blank text become "", others are trimmed. */
    @JvmStatic
    fun normalizeText(text: String?): String = if (text == null || text == "null") "" else text.trim()

    /** The app's language for the servers: "TW" for Chinese in TW, HK and MO, "CN" for other Chinese, else "EN". */
    @JvmStatic
    fun getLanguageCode(): String = when (CommonUtils2.getAppLanguageCode().ifEmpty { systemLanguage() }) {
        "zh" -> "TW"
        "cn" -> "CN"
        else -> "EN"
    }

    @JvmStatic
    @get:JvmName("languageCodeText")
    val languageCode: String
        get() = getLanguageCode()

    private fun systemLanguage(): String {
        val locale = Locale.getDefault()
        if (!locale.language.equals("zh", true)) return "en"
        return if (locale.country.uppercase(Locale.ROOT) in setOf("TW", "HK", "MO")) "zh" else "cn"
    }

    /**
     * The index letter a name is listed under: the bopomofo or pinyin title of its first character
     * when the loaded tables know it (bopomofo for Traditional Chinese, pinyin otherwise), the
     * letter itself for A to Z, and "#" for anything else.
     */
    @JvmStatic
    fun getLetterKey(context: Context, firstChar: String): String {
        val traditional = getLanguageCode() == "TW"
        val order = if (traditional) DynamicData.orderZuing else DynamicData.orderPinyin
        val titles = if (traditional) DynamicData.bopomoTitle else DynamicData.pinyinTitle
        order[firstChar]?.let { index -> titles[index]?.let { return it } }
        if (firstChar.length == 1 && firstChar[0] in 'A'..'Z') return firstChar
        return "#"
    }

    /** The sticker set a sticker file belongs to: the name of the folder it is kept in. */
    @JvmStatic
    fun fromStickerUrl(path: String?, defaultValue: String?): String? {
        if (path.isNullOrEmpty()) return defaultValue
        return File(path).parentFile?.name ?: defaultValue
    }

    /** A friend's update time as the server sends it (yyyyMMddHHmmss) in the millisecond text Member.updateTime holds; other forms stay as they are. */
    @JvmStatic
    fun formatUpdateTime(updateTime: String?): String? =
        if (updateTime != null && updateTime.trim().length == 14) CommonUtils2.parseTimeMillis(updateTime)?.toString() ?: updateTime else updateTime

    /** A meeting's default name: the current time as "yyyy/MM/dd HH:mm". */
    @JvmStatic
    fun newMeetName(): String = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Date())

    // ---- ids and times ----

    private val random = Random()

    /**
     * The current time in milliseconds followed by the given number of random digits, with this
     * user's id after the first 8 digits: TcpObject tells an own message by the user id there.
     */
    @JvmStatic
    fun generateId(randomDigits: Int, suffix: String?): String {
        val sb = StringBuilder(System.currentTimeMillis().toString()).insert(8, AppPreferences2.getUserId() ?: "")
        repeat(randomDigits) { sb.append(random.nextInt(10)) }
        if (suffix != null) sb.append(suffix)
        return sb.toString()
    }

    @JvmStatic
    fun generateMessageIdOrDefault(randomDigits: Int, suffix: String?): String = generateId(randomDigits, suffix)

    /** A new message id; the seed (a room or message id) and the type code do not enter it. */
    @JvmStatic
    fun generateMessageId(seed: String?, code: String?): String = generateId(3, null)

    @JvmStatic
    fun generateMessageId(randomDigits: Int, suffix: String?): String = generateId(randomDigits, suffix)

    /** The key a room's send task is posted under: the room id followed by the type code. */
    @JvmStatic
    fun buildTaskKey(roomId: String, code: String): String = roomId + code

    @JvmStatic
    fun getCurrentTime(): String = System.currentTimeMillis().toString()

    @JvmStatic
    fun getTcpSendTime(): String = System.currentTimeMillis().toString()

    @JvmStatic
    fun getTimestamp(): String = System.currentTimeMillis().toString()

    @JvmStatic
    fun getCurrentEpochSeconds(): String = (System.currentTimeMillis() / 1000).toString()

    /** A TCP time in seconds made into milliseconds ("000" appended); null gives "". */
    @JvmStatic
    fun appendTcpSuffix(seconds: String?): String = if (seconds.isNullOrEmpty()) "" else seconds + "000"

    @JvmStatic
    fun formatLastSeenStatus(res: Resources, time: String?, mode: Int, type: Int): String =
        CommonUtils2.formatPresenceTime(res, time, mode, type)

    @JvmStatic
    fun formatTime(res: Resources, time: Long, mode: Int, type: Int): String =
        CommonUtils2.formatPresenceTime(res, time, mode, type)

    @JvmStatic
    fun formatTime(res: Resources, time: String?, mode: Int, type: Int): String =
        CommonUtils2.formatPresenceTime(res, time, mode, type)

    @JvmStatic
    fun formatChatTime(res: Resources, time: String?): String = CommonUtils2.formatSyncTime(res, time)

    @JvmStatic
    fun formatInfo(res: Resources, infoType: Int, mode: Int, infoText: String?): String =
        CommonUtils2.formatPresenceTime(res, infoText, mode, infoType)

    /** Whether day is a calendar day after the expiry's day; no expiry date never expires. */
    @JvmStatic
    fun isDateAfterDay(day: Date, expiry: Date?): Boolean {
        if (expiry == null) return false
        val format = SimpleDateFormat("yyyyMMdd", Locale.ROOT)
        return format.format(day) > format.format(expiry)
    }

    @JvmStatic
    fun isStickerSetExpired(stickerSet: StickerSet?): Boolean =
        stickerSet != null && isDateAfterDay(Calendar.getInstance().time, stickerSet.getExpireDate())

    /** Whether the version the server last announced is above the app's own (dotted numbers). */
    @JvmStatic
    fun isServerVersionNewer(): Boolean {
        val server = AppPreferences2.lastServerVersion
        if (server.isNullOrEmpty()) return false
        return compareVersions(server, AppPreferences2.getLastAppVersion()) > 0
    }

    @JvmStatic
    fun compareVersions(a: String, b: String?): Int {
        val x = a.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        val y = (b ?: "").split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (d != 0) return d
        }
        return 0
    }

    @JvmStatic
    fun getAppVersion(context: Context): String = CommonUtils2.getVersionName(context)

    // ---- server addresses ----

    /**
     * A member's head shot on the member's own server (domainIp, "host" or "host:port", or a full
     * address), the app server when none is known. Addresses go through ServerUrls.local, so the
     * "talrenor.server" setting points them at this machine.
     */
    @JvmStatic
    fun buildHeadshotUrl(domain: String?, userId: String?): String = ServerUrls.local(serverOf(domain) + "headshot/" + userId)

    /** The small (list) form of a member's head shot. */
    @JvmStatic
    fun buildSmallHeadshotUrl(domain: String?, userId: String?): String = buildHeadshotUrl(domain, userId) + "?size=s"

    private fun serverOf(domain: String?): String = when {
        domain.isNullOrBlank() -> ServerUrls.getBaseUrl()
        domain.startsWith("http://") || domain.startsWith("https://") -> if (domain.endsWith("/")) domain else "$domain/"
        else -> "http://$domain/"
    }

    // ---- state ----

    /** Whether the app is signed in to the directory server, so API calls can be made. */
    @JvmStatic
    fun isLoginReady(): Boolean = DynamicData.isLoginDs

    /** Whether a signed-in account can take server work now. */
    @JvmStatic
    fun isReady(context: Context): Boolean = AppPreferences2.isAccountReady() && isNetworkAvailable(context)

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = CommonUtils2.waitUntilAppVisible(context)

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean = CommonUtils2.waitUntilAppVisible(context)

    @JvmStatic
    fun waitUntilAppVisible(context: Context?): Boolean = context != null && CommonUtils2.waitUntilAppVisible(context)

    /** Whether the main screen (chats) is in the foreground. */
    @JvmStatic
    fun isMessageScreenVisible(context: Context?): Boolean = MPlusApplication.isMessagePlusActive()

    /** Notifications may sound unless the main screen is in front on an awake, unlocked device. */
    @JvmStatic
    fun canNotify(context: Context): Boolean = !(isMessageScreenVisible(context) && isDeviceAwakeUnlocked(context))

    @JvmStatic
    fun isDeviceAwakeUnlocked(context: Context): Boolean {
        val power = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return power.isInteractive && !isKeyguardLocked(context)
    }

    @JvmStatic
    fun isKeyguardLocked(context: Context): Boolean {
        val keyguard = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguard.isKeyguardLocked
    }

    /** Keeps the screen on and shows the activity over the lock screen while it is in front. */
    @JvmStatic
    fun acquireWakeLock(activity: Activity?) {
        val window = activity?.window ?: return
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            activity.setShowWhenLocked(true)
            activity.setTurnScreenOn(true)
        }
    }

    @JvmStatic
    fun vibrate(context: Context) {
        val vibrator = CommonUtils2.getVibrator(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(300)
        }
    }

    @JvmStatic
    fun showKeyboard(context: Context, view: View) {
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun getTopFragment(manager: FragmentManager): Fragment? = CommonUtils2.getTopFragment(manager)

    @JvmStatic
    fun showDialogFragment(manager: FragmentManager, dialogFragment: DialogFragment, args: android.os.Bundle?) =
        CommonUtils2.showDialogFragment(manager, dialogFragment, args)

    /** The bundled notification sound (res/raw/a_mplus_default_notify). */
    @JvmStatic
    fun getDefaultNotifySoundUri(context: Context): Uri =
        Uri.parse("android.resource://" + context.packageName + "/raw/a_mplus_default_notify")

    @JvmStatic
    fun getNotificationSoundUri(context: Context): Uri = getDefaultNotifySoundUri(context)

    /** Removes the user's cached head shots, so the next display downloads them again. */
    @JvmStatic
    fun clearUserCache(context: Context, userId: String?) {
        if (userId.isNullOrEmpty()) return
        for (path in arrayOf(
            FileUtils.getHeadshotPath(context, userId),
            FileUtils.getSmallHeadShotPath(context, userId),
            FileUtils.getBigHeadshotPath(context, userId)
        )) {
            File(path).delete()
        }
    }

    // ---- broadcasts ----

    /**
     * Sends the "FriendsListMPlus" local broadcast the screens listen for: "MessageType" picks
     * what happened, "msg" and "msg2" carry its texts and "code" a number. The flag the callers
     * pass does not change the broadcast.
     */
    @JvmStatic
    fun broadcast(context: Context?, messageType: Int, msg: String?, msg2: String?, code: Int) {
        if (context == null) return
        val intent = Intent("FriendsListMPlus")
        intent.putExtra("MessageType", messageType)
        if (msg != null) intent.putExtra("msg", msg)
        if (msg2 != null) intent.putExtra("msg2", msg2)
        intent.putExtra("code", code)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    @JvmStatic
    fun notifyFriendsList(context: Context?, messageType: Int, msg: String?, flag: Boolean) = broadcast(context, messageType, msg, null, 0)

    @JvmStatic
    fun sendUiEvent(context: Context?, messageType: Int, msg: String?, flag: Boolean) = broadcast(context, messageType, msg, null, 0)

    @JvmStatic
    fun sendEvent(context: Context?, messageType: Int, msg: String?, flag: Boolean) = broadcast(context, messageType, msg, null, 0)

    @JvmStatic
    fun setStatus(context: Context?, messageType: Int, msg: String?, flag: Boolean) = broadcast(context, messageType, msg, null, 0)

    @JvmStatic
    fun broadcastFriendsCode(context: Context?, flag: Boolean, messageType: Int, code: Int) = broadcast(context, messageType, null, null, code)

    @JvmStatic
    fun sendUiUpdate(context: Context?, flag: Boolean, messageType: Int, code: Int) = broadcast(context, messageType, null, null, code)

    @JvmStatic
    fun broadcastFriendsEvent(context: Context?, msg: String?, messageType: Int, code: Int, flag: Boolean) = broadcast(context, messageType, msg, null, code)

    @JvmStatic
    fun broadcastFriendsMessage(context: Context?, msg: String?, msg2: String?, flag: Boolean, messageType: Int, code: Int) =
        broadcast(context, messageType, msg, msg2, code)

    @JvmStatic
    fun showMessage(context: Context?, msg: String?, msg2: String?, flag: Boolean, messageType: Int, code: Int) =
        broadcast(context, messageType, msg, msg2, code)

    /**
     * Hands work to the chat service's receiver (the "ChatServiceMPlus" local broadcast): type 1
     * runs a room task for msg, 2 queries the user's info, 3 checks failed messages, 4 downloads
     * resources of version msg, 5 loads the resource lists.
     */
    @JvmStatic
    fun sendChatServiceMessage(context: Context?, messageType: Int, msg: String?) {
        if (context == null) return
        val intent = Intent("ChatServiceMPlus")
        intent.putExtra("MessageType", messageType)
        if (msg != null) intent.putExtra("msg", msg)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /** The More page's counters are all zero: the screens refresh their badges (type 102). */
    @JvmStatic
    fun onMoreCountsCleared() {
        broadcast(MPlusApplication.instance, 102, null, null, 0)
    }

    /** Shows the send-failed notification for a message that did not go out. */
    @JvmStatic
    fun notifyMessage(context: Context, message: Message2) {
        val room = ChatRoomManager.getInstance().getRoomById(context, message.chatRoomId) ?: return
        NotificationHelper.showSendFailNotification(
            context, AppPreferences2.getUserId(), room.userId, room.groupId, null, false, false
        )
    }

    /** Tells the push screen to close itself (the "PushNotificationServiceMPlus" broadcast). */
    @JvmStatic
    fun stopPushNotificationService(context: Context) {
        val intent = Intent("PushNotificationServiceMPlus")
        intent.putExtra("msg", "COMMAND_CLOSE")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
