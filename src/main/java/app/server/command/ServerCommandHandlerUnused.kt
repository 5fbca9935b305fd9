package app.server.command

// Out of the build: ServerCommandHandler's CommandHandler role and its kind-10 work scheduler.
// handleCommand answers the server's login reply through a connection API (connection.ServerCommand,
// ConnectionManager with login/logout timers and pending commands, command.CommandHandler,
// work.WorkScheduler, upload.LogUploadTask, push.PushTokenManager, message.MessageFileHelper,
// ServerValues) that exists nowhere in the tree, and nothing calls it: the chat socket's replies
// go through the TcpObject handlers (SystemMessageHandler, MessageSendStatusHandler,
// LoginCompleteHandler).
import app.collation.LazyFactory
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.impl.TokenDeletionListener
import app.chat.Message2 as ChatMessage
import app.chat.ChatRoom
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
import connection.ConnectionManager
import connection.ServerCommand
import app.chat.sync.HousekeepingThread
import java.io.File
import java.util.Collections
import java.util.concurrent.Executors
import files.FileUtils
import com.ixvinix.talrenor.global.component.BitmapLruCache
import message.MessageFileHelper
import push.PushTokenManager
import sticker.StickerSet
import upload.LogUploadTask
import app.util.AppUtils
import app.account.ScheduleMessageManager
import work.WorkScheduler

class ServerCommandHandlerUnused(@JvmField val delegate: Any) {
    fun kinds(kind: Int): Any? = when (kind) {
            10 -> WorkScheduler(1)
        else -> null
    }

