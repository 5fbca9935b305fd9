package crypto

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.util.Base64
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.chat.ChatRoom
import app.chat.image.TcpObject
import app.chat.notify.ChatMediaUtils
import app.util.CommonUtils2
import app.util.TelecomUtils
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel
import com.ixvinix.talrenor.util.CryptoUtil
import com.ixvinix.talrenor.util.DateUtils
import files.FileUtils
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileReader
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Text helpers: the payload cipher in its many call forms (see CryptoUtil), digests, zip
 * archives, sticker sounds and small string tests. Forms that take a mode pass it as the
 * android.util.Base64 flags of the result.
 */
object StringUtils {

    // ---- cipher ----

    /** Encrypts with the key the app shares with its servers (ServerUrls.apiKey). */
    @JvmStatic
    fun encrypt(text: String?): String? = CryptoUtil.encrypt(text)

    @JvmStatic
    fun encrypt(text: String?, key: String?): String? =
        if (text == null) null else CryptoUtil.encryptBytes(text, key, ServerUrls.cipherIv, Base64.NO_WRAP)

    @JvmStatic
    fun encrypt(mode: Int, text: String?, key: String?): String? =
        if (text == null) null else CryptoUtil.encryptBytes(text, key, ServerUrls.cipherIv, mode)

    /** Null, or text that does not decrypt under the key, gives null. */
    @JvmStatic
    fun decrypt(text: String?, key: String?): String? = CryptoUtil.decrypt(text, key)

