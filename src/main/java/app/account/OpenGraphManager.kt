/*
 * Claims chat objects for the action named "commenturl" and handles them by kind, and holds static
 * helpers for bulletins and for the app's APK files. When kind is 5, handle runs
 * handleBulletinAction to update BulletinCache and notify listeners by local broadcast, then
 * replaces the object's text with the bulletin fields. listLibAbis walks every path from
 * getApkPaths and collects the ABI folders that contain a given native library.
 */
package app.account

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.action.ActionProvider
import app.chat.image.TcpObject
import app.chat.session.BulletinCache
import app.chatroom.history.BulletinApi
import app.event.ActionSink
import app.filter.SearchFilter
import app.handler.TcpObjectHandler
import app.util.AppUtils
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.util.HashSet
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import org.json.JSONObject

class OpenGraphManager(val kind: Int): ActionProvider, ActionSink, TcpObjectHandler, SearchFilter {
    override fun getActionName(): String {
        return "commenturl"
    }

    override fun matches(context: Context, name: String, tcpObject: TcpObject): Boolean {
        if (!tcpObject.isValidId()) {

            return true
        } else {
            if ("@gchat?" == tcpObject.chatType && TextUtils.isEmpty(tcpObject.groupId)) {
                return true
            }
        }

        return false
    }

    override fun handle(context: Context, tcpObject: TcpObject): Boolean {
        when (kind) {
            5 -> {
                try {
                    // Objects replayed from history skip the cache update and its broadcasts, but
                    // the text rewrite below still runs for them.
                    if (!tcpObject.isFromHistory) {
                        handleBulletinAction(context, tcpObject)
                    }
                    val bulletinId = tcpObject.priority
                    val action = tcpObject.action2
                    val updateTime = tcpObject.updateTime
                    val title = tcpObject.pageText
                    val content = tcpObject.content
                    // tcpObject.text is replaced by a JSON object holding the bulletin fields.
                    val result = JSONObject()
                    result.put("BULLETIN_ID", bulletinId)
                    result.put("ACTION", action)
                    result.put("UPDATE_TIME", updateTime)
                    result.put("TITLE", title)
                    result.put("CONTENT", content)
                    tcpObject.text = result.toString()
                    LogUtil.dateFormat
                } catch (e: Exception) {
                }

                // Returns true only for a "del" action, compared without case, whatever happened
                // in the try above.
                return "del".equals(tcpObject.action2, ignoreCase = true)
            }

            6 ->{
                return true
            }

            else -> {
                val text = tcpObject.text
                val calleeName = tcpObject.calleeName
                val serverTime = tcpObject.serverTime
                // Other kinds append chatType, calleeName, a comma and serverTime, then return
                // false. For example, text "hi", chatType "g", calleeName "x" and serverTime 5
                // give "higx,5", and a null text becomes a leading "null".
                tcpObject.text = "$text${tcpObject.chatType}$calleeName,$serverTime"
                return false
            }
        }
    }

