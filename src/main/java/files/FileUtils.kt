package files

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.OpenableColumns
import android.text.Editable
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import app.account.OpenGraphManager
import app.account.PendingMessageManager
import app.account.VideoCallMessageHandler
import app.chat2.ChatDispatcher
import app.handler.GroupActionHandler
import app.handler.LoginCompleteHandler
import app.handler.MessageSendStatusHandler
import app.handler.RecallMessageHandler
import app.handler.TcpObjectHandler
import app.message.sync.MessageSyncHandler
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler
import message.handler.GroupMessageHandler
import message.handler.MessageDispatchHandler
import message.handler.SystemMessageHandler
import app.chat.image.TcpObject
import app.chat.notify.ChatMediaUtils
import com.ixvinix.talrenor.global.component.ChatShareHelper
import message.query.SwitchQueryBuilder
import util.ListUtils
import app.chat.ChatRoom
import app.chat.Member
import app.chat.image.ChatNotifyTask
import app.chat.image.ChatSendTask
import app.account.ContactManager
import app.chat.image.FileSendTask
import app.chat.image.FileMessageSendTask
import app.chat.image.GroupSendTask
import app.chat.image.ImageSendTask
import app.chat.image.MessageManager
import app.chat.image.SendTask
import app.chat.image.VideoSendTask
import app.util.AppUtils
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.group.component.GroupObject
import app.chat.HighlightedText
import com.ixvinix.talrenor.global.component.DynamicData
import com.google.firebase.perf.metrics.Trace
import crypto.StringUtils
import java.io.File
import java.text.DecimalFormat
import java.util.Locale
import java.util.zip.ZipEntry

/**
 * Where the app keeps its files, and small file and text helpers.
 *
 * Layout, under the app's external files folder (the internal one when there is none):
 * - headshot/USER.jpg, USER_s.jpg (small), USER_b.jpg (big); headshot/group/GROUP.jpg
 * - chat/TXID/NAME for a message's files (ori_NAME the original image, thumb.jpg, audio.aac,
 *   location.jpg, icon.jpg), chat/ea_USER/TXID/NAME for enterprise rooms
 * - sticker/, emoticon/, letter/, gift/, bulletin/TARGET/{image,file,temp}/, qnr/TXID/, log/,
 *   temp/, crop/; saved pictures and movies go to the shared Pictures and Movies folders.
 * Folder paths that callers append a name to end with '/'.
 */
object FileUtils {

    // ---- roots ----

