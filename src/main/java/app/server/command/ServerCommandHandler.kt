package app.server.command

import analytics.Analytics
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.impl.TokenDeletionListener
import app.chat.Message2 as ChatMessage
import app.chat.ChatRoom
import coil3.BitmapImage
import coil3.EventListener
import coil3.ImageLoader
import coil3.key.Keyer
import coil3.memory.MemoryCache
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import coil3.request.Options
import coil3.request.RequestService
import coil3.request.maxBitmapSize
import coil3.request.transformations
import coil3.size.Precision
import coil3.size.Scale
import coil3.size.Size
import coil3.size.pxOrElse
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.internal.mlkit_vision_barcode.PreferenceEditor
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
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
import header.HeaderArrayVisitor
import app.chat.sync.HousekeepingThread
import http.IdleConnectionPool
import java.io.File
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.min
import kotlin.reflect.KClass
import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass
import kotlin.reflect.jvm.internal.impl.load.kotlin.header.ReadKotlinClassHeaderAnnotationVisitor
import kotlin.reflect.jvm.internal.impl.name.ClassId
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.resolve.constants.ClassLiteralValue
import kotlin.reflect.jvm.internal.impl.utils.DFS
import kotlinx.coroutines.CancellableContinuation
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.modules.ContextualProvider
import kotlinx.serialization.modules.SerializersModuleBuilder
import kotlinx.serialization.modules.SerializersModuleCollector
import files.FileUtils
import com.ixvinix.talrenor.global.component.BitmapLruCache
import message.MessageFileHelper
import push.PushTokenManager
import sticker.StickerSet
import tasks.TaskQueueRunner
import threading.WorkerThreadFactory
import upload.LogUploadTask
import app.util.AppUtils
import app.account.ScheduleMessageManager
import work.WorkScheduler

/**
 * One class whose only state is an untyped delegate; each interface method casts it to the type
 * that method needs, so a call only works on an instance built with that kind of delegate and
 * otherwise throws ClassCastException.
 */
