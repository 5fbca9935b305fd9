/*
 * Helpers for a push-driven messaging and calling app and its HTTP and Kotlin-metadata layers. The
 * Cloud PBX push handler reads a string map, checks that an enterprise account is set up, and acts
 * on the message type: start an incoming call, end one, or show a notification. The NewCall and
 * CallUpd branches share `pendingCallId`. Separate helpers check built-ins metadata versions,
 * decide HTTP cacheability and cache keys, parse cache-file fields, and build chat send tasks for
 * `MessageManager`.
 */
package app.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.account.AccountManager2
import app.broadcast.SendImageTask
import app.broadcast.SendMediaTask
import app.broadcast.SendTextTask
import app.chat.ChatRoom
import app.chatroom.history.ApiRequestHelper
import app.chat.image.MessageManager
import app.chat.image.SendTask
import app.util.AppUtils
import app.util.CommonUtils2
import app.voip.CallHelper
import app.voip.VoipNotifications
import com.talrenor.MplusFcmListenerService
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.ui.voip.MplusCoreService
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.state.CallEndTrigger
import java.io.IOException
import java.io.InputStream
import java.util.TreeSet
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.metadata.builtins.BuiltInsBinaryVersion
import kotlin.reflect.jvm.internal.impl.metadata.builtins.BuiltInsProtoBuf
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.builtins.BuiltInsPackageFragmentImpl
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSource
import okio.ByteString.Companion.encodeUtf8
import org.linphone.core.LinphoneCoreService
import va.n

/**
 * Set when a NewCall push arrives while a call is busy or starting. Cleared when a NewCall starts
 * the foreground service, or when an abandoned or ring_no_answer update carries the same id; in
 * that last case the call is not ended.
 */
var pendingCallId: String? = null

/**
 * Clears all of `CallHelper.callsById` first, so this call's reason is the only entry. It then
 * fires `CallEndTrigger` in the app scope before asking `CallHelper` to end the call.
 */
fun MplusFcmListenerService.endCallWithReason(callId: String, reason: String) {
    LogUtil.DEFAULT
    val endReasons = CallHelper.callsById
    endReasons.clear()
    endReasons.put(callId, reason)
    CallEndTrigger.trigger(MPlusApplication.appScope, callId)
    CallHelper.endCall(this, callId)
}

fun readBuiltInsPackageFragment(
    fqName: FqName,
    storageManager: StorageManager,
    module: ModuleDescriptor,
    stream: InputStream,
): BuiltInsPackageFragmentImpl {
    // The version header is read first and the proto is parsed from the bytes that follow. `use`
    // closes the stream before the fragment is built, including when parsing throws.
    val (proto, version) = stream.use { input ->
        val version = BuiltInsBinaryVersion.readFrom(input)
        val ourVersion = BuiltInsBinaryVersion.INSTANCE
        // with major version 0 only the exact minor version is accepted
        val compatible = if (version.major == 0) {
            ourVersion.major == 0 && version.minor == ourVersion.minor
        } else {
            // With our version at 1.4, a file at 1.2 is accepted, while files at 1.5 or 2.0 are
            // rejected.
            version.major == ourVersion.major && version.minor <= ourVersion.minor
        }
        val proto = if (compatible) {
            val extensionRegistry = ExtensionRegistryLite.newInstance()
            // Built-ins extensions must be registered before parsing, or their fields are not read
            // as extensions.
            BuiltInsProtoBuf.registerAllExtensions(extensionRegistry)
            ProtoBuf.PackageFragment.parseFrom(input, extensionRegistry)
        } else {
            null
        }
        proto to version
    }
    // An incompatible header throws here; the message holds both versions.
    if (proto == null) {
        throw UnsupportedOperationException(
            "Kotlin built-in definition format version is not supported: expected " +
                BuiltInsBinaryVersion.INSTANCE + ", actual " + version + ". Please update Kotlin")
    }
    return BuiltInsPackageFragmentImpl(fqName, storageManager, module, proto, version)
}

/**
 * Each element is cast to `n` and the result of its `b()` is taken as an iterable. The union is
 * returned with duplicates collapsed. The first null result makes the whole call return null; an
 * element of another type throws `ClassCastException`.
 */
fun collectAllOrNull(iterable: Iterable<*>): HashSet<Any?>? {
    val set = HashSet<Any?>()
    for (element in iterable) {
        val items = (element as n).b() as Iterable<*>? ?: return null
        set.addAll(items)
    }
    return set
}

@Throws(IOException::class)
fun parseProtocol(protocol: String): Protocol {
    // Only these exact lowercase strings match; any other value, including different casing,
    // throws `IOException`.
    return when (protocol) {
        "http/1.0" -> Protocol.HTTP_1_0
        "http/1.1" -> Protocol.HTTP_1_1
        "h2_prior_knowledge" -> Protocol.H2_PRIOR_KNOWLEDGE
        "h2" -> Protocol.HTTP_2
        "spdy/3.1" -> Protocol.SPDY_3
        "quic" -> Protocol.QUIC
        else -> throw IOException("Unexpected protocol: $protocol")
    }
}

