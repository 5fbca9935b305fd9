package app.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.os.Message
import android.text.TextUtils

import app.account.ChatRoomManager
import app.chat.Message2
import files.FileUtils
import crypto.StringUtils
import app.util.AppUtils
import app.util.ResultHandler

import bb.o

import com.ixvinix.talrenor.global.component.BitmapLruCache
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceApiCallback
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.fragment.RecordFileRemarkInputFragment

import ea.n

import g9.c1_2
import g9.f0_2
import g9.f1
import g9.h0_2
import g9.l0_2
import g9.n0_2
import g9.r1_2
import g9.z0_2

import java.io.File
import java.util.concurrent.locks.ReentrantLock

import m9.m
import m9.t
import m9.u

import org.json.JSONObject

import p9.b0_2
import p9.i
import p9.j0_2
import p9.q0_2
import p9.w_2
import p9.y_2
import p9.z_2

/**
 * Each constructor sets delegate to a different type, and each method casts delegate to the type
 * it needs, so each method works only with an instance built for that purpose.
 */
class BitmapCache : o, f3.a_2, t, n, m<Any?, Unit>, ConferenceApiCallback, ResultHandler, mc.c, ya.e {

    var delegate: Any? = null

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    constructor(type: Int) {
        when (type) {
            // Type 3 uses a different delegate; every other type gets a bitmap LRU cache sized
            // from the preference in megabytes (for example 8 MB gives 8 × 1048576 = 8388608).
            3 -> delegate = d8.a_2()
            else -> delegate = BitmapLruCache(
                (AppPreferences2.getImageCacheSizeMb() * 1048576f).toInt(), 15)
        }
    }

    constructor()

    fun getBitmap(key: String): Bitmap? {
        // The cache is locked on every access, since the loader thread and the main thread both
        // touch it.
        synchronized(delegate as BitmapLruCache) {
            return (delegate as BitmapLruCache).get(key) as Bitmap?
        }
    }

    /**
     * Extracts each header in turn; on any failure the monitor is notified and the error is
     * rethrown as pc.a_2, which stops the remaining entries.
     */
    fun extractAll(fileHeaders: ArrayList<*>, monitor: sc.a_2, outputPath: String) {
        var index = 0
        while (index < fileHeaders.size) {
            val fileHeader = fileHeaders[index] as rc.d_2?
                ?: throw pc.a_2("fileHeader is null")
            try {
                val separator = uc.a_2.b
                // Makes sure the output path ends with the separator before file names are
                // appended to it.
                val path = if (!outputPath.endsWith(separator)) outputPath + separator else outputPath
                if (fileHeader.q) {
                    // 目錄項目只需建立資料夾
                    try {
                        val fileName = fileHeader.p
                        if (FileUtils.isNotEmpty(fileName)) {
                            val file = File(path + fileName)
                            // Rejects entries whose name, once resolved, points outside the output
                            // directory.
                            if (!isInsideDirectory(path, file)) {
                                throw pc.a_2("illegal file name that breaks out of the target directory: $fileName")
                            }
                            if (!file.exists()) {
                                file.mkdirs()
                            }
                        }
                    } catch (e: Exception) {
                        monitor.a()
                        throw pc.a_2(e)
                    }
                } else {
                    checkOutputDirectory(fileHeader, path)
                    val engine = ad.r(delegate as rc.h_2, fileHeader)
                    try {
                        engine.m(path, monitor)
                    } catch (e: Exception) {
                        monitor.a()
                        throw pc.a_2(e)
                    }
                }
            } catch (e: pc.a_2) {
                monitor.a()
                throw e
            } catch (e: Exception) {
                monitor.a()
                throw pc.a_2(e)
            }
            index++
        }
    }

    /**
     * Returns false if any item fails to parse; listeners are told that chat rooms changed in
     * every case, because of the finally block.
     */
    fun parseChatRoomList(context: Context, json: JSONObject): Boolean {
        System.currentTimeMillis()
        try {
            val array = json.optJSONArray("chatRoomList")
            array?.length()
            LogUtil.dateFormat
            if (array != null) {
                StringUtils.forEachJsonObject(array) { item -> ChatRoomManager.getInstance().saveChatRoom(context, item) }
            }
        } catch (e: Exception) {
            LogUtil.dateFormat
            e.message
            return false
        } finally {
            ChatRoomManager.getInstance().notifyChatRoomsChanged()
            System.currentTimeMillis()
        }
        return true
    }