    companion object {
        @JvmField
        var instance: OpenGraphManager? = null

        /**
         * Puts the base APK path first, then the split paths in the order ApplicationInfo gives
         * them. Two splits give [sourceDir, split0, split1], and no splits give only [sourceDir].
         */
        @JvmStatic
         fun getApkPaths(context: Context): Array<String> {
            val info: ApplicationInfo = context.getApplicationInfo()
            val splitSourceDirs = info.splitSourceDirs
            if (splitSourceDirs == null || splitSourceDirs.isEmpty()) {
                val sourceDirs = arrayOf<String>(info.sourceDir)
                return sourceDirs
            }
             var apkPaths = arrayOfNulls<String>(splitSourceDirs.size + 1)
            apkPaths[0] = info.sourceDir
            System.arraycopy(splitSourceDirs, 0, apkPaths, 1, splitSourceDirs.size)
            return apkPaths as Array<String>
        }

        @JvmStatic
        fun getInstance(): OpenGraphManager? {
            // The lock is taken only while instance is null. The second check inside it stops two
            // threads that both saw null from each creating an object.
            if (instance == null) {
                synchronized(OpenGraphManager::class.java) {
                    if (OpenGraphManager.instance == null) {
                        OpenGraphManager.instance = OpenGraphManager(0)
                    }
                }
            }
            return instance
        }

        /**
         * Applies one bulletin action to BulletinCache. The finally block then always sends two
         * local broadcasts, even when the action is unknown or the work throws.
         */
        @JvmStatic
         fun handleBulletinAction(context: Context, tcpObject: TcpObject) {
            try {
                try {
                    val bulletinId = tcpObject.priority
                    val updateTime = tcpObject.updateTime
                    // Actions are compared without case: "add" or "edit" fetch and cache the
                    // detail, "del" removes it, and any other action does nothing here.
                    if (!"add".equals(tcpObject.action2, true) && !"edit".equals(
                            tcpObject.action2,
                            true
                        )
                    ) {
                        if ("del".equals(tcpObject.action2, ignoreCase = true)) {
                            BulletinCache.getInstance().deleteBulletin(context, bulletinId)
                            val intent =
                                Intent("action_bulletin_info_broadcast_receiver")
                            // Receiver code 1 with the bulletin id signals a deletion. The finally
                            // block separately sends code 2 on another action.
                            intent.putExtra("bundle_key_bulletin_receiver", 1)
                            intent.putExtra("bundle_key_bulletin_id", bulletinId)
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        }
                    } else {
                        val chatDate = tcpObject.getChatDate()
                        val groupId = tcpObject.groupId

                        // An empty groupId selects the EA query keyed by chat date, otherwise the
                        // group query keyed by groupId.
                        val response =
                            if (TextUtils.isEmpty(groupId)) BulletinApi.getInstance()
                                .queryEABulletinDetail(context, bulletinId, chatDate, updateTime) else BulletinApi.getInstance()
                                .queryBulletinDetail(context, bulletinId, groupId, updateTime)
                        PlusResponseHandler.getInstance().parseBulletinResponse(context, response)
                        // The not-read flag uses the same key choice: groupId when present, else
                        // the chat date.
                        val targetId = if (!TextUtils.isEmpty(groupId)) groupId else chatDate
                        BulletinCache.getInstance().cacheNotReadFlag.put(targetId, true)
                        AppUtils.notifyFriendsList(context, 214, null, true)
                    }
                } catch (e: Exception) {
                    // The exception is swallowed so that the broadcasts in finally still go out
                    // after a failed lookup.
                    e.message
                }
            } finally {
                val intent = Intent("action_bulletin_broadcast_receiver")
                intent.putExtra("bundle_key_bulletin_receiver", 2)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                // Uses the same groupId-or-chat-date rule, so the modify broadcast carries the key
                // the not-read flag was stored under.
                val targetId = if (TextUtils.isEmpty(tcpObject.groupId)) tcpObject.getChatDate() else tcpObject.groupId
                val modifyIntent = Intent("action_bulletin_modify_broadcast_receiver")
                modifyIntent.putExtra("bundle_key_target_id", targetId)
                LocalBroadcastManager.getInstance(context).sendBroadcast(modifyIntent)
            }
        }

        /**
         * Collects ABI folder names from the base and split APKs, with no set order because a
         * HashSet holds them, and skips any APK that cannot be opened. For example, entries
         * lib/arm64-v8a/libx.so and lib/armeabi-v7a/libx.so with lib "libx.so" yield both folder
         * names.
         */
        @JvmStatic
         fun listLibAbis(context: Context, lib: String): Array<String> {
            // Group 1 captures exactly one path segment, because the character class excludes the
            // separator, so entries nested deeper under lib do not match.
            val compile =
                Pattern.compile("lib" + File.separatorChar + "([^" + "\\" + File.separatorChar + "]" + "*)" + File.separatorChar + lib)
            val hashSet = HashSet<String>()
            for (apkPath in getApkPaths(context)) {
                val zipFile: ZipFile
                val file = File(apkPath)
                try {
                    zipFile = ZipFile(file, 1)
                } catch (e: IOException) {
                    continue
                }

                val entries = zipFile.entries()

                while (entries.hasMoreElements()) {
                    val matcher = compile.matcher((entries.nextElement() as ZipEntry).name)
                    if (matcher.matches()) {
                        hashSet.add(matcher.group(1))
                    }
                }
                closeQuietly(zipFile)
            }
            return hashSet.toTypedArray<String>()
        }
        /**
         * Closes a possibly null Closeable and ignores only an IOException thrown by close.
         */
        @JvmStatic
         fun closeQuietly(closeable: Closeable?) {
                try {
                    closeable?.close()
                } catch (ignored: IOException) {
                }
        }
    }
}