fun isCacheable(response: Response, request: Request): Boolean {
    when (response.code) {
        // These codes are cacheable by status alone and go straight to the no-store check.
        200, 203, 204, 300, 301, 308, 404, 405, 410, 414, 501 -> {
        }
        302, 307 -> {
            // temporary redirects are cached only with an explicit expiry, max-age, public or private
            if (response.header("Expires") == null && response.cacheControl.maxAgeSeconds == -1 &&
                !response.cacheControl.isPublic && !response.cacheControl.isPrivate) {
                return false
            }
        }
        else -> return false
    }
    // A no-store directive on either the response or the request blocks caching. For example, a
    // 200 response to a no-store request returns false.
    return !response.cacheControl.noStore && !request.cacheControl.noStore
}

fun cacheKey(url: HttpUrl): String {
    // The key is the MD5 of the URL's UTF-8 text as lowercase hex, always 32 characters; equal URL
    // strings give equal keys.
    return url.toString().encodeUtf8().md5().hex()
}

fun MplusFcmListenerService.handleCpbxPush(data: Map<*, *>) {
    // All work sits in one try block, so a non-string value (`ClassCastException`) or a missing
    // callId or reason hit by `!!` ends handling silently.
    try {
        val type = data["type"] as String?
        val assertedIdentity = data["passertedIdentity"] as String?
        val sender = data["sender"] as String?
        val appearance = data["appearance"] as String?
        val callId = data["callId"] as String?
        val reason = data["reason"] as String?
        var callingNumber = data["callingNumber"] as String?
        val callTo = data["callTo"] as String?
        val newVoiceMessages = data["newVM"] as String?
        LogUtil.DEFAULT
        if (!TextUtils.isEmpty(callingNumber)) {
            try {
                // drop the 4-character scheme prefix and the domain part of the address
                if (callingNumber!!.contains("@")) {
                    // For example, "sip:1234@host" becomes "1234". If "@" comes before index 4,
                    // `substring` throws, the inner catch swallows it, and the number stays
                    // unchanged.
                    callingNumber = callingNumber.substring(4, callingNumber.indexOf("@"))
                }
            } catch (e: Exception) {
                e.message
            }
        }
        AppLogger.logExtended(callId, type, reason, "$sender:$callingNumber", "CPBX")
        val accountId = AccountManager2.getInstance().findAccountWithName(this)
        // Without a Cloud PBX-configured account, every push type is ignored.
        if (TextUtils.isEmpty(accountId) || !AccountManager2.isCpbxAccountConfigured(this, accountId!!)) {
            return
        }
        val user = VoipUser.createByNameAndPhone(4, sender, callingNumber, false)
        user.setEnterpriseAccountId(accountId)
        user.setAppearance(appearance)
        user.setCallId(callId)
        LogUtil.DEFAULT
        // Read once here, then used by both the NewCall and CallUpd branches.
        val isInCall = CallHelper.isInCall()
        if ("NewCall" == type) {
            // During a cellular call the incoming call is not rejected on the server; only a
            // missed-call notification is shown.
            if (CommonUtils2.isPhoneInCall(this)) {
                AppLogger.logAudit(callId, "GSM phone in call")
                VoipNotifications.showMissedCallNotification(this, user)
            } else if (!isInCall && !DynamicData.isConferenceOnCreate && !LinphoneCoreService.isReady()) {
                pendingCallId = null
                try {
                    val incomingCallNotification = VoipNotifications.createIncomingCallNotification(
                        this, user, null, true, false, null)
                    val intent = Intent(this, MplusCoreService::class.java)
                    intent.putExtra(
                        "BUNDLE_NOTIFICATION", incomingCallNotification)
                    intent.putExtra("bundle_key_voip_user", user)
                    ContextCompat.startForegroundService(this, intent)
                } catch (e: Exception) {
                    // If the service fails to start, the call is rejected on the server (when it
                    // has an id) and shown as missed.
                    LogUtil.DEFAULT
                    e.message
                    AppLogger.logAudit(callId, "incomingStartFailed=" + e.message)
                    if (callId != null) {
                        ApiRequestHelper.rejectCall(this, accountId, callId)
                    }
                    VoipNotifications.showMissedCallNotification(this, user)
                }
            } else {
                DynamicData.isForceUpdateing
                LinphoneCoreService.isReady()
                AppLogger.logAudit(
                    callId, "duplicateIncoming=" + isInCall + "|" + DynamicData.isConferenceOnCreate + "|" + LinphoneCoreService.isReady())
                // The id is recorded even when it matches the current Cloud PBX call; only a
                // different id is rejected and shown as missed.
                pendingCallId = callId
                if (callId != null && callId != MplusCoreService.getCPBXCallId()) {
                    ApiRequestHelper.rejectCall(this, accountId, callId)
                    VoipNotifications.showMissedCallNotification(this, user)
                }
            }
        } else if ("CallUpd" == type) {
            // For reasons other than abandoned or ring_no_answer, only call_answered_alt_location
            // ends the call, and only while no call is in progress.
            if ("abandoned" != reason && "ring_no_answer" != reason) {
                if ("call_answered_alt_location" == reason && !isInCall) {
                    endCallWithReason(callId!!, reason!!)
                }
            } else if (!isInCall) {
                val pending = pendingCallId
                // An abandoned or ring_no_answer update for the pending id only clears it. Any
                // other id ends that call.
                if (pending != null && pending == callId) {
                    pendingCallId = null
                } else {
                    endCallWithReason(callId!!, reason!!)
                }
            }
        } else if ("RngSplsh" == type) {
            VoipNotifications.showForwardCallNotification(this, user)
        } else if ("Dereg" == type) {
            VoipNotifications.showLogoutNotification(this, user)
            CloudPBXAccountHelper.clearAccountInfo(this, accountId)
        } else if ("MWI" == type && newVoiceMessages != null) {
            var count = 0
            try {
                // Non-numeric text leaves count at 0, so nothing is stored or shown.
                count = newVoiceMessages.toInt()
            } catch (e: Exception) {
                e.message
            }
            if (count > 0) {
                DynamicData.CPBX_NVM_COUNT = count
                VoipNotifications.showNewVoiceMessageNotification(this, user, count)
                AppUtils.notifyFriendsList(this, 117, null, true)
            }
        }
    } catch (e: Exception) {
        LogUtil.DEFAULT
        e.message
    }
}

