package app.server.command

import app.collation.LazyFactory
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import push.TokenDeletionListener
import app.chat.Message2 as ChatMessage
import app.chat.ChatRoom
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import app.util.PrefEdits as PreferenceEditor
import com.google.firebase.messaging.FirebaseMessaging
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.ServerValues
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.MenuPreferences
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.state.ScheduleMsgFlow
import com.ixvinix.talrenor.ui.sticker.component.OnStickerDownloadListener
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment
import command.CommandHandler
import app.chat.image.MessageManager as ConnectionManager
import app.chat.image.TcpObject as ServerCommand
import app.chat.sync.HousekeepingThread
import java.io.File
import java.util.Collections
import java.util.concurrent.Executors
import files.FileUtils
import com.ixvinix.talrenor.global.component.BitmapLruCache
import push.PushTokenProvider as PushTokenManager
import sticker.StickerSet
import coroutine.DefaultDispatcherProvider as LogUploadTask
import app.chat.notify.ChatMediaUtils as MessageFileHelper
import app.util.AppUtils
import app.account.ScheduleMessageManager
import work.WorkScheduler

/**
 * Handles server commands through handleCommand and sticker download callbacks through the
 * OnStickerDownloadListener methods. Its only state is delegate, whose type depends on the
 * constructor used. Each member that needs delegate casts it to a specific type: the sticker
 * callbacks expect a StickerDownloadFragment and the UPLOG option expects a WorkScheduler. The
 * handler must therefore be built with a delegate of the type that the called member expects.
 */