    /** The login form: key, cipher text, then the initialisation vector. */
    @JvmStatic
    fun decrypt(key: String?, text: String?, iv: String): String? {
        if (text.isNullOrEmpty()) return null
        return try {
            CryptoUtil.decryptBytes(text, key, iv)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun encode(text: String?): String? = encrypt(text)

    @JvmStatic
    fun encode(text: String?, key: String?): String? = encrypt(text, key)

    @JvmStatic
    fun encryptWithKey(mode: Int, text: String?, key: String?): String? = encrypt(mode, text, key)

    @JvmStatic
    fun encryptWithKey(text: String?, key: String?): String? = encrypt(text, key)

    @JvmStatic
    fun encryptWithMode(mode: Int, text: String?, key: String?): String? = encrypt(mode, text, key)

    @JvmStatic
    fun encryptIdentifier(mode: Int, text: String?, key: String?): String? = encrypt(mode, text, key)

    @JvmStatic
    fun encryptUserId(text: String?, key: String?): String? = encrypt(text, key)

    /** Ids sent to the server's cpbx API, encrypted with the payload key. */
    @JvmStatic
    fun escape(text: String?): String? = encrypt(Base64.NO_WRAP, text, ServerUrls.payloadKey)

    @JvmStatic
    fun decryptWithKey(text: String?, key: String?): String? = decrypt(text, key)

    /** A value stored encrypted under key, back as plain text (null when it does not decrypt). */
    @JvmStatic
    fun transform(text: String?, key: String?): String? = decrypt(text, key)

    @JvmStatic
    fun encodeRequest(json: String): String = CryptoUtil.encryptJson(json)

    @JvmStatic
    fun encryptPayload(json: String): String = CryptoUtil.encryptJson(json)

    @JvmStatic
    fun encryptJson(json: String): String = CryptoUtil.encryptJson(json)

    @JvmStatic
    fun encryptValue(text: String?): String? = encrypt(text)

    /** URL form encoding in UTF-8, so '&' or '=' in a value cannot split the parameters. */
    @JvmStatic
    fun encodeText(text: String?): String = urlEncode(text)

    @JvmStatic
    fun urlEncode(text: String?): String = if (text == null) "" else URLEncoder.encode(text, "UTF-8")

    /** SHA-256 of the UTF-8 text, as lower-case hex (64 characters). */
    @JvmStatic
    fun hash(text: String?): String = hex(MessageDigest.getInstance("SHA-256").digest((text ?: "").toByteArray(StandardCharsets.UTF_8)))

    /** MD5 of the UTF-8 text, as lower-case hex (32 characters). */
    @JvmStatic
    fun digest(text: String?): String = hex(MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray(StandardCharsets.UTF_8)))

    /** The database password made from the stored secret: its SHA-256 hex. */
    @JvmStatic
    fun deriveKey(secret: String?): String = hash(secret)

    /** HMAC-SHA256 of text under key, as lower-case hex. */
    @JvmStatic
    fun hmac(key: String, text: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(StandardCharsets.UTF_8), "HmacSHA256"))
        return hex(mac.doFinal(text.toByteArray(StandardCharsets.UTF_8)))
    }

    private fun hex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) sb.append(String.format("%02x", b.toInt() and 0xff))
        return sb.toString()
    }

    // ---- plain text ----

    @JvmStatic
    fun isBlank(text: String?): Boolean = CommonUtils2.isBlank(text)

    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun equals(a: String?, b: String?, ignoreCase: Boolean): Boolean = a.equals(b, ignoreCase)

    @JvmStatic
    fun startsWith(text: String?, prefix: String, ignoreCase: Boolean): Boolean = text?.startsWith(prefix, ignoreCase) ?: false

    @JvmStatic
    fun contains(text: String?, part: String, ignoreCase: Boolean): Boolean = text?.contains(part, ignoreCase) ?: false

    @JvmStatic
    fun roundToInt(value: Float): Int = Math.round(value)

    /** Keeps ASCII letters and digits and turns every other character into '_'. */
    @JvmStatic
    fun sanitize(text: String?): String = (text ?: "").replace(Regex("[^A-Za-z0-9]"), "_")

    /** base and part joined by exactly one '/'. */
    @JvmStatic
    fun joinPath(base: String?, part: String?): String = (base ?: "").trimEnd('/') + "/" + (part ?: "").trimStart('/')

    /** Trims the path and turns '\' separators into '/'. */
    @JvmStatic
    fun normalizePath(path: String?): String? = path?.trim()?.replace('\\', '/')

    @JvmStatic
    fun formatDate(date: Date?, pattern: String): String = DateUtils.format(date, pattern)

    @JvmStatic
    fun forEachJsonObject(array: JSONArray, action: (JSONObject) -> Unit) {
        for (i in 0 until array.length()) {
            array.optJSONObject(i)?.let(action)
        }
    }

    @JvmStatic
    fun iterateJsonArray(array: JSONArray, action: (Any?) -> Any?) {
        for (i in 0 until array.length()) {
            action(array.opt(i))
        }
    }

    @JvmStatic
    fun copyText(context: Context, text: String?) = CommonUtils2.copyToClipboard(context, text ?: "")

    @JvmStatic
    fun saveStickerContent(context: Context, text: String?) = copyText(context, text)

    // ---- operators (ids 1..13 as TelecomUtils lists them) ----

    /** Ids 3 and 4 are the operator the app's gift service runs on. */
    @JvmStatic
    fun isOwnOperator(operatorId: Int?): Boolean = operatorId == 3 || operatorId == 4

    @JvmStatic
    fun getOperatorName(context: Context, operatorType: Int): String? =
        if (operatorType in 1..TelecomUtils.operatorNames.size) context.getString(TelecomUtils.operatorNames[operatorType - 1]) else null

    @JvmStatic
    fun getOperatorBackground(operatorType: Int): Int =
        if (operatorType in 1..TelecomUtils.operatorBackgrounds.size) TelecomUtils.operatorBackgrounds[operatorType - 1] else 0

    // ---- fragments hosted by a navigation graph ----

    @JvmStatic
    fun usesNavigation(fragment: Fragment): Boolean = try {
        NavHostFragment.findNavController(fragment)
        true
    } catch (e: IllegalStateException) {
        false
    }

    @JvmStatic
    fun isNavigationEnabled(fragment: Fragment): Boolean = usesNavigation(fragment)

    @JvmStatic
    fun usesNavController(fragment: Fragment): Boolean = usesNavigation(fragment)

    @JvmStatic
    fun isUsingNavigation(fragment: Fragment): Boolean = usesNavigation(fragment)

    @JvmStatic
    fun useNavigation(fragment: Fragment): Boolean = usesNavigation(fragment)

    /**
     * A screen opened by the navigation graph hides the main screen's bottom bar, as screens
     * opened by fragment transactions do themselves.
     */
    @JvmStatic
    fun setupFragment(fragment: Fragment) {
        if (usesNavigation(fragment)) app.util.ActivityUtils.hideBottomNav(fragment.activity)
    }

    @JvmStatic
    fun initFragment(fragment: Fragment) = setupFragment(fragment)

    // ---- device ----

    /** Total memory in kB (MemTotal of /proc/meminfo); the JVM's limit when that can't be read. */
    @JvmStatic
    fun getDeviceScore(): Long {
        try {
            BufferedReader(FileReader("/proc/meminfo")).use { reader ->
                val line = reader.readLine() ?: return Runtime.getRuntime().maxMemory() / 1024
                val digits = line.filter { it.isDigit() }
                if (line.startsWith("MemTotal") && digits.isNotEmpty()) return digits.toLong()
            }
        } catch (e: Exception) {
        }
        return Runtime.getRuntime().maxMemory() / 1024
    }

    // ---- zip archives ----

    /**
     * Extracts every entry of the archive under directory (entries that would land outside it
     * are skipped) and hands each extracted file to onFile. Returns false when reading fails.
     */
    @JvmStatic
    fun unzip(archive: File, directory: File?, onFile: ((File) -> Any?)?): Boolean {
        val target = directory ?: archive.parentFile ?: return false
        return try {
            val root = target.canonicalPath + File.separator
            ZipInputStream(FileInputStream(archive)).use { zip ->
                var entry: ZipEntry? = zip.nextEntry
                while (entry != null) {
                    val out = File(target, entry.name)
                    if (out.canonicalPath.startsWith(root)) {
                        if (entry.isDirectory) {
                            out.mkdirs()
                        } else {
                            out.parentFile?.mkdirs()
                            FileOutputStream(out).use { zip.copyTo(it) }
                            onFile?.invoke(out)
                        }
                    }
                    entry = zip.nextEntry
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun unzipToDirectory(archive: File, directory: File?, onFile: ((File) -> Any?)?): Boolean = unzip(archive, directory, onFile)

    /** Replaces the sticker's old files by the archive's content, extracted beside it. */
    @JvmStatic
    fun removeStaleFiles(archive: File, directory: File?, onFile: ((File) -> Any?)?): Boolean = unzip(archive, directory, onFile)

    /** Writes the files into one archive at zipPath, each under its own name. */
    @JvmStatic
    fun zipFiles(zipPath: String, files: List<File>): Boolean {
        return try {
            ZipOutputStream(FileOutputStream(zipPath)).use { zip ->
                for (file in files) {
                    if (!file.isFile) continue
                    zip.putNextEntry(ZipEntry(file.name))
                    FileInputStream(file).use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    // ---- sticker sounds ----

    private var player: MediaPlayer? = null

    /**
     * Plays the sound that goes with a sticker: the sound entry (type -99) of the main screen's
     * sticker lists whose text is the sticker's text. Nothing plays outside the main screen or
     * when the sticker has no sound.
     */
    @JvmStatic
    fun startPlayback(context: Context?, text: String?) {
        if (text == null || context !is MessagePlus) return
        val sound = StickerModel.getViewModel(context).stickerSoundsContent.values.firstOrNull { it.text == text } ?: return
        val path = sound.fileAbsName ?: return
        if (!File(path).isFile) return
        stopPlayback()
        try {
            player = MediaPlayer()
            player?.apply {
                setDataSource(path)
                setOnCompletionListener { stopPlayback() }
                prepare()
                start()
            }
        } catch (e: Exception) {
            stopPlayback()
        }
    }

    @JvmStatic
    fun stopPlayback() {
        player?.let {
            try {
                it.stop()
            } catch (e: IllegalStateException) {
            }
            it.release()
        }
        player = null
    }

    @JvmStatic
    fun playEmoticonSound(context: Context?, text: String?) = startPlayback(context, text)

    @JvmStatic
    fun playStickerSound(activity: Activity?, text: String?) = startPlayback(activity, text)

    @JvmStatic
    fun stopStickerSound() = stopPlayback()

    // ---- the original-image send (ImageSendTask) ----

    /** The name an original picture is kept and sent under: the message id with its extension. */
    @JvmStatic
    fun buildFileKey(file: File, messageId: String): String {
        val ext = FileUtils.getFileExtension(file.name)
        return if (ext.isEmpty()) messageId else "$messageId.$ext"
    }

    /** Keeps the original beside the message under fileKey and records its name and length. */
    @JvmStatic
    fun prepareFileSend(context: Context, file: File, messageId: String, fileKey: String, outgoing: TcpObject): Boolean {
        val target = File(FileUtils.getOriginalImageFilePath(context, messageId, fileKey))
        return try {
            file.copyTo(target, overwrite = true)
            outgoing.fileName = fileKey
            outgoing.attachLength = target.length()
            target.length() > 0
        } catch (e: Exception) {
            false
        }
    }

    /** Makes the thumbnail the chat shows while the original uploads. */
    @JvmStatic
    fun attachFileToRoom(context: Context, room: ChatRoom, outgoing: TcpObject, messageId: String, fileKey: String, file: File, index: Int): Boolean =
        ChatMediaUtils.prepareImageThumbnail(context, outgoing, messageId, file)

    /** Makes the thumbnail and the scaled picture of a (not original) picture message. */
    @JvmStatic
    fun sendFileToRoom(context: Context, room: ChatRoom, outgoing: TcpObject, messageId: String, file: File): Boolean =
        ChatMediaUtils.prepareAndSendImage(context, file, room.id, messageId, outgoing)

}