    @JvmStatic
    fun getAppDir(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir

    @JvmStatic
    fun getAppDirectory(context: Context): File = getAppDir(context)

    @JvmStatic
    fun getBaseDir(context: Context): File = getAppDir(context)

    /** A folder of the app's files folder, made when missing. */
    @JvmStatic
    fun getSubDirectory(context: Context, name: String): File = File(getAppDir(context), name).apply { mkdirs() }

    @JvmStatic
    fun getSubDir(context: Context, name: String): File = getSubDirectory(context, name)

    @JvmStatic
    fun getStorageDir(context: Context, name: String): File = getSubDirectory(context, name)

    @JvmStatic
    fun getStorageDir(context: Context): File = getAppDir(context)

    private fun dir(context: Context, vararg parts: String?): String {
        var file = getAppDir(context)
        for (part in parts) file = File(file, part ?: "")
        file.mkdirs()
        return file.absolutePath + "/"
    }

    /** The folder of the app's databases, ending with '/'. */
    @JvmStatic
    fun getDbDirectory(context: Context): String = context.getDatabasePath("messagePlus").parentFile!!.apply { mkdirs() }.absolutePath + "/"

    @JvmStatic
    fun getDatabasePath(context: Context): String = getDbDirectory(context)

    @JvmStatic
    fun getExternalPath(context: Context): String = getDbDirectory(context)

    @JvmStatic
    fun getDatabasePrefix(context: Context): String = getDbDirectory(context)

    @JvmStatic
    fun getCacheDirectory(context: Context): File = context.cacheDir

    @JvmStatic
    fun getCachePath(context: Context): String = context.cacheDir.absolutePath + "/"

    /** Where a cached download of key is kept (the key made safe as a file name). */
    @JvmStatic
    fun resolveCachePath(context: Context, key: String?): String = getCachePath(context) + StringUtils.sanitize(key)

    @JvmStatic
    fun resolveCachePath(context: Context, url: String?, key: String?): String = resolveCachePath(context, key ?: url)

    /** The cache folder a picked file is copied into before it is sent. */
    @JvmStatic
    fun resolveCacheDir(context: Context, filePath: String?): String = dir(context, "temp")

    @JvmStatic
    fun getLogDirPath(context: Context): String = dir(context, "log")

    @JvmStatic
    fun getAppLogDir(context: Context): String = getLogDirPath(context)

    @JvmStatic
    fun logDirectory(context: Context): String = getLogDirPath(context)

    @JvmStatic
    fun getDownloadPath(context: Context): String = dir(context, "download")

    @JvmStatic
    fun getDownloadDirPath(context: Context): String = getDownloadPath(context)

    // ---- head shots ----

    @JvmStatic
    fun getHeadshotPath(context: Context, userId: String?): String = dir(context, "headshot") + userId + ".jpg"

    @JvmStatic
    fun getHeadShotPath(context: Context, userId: String?): String = getHeadshotPath(context, userId)

    @JvmStatic
    fun getHeadshotFilePath(context: Context, userId: String?): String = getHeadshotPath(context, userId)

    @JvmStatic
    fun getLocalHeadshotPath(context: Context, userId: String?): String = getHeadshotPath(context, userId)

    @JvmStatic
    fun getMemberHeadShotPath(context: Context, userId: String?): String = getHeadshotPath(context, userId)

    @JvmStatic
    fun getAvatarPath(context: Context, userId: String?): String = getHeadshotPath(context, userId)

    @JvmStatic
    fun getAvatarFilePath(context: Context, userId: String?): String = getHeadshotPath(context, userId)

    @JvmStatic
    fun getUserImagePath(context: Context, userId: String?): String = getHeadshotPath(context, userId)

    @JvmStatic
    fun getAvatarFile(context: Context, userId: String?): File = File(getHeadshotPath(context, userId))

    @JvmStatic
    fun getUserHeadShotFile(context: Context, userId: String?): File = File(getHeadshotPath(context, userId))

    /** The file a new head shot is downloaded to before it replaces the old one. */
    @JvmStatic
    fun getUserHeadShotTempFile(context: Context, userId: String?): File = File(getHeadshotPath(context, userId) + ".tmp")

    @JvmStatic
    fun getSmallHeadShotPath(context: Context, userId: String?): String = dir(context, "headshot") + userId + "_s.jpg"

    @JvmStatic
    fun getSmallHeadshotPath(context: Context, userId: String?): String = getSmallHeadShotPath(context, userId)

    @JvmStatic
    fun getBigHeadshotPath(context: Context, userId: String?): String = dir(context, "headshot") + userId + "_b.jpg"

    @JvmStatic
    fun getBigHeadShotPath(context: Context, userId: String?): String = getBigHeadshotPath(context, userId)

    @JvmStatic
    fun getLargeHeadshotPath(context: Context, userId: String?): String = getBigHeadshotPath(context, userId)

    @JvmStatic
    fun getUserPhotoPath(context: Context, userId: String?): String = getBigHeadshotPath(context, userId)

    @JvmStatic
    fun getMemberOriHeadShotPath(context: Context, userId: String?): String = getBigHeadshotPath(context, userId)

    @JvmStatic
    fun getGroupIconPath(context: Context, groupId: String?): String = dir(context, "headshot", "group") + groupId + ".jpg"

    @JvmStatic
    fun getGroupHeadShotPath(context: Context, groupId: String?): String = getGroupIconPath(context, groupId)

    @JvmStatic
    fun getGroupHeadshotPath(context: Context, groupId: String?): String = getGroupIconPath(context, groupId)

    @JvmStatic
    fun getGroupIconFile(context: Context, groupId: String?): String = getGroupIconPath(context, groupId)

    @JvmStatic
    fun getGroupAvatarFile(context: Context, groupId: String?): File = File(getGroupIconPath(context, groupId))

    @JvmStatic
    fun getGroupHeadShotFile(context: Context, groupId: String?): File = File(getGroupIconPath(context, groupId))

    @JvmStatic
    fun getHeadPhotoPath(context: Context, userId: String?): String = getHeadshotPath(context, userId)

    @JvmStatic
    fun getHeadPictureFilePath(context: Context, userId: String?): String = getHeadshotPath(context, userId)

    @JvmStatic
    fun getUserHeadShotPath(context: Context, userId: String?): String = getBigHeadshotPath(context, userId)

    @JvmStatic
    fun getHeadShotThumbnailPath(context: Context, userId: String?): String = getSmallHeadShotPath(context, userId)

    /** The big head shot of a member who has none of their own: the app's default picture file. */
    @JvmStatic
    fun getDefaultHeadShotPath(context: Context): String = dir(context, "headshot") + "default_b.jpg"

    /** An invited group's picture. */
    @JvmStatic
    fun getGroupFilePath(context: Context, groupId: String?): String = getGroupIconPath(context, groupId)

    // ---- chat messages ----

    /** The folder of one message's files, without a trailing '/'. */
    @JvmStatic
    fun getMessageFolderPath(context: Context, txId: String?): String = dir(context, "chat", txId).trimEnd('/')

    @JvmStatic
    fun getTxFileDirectory(context: Context, txId: String?): String = dir(context, "chat", txId)

    @JvmStatic
    fun getImageFilePath(context: Context, txId: String?, fileName: String?): String = dir(context, "chat", txId) + fileName

    @JvmStatic
    fun getImagePath(context: Context, txId: String?, fileName: String?): String = getImageFilePath(context, txId, fileName)

    @JvmStatic
    fun getImageFileByMessage(context: Context, txId: String?, fileName: String?): String = getImageFilePath(context, txId, fileName)

    @JvmStatic
    fun getAttachmentPath(context: Context, txId: String?, fileName: String?): String = getImageFilePath(context, txId, fileName)

    @JvmStatic
    fun getAttachmentFilePath(context: Context, txId: String?, fileName: String?): String = getImageFilePath(context, txId, fileName)

    @JvmStatic
    fun getPhotoPath(context: Context, txId: String?, fileName: String?): String = getImageFilePath(context, txId, fileName)

    @JvmStatic
    fun getLocalPath(context: Context, txId: String?, fileName: String?): String = getImageFilePath(context, txId, fileName)

    /** The file a download is written to before it is moved into place. */
    @JvmStatic
    fun getAttachmentTempPath(context: Context, txId: String?, fileName: String?): String = getImageFilePath(context, txId, fileName) + ".tmp"

    @JvmStatic
    fun getQnrFilePath(context: Context, txId: String?, fileName: String?): String = dir(context, "qnr", txId) + fileName

    // ---- a message's files by its file name (the name is also its folder under chat/) ----

    @JvmStatic
    fun mediaPath(context: Context, folder: String?, fileName: String?): String = getImageFilePath(context, folder, fileName)

    /** A gift sent as text is kept under a folder named after the text. */
    @JvmStatic
    fun textMediaPath(context: Context, text: String?): String = StringUtils.sanitize(text).let { mediaPath(context, it, "$it.jpg") }

    @JvmStatic
    fun getImagePath(context: Context, fileName: String?): String = mediaPath(context, fileName, "$fileName.jpg")

    /** The original of an image message; size is the media's and does not change the path. */
    @JvmStatic
    fun getOriginalImagePath(context: Context, fileName: String?, size: Any?): String = getOriginalImageFilePath(context, fileName, fileName)

    @JvmStatic
    fun getChatPath(context: Context, fileName: String?): String = getMessageFolderPath(context, fileName)

    @JvmStatic
    fun getMsgBoxPath(context: Context, fileName: String?): String = dir(context, "msgbox") + fileName

    @JvmStatic
    fun getQnrPath(context: Context, fileName: String?): String = getQnrFilePath(context, fileName, fileName)

    /** The folder that holds one sub-folder per received file. */
    @JvmStatic
    fun getFileDirectory(context: Context): String = dir(context, "file")

    @JvmStatic
    fun getOriginalImageFilePath(context: Context, txId: String?, fileName: String?): String = dir(context, "chat", txId) + "ori_" + fileName

    /** A file kept of a message, or null when none is on the device. */
    @JvmStatic
    fun findCachedFile(context: Context, txId: String?, fileName: String?): String? =
        listOf(getOriginalImageFilePath(context, txId, fileName), getImageFilePath(context, txId, fileName))
            .firstOrNull { File(it).length() > 0 }

    /** The first file kept in a message's folder, or null when it has none. */
    @JvmStatic
    fun findPhotoFile(context: Context, txId: String?): String? =
        File(getMessageFolderPath(context, txId)).listFiles()?.filter { it.isFile && it.length() > 0 }?.minByOrNull { it.name }?.absolutePath

    @JvmStatic
    fun getThumbnailPath(context: Context, txId: String?): String = dir(context, "chat", txId) + "thumb.jpg"

    @JvmStatic
    fun getTempFilePath(context: Context, txId: String?): String = getThumbnailPath(context, txId)

    @JvmStatic
    fun getVideoThumbnailPath(context: Context, txId: String?): String = getThumbnailPath(context, txId)

    @JvmStatic
    fun getVideoIconPath(context: Context, txId: String?): String = getThumbnailPath(context, txId)

    /** An original picture's icon: the thumbnail its message made (ChatMediaUtils.prepareImageThumbnail). */
    @JvmStatic
    fun getImageIconPath(context: Context, txId: String?, fileName: String?): String = getThumbnailPath(context, txId)

    @JvmStatic
    fun getImageVariantPath(context: Context, txId: String?, fileName: String?): String = dir(context, "chat", txId) + "icon.jpg"

    @JvmStatic
    fun getWatermarkImagePath(context: Context, txId: String?): String = dir(context, "chat", txId) + "watermark.jpg"

    @JvmStatic
    fun getOgpImagePath(context: Context, txId: String?): String = dir(context, "chat", txId) + "ogp.jpg"

    @JvmStatic
    fun getAudioFilePath(context: Context, txId: String?): String = dir(context, "chat", txId) + "audio.aac"

    @JvmStatic
    fun getAudioPath(context: Context, txId: String?): String = getAudioFilePath(context, txId)

    @JvmStatic
    fun getAudioSourcePath(context: Context, txId: String?): String = getAudioFilePath(context, txId)

    @JvmStatic
    fun getLocationFilePath(context: Context, txId: String?): String = dir(context, "chat", txId) + "location.jpg"

    @JvmStatic
    fun getLocationImagePath(context: Context, txId: String?): String = getLocationFilePath(context, txId)

    @JvmStatic
    fun getLocationSourcePath(context: Context, txId: String?): String = getLocationFilePath(context, txId)

    @JvmStatic
    fun getMessageFilePath(context: Context, txId: String?): String = getLocationFilePath(context, txId)

    @JvmStatic
    fun getVideoFilePath(context: Context, txId: String?, fileName: String?): String = dir(context, "chat", txId) + fileName

    @JvmStatic
    fun getVideoPath(context: Context, txId: String?): String = dir(context, "chat", txId) + "video.mp4"

    @JvmStatic
    fun getEnterpriseFilePath(context: Context, userId: String?, txId: String?, fileName: String?): String =
        dir(context, "chat", "ea_$userId", txId) + fileName

    @JvmStatic
    fun getEnterpriseLocalPath(context: Context, userId: String?, txId: String?, fileName: String?): String =
        getEnterpriseFilePath(context, userId, txId, fileName)

    @JvmStatic
    fun getP2pPhotoPath(context: Context, userId: String?, txId: String?, fileName: String?): String =
        getEnterpriseFilePath(context, userId, txId, fileName)

    @JvmStatic
    fun getUserImageFile(context: Context, userId: String?, txId: String?, fileName: String?): String =
        getEnterpriseFilePath(context, userId, txId, fileName)

    /** An enterprise room's file when enterpriseAccount is given, otherwise the message's own. */
    @JvmStatic
    fun getAttachmentFile(context: Context, enterpriseAccount: String?, txId: String?, fileName: String?): String =
        if (enterpriseAccount.isNullOrEmpty()) getImageFilePath(context, txId, fileName)
        else getEnterpriseFilePath(context, enterpriseAccount, txId, fileName)

    /** A group room's file, kept under the room owner's id like an enterprise room's. */
    @JvmStatic
    fun getGroupFilePath(context: Context, ownerId: String?, txId: String?, fileName: String?): String =
        getEnterpriseFilePath(context, ownerId, txId, fileName)

    @JvmStatic
    fun buildRoomFilePath(context: Context, userId: String?, txId: String?, fileName: String?): String =
        getEnterpriseFilePath(context, userId, txId, fileName)

    @JvmStatic
    fun buildChatFilePath(context: Context, userId: String?, txId: String?, fileName: String?): String =
        getEnterpriseFilePath(context, userId, txId, fileName)

    @JvmStatic
    fun buildFilePathForMessage(context: Context, txId: String?, fileName: String?): String = getImageFilePath(context, txId, fileName)

    @JvmStatic
    fun buildVideoPathForMessage(context: Context, txId: String?, fileName: String?): String = getImageFilePath(context, txId, fileName)

    /** Where a file of a message is kept: a picked file by name, or an attachment of txId. */
    @JvmStatic
    fun buildFilePath(context: Context, name: String?, ext: String?): String {
        val fileName = File(name ?: "").name
        val extension = if (ext.isNullOrEmpty() || fileName.endsWith(".$ext")) "" else ".$ext"
        return dir(context, "temp") + fileName + extension
    }

    /** Where a picture to be saved to the shared Pictures folder goes. */
    @JvmStatic
    fun buildFilePath(fileName: String): String = getSaveFilePath(fileName)

    @JvmStatic
    fun buildVideoPath(context: Context, ext: String?): String = dir(context, "temp") + "video_" + System.currentTimeMillis() + "." + (ext ?: "mp4")

    @JvmStatic
    fun getTempVideoPath(context: Context): String = buildVideoPath(context, "mp4")

    /** The chat file of a message id (its audio) or, for a picked content Uri, a file in the cache folder. */
    @JvmStatic
    fun resolveFilePath(context: Context, txId: String?): String = getAudioFilePath(context, txId)

    @JvmStatic
    fun resolveFilePath(context: Context, uri: Uri): String = resolveCacheDir(context, null) + getUriFileName(context, uri)

    @JvmStatic
    fun getUriPath(context: Context, uri: Uri): String = resolveFilePath(context, uri)

    /** The key a forwarded file goes to in the room it goes to (its "to", as every send's); empty while the peer is unknown. */
    @JvmStatic
    fun getForwardFilePath(context: Context, toRoom: ChatRoom?, fromGroup: Any?): String =
        toRoom?.let { targetOf(context, it) } ?: ""

    @JvmStatic
    fun createChatImageFile(context: Context, fileName: String?): String = dir(context, "temp") + fileName

    @JvmStatic
    fun createLocationFile(context: Context): String = dir(context, "temp") + "location_" + System.currentTimeMillis() + ".jpg"

    @JvmStatic
    fun createAudioFile(context: Context): String = dir(context, "temp") + "audio_" + System.currentTimeMillis() + ".aac"

    @JvmStatic
    fun newRecordFilePath(context: Context): String = createAudioFile(context)

    @JvmStatic
    fun newImageFilePath(context: Context): String = createTempFilePath(context, "image", ".jpg")

    // ---- stickers, emoticons, letters, gifts ----

    @JvmStatic
    fun getStickerPath(context: Context): String = dir(context, "sticker")

    @JvmStatic
    fun getStickerDirectory(context: Context): String = getStickerPath(context)

    @JvmStatic
    fun getStickerDir(context: Context): String = getStickerPath(context)

    @JvmStatic
    fun getEmoticonPath(context: Context): String = dir(context, "emoticon")

    @JvmStatic
    fun getEmoticonDir(context: Context): String = getEmoticonPath(context)

    @JvmStatic
    fun getLetterPath(context: Context): String = dir(context, "letter")

    @JvmStatic
    fun getLetterDir(context: Context): String = getLetterPath(context)

    @JvmStatic
    fun getLetterImagePath(context: Context, id: String?): String = getLetterPath(context) + id + ".jpg"

    @JvmStatic
    fun getLetterDirectory(context: Context): String = getLetterPath(context)

    /** A letter drawn to be sent: kept with the message's files, named after its file key. */
    @JvmStatic
    fun getLetterFilePath(context: Context, txId: String?, fileKey: String?): String = dir(context, "chat", txId) + fileKey + ".jpg"

    @JvmStatic
    fun getDownloadDirectory(context: Context): String = getDownloadPath(context)

    @JvmStatic
    fun getGiftFilePath(context: Context, giftId: String?): String = dir(context, "gift") + giftId + ".jpg"

    @JvmStatic
    fun getGiftPath(context: Context, giftId: String?): String = getGiftFilePath(context, giftId)

    @JvmStatic
    fun getLocalPath(context: Context, routeName: String?): String = getGiftFilePath(context, routeName)

    /** A sticker picked to send goes as its file name without the extension. */
    @JvmStatic
    fun getStickerName(ext: String?): String = "file." + (ext ?: "")

    // ---- bulletins ----

    @JvmStatic
    fun getAttachmentDir(context: Context, targetId: String?): String = dir(context, "bulletin", targetId, "image")

    @JvmStatic
    fun getPictureDirectory(context: Context, targetId: String?): String = getAttachmentDir(context, targetId)

    @JvmStatic
    fun getAttachmentDirPath(context: Context, targetId: String?): String = dir(context, "bulletin", targetId, "file")

    @JvmStatic
    fun getFileDirectory(context: Context, targetId: String?): String = getAttachmentDirPath(context, targetId)

    @JvmStatic
    fun getImageDirPath(context: Context, targetId: String?): String = getAttachmentDir(context, targetId)

    @JvmStatic
    fun getFileDirPath(context: Context, targetId: String?): String = getAttachmentDirPath(context, targetId)

    @JvmStatic
    fun getBulletinTempDir(context: Context, targetId: String?): String = dir(context, "bulletin", targetId, "temp")

    // ---- schedules and campaigns ----

    /**
     * The file of a message's folder (chat/TXID/NAME), where its attachment is downloaded to and
     * sent from; the campaign pages keep a picture under (name, ".jpg") the same way.
     */
    @JvmStatic
    fun getFilePath(context: Context, txId: String?, fileName: String?): String = getImageFilePath(context, txId, fileName)

    @JvmStatic
    fun getFilePath(context: Context, name: String?): String = dir(context, "schedule") + name

    @JvmStatic
    fun getFileAbsPath(context: Context, name: String?, ext: String?): String = getFilePath(context, name, ext)

    @JvmStatic
    fun getPhotoFilePath(context: Context, name: String?, ext: String?): String = getFilePath(context, name, ext)

    /** A scheduled message's picture file. */
    @JvmStatic
    fun resolvePath(context: Context, fileName: String?): String = getFilePath(context, fileName)

    @JvmStatic
    fun getFileAbsName(context: Context, path: String?, fileName: String?): String = (path ?: dir(context, "schedule")) + fileName

    @JvmStatic
    fun createFilePath(context: Context, name: String?, ext: String?): String = getFilePath(context, name, ext)

    // ---- camera, crop and temporary files ----

    @JvmStatic
    fun createTempFilePath(context: Context, prefix: String, suffix: String): String =
        dir(context, "temp") + prefix + "_" + System.currentTimeMillis() + suffix

    @JvmStatic
    fun getTempFilePath(context: Context, prefix: String, suffix: String): String = createTempFilePath(context, prefix, suffix)

    @JvmStatic
    fun createPhotoPath(context: Context): String = createTempFilePath(context, "photo", ".jpg")

    @JvmStatic
    fun createCameraImagePath(context: Context): String = createPhotoPath(context)

    @JvmStatic
    fun getCameraFilePath(context: Context): String = createPhotoPath(context)

    @JvmStatic
    fun getCaptureFilePath(context: Context): String = createPhotoPath(context)

    @JvmStatic
    fun getRealPath(context: Context): String = createPhotoPath(context)

    @JvmStatic
    fun getCropSourcePath(context: Context): String = getCropOutputPath(context)

    @JvmStatic
    fun getCropOutputPath(context: Context): String = dir(context, "crop") + "output.jpg"

    @JvmStatic
    fun getCropFilePath(context: Context): String = getCropOutputPath(context)

    @JvmStatic
    fun getCropSaveFilePath(context: Context): String = getCropOutputPath(context)

    @JvmStatic
    fun getSaveFilePath(context: Context): String = getCropOutputPath(context)

    @JvmStatic
    fun getSavePath(context: Context): String = getCropOutputPath(context)

    @JvmStatic
    fun getWatermarkFilePath(context: Context, accountId: String?): String = dir(context, "watermark") + accountId + ".png"

    // ---- shared folders ----

    private fun shared(type: String, fileName: String?): String {
        val folder = File(Environment.getExternalStoragePublicDirectory(type), "Talrenor")
        folder.mkdirs()
        return File(folder, fileName ?: "").absolutePath
    }

    /** Where a picture the user saves goes: the shared Pictures folder. */
    @JvmStatic
    fun getSaveFilePath(fileName: String?): String = shared(Environment.DIRECTORY_PICTURES, fileName)

    @JvmStatic
    fun getSavePath(fileName: String?): String = getSaveFilePath(fileName)

    @JvmStatic
    fun savePath(fileName: String?): String = getSaveFilePath(fileName)

    @JvmStatic
    fun getSaveImageFilePath(fileName: String?): String = getSaveFilePath(fileName)

    @JvmStatic
    fun getLocalFilePath(fileName: String?): String = shared(Environment.DIRECTORY_DOWNLOADS, fileName)

    @JvmStatic
    fun getVideoFilePath(fileName: String?): String = getMoviesPath(fileName)

    @JvmStatic
    fun getSaveVideoFilePath(fileName: String?): String = getMoviesPath(fileName)

    @JvmStatic
    fun getMoviesPath(fileName: String?): String = shared(Environment.DIRECTORY_MOVIES, fileName)

    // ---- accounts ----

    @JvmStatic
    fun getAccountDataPath(context: Context, accountId: String?): String = dir(context, "account", accountId, "data")

    @JvmStatic
    fun getAccountCachePath(context: Context, accountId: String?): String =
        File(context.cacheDir, "account/$accountId").apply { mkdirs() }.absolutePath + "/"

    @JvmStatic
    fun getAccountMediaPath(context: Context, accountId: String?): String = dir(context, "account", accountId, "media")

    @JvmStatic
    fun getAccountFilesPath(context: Context, accountId: String?): String = dir(context, "account", accountId, "files")

    /** Removes the temporary and crop files and the cached downloads. */
    @JvmStatic
    fun cleanUpFiles(context: Context) {
        for (name in arrayOf("temp", "crop")) File(getAppDir(context), name).listFiles()?.forEach { it.deleteRecursively() }
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }

    // ---- uris and types ----

    @JvmStatic
    fun getUriForFile(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)

    @JvmStatic
    fun getFileUri(context: Context, file: File): Uri = getUriForFile(context, file)

    @JvmStatic
    fun getFileProviderUri(context: Context, file: File): Uri = getUriForFile(context, file)

    @JvmStatic
    fun getCropperUri(context: Context, file: File): Uri = getUriForFile(context, file)

    /** The file name part of a content Uri's display name, or its last path segment. */
    @JvmStatic
    fun getUriFileName(context: Context, uri: Uri): String {
        try {
            context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst() && !cursor.isNull(0)) return File(cursor.getString(0)).name
            }
        } catch (e: Exception) {
        }
        return uri.lastPathSegment?.substringAfterLast('/') ?: ("file_" + System.currentTimeMillis())
    }

    @JvmStatic
    fun getFileName(context: Context, path: String?): String = File(path ?: "").name

    @JvmStatic
    fun getFileName(path: String?): String = File(path ?: "").name

    /** The extension after the last '.', lower-cased, or "" when there is none. */
    @JvmStatic
    fun getFileExtension(name: String?): String {
        val fileName = File(name ?: "").name
        val dot = fileName.lastIndexOf('.')
        return if (dot < 0) "" else fileName.substring(dot + 1).lowercase(Locale.ROOT)
    }

    @JvmStatic
    fun getFileExtension(context: Context, uri: Uri): String {
        val type = context.contentResolver.getType(uri)
        val fromType = if (type == null) null else MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
        return fromType ?: getFileExtension(getUriFileName(context, uri))
    }

    @JvmStatic
    fun getExtension(context: Context, uri: Uri): String = getFileExtension(context, uri)

    @JvmStatic
    fun getUriExtension(context: Context, uri: Uri): String = getFileExtension(context, uri)

    /** The MIME type of an extension, "application/octet-stream" when it is unknown. */
    @JvmStatic
    fun getMimeType(ext: String?): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension((ext ?: "").lowercase(Locale.ROOT)) ?: "application/octet-stream"

    @JvmStatic
    fun getMimeTypeFromExtension(ext: String?): String = getMimeType(ext)

    @JvmStatic
    fun getMimeTypeByName(ext: String?): String = getMimeType(ext)

    @JvmStatic
    fun getMimeType(context: Context, uri: Uri): String? =
        context.contentResolver.getType(uri) ?: getMimeType(getFileExtension(context, uri))

    /** A MIME type in lower case without parameters ("image/JPEG; q=1" gives "image/jpeg"); null gives "". */
    @JvmStatic
    fun normalizeMime(mimeType: String?): String = (mimeType ?: "").substringBefore(';').trim().lowercase(Locale.ROOT)

    @JvmStatic
    fun mimeTypeFromExtension(ext: String?): String = getMimeType(ext)

    @JvmStatic
    fun getExtension(name: String?): String = getFileExtension(name)

    // ---- sizes ----

    /** A size in bytes as B, KB, MB or GB with up to one decimal, e.g. 1536 gives "1.5 KB". */
    @JvmStatic
    fun formatFileSize(size: Long): String {
        if (size < 1024) return "$size B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = size / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return DecimalFormat("#.#").format(value) + " " + units[unit]
    }

    @JvmStatic
    fun formatFileSize(size: Int): String = formatFileSize(size.toLong())

    @JvmStatic
    fun formatFileSize(size: String?): String = formatFileSize(size?.toLongOrNull() ?: 0L)

    @JvmStatic
    fun formatSize(size: Long): String = formatFileSize(size)

    @JvmStatic
    fun format(size: Long): String = formatFileSize(size)

    @JvmStatic
    fun checkBounds(size: Long, offset: Long, length: Long) {
        if (offset or length < 0 || offset > size || size - offset < length) {
            throw IndexOutOfBoundsException("size=$size offset=$offset length=$length")
        }
    }

    @JvmStatic
    fun checkBounds(size: Long, offset: Int, length: Int) = checkBounds(size, offset.toLong(), length.toLong())

    // ---- archives ----

    @JvmStatic
    fun extract(archive: File, directory: File?, onFile: ((File) -> Any?)?, overwrite: Boolean): Boolean =
        StringUtils.unzip(archive, directory, onFile)

    /** Gives an extracted file its entry's modification time. */
    @JvmStatic
    fun applyFileAttributes(entry: ZipEntry, file: File) {
        if (entry.time > 0) file.setLastModified(entry.time)
    }

    // ---- text ----

    @JvmStatic
    fun isNotEmpty(text: String?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun isSameString(a: String?, b: String?): Boolean = (a ?: "") == (b ?: "")

    @JvmStatic
    fun isSameText(a: String?, b: String?): Boolean = isSameString(a, b)

    /** A URL-encoded field of a server record, decoded; null gives "". */
    @JvmStatic
    fun decodeText(text: String?): String = AppUtils.urlDecode(text)

    /** The '@'-separated records of a decrypted server list; null gives "". */
    @JvmStatic
    fun decodeRecords(text: String?): String = text ?: ""

    /** One record of such a list, its ',' separated fields left as they are. */
    @JvmStatic
    fun decodeRecord(record: String?): String = record ?: ""

    @JvmStatic
    fun normalize(text: String?): String = (text ?: "").trim()

    @JvmStatic
    fun trimValue(text: String?): String = (text ?: "").trim()

    /** Where match starts in text ignoring case, or -1. */
    @JvmStatic
    fun indexOf(text: String?, match: String?): Int {
        if (text == null || match.isNullOrEmpty()) return -1
        return text.lowercase(Locale.getDefault()).indexOf(match.lowercase(Locale.getDefault()))
    }

    @JvmStatic
    fun findMatchStartIndex(text: String?, query: String?): Int = indexOf(text, query)

    /** Removes line breaks from typed text, so names stay on one line. */
    @JvmStatic
    fun normalizeInput(s: Editable?) {
        if (s != null) removeAll(s) { it == '\n' || it == '\r' }
    }

    @JvmStatic
    fun processEditable(s: Editable) = removeAll(s) { it == '\n' || it == '\r' }

    /** Removes characters an invoice field can't take: line breaks and ',', '@' the stored form uses. */
    @JvmStatic
    fun filterText(s: Editable) = removeAll(s) { it == '\n' || it == '\r' || it == ',' || it == '@' }

    private fun removeAll(s: Editable, drop: (Char) -> Boolean) {
        for (i in s.length - 1 downTo 0) if (drop(s[i])) s.delete(i, i + 1)
    }

    @JvmStatic
    fun maskEmailLocalPart(email: String?): String? = CommonUtils2.maskEmailLocalPart(email)

    @JvmStatic
    fun formatEmail(email: String?): String? = CommonUtils2.maskEmailLocalPart(email)

    @JvmStatic
    fun formatAccount(account: String?): String? = CommonUtils2.maskEmailLocalPart(account)

    @JvmStatic
    fun formatPhoneNumber(number: String?): String? = CommonUtils2.maskPhoneNumber(number)

    /** A name shown with its middle characters masked, e.g. "王小明" gives "王*明". */
    @JvmStatic
    fun formatName(name: String?): String {
        if (name == null || name.length < 2) return name ?: ""
        if (name.length == 2) return name[0] + "*"
        return name[0] + "*".repeat(name.length - 2) + name[name.length - 1]
    }

    /** An address shown with its last part masked: the first six characters are kept. */
    @JvmStatic
    fun formatAddress(address: String?): String {
        if (address == null || address.length <= 6) return address ?: ""
        return address.substring(0, 6) + "*".repeat(address.length - 6)
    }

    /** Whether a message is one big emoticon and nothing else, like "(emoticon_01)". */
    @JvmStatic
    fun isBigEmoticonOnly(content: String?): Boolean {
        if (content == null) return false
        val text = content.trim()
        return text.length > 2 && text.startsWith("(") && text.endsWith(")") && text.indexOf('(', 1) < 0
    }

    // ---- performance traces (Firebase Performance) ----

    /** Tags a started trace with the network it runs on; the caller stops it. */
    @JvmStatic
    fun putTraceInfo(trace: Trace?) {
        trace?.putAttribute("network", DynamicData.networkTypeName ?: "unknown")
    }

    /** Tags a trace with the error that ended it; the caller stops it. */
    @JvmStatic
    fun putTraceError(trace: Trace?, error: Throwable?) {
        trace?.putAttribute("error", (error?.javaClass?.simpleName ?: "").take(100))
    }

    @JvmStatic
    fun recordTrace(trace: Trace?) = putTraceInfo(trace)

    @JvmStatic
    fun recordTraceError(trace: Trace?, error: Throwable?) = putTraceError(trace, error)


    // ---- sending chat messages (each send runs as a task of the chat MessageManager) ----

    /**
     * The "to" of a room's messages: the peer's address key (Member.toDisplayKey) in a one-to-one
     * room (ContactManager's member: a broadcast room's account, a fans room's fan), "query/groupid"
     * in a group room, whose messages carry the group id itself.
     */
    private fun targetOf(context: Context, room: ChatRoom): String? =
        if (room.hasUserId()) ContactManager.getInstance().getMember(context, room.userId)?.toDisplayKey() else "query/groupid"

    /**
     * Sends text in a one-to-one room. flag marks a sticker, alias is the message replied to,
     * isForward a forwarded text, quote a quoted link. Empty text sends nothing.
     */
    @JvmStatic
    fun sendP2pMessage(context: Context, room: ChatRoom?, member: Member?, flag: Boolean, text: String?, alias: String?,
                       isForward: Boolean, quote: HighlightedText?) {
        if (room == null || member == null || text.isNullOrEmpty()) return
        val manager = MessageManager.getInstance()
        manager.executeTask(null, ChatSendTask(manager, context, room.id, member.toDisplayKey(), text, alias, null, flag, null, isForward, quote))
    }

    @JvmStatic
    fun forwardToMember(context: Context, room: ChatRoom?, member: Member?, flag: Boolean, text: String?, alias: String?,
                        isForward: Boolean, quote: HighlightedText?) = sendP2pMessage(context, room, member, flag, text, alias, isForward, quote)

    @JvmStatic
    fun sendTextMessage(context: Context, room: ChatRoom?, member: Member?, flag: Boolean, text: String?, alias: String?,
                        isForward: Boolean, quote: HighlightedText?) = sendP2pMessage(context, room, member, flag, text, alias, isForward, quote)

    /** Sends text in a group room; tagMap is the JSON of the members tagged in it. */
    @JvmStatic
    fun sendGroupMessage(context: Context, room: ChatRoom?, group: GroupObject?, flag: Boolean, text: String?, alias: String?,
                         isForward: Boolean, tagMap: String?) {
        if (room == null || text.isNullOrEmpty()) return
        val manager = MessageManager.getInstance()
        manager.executeTask(null, GroupSendTask(manager, null, context, room.id, targetOf(context, room), text, tagMap, null,
            flag, alias, isForward, null))
    }

    @JvmStatic
    fun forwardToGroup(context: Context, room: ChatRoom?, group: GroupObject?, flag: Boolean, text: String?, alias: String?,
                       isForward: Boolean, tagMap: String?) = sendGroupMessage(context, room, group, flag, text, alias, isForward, tagMap)

    /** Sends pictures, each as its own message in order; original keeps them unscaled. */
    @JvmStatic
    fun sendImages(context: Context, room: ChatRoom?, group: GroupObject?, uris: List<Uri?>?, original: Boolean, alias: String?) {
        if (room == null || uris == null) return
        val manager = MessageManager.getInstance()
        val target = targetOf(context, room) ?: return
        uris.filterNotNull().forEachIndexed { index, uri ->
            manager.executeSerialTask(null, ImageSendTask(manager, context, uri, room, target, alias ?: "", original, index))
        }
    }

    @JvmStatic
    fun sendImageMessage(context: Context, room: ChatRoom?, group: GroupObject?, uris: List<Uri?>?, isForward: Boolean, alias: String?) =
        sendImages(context, room, group, uris, false, alias)

    @JvmStatic
    fun sendOriginalImages(context: Context, room: ChatRoom?, group: GroupObject?, uris: List<Uri?>?, alias: String?) =
        sendImages(context, room, group, uris, true, alias)

    @JvmStatic
    fun sendOriginalImageMessage(context: Context, room: ChatRoom?, group: GroupObject?, uris: List<Uri?>?, alias: String?) =
        sendImages(context, room, group, uris, true, alias)

    /** Pictures sent scaled down; the compress rate is the picture pipeline's own. */
    @JvmStatic
    fun sendWatermarkImages(context: Context, room: ChatRoom?, group: GroupObject?, uris: List<Uri?>?, compressRate: Int, alias: String?) =
        sendImages(context, room, group, uris, false, alias)

    @JvmStatic
    fun sendCompressedImageMessage(context: Context, room: ChatRoom?, group: GroupObject?, uris: List<Uri?>?, compressRate: Int, alias: String?) =
        sendImages(context, room, group, uris, false, alias)

    @JvmStatic
    fun sendFile(context: Context, room: ChatRoom?, group: GroupObject?, uri: Uri?, alias: String?) {
        if (room == null || uri == null) return
        val manager = MessageManager.getInstance()
        manager.executeTask(null, FileMessageSendTask(manager, context, uri, room.id, targetOf(context, room), alias))
    }

    @JvmStatic
    fun sendFileMessage(context: Context, room: ChatRoom?, group: GroupObject?, uri: Uri?, alias: String?) = sendFile(context, room, group, uri, alias)

    /** Sends a video; deleteSource removes the picked copy once it is sent. */
    @JvmStatic
    fun sendVideo(context: Context, room: ChatRoom?, group: GroupObject?, uri: Uri?, deleteSource: Boolean, alias: String?) {
        if (room == null || uri == null) return
        val manager = MessageManager.getInstance()
        manager.executeTask(null, VideoSendTask(manager, room, context, uri, targetOf(context, room), alias, deleteSource))
    }

    @JvmStatic
    fun sendVideoMessage(context: Context, room: ChatRoom?, group: GroupObject?, uri: Uri?, deleteSource: Boolean, alias: String?) =
        sendVideo(context, room, group, uri, deleteSource, alias)

    /**
     * Sends a recorded voice message from its temporary file to the peer of a one-to-one room, or to
     * a group room's members (as a broadcast's voice message goes, with the room's own id).
     */
    @JvmStatic
    fun sendAudio(context: Context, room: ChatRoom?, group: GroupObject?, path: String?, isForward: Boolean, alias: String?) {
        if (room == null || path.isNullOrEmpty()) return
        val manager = MessageManager.getInstance()
        val target = room.userId
        if (target != null) manager.executeTask(null, SendTask(context, room, target, path, alias ?: ""))
        else manager.executeTask(null, FileSendTask(manager, path, room.id, null, context, targetOf(context, room), alias, false, null, null))
    }

    @JvmStatic
    fun sendAudioMessage(context: Context, room: ChatRoom?, group: GroupObject?, path: String?, isForward: Boolean, alias: String?) =
        sendAudio(context, room, group, path, isForward, alias)

    /** Sends a location: the map picture at path with the place's text; alias is the message replied to. */
    @JvmStatic
    fun sendLocation(context: Context, room: ChatRoom?, group: GroupObject?, path: String?, text: String?, isForward: Boolean, alias: String?) {
        if (room == null || path.isNullOrEmpty()) return
        val manager = MessageManager.getInstance()
        manager.executeTask(null, FileSendTask(manager, path, room.id, null, context, targetOf(context, room), alias, text, isForward, null))
    }

    @JvmStatic
    fun sendLocationMessage(context: Context, room: ChatRoom?, group: GroupObject?, path: String?, text: String?, isForward: Boolean, alias: String?) =
        sendLocation(context, room, group, path, text, isForward, alias)

    // ---- one send to several members (a broadcast, or a scheduled message) ----
    // to is the recipients' address keys joined by "+", messageId the id every recipient's copy
    // already stored carries; nothing is stored here.

    /**
     * Sends text to several members under messageId; isSticker marks a sticker code. The sticker
     * package (stickPkgId, stickPkgName) is kept with the stored copies only.
     */
    @JvmStatic
    fun sendBroadcastText(context: Context, to: String?, roomIds: String?, isSticker: Boolean, alias: String?, text: String?,
                          messageId: String?, stickPkgId: String?, stickPkgName: String?) {
        if (to.isNullOrEmpty() || text.isNullOrEmpty()) return
        val manager = MessageManager.getInstance()
        manager.executeTask(null, ChatNotifyTask(manager, null, context, messageId, to, text, alias, isSticker, null))
    }

    /** Sends a recorded voice message to several members under messageId. */
    @JvmStatic
    fun sendBroadcastAudio(context: Context, to: String?, roomIds: String?, path: String?, alias: String?, messageId: String?, groupId: String?) {
        if (to.isNullOrEmpty() || roomIds.isNullOrEmpty() || path.isNullOrEmpty()) return
        val manager = MessageManager.getInstance()
        manager.executeTask(null, FileSendTask(manager, path, roomIds, messageId, context, to, alias, false, null, groupId))
    }

    /**
     * Hands a scheduled text to the server under messageId, the way a group's scheduled text goes
     * (ScheduleMessageSendHelper): the send time rides as the query's schedule time and the
     * private mode as the flag the group send gives it.
     */
    @JvmStatic
    fun recordChatMessage(context: Context, to: String?, ids: String?, isPrivateMode: Boolean, sendTime: String?, text: String?,
                          messageId: String?, groupId: String?, extra: String?) {
        if (to.isNullOrEmpty() || text.isNullOrEmpty()) return
        val manager = MessageManager.getInstance()
        manager.executeTask(null, ChatNotifyTask(manager, null, context, messageId, to, text, sendTime, isPrivateMode, null))
    }

    /**
     * Sends a picture to several members (to, their address keys joined by "+") under messageId,
     * as the copies stored in the rooms roomIds ("-1" for a scheduled message) already carry it;
     * alias is the message replied to, letter the letter flag ("N" for none).
     */
    @JvmStatic
    fun sendBroadcastImage(context: Context, to: String?, roomIds: String?, uri: Uri?, alias: String?, messageId: String?,
                           letter: String?, groupId: String?) {
        sendImageTo(context, to, roomIds, uri, messageId, groupId) {
            it.fromAlias = alias
            it.letter = letter
        }
    }

    /** Hands a scheduled picture to the server under messageId; sendTime rides as its schedule time. */
    @JvmStatic
    fun recordImageMessage(context: Context, to: String?, ids: String?, uri: Uri?, sendTime: String?, messageId: String?,
                           letter: String?, groupId: String?) {
        sendImageTo(context, to, ids, uri, messageId, groupId) {
            it.appName = sendTime
            it.letter = letter
        }
    }

    /** Copies the picture, makes its thumbnail and send copy, and sends it as an "@image?" message. */
    private fun sendImageTo(context: Context, to: String?, chatId: String?, uri: Uri?, messageId: String?, groupId: String?,
                            fill: (TcpObject) -> Unit) {
        if (to.isNullOrEmpty() || uri == null || messageId.isNullOrEmpty()) return
        val manager = MessageManager.getInstance()
        manager.executeTask(null) {
            val file = ListUtils.copyUriToFile(context, uri, resolveFilePath(context, uri)) ?: return@executeTask
            val message = ChatShareHelper.buildStatusObject(context, messageId, "@image?", "@image?", ListUtils.getMyFrom(), to)
            message.groupId = groupId
            fill(message)
            if (!ChatMediaUtils.prepareAndSendImage(context, file, chatId, messageId, message)) {
                message.status = "@error?"
                manager.markMessagesFailed(context, messageId)
                return@executeTask
            }
            message.type = SwitchQueryBuilder(message).buildQuery()
            manager.dispatchMessage(context, message)
        }
    }

    /** Hands a scheduled voice message to the server under messageId; groupId is set for a group's. */
    @JvmStatic
    fun recordAudioMessage(context: Context, to: String?, ids: String?, path: String?, sendTime: String?, messageId: String?, groupId: String?) {
        if (to.isNullOrEmpty() || path.isNullOrEmpty()) return
        val manager = MessageManager.getInstance()
        manager.executeTask(null, FileSendTask(manager, path, ids, messageId, context, to, sendTime, false, null, groupId))
    }

    // ---- the handlers of the chat socket's message kinds ----

    /**
     * The handler each kind of message from the chat socket goes to before it is stored as a chat
     * message (by its prefix); one that returns true has taken the message.
     */
    private val payloadHandlers: Map<String, TcpObjectHandler> by lazy {
        linkedMapOf(
            "@presence?" to PendingMessageManager(5),
            "@sent?" to MessageSendStatusHandler(),
            "@read?" to MessageSendStatusHandler(),
            "@delivered?" to MessageSendStatusHandler(),
            "@reject?" to SystemMessageHandler(6),
            "@tolist?" to PlusResponseHandler(0),
            "@input?" to GroupMessageHandler(0),
            "@reaction?" to MessageDispatchHandler(0),
            "@gift?" to MessageDispatchHandler(5),
            "@meet?" to GroupMessageHandler(7),
            "@vcinvite?" to ChatDispatcher(5),
            "@rcinvite?" to MessageDispatchHandler(6),
            "@qnr?" to ChatDispatcher(6),
            "@voip?" to ChatDispatcher(0),
            "@vccall?" to VideoCallMessageHandler(0),
            "@qnrch?" to VideoCallMessageHandler(6),
            "@gbulletin" to OpenGraphManager(5),
            "@bulletin" to OpenGraphManager(5),
            "@schedule?" to MessageSyncHandler(6),
            "@gchange?" to GroupActionHandler(),
            "@recall" to RecallMessageHandler(),
            "@gchat?" to GroupMessageHandler(5),
            "@cremove?" to PlusResponseHandler(5),
            "@auth?" to SystemMessageHandler(5),
            "@ejoin?" to LoginCompleteHandler(),
            "@image?" to MessageSyncHandler(5),
            "@location?" to MessageSyncHandler(5)
        )
    }

    /** The handler of a raw message from the chat socket or the history server; null for others. */
    @JvmStatic
    fun getPayloadHandler(payload: String?): TcpObjectHandler? =
        if (payload == null) null else payloadHandlers.entries.firstOrNull { payload.startsWith(it.key) }?.value
}