class ServerCommandHandler(
    @JvmField val delegate: Any
) : Any(), OnStickerDownloadListener, CommandHandler {
    // The kotlin-reflect, serialization, coil and play-services callbacks the shrinker had merged
    // in here are the libraries' own; the app's sticker download and server command handling
    // stay.

    // Kind 2: key map, 10: work scheduler, anything else: a pool of three threads. (Kind 12, a
    // connection pool over okhttp's task runner, belongs to that library.)
    constructor(kind: Int) : this(
        when (kind) {
            // Any kind other than 2 or 10 falls through to the fixed pool. For example,
            // getInstance passes 0 and so gets a three-thread executor.
            2 -> LinkedHashMap<Any?, Any?>()
            // Of these delegates, only this one is of the type that the UPLOG branch of
            // handleCommand casts to.
            10 -> WorkScheduler(1)
            else -> Executors.newFixedThreadPool(3)
        }
    )

    // Sizes the cache to a seventh of the app's heap class.
    constructor(context: Context) : this(
        kotlin.run {
            // ActivityManager reports the per-app heap limit in megabytes, both as the normal
            // class and as the large-heap class.
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // With the large heap flag, the larger heap limit is the one that applies.
            val memoryClass = if ((context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
                activityManager.largeMemoryClass
            } else {
                activityManager.memoryClass
            }
            // The calculation is done in Long so that the multiply cannot overflow Int for large
            // memory classes. For example, a class of 256 gives 256 * 1048576 / 7 = 38347922 bytes
            // after truncation, and only then is it narrowed to Int.
            BitmapLruCache((memoryClass * 1048576L / 7L).toInt(), 0)
        }
    )

    /**
     * Holds the lazily created shared handler and two static file helpers that use no instance
     * state.
     */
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
            // Deletes the trees under four app storage directories, in order: external cache,
            // external files, internal cache and internal files. A single try wraps all four. If
            // one deletion throws, the directories after it are not attempted, and the exception
            // is dropped.
            try {
                // On Android, the external directories can be null when shared storage is
                // unavailable, so each directory is checked before use.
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
            }
        }

        @JvmStatic
        fun prepareAttachment(context: Context, chatRoom: ChatRoom, message: ChatMessage) {
            try {
                val messageFilePath = MessageFileHelper.getMessageFilePath(context, chatRoom, message)
                val fileName = message.mediaField.fileName
                // This deletion runs for every type, before the type dispatch below, including
                // types that match no branch.
                ImageFileUtil.deleteFileAtPath(messageFilePath)
                // Both "@image?" and "@location?" skip this block and reach getImagePath at the
                // end. For example, a location message deletes its file from the image path.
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
                    // "@chat?" and "@gchat?" both skip this inner block and fall to the
                    // getChatPath deletion below.
                    if ("@chat?" != message.type && "@gchat?" != message.type) {
                        if ("@msgbox?" == message.type) {
                            ImageFileUtil.deleteFileAtPath(FileUtils.getMsgBoxPath(context, fileName))
                            return
                        }
                        if ("@qnr?" == message.type) {
                            ImageFileUtil.deleteFileAtPath(FileUtils.getQnrPath(context, fileName))
                            return
                        }
                        // For "@file?", the path is a directory named after fileName inside the
                        // file directory, with a trailing separator. ensureDirectory runs on it
                        // before the delete.
                        if ("@file?" == message.type) {
                            val fileDirectory = FileUtils.getFileDirectory(context) + fileName + File.separator
                            ChatShareHelper.ensureDirectory(fileDirectory)
                            ImageFileUtil.deleteFileAtPath(fileDirectory)
                        }
                        // Any type that matches none of the checks above stops here, having
                        // deleted only the message file path.
                        return
                    }
                    ImageFileUtil.deleteFileAtPath(FileUtils.getChatPath(context, fileName))
                    return
                }
                ImageFileUtil.deleteFileAtPath(FileUtils.getImagePath(context, fileName))
            } catch (e: Exception) {
            }
        }
    }


    override fun handleCommand(context: Context, command: ServerCommand): Boolean {
        val name = command.chatType
        val id = command.messageId
        if (name == "@login?") {
            // A login reply arrived, so the login timer is cancelled if one is running.
            val loginTimeoutTimer = ConnectionManager.getInstance().loginTimer
            loginTimeoutTimer?.cancel()
            // fromAddr is stored only when non-empty, so a reply without it keeps the previously
            // saved address.
            if (!AppUtils.isEmpty(command.fromAddr)) {
                PreferenceEditor.putString(AppPreferences2.prefs, "FROM_ADDR", command.fromAddr)
            }
            // With action "11", only service message 3 is sent. Any other action runs the longer
            // sequence: events, push token registration, service message 2 and the
            // undownloaded-media check.
            if ("11" == command.action) {
                AppUtils.sendChatServiceMessage(context, 3, null)
            } else {
                AppUtils.sendEvent(context, 207, null, true)
                PushTokenManager.register(context)
                AppUtils.sendChatServiceMessage(context, 2, null)
                AppUtils.sendEvent(context, 105, null, true)
                MessageFileHelper.startUnDownloadCheck(context)
                AppUtils.sendEvent(context, 104, null, true)
            }
            // Event 106 can be sent twice in one login. It is sent here for action2 "upgrade", and
            // again below when version differs from the last app version.
            if ("upgrade" == command.action2) {
                AppUtils.sendEvent(context, 106, command.version, true)
            }
            if (!AppUtils.isEmpty(command.version)) {
                // The version is kept both in memory and in preferences before it is compared with
                // the last app version.
                AppPreferences2.lastServerVersion = command.version
                PreferenceEditor.putString(AppPreferences2.prefs, "LAST_SERVER_VERSION", command.version)
                if (command.version != AppPreferences2.getLastAppVersion()) {
                    AppUtils.sendEvent(context, 106, command.version, true)
                }
            }
            // command.command is a comma-separated list of options. Each option is a keyword
            // prefix, optionally followed by a value. For example, "GRP5,VSIZE20,LOCK" sets the
            // group limit to 5, sets the video size limit to 20 and requests the lock. Empty
            // pieces, such as the one between two adjacent commas, are skipped.
            val options = command.command
            var lockRequested = false
            if (!AppUtils.isEmpty(options)) {
                for (option in options.split(",")) {
                    if (option.isEmpty()) {
                        continue
                    }
                    if (option.startsWith("GCM")) {
                        // The push token is only deleted when Play services are usable.
                        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                            val task = FirebaseMessaging.getInstance().deleteToken()
                            task.addOnCompleteListener(TokenDeletionListener(context))
                        }
                    } else if (option.startsWith("GRP")) {
                        // Unlike the other options, this one takes the text after the last "GRP".
                        // For example, "GRP12" gives index 3 and the value "12". A value that does
                        // not parse is stored as 0, whereas other options leave their preference
                        // unchanged on a parse failure.
                        var index = option.lastIndexOf("GRP")
                        if (index != -1) {
                            index += 3
                            val value = option.substring(index)
                            val limit = try {
                                value.toInt()
                            } catch (e: Exception) {
                                0
                            }
                            val preferences = AppPreferences.getInstance(context)
                            val editor = preferences.preferences.edit()
                            editor.putInt("group_new_mechanism_limit", limit)
                            editor.apply()
                            // Besides the saved preference, the static groupNewMechanismLimit
                            // field is updated so that code reading it sees the new limit.
                            AppPreferences.groupNewMechanismLimit = limit
                        }
                    } else if (option.startsWith("UPLOG")) {
                        (delegate as WorkScheduler).executeOneTimeWork(
                            MPlusApplication.appScope, LogUploadTask(1), context, null
                        )
                    } else if (option.startsWith("LOCK")) {
                        // The password is written and event 118 is sent only when the stored
                        // password is not already "LOCK", so repeated logins do not resend the
                        // event.
                        if ("LOCK" != AppPreferences.getInstance(context).getLockPassword()) {
                            AppPreferences.getInstance(context).setLockPassword("LOCK")
                            AppUtils.sendEvent(context, 118, null, true)
                        }
                        // The flag records that the server sent LOCK in this login. The check
                        // after the loop uses it.
                        lockRequested = true
                    } else if (option.startsWith("VSIZE")) {
                        if (option.lastIndexOf("VSIZE") != -1) {
                            // The fixed offset 5 is the length of "VSIZE", so "VSIZE20" yields
                            // "20". A value that does not parse leaves VIDEO_LIMIT_SIZE unchanged.
                            val value = option.substring(5)
                            try {
                                val size = value.toInt()
                                val preferences = AppPreferences.getInstance(context)
                                val editor = preferences.preferences.edit()
                                editor.putInt("VIDEO_LIMIT_SIZE", size)
                                editor.apply()
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    } else if (option.startsWith("VLEN")) {
                        if (option.lastIndexOf("VLEN") != -1) {
                            // The offset 4 skips "VLEN". As with the other numeric options, a
                            // parse failure leaves the stored value unchanged.
                            val value = option.substring(4)
                            try {
                                val length = value.toInt()
                                val preferences = AppPreferences.getInstance(context)
                                val editor = preferences.preferences.edit()
                                editor.putInt("VIDEO_LIMIT_LENGTH", length)
                                editor.apply()
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    } else if (option.startsWith("GM")) {
                        if (option.lastIndexOf("GM") != -1) {
                            val value = option.substring(2)
                            try {
                                val limit = value.toInt()
                                val preferences = AppPreferences.getInstance(context)
                                val editor = preferences.preferences.edit()
                                editor.putInt("GROUP_MEMBER_LIMIT", limit)
                                editor.apply()
                                // The static MAX_GROUP_MEMBERS is set only after the parse
                                // succeeds, so it always matches the value just saved.
                                DynamicData.MAX_GROUP_MEMBERS = limit
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    } else if (option.startsWith("FGM")) {
                        if (option.lastIndexOf("FGM") != -1) {
                            val value = option.substring(3)
                            try {
                                // This value goes only into the DynamicData static field and is
                                // not written to preferences.
                                DynamicData.FREQUENCY_SYNC_GROUP_MEMBER = value.toInt()
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    } else if (option.startsWith("EULA")) {
                        if (option.lastIndexOf("EULA") != -1) {
                            val value = option.substring(4)
                            val acceptedEula = AppPreferences2.prefs.getString("eula", null)
                            // Event 119 is sent with the server's value when no "eula" value is
                            // saved or the saved one differs. For example, saved "3" and option
                            // "EULA4" send the event, while option "EULA3" does not.
                            if (TextUtils.isEmpty(acceptedEula) || acceptedEula != value) {
                                AppUtils.sendEvent(context, 119, value, true)
                            }
                        }
                    } else if (option.startsWith("RCL")) {
                        if (option.lastIndexOf("RCL") != -1) {
                            val value = option.substring(3)
                            try {
                                val limit = value.toInt()
                                val preferences = AppPreferences.getInstance(context)
                                val editor = preferences.preferences.edit()
                                editor.putInt("RECALL_MESSAGE_LIMIT", limit)
                                editor.apply()
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    } else if (option.startsWith("MAXUPSIZE")) {
                        if (option.lastIndexOf("MAXUPSIZE") != -1) {
                            val value = option.substring(9)
                            try {
                                val maxSize = value.toInt()
                                val preferences = AppPreferences.getInstance(context)
                                val editor = preferences.preferences.edit()
                                // The value is parsed as Int but stored as Long. A value above
                                // Int.MAX_VALUE fails to parse and leaves MAX_FILE_UPLOAD_SIZE
                                // unchanged.
                                editor.putLong("MAX_FILE_UPLOAD_SIZE", maxSize.toLong())
                                editor.apply()
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    } else if (option.startsWith("AKEY")) {
                        if (option.lastIndexOf("AKEY") != -1) {
                            val value = option.substring(4)
                            // aKey is saved to preferences and also cached on AppPreferences2.
                            PreferenceEditor.putString(AppPreferences2.prefs, "aKey", value)
                            AppPreferences2.aKeyCache = value
                        }
                    } else if (option.startsWith("UDVT")) {
                        if (option.lastIndexOf("UDVT") != -1) {
                            val value = option.substring(4)
                            // The raw value is put into ServerValues before it is parsed, so a
                            // non-numeric value is still recorded there. Event 128 is sent only
                            // when the number exceeds the saved USER_DEVICE_VERSION_TIME, which
                            // defaults to 0. For example, nothing saved and "UDVT100" sends the
                            // event.
                            ServerValues.put("UDVT", value)
                            try {
                                if (value.toLong() > MenuPreferences.getInstance(context).prefs
                                        .getLong("USER_DEVICE_VERSION_TIME", 0L)
                                ) {
                                    AppUtils.sendEvent(context, 128, null, true)
                                }
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    } else if (option.startsWith("SMULTIDEVMGR")) {
                        if (option.lastIndexOf("SMULTIDEVMGR") != -1) {
                            val value = option.substring(12)
                            val preferences = AppPreferences.getInstance(context)
                            // Only an exact "Y" enables the setting. Any other text, including "y"
                            // or an empty value, saves false.
                            val enabled = "Y" == value
                            PreferenceEditor.putBoolean(preferences.preferences, "SHOW_MULTI_DEVICE_MANAGEMENT", enabled)
                        }
                    } else if (option.startsWith("MEETENFREE")) {
                        if (option.lastIndexOf("MEETENFREE") != -1) {
                            val value = option.substring(10)
                            val preferences = AppPreferences.getInstance(context)
                            val enabled = "Y" == value
                            PreferenceEditor.putBoolean(preferences.preferences, "ENABLE_MEET_FREE", enabled)
                        }
                    } else if (option.startsWith("REACTIONTIME") && option.lastIndexOf("REACTIONTIME") != -1) {
                        // The offset 12 is the length of "REACTIONTIME". A value that does not
                        // parse leaves EMOJI_REACTION_LIMIT unchanged.
                        val value = option.substring(12)
                        try {
                            val limit = value.toInt()
                            val preferences = AppPreferences.getInstance(context)
                            val editor = preferences.preferences.edit()
                            editor.putInt("EMOJI_REACTION_LIMIT", limit)
                            editor.apply()
                        } catch (e: Exception) {
                            e.message
                        }
                    }
                }
            }
            // The server no longer asks for a lock, so release a lock left from before.
            if (!lockRequested && "LOCK" == AppPreferences.getInstance(context).getLockPassword()) {
                // This runs only when the stored password equals the "LOCK" marker, so any other
                // stored password is left as it is. After clearing the password and the enabled
                // flag, an unlock broadcast is sent locally within the app.
                AppPreferences.getInstance(context).setLockPassword("")
                AppPreferences.getInstance(context).setLockEnabled(false)
                val intent = Intent("ACTION_MPLUS_UNLOCK")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
            // Housekeeping task 5 starts on every login. Task 4 below starts only while
            // IS_SEND_HELP_MESSAGE is false.
            HousekeepingThread(context, 5).start()
            if (!AppUtils.isEmpty(command.resourceTime)) {
                // Service message 4 is sent with the server's resource time only when the saved
                // resource time is older and AppUtils.isReady reports true.
                val versionTime = command.resourceTime.toLong()
                if (AppPreferences2.getResourceTime() < versionTime && AppUtils.isReady(context)) {
                    AppUtils.sendChatServiceMessage(context, 4, command.resourceTime)
                }
            }
            if (!AppPreferences2.prefs.getBoolean("IS_SEND_HELP_MESSAGE", false)) {
                HousekeepingThread(context, 4).start()
            }
            if (AppPreferences2.isFirstLogin()) {
                val editor = AppPreferences2.prefs.edit()
                editor.putBoolean("IS_FIRST_LOGIN", false)
                // commit writes synchronously, unlike the apply calls above, so the flag is on
                // disk before the pending messages are re-sent.
                editor.commit()
            }
            val connectionManager = ConnectionManager.getInstance()
            try {
                // The unsent messages are sorted by the natural ordering of ServerCommand, which
                // Collections.sort requires to be Comparable. They are then enqueued again in that
                // order. A failure here is caught, so the rest of handleCommand still runs.
                val pendingCommands: MutableList<ServerCommand> = connectionManager.getUnsentMessages()
                if (!pendingCommands.isEmpty()) {
                    Collections.sort(pendingCommands)
                    for (pendingCommand in pendingCommands) {
                        connectionManager.enqueueMessage(pendingCommand)
                    }
                }
            } catch (e: Exception) {
                e.message
            }
        } else if (command.chatType == "@logout?") {
            // In the background the connection is closed. In the foreground only the heartbeat
            // timer is cancelled, and the connection stays open.
            if (!MPlusApplication.isInForeground()) {
                ConnectionManager.getInstance().disconnect()
            } else {
                val logoutTimer = ConnectionManager.getInstance().heartbeatTimer
                logoutTimer?.cancel()
            }
        } else if (!TextUtils.isEmpty(command.type) && command.type.contains("schedule=")) {
            ScheduleMsgFlow.accept(MPlusApplication.appScope, id)
        } else if (command.chatType == "@deleteschedule?") {
            ScheduleMessageManager.getInstance()
            // The scheduled message to delete is identified by the command's messageId.
            ScheduleMessageManager.deleteScheduleMessage(context, id)
        }
        // This runs for every chatType, after whichever branch was taken.
        ConnectionManager.getInstance().removePendingMessage(id)
        return true
    }

    /**
     * Dismisses any progress dialog first. While the fragment is paused, the fragment and error
     * code are stored on it and pauseAfterDownloaded is set, with nothing else done. Otherwise,
     * error -1 shows the no-network dialog, any other code goes to the fragment's own listener,
     * and with no listener the fragment returns to the store.
     */
    override fun onError(fragment: Fragment?, errorCode: Int) {
        val stickerFragment = delegate as StickerDownloadFragment
        val progressDialog = stickerFragment.progressDialog
        progressDialog?.dismiss()
        if (stickerFragment.isPaused) {
            stickerFragment.pendingFragment = fragment
            stickerFragment.errorCode = errorCode
            stickerFragment.pauseAfterDownloaded = true
            return
        }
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
        // The progress bar is updated only while binding is non-null; otherwise the update is
        // dropped.
        val binding = (delegate as StickerDownloadFragment).binding
        if (binding != null) {
            binding.downloadProgress.setProgress(progress)
        }
    }

    /**
     * Sets the bar's maximum that later onProgress values are measured against, then dismisses any
     * progress dialog.
     */
    override fun onStart(fragment: Fragment?, max: Int) {
        val stickerFragment = delegate as StickerDownloadFragment
        val binding = stickerFragment.binding
        if (binding != null) {
            binding.downloadProgress.setMax(max)
        }
        val progressDialog = stickerFragment.progressDialog
        progressDialog?.dismiss()
    }

    /**
     * An analytics event is logged only when both the set and its name are present; it combines
     * the set field and the name. isDownloading is cleared before the pause check, so a completion
     * that arrives while paused still marks the download finished. In that case, the fragment is
     * stored and pauseAfterDownloaded is set.
     */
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
        // When not paused, the result goes to the fragment's listener if it has one; otherwise the
        // fragment returns to the store.
        val listener = stickerFragment.mOnStickerDownloadListener
        if (listener != null) {
            listener.onComplete(fragment, stickerSet)
            return
        }
        stickerFragment.backToStore()
    }
}