    override fun handleCommand(context: Context, command: ServerCommand): Boolean {
        val name = command.name
        val id = command.id
        if (name == "@login?") {
            val loginTimeoutTimer = ConnectionManager.getInstance().loginTimeoutTimer
            loginTimeoutTimer?.cancel()
            if (!AppUtils.isEmpty(command.fromAddress)) {
                PreferenceEditor.putString(AppPreferences2.prefs, "FROM_ADDR", command.fromAddress)
            }
            if ("11" == command.loginType) {
                AppUtils.startAction(context, 3, null)
            } else {
                AppUtils.sendEvent(context, 207, null, true)
                PushTokenManager.register(context)
                AppUtils.startAction(context, 2, null)
                AppUtils.sendEvent(context, 105, null, true)
                MessageFileHelper.onLogin(context)
                AppUtils.sendEvent(context, 104, null, true)
            }
            if ("upgrade" == command.upgradeFlag) {
                AppUtils.sendEvent(context, 106, command.serverVersion, true)
            }
            if (!AppUtils.isEmpty(command.serverVersion)) {
                AppPreferences2.lastServerVersion = command.serverVersion
                PreferenceEditor.putString(AppPreferences2.prefs, "LAST_SERVER_VERSION", command.serverVersion)
                if (command.serverVersion != AppPreferences2.getAppVersion()) {
                    AppUtils.sendEvent(context, 106, command.serverVersion, true)
                }
            }
            val options = command.options
            // Records whether this login listed LOCK, so a lock stored earlier can be released
            // after the loop.
            var lockRequested = false
            if (!AppUtils.isEmpty(options)) {
                for (option in options.split(",")) {
                    if (option.isEmpty()) {
                        continue
                    }
                    if (option.startsWith("GCM")) {
                        // 0 is ConnectionResult.SUCCESS; the push token is only deleted when Play
                        // services are usable.
                        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0) {
                            val task = FirebaseMessaging.getInstance().deleteToken()
                            task.addOnCompleteListener(TokenDeletionListener(context))
                        }
                    } else if (option.startsWith("GRP")) {
                        // GRP options that fail to parse store 0 as the limit, unlike the other
                        // numeric options, which leave the stored value unchanged.
                        var index = option.lastIndexOf("GRP")
                        if (index != -1) {
                            index += 3
                            val value = option.substring(index)
                            val limit = try {
                                value.toInt()
                            } catch (e: Exception) {
                                e.message
                                0
                            }
                            val preferences = AppPreferences.getInstance(context)
                            val editor = preferences.preferences.edit()
                            editor.putInt("group_new_mechanism_limit", limit)
                            editor.apply()
                            AppPreferences.groupNewMechanismLimit = limit
                        }
                    } else if (option.startsWith("UPLOG")) {
                        (delegate as WorkScheduler).executeOneTimeWork(
                            MPlusApplication.appScope, LogUploadTask(1), context, null
                        )
                    } else if (option.startsWith("LOCK")) {
                        // The lock event is sent only when the state changes into LOCK; a repeated
                        // LOCK just marks the lock as still requested.
                        if ("LOCK" != AppPreferences.getInstance(context).getLockPassword()) {
                            AppPreferences.getInstance(context).setLockPassword("LOCK")
                            AppUtils.sendEvent(context, 118, null, true)
                        }
                        lockRequested = true
                    } else if (option.startsWith("VSIZE")) {
                        if (option.lastIndexOf("VSIZE") != -1) {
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
                                DynamicData.MAX_GROUP_MEMBERS = limit
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    } else if (option.startsWith("FGM")) {
                        if (option.lastIndexOf("FGM") != -1) {
                            val value = option.substring(3)
                            try {
                                DynamicData.FREQUENCY_SYNC_GROUP_MEMBER = value.toInt()
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    } else if (option.startsWith("EULA")) {
                        if (option.lastIndexOf("EULA") != -1) {
                            val value = option.substring(4)
                            val acceptedEula = AppPreferences2.prefs.getString("eula", null)
                            // The EULA event fires when no version has been accepted or the
                            // accepted one differs from the server's.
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
                                editor.putLong("MAX_FILE_UPLOAD_SIZE", maxSize.toLong())
                                editor.apply()
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    } else if (option.startsWith("AKEY")) {
                        if (option.lastIndexOf("AKEY") != -1) {
                            val value = option.substring(4)
                            PreferenceEditor.putString(AppPreferences2.prefs, "aKey", value)
                            AppPreferences2.aKey = value
                        }
                    } else if (option.startsWith("UDVT")) {
                        if (option.lastIndexOf("UDVT") != -1) {
                            val value = option.substring(4)
                            ServerValues.put("UDVT", value)
                            try {
                                // UDVT is saved even when it is not numeric; only the comparison
                                // is skipped in that case.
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
                AppPreferences.getInstance(context).setLockPassword("")
                AppPreferences.getInstance(context).setLockEnabled(false)
                val intent = Intent("ACTION_MPLUS_UNLOCK")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
            HousekeepingThread(context, 5).start()
            if (!AppUtils.isEmpty(command.versionTime)) {
                // toLong throws on a non-numeric versionTime, and nothing in handleCommand catches
                // it.
                val versionTime = command.versionTime.toLong()
                if (AppPreferences2.getVersionTime() < versionTime && AppUtils.isReady(context)) {
                    AppUtils.startAction(context, 4, command.versionTime)
                }
            }
            if (!AppPreferences2.prefs.getBoolean("IS_SEND_HELP_MESSAGE", false)) {
                HousekeepingThread(context, 4).start()
            }
            // commit writes synchronously, so the first-login flag is on disk before pending
            // commands are resent.
            if (AppPreferences2.isFirstLogin()) {
                val editor = AppPreferences2.prefs.edit()
                editor.putBoolean("IS_FIRST_LOGIN", false)
                editor.commit()
            }
            val connectionManager = ConnectionManager.getInstance()
            try {
                val pendingCommands: MutableList<ServerCommand> = connectionManager.getPendingCommands()
                if (!pendingCommands.isEmpty()) {
                    // Pending commands are sorted by their natural order before resending, and
                    // they are sent in that order.
                    Collections.sort(pendingCommands)
                    for (pendingCommand in pendingCommands) {
                        connectionManager.send(pendingCommand)
                    }
                }
            } catch (e: Exception) {
                e.message
            }
        } else if (command.name == "@logout?") {
            // In the background a logout disconnects at once; in the foreground it only cancels
            // the logout timer.
            if (!MPlusApplication.isInForeground()) {
                ConnectionManager.getInstance().disconnect()
            } else {
                val logoutTimer = ConnectionManager.getInstance().logoutTimer
                logoutTimer?.cancel()
            }
        } else if (!TextUtils.isEmpty(command.content) && command.content.contains("schedule=")) {
            ScheduleMsgFlow.accept(MPlusApplication.appScope, id)
        } else if (command.name == "@deleteschedule?") {
            ScheduleMessageManager.getInstance()
            ScheduleMessageManager.deleteSchedule(context, id)
        }
        // Every command is acknowledged, including ones no branch handled.
        ConnectionManager.getInstance().acknowledge(id)
        return true
    }
}