@Throws(IOException::class)
fun readDecimalInt(source: BufferedSource): Int {
    try {
        val result = source.readDecimalLong()
        val line = source.readUtf8LineStrict()
        if (result < 0L || result > Int.MAX_VALUE || line.isNotEmpty()) {
            throw IOException("expected an int but was \"$result$line\"")
        }
        return result.toInt()
    } catch (e: NumberFormatException) {
        throw IOException(e.message)
    }
}

/**
 * Each send helper returns without queuing when the room id is empty. File and icon sends use
 * `post`; URI sends use `enqueue`.
 */
fun sendFile(context: Context, chatRoom: ChatRoom, fans: String, sourceFilePath: String) {
    LogUtil.DEFAULT
    val roomId = chatRoom.roomId
    if (TextUtils.isEmpty(roomId)) {
        return
    }
    val task = SendTask(context, chatRoom, roomId, sourceFilePath, fans)
    MessageManager.getInstance().post(null, task)
}

fun sendUri(context: Context, fans: String, sourceUri: Uri, chatRoom: ChatRoom) {
    sourceUri.toString()
    LogUtil.DEFAULT
    val roomId = chatRoom.roomId
    if (TextUtils.isEmpty(roomId)) {
        return
    }
    val task = SendTask(context, roomId, sourceUri, chatRoom, fans)
    MessageManager.getInstance().enqueue(null, task)
}

fun sendIconWithText(context: Context, chatRoom: ChatRoom, fans: String, sourceIconPath: String, text: String) {
    LogUtil.DEFAULT
    val roomId = chatRoom.roomId
    if (TextUtils.isEmpty(roomId)) {
        return
    }
    val task = SendTextTask(context, chatRoom, roomId, sourceIconPath, fans, text)
    MessageManager.getInstance().post(null, task)
}

fun sendMediaUri(context: Context, fans: String, sourceUri: Uri, chatRoom: ChatRoom) {
    sourceUri.toString()
    LogUtil.DEFAULT
    val roomId = chatRoom.roomId
    if (TextUtils.isEmpty(roomId)) {
        return
    }
    val task = SendMediaTask(context, roomId, sourceUri, chatRoom, fans)
    MessageManager.getInstance().enqueue(null, task)
}

fun sendImageUri(context: Context, fans: String, sourceUri: Uri, chatRoom: ChatRoom) {
    sourceUri.toString()
    LogUtil.DEFAULT
    val roomId = chatRoom.roomId
    if (TextUtils.isEmpty(roomId)) {
        return
    }
    // The same key, derived from the room id, is given both to the task and to `post`.
    val taskKey = AppUtils.buildTaskKey(roomId!!, "101")
    val task = SendImageTask(taskKey, context, roomId, sourceUri, chatRoom, fans)
    MessageManager.getInstance().post(taskKey, task)
}

/**
 * Merges every Vary header. Values are split on commas and trimmed, and the set ignores case, so
 * "Accept, accept" yields one entry. No Vary header gives an empty set.
 */
fun varyHeaderNames(headers: Headers): Set<String> {
    var result: MutableSet<String>? = null
    for (i in 0 until headers.size) {
        if ("Vary".equals(headers.name(i), ignoreCase = true)) {
            val value = headers.value(i)
            if (result == null) {
                result = TreeSet(String.CASE_INSENSITIVE_ORDER)
            }
            for (varyField in value.split(',')) {
                result.add(varyField.trim())
            }
        }
    }
    return result ?: emptySet()
}
