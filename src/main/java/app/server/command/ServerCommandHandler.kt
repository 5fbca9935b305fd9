package app.server.command

import app.collation.LazyFactory
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chat.Message2 as ChatMessage
import app.chat.ChatRoom
import com.google.android.gms.common.GoogleApiAvailability
import app.util.PrefEdits as PreferenceEditor
import com.google.firebase.messaging.FirebaseMessaging
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.MenuPreferences
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.state.ScheduleMsgFlow
import com.ixvinix.talrenor.ui.sticker.component.OnStickerDownloadListener
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment
import app.chat.sync.HousekeepingThread
import java.io.File
import java.util.Collections
import java.util.concurrent.Executors
import files.FileUtils
import com.ixvinix.talrenor.global.component.BitmapLruCache
import sticker.StickerSet
import app.chat.notify.ChatMediaUtils as MessageFileHelper
import app.util.AppUtils
import app.account.ScheduleMessageManager

/**
 * One class whose only state is an untyped delegate; each interface method casts it to the type
 * that method needs, so a call only works on an instance built with that kind of delegate and
 * otherwise throws ClassCastException.
 */
class ServerCommandHandler(
    @JvmField val delegate: Any
) : Any(), OnStickerDownloadListener {
    // The kotlin-reflect, serialization, coil and play-services callbacks the shrinker had merged
    // in here are the libraries' own; the app's sticker download stays (the server command
    // handling is set aside in ServerCommandHandlerUnused.kt).

    // Kind 2: key map, anything else: a pool of three threads (kind 10's work scheduler is set
    // aside with the command handling). (Kind 12, a
    // connection pool over okhttp's task runner, belongs to that library.)
    constructor(kind: Int) : this(
        when (kind) {
            2 -> LinkedHashMap<Any?, Any?>()
            else -> Executors.newFixedThreadPool(3)
        }
    )

    // Sizes the cache to a seventh of the app's heap class.
    constructor(context: Context) : this(
        kotlin.run {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Flag 0x100000 is ApplicationInfo.FLAG_LARGE_HEAP; with it the larger heap limit is
            // the one that applies.
            val memoryClass = if ((context.applicationInfo.flags and 0x100000) != 0) {
                activityManager.largeMemoryClass
            } else {
                activityManager.memoryClass
            }
            // The memory class is in megabytes. For example, 256 MB times 1048576 divided by 7
            // gives 38347922 bytes, about 36.6 MB.
            BitmapLruCache((memoryClass * 1048576L / 7L).toInt(), 0)
        }
    )

    companion object {
        @JvmField
        @Volatile
        var instance: ServerCommandHandler? = null

        @JvmStatic
        fun getInstance(): ServerCommandHandler = instance ?: synchronized(ServerCommandHandler::class.java) {
            instance ?: ServerCommandHandler(0).also { instance = it }
        }

        @JvmStatic
        fun clearCacheDirs(context: Context) {
            try {
                val externalCacheDir = context.externalCacheDir
                if (externalCacheDir != null) {
                    ChatShareHelper.deleteFileTree(File(externalCacheDir.absolutePath))
                }
                val externalFilesDir = context.getExternalFilesDir(null)
                if (externalFilesDir != null) {
                    ChatShareHelper.deleteFileTree(File(externalFilesDir.absolutePath))
                }
                val cacheDir = context.cacheDir
                if (cacheDir != null) {
                    ChatShareHelper.deleteFileTree(File(cacheDir.absolutePath))
                }
                val filesDir = context.filesDir
                if (filesDir != null) {
                    ChatShareHelper.deleteFileTree(File(filesDir.absolutePath))
                }
            } catch (e: Exception) {
                e.message
            }
        }

        @JvmStatic
        fun prepareAttachment(context: Context, chatRoom: ChatRoom, message: ChatMessage) {
            try {
                val messageFilePath = MessageFileHelper.getMessageFilePath(context, chatRoom, message)
                val fileName = message.mediaField.fileName
                ImageFileUtil.deleteFileAtPath(messageFilePath)
                // Each type deletes the generic message file first and then its type-specific
                // file. Image and location share the image path, and chat and gchat share the chat
                // path.
                if ("@image?" != message.type && "@location?" != message.type) {
                    if ("@video?" == message.type) {
                        ImageFileUtil.deleteFileAtPath(FileUtils.getVideoPath(context, fileName))
                        return
                    }
                    if ("@audio?" == message.type) {
                        ImageFileUtil.deleteFileAtPath(FileUtils.getAudioPath(context, fileName))
                        return
                    }
                    if ("@oriimage?" == message.type) {
                        ImageFileUtil.deleteFileAtPath(
                            FileUtils.getOriginalImagePath(context, fileName, message.mediaField.fileSize)
                        )
                        return
                    }
                    if ("@chat?" != message.type && "@gchat?" != message.type) {
                        if ("@msgbox?" == message.type) {
                            ImageFileUtil.deleteFileAtPath(FileUtils.getMsgBoxPath(context, fileName))
                            return
                        }
                        if ("@qnr?" == message.type) {
                            ImageFileUtil.deleteFileAtPath(FileUtils.getQnrPath(context, fileName))
                            return
                        }
                        if ("@file?" == message.type) {
                            // The per-file directory is prepared before it is deleted, so it
                            // exists at the moment deleteFileAtPath runs.
                            val fileDirectory = FileUtils.getFileDirectory(context) + fileName + File.separator
                            ChatShareHelper.ensureDirectory(fileDirectory)
                            ImageFileUtil.deleteFileAtPath(fileDirectory)
                        }
                        return
                    }
                    ImageFileUtil.deleteFileAtPath(FileUtils.getChatPath(context, fileName))
                    return
                }
                ImageFileUtil.deleteFileAtPath(FileUtils.getImagePath(context, fileName))
            } catch (e: Exception) {
                e.message
            }
        }
    }


    override fun onError(fragment: Fragment?, errorCode: Int) {
        val stickerFragment = delegate as StickerDownloadFragment
        val progressDialog = stickerFragment.progressDialog
        progressDialog?.dismiss()
        // While the fragment is paused, the outcome is stored so it can be delivered after resume
        // instead of touching the UI now.
        if (stickerFragment.isPaused) {
            stickerFragment.pendingFragment = fragment
            stickerFragment.errorCode = errorCode
            stickerFragment.pauseAfterDownloaded = true
            return
        }
        // Error code -1 shows the no-network dialog and is not passed on to the listener.
        if (errorCode == -1) {
            stickerFragment.showNoNetworkErrorDialog()
            return
        }
        val listener = stickerFragment.mOnStickerDownloadListener
        if (listener != null) {
            listener.onError(fragment, errorCode)
            return
        }
        stickerFragment.backToStore()
    }

    override fun onProgress(fragment: Fragment?, progress: Int) {
        val binding = (delegate as StickerDownloadFragment).binding
        if (binding != null) {
            binding.downloadProgress.setProgress(progress)
        }
    }

    override fun onStart(fragment: Fragment?, max: Int) {
        val stickerFragment = delegate as StickerDownloadFragment
        val binding = stickerFragment.binding
        if (binding != null) {
            binding.downloadProgress.setMax(max)
        }
        val progressDialog = stickerFragment.progressDialog
        progressDialog?.dismiss()
    }

    override fun onComplete(fragment: Fragment?, stickerSet: StickerSet?) {
        val stickerFragment = delegate as StickerDownloadFragment
        val progressDialog = stickerFragment.progressDialog
        progressDialog?.dismiss()
        val stickerSetName = stickerSet?.name
        if (stickerSet != null && !TextUtils.isEmpty(stickerSetName)) {
            LazyFactory.logAnalyticsEvent("StickerSet", "Download", "${stickerSet.set} $stickerSetName")
        }
        stickerFragment.isDownloading = false
        if (stickerFragment.isPaused) {
            stickerFragment.pendingFragment = fragment
            stickerFragment.pauseAfterDownloaded = true
            return
        }
        val listener = stickerFragment.mOnStickerDownloadListener
        if (listener != null) {
            listener.onComplete(fragment, stickerSet)
            return
        }
        stickerFragment.backToStore()
    }
}
