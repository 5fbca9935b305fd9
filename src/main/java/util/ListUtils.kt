package util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.view.View
import app.chat.EnterpriseAccountInfo
import app.chat.Member
import app.chat.image.TcpObject
import app.util.AppUtils
import callbacks.PermissionRequester
import com.ixvinix.talrenor.dao.main.EnterpriseAccountInfoDao
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.preference.EnterprisePreferences
import app.account.ShowServiceCircleRule
import files.FileUtils
import message.query.SwitchQueryBuilder
import ui.ViewUtils
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.util.Random

/**
 * Lists, streams, the TCP packet framing, the user's own ids as the messages carry them, and a
 * few account lists kept in the preferences.
 */
object ListUtils {

    // ---- collections ----

    @JvmStatic
    fun <T> newArrayList(vararg items: T): ArrayList<T> = arrayListOf(*items)

    @JvmStatic
    fun <T> singleton(item: T): List<T> = listOf(item)

    @JvmStatic
    fun <T> singletonList(item: T): List<T> = listOf(item)

    @JvmStatic
    fun <T> toList(vararg items: T): List<T> = listOf(*items)

    /** A comma-separated list of ids ("[a, b]" as a list prints, or "a,b"), trimmed, without empty parts. */
    @JvmStatic
    fun toList(text: String?): List<String> =
        (text ?: "").trim().removePrefix("[").removeSuffix("]").split(',').map { it.trim() }.filter { it.isNotEmpty() }

    @JvmStatic
    fun <T> toMutableList(items: Collection<T>): MutableList<T> = ArrayList(items)

    @JvmStatic
    fun clamp(value: Long, min: Long, max: Long): Long = value.coerceIn(min, max)

    // ---- streams and files ----

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun closeStream(closeable: Closeable?) = closeQuietly(closeable)

