package com.ixvinix.talrenor.util

import android.content.Context
import android.content.res.Resources
import android.media.RingtoneManager
import android.net.Uri
import app.util.AppUtils
import app.util.CommonUtils2
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import crypto.StringUtils

/** Network state, server addresses, ids and a few text checks the network screens use. */
object NetworkUtils {

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = CommonUtils2.waitUntilAppVisible(context)

    @JvmStatic
    fun isNetworkConnected(context: Context): Boolean = CommonUtils2.waitUntilAppVisible(context)

    @JvmStatic
    fun isConnected(context: Context): Boolean = CommonUtils2.waitUntilAppVisible(context)

    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isNullOrEmpty(text: String?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isBlank(text: String?): Boolean = CommonUtils2.isBlank(text)

    /** The database password made from a stored key. */
    @JvmStatic
    fun encrypt(key: String?): String = StringUtils.deriveKey(key)

    @JvmStatic
    fun encrypt(keyType: Int, text: String?): String = AppUtils.encryptByKeyType(keyType, text)

    @JvmStatic
    fun encode(keyType: Int, text: String?): String = AppUtils.encryptByKeyType(keyType, text)

    @JvmStatic
    fun decodeQuery(text: String?): String = AppUtils.urlDecode(text)

    @JvmStatic
    fun generateTransactionId(): String = AppUtils.generateId(3, null)

    @JvmStatic
    fun formatTime(res: Resources, time: String?, mode: Int, type: Int): String = CommonUtils2.formatPresenceTime(res, time, mode, type)

    @JvmStatic
    fun formatTime(res: Resources, time: Long, mode: Int, type: Int): String = CommonUtils2.formatPresenceTime(res, time, mode, type)

    @JvmStatic
    fun getLastSeenText(res: Resources, time: String?, mode: Int, type: Int): String = CommonUtils2.formatPresenceTime(res, time, mode, type)

    @JvmStatic
    fun getLastSeenText(res: Resources, time: Long, mode: Int, type: Int): String = CommonUtils2.formatPresenceTime(res, time, mode, type)

    @JvmStatic
    fun getDefaultNotificationUri(context: Context): Uri = AppUtils.getDefaultNotifySoundUri(context)

    /** The device's notification sound, or null when it is set to silent. */
    @JvmStatic
    fun getDefaultRingtoneUri(context: Context): Uri? =
        RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION)

    // ---- head shots ----

    @JvmStatic
    fun buildHeadShotUrl(server: String?, userId: String?): String = AppUtils.buildHeadshotUrl(server, userId)

    @JvmStatic
    fun buildUrl(userId: String?, thumbnailId: String?): String = AppUtils.buildHeadshotUrl(null, userId)

    /** A head photo's address: the one given when it is a full address, else the user's head shot. */
    @JvmStatic
    fun getHeadPhotoUrl(headPhoto: String?, userId: String?): String =
        if (headPhoto != null && (headPhoto.startsWith("http://") || headPhoto.startsWith("https://"))) ServerUrls.local(headPhoto)
        else AppUtils.buildHeadshotUrl(null, userId)

    /** An enterprise account's picture on the enterprise server. */
    @JvmStatic
    fun getHeadPictureUrl(pictureId: String?, userId: String?): String =
        AppUtils.buildHeadshotUrl(ServerUrls.getEaBaseUrl(), userId) + "?id=" + AppUtils.urlEncode(pictureId)

    // ---- registration ----

    /** Asks the screens to refresh (the "FriendsListMPlus" broadcast of type messageType). */
    @JvmStatic
    fun requestSync(context: Context?, flag: Boolean, messageType: Int, code: Int) =
        AppUtils.broadcastFriendsCode(context, flag, messageType, code)

    /** Forgets the registration (user id, session, phone), so the app registers again on start. */
    @JvmStatic
    fun resetRegistration(context: Context) {
        AppPreferences2.messagePrefs.edit().clear().commit()
        AppPreferences2.userId = null
        AppPreferences2.sessionId = null
        AppPreferences2.msisdn = null
        AppPreferences2.imei = null
        AppPreferences2.deviceUid = null
    }
}