class ServerCommandHandler(
    @JvmField val delegate: Any
) : Any(), OnCompleteListener<Any?>, KotlinJvmBinaryClass.AnnotationArgumentVisitor, SerializersModuleCollector,
    DFS.Neighbors<ClassDescriptor>, OnStickerDownloadListener, CommandHandler {

    // Kind 2: key map, 10: work scheduler, 12: connection pool, anything else: a pool of three threads.
    constructor(kind: Int) : this(
        when (kind) {
            2 -> LinkedHashMap<Any?, Any?>()
            10 -> WorkScheduler(1)
            12 -> IdleConnectionPool(TaskQueueRunner.INSTANCE)
            else -> Executors.newFixedThreadPool(3)
        }
    )

    constructor(imageLoader: ImageLoader, requestService: RequestService) : this(imageLoader as Any)

    // Sizes the cache to a seventh of the app's heap class.
    constructor(context: Context) : this(
        run {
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
            BitmapLruCache((memoryClass * 1048576L / 7L).toInt())
        }
    )

    /**
     * No core threads and a SynchronousQueue mean every task either hands off to an idle thread or
     * starts a new one; idle threads end after 60 seconds.
     */
    constructor(threadFactory: WorkerThreadFactory) : this(
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), threadFactory)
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
                val fileName = message.fileName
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
                            FileUtils.getOriginalImagePath(context, fileName, message.media.size)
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

    override fun visitEnum(name: Name, enumClassId: ClassId, enumEntryName: Name) {
    }

    override fun <T : Any> contextual(kClass: KClass<T>, serializer: KSerializer<T>) {
        (delegate as SerializersModuleBuilder).registerContextualSerializer(
            kClass, ContextualProvider.Argless(serializer), true
        )
    }

    override fun <Base : Any> polymorphicDefaultSerializer(
        baseClass: KClass<Base>,
        defaultSerializerProvider: (value: Base) -> SerializationStrategy<Base>?
    ) {
        (delegate as SerializersModuleBuilder).registerDefaultPolymorphicSerializer(
            baseClass, defaultSerializerProvider, true
        )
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

    override fun <T : Any> contextual(
        kClass: KClass<T>,
        provider: (typeArgumentsSerializers: List<KSerializer<*>>) -> KSerializer<*>
    ) {
        (delegate as SerializersModuleBuilder).registerContextualSerializer(
            kClass, ContextualProvider.WithTypeArguments(provider), true
        )
    }

    override fun getNeighbors(current: ClassDescriptor): Iterable<ClassDescriptor> {
        val customizer = delegate as JvmBuiltInsCustomizer
        val supertypes = current.typeConstructor.supertypes
        val neighbors = ArrayList<ClassDescriptor>()
        for (supertype in supertypes) {
            val classifier = supertype.constructor.declarationDescriptor
            var neighbor: ClassDescriptor? = null
            val original = classifier?.original
            val superDescriptor = original as? ClassDescriptor
            if (superDescriptor != null) {
                // The Java analogue of a supertype is used when one exists; otherwise the
                // supertype itself, so each class supertype yields one neighbour.
                neighbor = customizer.getJavaAnalogue(superDescriptor)
                if (neighbor == null) {
                    neighbor = superDescriptor
                }
            }
            if (neighbor != null) {
                neighbors.add(neighbor)
            }
        }
        return neighbors
    }

    override fun <Base : Any> polymorphicDefaultDeserializer(
        baseClass: KClass<Base>,
        defaultDeserializerProvider: (className: String?) -> DeserializationStrategy<Base>?
    ) {
        (delegate as SerializersModuleBuilder).registerDefaultPolymorphicDeserializer(
            baseClass, defaultDeserializerProvider, true
        )
    }

    override fun <Base : Any, Sub : Base> polymorphic(
        baseClass: KClass<Base>,
        actualClass: KClass<Sub>,
        actualSerializer: KSerializer<Sub>
    ) {
        (delegate as SerializersModuleBuilder).registerPolymorphicSerializer(
            baseClass, actualClass, actualSerializer, true
        )
    }

    fun getCacheValue(
        request: ImageRequest,
        cacheKey: MemoryCache.Key,
        size: Size,
        scale: Scale
    ): MemoryCache.Value? {
        val memoryCachePolicy = request.memoryCachePolicy
        val precision = request.precision
        if (memoryCachePolicy.readEnabled) {
            val cacheValue = (delegate as ImageLoader).memoryCache?.get(cacheKey)
            if (cacheValue != null) {
                val image = cacheValue.image
                val bitmapImage = image as? BitmapImage
                // A non-bitmap image always passes the hardware config check; a bitmap with an
                // unknown config is checked as ARGB_8888.
                var isValid = if (bitmapImage == null) {
                    true
                } else {
                    val config = bitmapImage.bitmap.config
                    RequestService.isConfigValidForHardware(request, config ?: Bitmap.Config.ARGB_8888)
                }
                if (isValid) {
                    // A key built with transformations carries the request size in its extras, so
                    // the size must match exactly; no scale arithmetic applies to such entries.
                    val cachedSize = cacheKey.extras["coil#size"]
                    if (cachedSize != null) {
                        if (cachedSize != size.toString()) {
                            isValid = false
                        }
                    } else {
                        val isSampled = cacheValue.extras["coil#is_sampled"] as? Boolean
                        // Revalidation runs when the cached image was sampled, or when a concrete
                        // size is asked for with a precision other than INEXACT; otherwise the
                        // cached value is reused as is.
                        if ((isSampled ?: false) || size != Size.ORIGINAL && precision != Precision.INEXACT) {
                            val srcWidth = image.width
                            val srcHeight = image.height
                            val maxSize = if (image is BitmapImage) request.maxBitmapSize else Size.ORIGINAL
                            val dstWidth = min(
                                size.width.pxOrElse { Int.MAX_VALUE },
                                maxSize.width.pxOrElse { Int.MAX_VALUE }
                            )
                            val dstHeight = min(
                                size.height.pxOrElse { Int.MAX_VALUE },
                                maxSize.height.pxOrElse { Int.MAX_VALUE }
                            )
                            var multiplier = dstWidth.toDouble() / srcWidth
                            val heightPercent = dstHeight.toDouble() / srcHeight
                            // If either target dimension is undefined, FILL cannot be computed, so
                            // the comparison falls back to FIT.
                            val effectiveScale = if (dstWidth != Int.MAX_VALUE && dstHeight != Int.MAX_VALUE) {
                                scale
                            } else {
                                Scale.FIT
                            }
                            val difference: Int
                            // FILL picks the larger ratio and FIT the smaller. For example, a
                            // 200x100 source and a 100x100 target give 0.5 and 1.0, so FILL uses
                            // 1.0 with a height difference of 0, and FIT uses 0.5 with a width
                            // difference of 100.
                            when (effectiveScale) {
                                Scale.FILL -> if (multiplier > heightPercent) {
                                    difference = abs(dstWidth - srcWidth)
                                } else {
                                    difference = abs(dstHeight - srcHeight)
                                    multiplier = heightPercent
                                }
                                Scale.FIT -> if (multiplier < heightPercent) {
                                    difference = abs(dstWidth - srcWidth)
                                } else {
                                    difference = abs(dstHeight - srcHeight)
                                    multiplier = heightPercent
                                }
                            }
                            // A difference of one pixel is treated as a rounding error.
                            if (difference > 1) {
                                when (precision) {
                                    // EXACT only accepts the cached image at its exact size.
                                    // INEXACT accepts it when it is at least as large as needed,
                                    // which means a ratio of 1.0 or less.
                                    Precision.EXACT -> if (multiplier != 1.0) {
                                        isValid = false
                                    }
                                    Precision.INEXACT -> if (!(multiplier <= 1.0)) {
                                        isValid = false
                                    }
                                }
                            }
                        }
                    }
                }
                if (isValid) {
                    return cacheValue
                }
            }
        }
        return null
    }

    override fun visitEnd() {
    }

    override fun visitClassLiteral(name: Name, value: ClassLiteralValue) {
    }

    fun newCacheKey(
        request: ImageRequest,
        mappedData: Any,
        options: Options,
        eventListener: EventListener
    ): MemoryCache.Key? {
        val memoryCachePolicy = request.memoryCachePolicy
        val extras = request.memoryCacheKeyExtras
        if (memoryCachePolicy != CachePolicy.DISABLED) {
            val memoryCacheKey = request.memoryCacheKey
            // An explicit key from the request takes precedence over all keyers, and
            // transformations are not added to it.
            if (memoryCacheKey != null) {
                return MemoryCache.Key(memoryCacheKey, extras)
            }
            val keyers = (delegate as ImageLoader).components.keyers
            var base: String? = null
            // The first keyer whose type matches and which returns a non-null key wins. A keyer
            // returning null lets later keyers try.
            for (i in keyers.indices) {
                val (keyer, type) = keyers[i]
                if (type.isInstance(mappedData)) {
                    @Suppress("UNCHECKED_CAST")
                    base = (keyer as Keyer<Any>).key(mappedData, options)
                    if (base != null) {
                        break
                    }
                }
            }
            // No keyer produced a base key, so the request is not cached in memory.
            if (base == null) {
                return null
            }
            // Transformed output depends on the target size, so the size becomes part of the key;
            // getCacheValue then compares it as a string.
            if (request.transformations.isNotEmpty()) {
                val keyExtras = extras.toMutableMap()
                keyExtras["coil#size"] = options.size.toString()
                return MemoryCache.Key(base, keyExtras)
            }
            return MemoryCache.Key(base, extras)
        }
        return null
    }

    override fun visitAnnotation(classId: ClassId, name: Name): KotlinJvmBinaryClass.AnnotationArgumentVisitor? {
        return null
    }

    override fun onComplete(task: Task<Any?>) {
        @Suppress("UNCHECKED_CAST")
        val continuation = delegate as CancellableContinuation<Any?>
        val exception = task.exception
        // A cancelled task with no exception cancels the coroutine rather than resuming it with a
        // null result.
        if (exception == null) {
            if (task.isCanceled) {
                continuation.cancel(null)
                return
            }
            continuation.resumeWith(Result.success(task.result))
            return
        }
        continuation.resumeWith(Result.failure(exception))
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

    override fun visitArray(name: Name): KotlinJvmBinaryClass.AnnotationArrayArgumentVisitor? {
        val identifier = name.asString()
        // "data" and "filePartClassNames" share visitor kind 0, "strings" uses kind 1, and any
        // other array is ignored.
        if ("data" != identifier && "filePartClassNames" != identifier) {
            if ("strings" == identifier) {
                return HeaderArrayVisitor(this, 1)
            }
            return null
        }
        return HeaderArrayVisitor(this, 0)
    }

    override fun visit(name: Name, value: Any?) {
        val headerReader = delegate as ReadKotlinClassHeaderAnnotationVisitor
        val identifier = name.asString()
        if ("version" == identifier) {
            // A "version" value that is not an IntArray is ignored.
            if (value is IntArray) {
                headerReader.metadataVersionArray = value
                return
            }
        } else if ("multifileClassName" == identifier) {
            headerReader.extraString = value as? String
        }
    }

    override fun onComplete(fragment: Fragment?, stickerSet: StickerSet?) {
        val stickerFragment = delegate as StickerDownloadFragment
        val progressDialog = stickerFragment.progressDialog
        progressDialog?.dismiss()
        val stickerSetName = stickerSet?.name
        if (stickerSet != null && !TextUtils.isEmpty(stickerSetName)) {
            Analytics.logEvent("StickerSet", "Download", "${stickerSet.id} $stickerSetName")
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