    /**
     * Copies a picked file into the given folder (ending with '/') or to the given file path, and
     * returns the copy; null when the content can't be read.
     */
    @JvmStatic
    fun copyUriToFile(context: Context, uri: Uri, target: String): File? {
        val file = if (target.endsWith("/")) File(target, FileUtils.getUriFileName(context, uri)) else File(target)
        return try {
            file.parentFile?.mkdirs()
            val input = context.contentResolver.openInputStream(uri) ?: return null
            // Written beside the target and then moved onto it: a photo taken into the cache folder is its own target.
            val part = File(file.path + ".part")
            input.use { stream -> FileOutputStream(part).use { stream.copyTo(it) } }
            part.renameTo(file)
            file
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun getFileName(context: Context, uri: Uri): String = FileUtils.getUriFileName(context, uri)

    @JvmStatic
    fun getFileNameFromUri(context: Context, uri: Uri): String = FileUtils.getUriFileName(context, uri)

    @JvmStatic
    fun getUriFileName(context: Context, uri: Uri): String = FileUtils.getUriFileName(context, uri)

    /** Opens a downloaded file with an app that shows it; onNoApp hears when there is none. */
    @JvmStatic
    fun openFile(activity: Activity, path: String?, onNoApp: ((Any?) -> Any?)?) {
        if (path.isNullOrEmpty()) return
        val file = File(path)
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(FileUtils.getUriForFile(activity, file), FileUtils.getMimeType(FileUtils.getFileExtension(path)))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            onNoApp?.invoke(e)
        }
    }

    /** A damaged database is closed and its files removed, so it is made anew on the next open. */
    @JvmStatic
    fun handleCorruption(database: SQLiteDatabase) {
        val path = database.path
        database.close()
        SQLiteDatabase.deleteDatabase(File(path))
    }

    // ---- TCP packets ----

    private val random = Random()

    /**
     * The 5-byte header of a packet of size bytes: one byte per decimal digit of the size (at most
     * 99999). A digit sits in bits 3 to 6 of its byte; the other bits are random. The receiver
     * (TcpWorker) turns each byte right by three bits and keeps the low four.
     */
    @JvmStatic
    fun buildHeader(size: Int): ByteArray {
        require(size in 0..99999) { "packet too long: $size" }
        val header = ByteArray(5)
        var rest = size
        for (i in 4 downTo 0) {
            val digit = rest % 10
            rest /= 10
            header[i] = ((random.nextInt(256) and 0x87) or (digit shl 3)).toByte()
        }
        return header
    }

    /**
     * Masks payload into out for sending under header: each byte is XORed with the header byte
     * at its position modulo 5 and then with the previous masked byte. Returns the bytes to send.
     */
    @JvmStatic
    fun encode(payload: ByteArray, out: ByteArray, header: ByteArray): Int {
        var previous = 0
        for (i in payload.indices) {
            val masked = (payload[i].toInt() xor header[i % 5].toInt()) and 0xff
            val chained = if (i == 0) masked else masked xor previous
            out[i] = chained.toByte()
            previous = chained
        }
        return payload.size
    }

    // ---- the user's ids in messages ----

    /** The sender ("from") the user's messages carry: the user id. */
    @JvmStatic
    fun getMyFrom(): String = AppPreferences2.getUserId() ?: ""

    @JvmStatic
    fun getSenderId(): String = getMyFrom()

    @JvmStatic
    fun getFallbackSender(): String = getMyFrom()

    @JvmStatic
    fun getTimeString(): String = getMyFrom()

    @JvmStatic
    fun getCurrentTimeString(): String = getMyFrom()

    @JvmStatic
    fun getCurrentTimestamp(): String = getMyFrom()

    @JvmStatic
    fun generateMessageId(): String = AppUtils.generateId(3, null)

    @JvmStatic
    fun generateTxId(): String = AppUtils.generateId(3, null)

    /** A forwarded file's frame query, built as its type's send builds it (@file?, @oriimage?, @video?). */
    @JvmStatic
    fun buildTypeText(message: TcpObject): String? =
        SwitchQueryBuilder(message, when (message.chatType) { "@file?" -> 1; "@oriimage?" -> 8; else -> 10 }).buildQuery()

    @JvmStatic
    fun encodeRoomKey(key: String?): String = AppUtils.urlEncode(key)

    /** The request parameters of a VIP activity action for a user. */
    @JvmStatic
    fun buildAction(userId: String?, action: String): String = "userId=" + AppUtils.urlEncode(userId) + "&action=" + action

    // ---- presence ----

    /** A member's presence as the server sends it: 0 online, 1 offline, 2 hidden. */
    @JvmStatic
    fun getOnlineState(member: Member): Int = member.presenceStatus

    @JvmStatic
    fun presenceOf(member: Member): Int = member.presenceStatus

    // ---- accounts ----

    /** The user's own enterprise accounts. */
    @JvmStatic
    fun getList(context: Context): List<EnterpriseAccountInfo> =
        EnterpriseAccountInfoDao.getInstance().getEnterpriseAccountInfoByUserId(context, AppPreferences2.getUserId()) ?: emptyList()

    @JvmStatic
    fun loadAccountIds(context: Context): List<String> = getList(context).map { it.enterpriseUserId }

    @JvmStatic
    fun getEnabledEaUserIds(context: Context): Set<String> = getList(context).filter { it.enabled }.map { it.enterpriseUserId }.toSet()

    private const val CELEBRITY_ADMIN_IDS = "CELEBRITY_MANAGER_ACCOUNTS"
    private const val ACTIVE_CELEBRITY_ADMIN_IDS = "service_club_manager_user_id"

    /** The service circles the user manages ("@"-separated ids, CelebrityPreferences' manager accounts); null forgets them. */
    @JvmStatic
    fun saveCelebrityAdminIds(context: Context, ids: String?) = putOrRemove(context, CELEBRITY_ADMIN_IDS, ids)

    /** The managed service circles that are open for fans chats. */
    @JvmStatic
    fun saveActiveCelebrityAdminIds(context: Context, ids: String?) = putOrRemove(context, ACTIVE_CELEBRITY_ADMIN_IDS, ids)

    private fun putOrRemove(context: Context, key: String, value: String?) {
        val editor = CelebrityPreferences.getInstance(context).preferences.edit()
        if (value.isNullOrEmpty()) editor.remove(key) else editor.putString(key, value)
        editor.apply()
    }

    /** The More page shows service-circle management to managers, and fans chats for open circles. */
    @JvmStatic
    fun getShowServiceCircleRule(context: Context): ShowServiceCircleRule {
        val prefs = CelebrityPreferences.getInstance(context).preferences
        return ShowServiceCircleRule(
            toList(prefs.getString(CELEBRITY_ADMIN_IDS, null)).isNotEmpty(),
            toList(prefs.getString(ACTIVE_CELEBRITY_ADMIN_IDS, null)).isNotEmpty()
        )
    }

    /** Forgets the function list kept for a user ("EXTRA_FUNC..._USER" keys), before a new one is saved. */
    @JvmStatic
    fun resetExtraFunc(context: Context, userId: String) {
        val prefs = EnterprisePreferences.getInstance(context).preferences
        val editor = prefs.edit()
        for (key in prefs.all.keys) {
            if (key.startsWith("EXTRA_FUNC") && key.endsWith("_$userId")) editor.remove(key)
        }
        editor.apply()
    }

    // ---- screens ----

    @JvmStatic
    fun onScreenPaused() = PermissionRequester.setCurrentScreen(null)

    @JvmStatic
    fun clear() = PermissionRequester.setCurrentScreen(null)

    // ---- window insets under the names the Java screens use (see ViewUtils.applyInsets) ----

    @JvmStatic fun applyWindowInsets(view: View, isPadding: Boolean) = ViewUtils.applyInsets(view, isPadding)
    @JvmStatic fun adjustLayout(view: View, isPadding: Boolean) = ViewUtils.applyInsets(view, isPadding)
    @JvmStatic fun adjustView(view: View, isPadding: Boolean) = ViewUtils.applyInsets(view, isPadding)
    @JvmStatic fun applyToViewGroup(view: View, isPadding: Boolean) = ViewUtils.applyInsets(view, isPadding)
    @JvmStatic fun applyToViewTree(view: View, isPadding: Boolean) = ViewUtils.applyInsets(view, isPadding)
    @JvmStatic fun applyToViews(view: View, isPadding: Boolean) = ViewUtils.applyInsets(view, isPadding)
    @JvmStatic fun applyViewSettings(view: View, isPadding: Boolean) = ViewUtils.applyInsets(view, isPadding)
    @JvmStatic fun setEnabledRecursive(view: View, isPadding: Boolean) = ViewUtils.applyInsets(view, isPadding)
    @JvmStatic fun setupViewGroup(view: View, isPadding: Boolean) = ViewUtils.applyInsets(view, isPadding)
    @JvmStatic fun updateViewGroup(view: View, isPadding: Boolean) = ViewUtils.applyInsets(view, isPadding)
}