    // 從 ping 的輸出擷取 time= 之後的回應時間
    override fun Q(value: Any?, callback: e4.h_2): Any? {
        val line = value as String
        try {
            if (line.contains(" bytes from ")) {
                // For a line such as "64 bytes from x: icmp_seq=1 ttl=57 time=12.3 ms", parts[1]
                // is "12.3 ms".
                val parts = line.split("time=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                (delegate as StringBuilder).append("  ").append(parts[1])
            }
        } catch (e: Exception) {
            LogUtil.dateFormat
        }
        return false
    }

    fun putBitmap(bitmap: Bitmap, key: String) {
        LogUtil.dateFormat

        synchronized(delegate as BitmapLruCache) {
            val cacheBitmap = (delegate as BitmapLruCache).get(key) as Bitmap?
            if (cacheBitmap == null || cacheBitmap.isRecycled || cacheBitmap === bitmap) {
                (delegate as BitmapLruCache).put(key, bitmap)
            }
        }
    }

    fun removeBitmap(key: String) {
        LogUtil.dateFormat

        synchronized(delegate as BitmapLruCache) {
            (delegate as BitmapLruCache).remove(key)
        }
    }

    override fun A(): t = this

    override fun B(descriptor: y_2, data: Unit): Any? = null

    override fun C(): t = this

    override fun D(descriptor: b0_2, data: Unit): Any? = null

    override fun E(descriptor: p9.h_2, data: Unit): Any? = null

    override fun F(descriptor: j0_2, data: Unit): Any? = h(descriptor, data)

    override fun G(name: la.e, enumClassId: la.b_2, enumEntryName: la.e) {}

    override fun H(data: Any?, descriptor: z_2): Any? = null

    override fun I(descriptor: p9.f, data: Unit): Any? = null

    override fun J(owner: m9.k): t = this

    override fun K(): t = this

    override fun a(kind: Int): t = this

    override fun b(additionalAnnotations: n9.h_2): t = this

    override fun build(): u = delegate as eb.c

    override fun c(descriptor: w_2, data: Unit): Any? = null

    override fun createWebRtcSuccess(id: String, parameter: ConferenceParameter) {
        LogUtil.e("createWebRtcSuccess $id $parameter")
        val fragment = delegate as RecordFileRemarkInputFragment
        // For "Self" records, the user id from the parameter is used if present, with the
        // fragment's user id as the fallback.
        if ("Self" == fragment.recordOwnerType) {
            val userId = if (TextUtils.isEmpty(parameter.eaUserId)) fragment.userId else parameter.eaUserId
            Message.obtain(fragment.handler, 1, userId).sendToTarget()
            return
        }
        Message.obtain(fragment.handler, 1, id).sendToTarget()
    }

    override fun d(descriptor: p9.u): t = this

    override fun e(name: la.e): t = this

    override fun f(descriptor: p9.i0_2, data: Unit): Any? = h(descriptor, data)

    override fun g(): t = this

    override fun h(descriptor: u, data: Unit): Any? = h0_2(delegate as f0_2, descriptor)

    override fun i(descriptor: p9.u, data: Unit): Any? = null

    override fun j(visibility: m9.o): t = this

    override fun k() {}

    override fun l(name: la.e, value: qa.f) {}

    override fun lock() {
        (delegate as ReentrantLock).lock()
    }

    override fun m(): t = this

    override fun n(classId: la.b_2): ya.d_2? {
        for (fragment in m9.w_2.i(delegate as m9.i0_2, classId.a)) {
            if (fragment is za.c) {
                val classData = fragment.o.n(classId)
                if (classData != null) {
                    return classData
                }
            }
        }
        return null
    }

    override fun o(classId: la.b_2, name: la.e): n? = null

    override fun onGotoSetPermission() {
        (delegate as ShareTargetListActivity).finish()
    }

    override fun onRequestFailed(list: List<String>) {
        (delegate as ShareTargetListActivity).finish()
    }

    override fun onRequestSuccess(list: List<String>, allGranted: Boolean) {
        val activity = delegate as ShareTargetListActivity
        activity.handleIntent(activity.intent)
    }

    override fun operationFail(code: String, message: String) {
        LogUtil.dateFormat
        Message.obtain((delegate as RecordFileRemarkInputFragment).handler, 2, message).sendToTarget()
    }

    override fun operationSuccess() {
        LogUtil.dateFormat
    }

    override fun p(): t = this

    override fun q(type: cb.v_2): t = this

    override fun r(name: la.e): ea.o? {
        if ("b" == name.b()) {
            return fa.c(this, 2)
        }
        return null
    }

    override fun s(descriptor: i, data: Unit): Any? = h(descriptor, data)

    override fun startWebRtc(parameter: ConferenceParameter) {
        LogUtil.e("startWebRtc $parameter")
    }

    override fun t(start: Int, length: Int, data: ByteArray): Int {
        val engine = delegate as oc.b_2
        // Only negative arguments are rejected; index runs from 0 up to length, so start is never
        // used as an offset.
        if (start < 0 || length < 0) {
            throw pc.a_2("one of the input parameters were null in standard decrpyt data")
        }
        var index = 0
        while (index < length) {
            try {
                // Each byte is XORed with the engine's next value, and the resulting byte is
                // passed back to the engine before it is stored.
                val b = (((data[index].toInt() and 0xff) xor engine.a()) and 0xff).toByte()
                engine.c(b)
                data[index] = b
                index++
            } catch (e: Exception) {
                throw pc.a_2(e)
            }
        }
        return length
    }

    override fun u(descriptor: q0_2, data: Unit): Any? = null

    override fun unlock() {
        (delegate as ReentrantLock).unlock()
    }

    override fun v(parameters: List<*>): t = this

    override fun w(descriptor: p9.h0_2, data: Unit): Any? {
        val container = delegate as f0_2
        // receiverCount ranges from 0 to 2, counting whether z and A are set; with l it selects
        // one of three classes per branch.
        val receiverCount = (if (descriptor.z != null) 1 else 0) + (if (descriptor.A != null) 1 else 0)
        if (descriptor.l) {
            when (receiverCount) {
                0 -> return g9.j0_2(container, descriptor)
                1 -> return l0_2(container, descriptor)
                2 -> return n0_2(container, descriptor)
            }
        } else {
            when (receiverCount) {
                0 -> return z0_2(container, descriptor)
                1 -> return c1_2(container, descriptor)
                2 -> return f1(container, descriptor)
            }
        }
        throw r1_2("Unsupported property: $descriptor")
    }

    override fun x(name: la.e, value: Any?) {}

    override fun y(receiver: m9.y_2): t = this

    override fun z(): t = this

    companion object {

        @JvmField
        var instance: BitmapCache? = null

        @JvmStatic
        fun checkOutputDirectory(fileHeader: rc.d_2, outputPath: String?) {
            // A null or empty output path is rejected here because the name is appended to it
            // directly.
            if (!FileUtils.isNotEmpty(outputPath)) {
                throw pc.a_2("Cannot check output directory structure...one of the parameters was null")
            }
            val fileName = fileHeader.p
            if (FileUtils.isNotEmpty(fileName)) {
                val path = outputPath + fileName
                if (!isInsideDirectory(outputPath!!, File(path))) {
                    throw pc.a_2("illegal file name that breaks out of the target directory: $fileName")
                }
                try {
                    // Creates the parent folders of the entry so the extraction step can write the
                    // file.
                    val parent = File(path).parent
                    val file = File(parent)
                    if (!file.exists()) {
                        file.mkdirs()
                    }
                } catch (e: Exception) {
                    throw pc.a_2(e)
                }
            }
        }

        /**
         * Both paths are canonicalized so that ".." and symbolic links are resolved before
         * comparing; the trailing separator prevents "/out" from matching "/outside".
         */
        private fun isInsideDirectory(baseDir: String, target: File): Boolean {
            val basePath = File(baseDir).canonicalPath
            val targetPath = target.canonicalPath
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            return targetPath == basePath || targetPath.startsWith(prefix)
        }

        @JvmStatic
        fun getInstance(): BitmapCache {
            if (instance == null) {
                synchronized(BitmapCache::class.java) {
                    if (instance == null) {
                        instance = BitmapCache(0)
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun sendToChatRoom(context: Context, chatRoomId: String, text: String, message: Message2?) {
            val chatRoom = ChatRoomManager.getInstance().getChatRoom(context, chatRoomId)
            if (chatRoom != null) {
                // A ready message is sent as is; otherwise the text is converted and sent as a new
                // message.
                if (message != null) {
                    ChatRoomManager.getInstance().sendMessage(context, chatRoom, message)
                    return
                }
                ChatRoomManager.getInstance().sendText(context, chatRoom.chatRoomId, "", AppUtils.toMessageText(text))
            }
        }
    }
}
