package app.imageloader

import android.graphics.Bitmap
import android.os.Message
import android.text.TextUtils

import callbacks.ListRequestListener

import com.ixvinix.talrenor.global.component.BitmapLruCache
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceApiCallback
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.webrtc.fragment.RecordFileRemarkInputFragment


/**
 * Each constructor sets delegate to a different type, and each method casts delegate to the type
 * it needs, so each method works only with an instance built for that purpose.
 */
// The shrinker had merged library code into this class too (kotlin-reflect descriptor visitors,
// zip4j extraction and decryption, a ping-line reader, a lock); the libraries keep their own, so
// only the app's members stay here.
class BitmapCache : ConferenceApiCallback, ListRequestListener {

    var delegate: Any? = null

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    constructor(type: Int) {
        when (type) {
            // Every type gets a bitmap LRU cache sized
            // from the preference in megabytes (for example 8 MB gives 8 × 1048576 = 8388608).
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


    fun putBitmap(bitmap: Bitmap, key: String) {

        synchronized(delegate as BitmapLruCache) {
            val cacheBitmap = (delegate as BitmapLruCache).get(key) as Bitmap?
            if (cacheBitmap == null || cacheBitmap.isRecycled || cacheBitmap === bitmap) {
                (delegate as BitmapLruCache).put(key, bitmap)
            }
        }
    }

    fun removeBitmap(key: String) {

        synchronized(delegate as BitmapLruCache) {
            (delegate as BitmapLruCache).remove(key)
        }
    }

    override fun createWebRtcSuccess(id: String, parameter: ConferenceParameter) {
        LogUtil.e("createWebRtcSuccess $id $parameter")
        val fragment = delegate as RecordFileRemarkInputFragment
        // For "Self" records, the user id from the parameter is used if present, with the
        // fragment's user id as the fallback.
        if ("Self" == fragment.mode) {
            val userId = if (TextUtils.isEmpty(parameter.eaUserId)) fragment.enterpriseUserId else parameter.eaUserId
            Message.obtain(fragment.uiHandler, 1, userId).sendToTarget()
            return
        }
        Message.obtain(fragment.uiHandler, 1, id).sendToTarget()
    }

    override fun onGotoSetPermission() {
        (delegate as ShareTargetListActivity).finish()
    }

    override fun onRequestFailed(list: List<String>) {
        (delegate as ShareTargetListActivity).finish()
    }

    override fun onRequestSuccess(list: List<String>, allGranted: Boolean) {
        val activity = delegate as ShareTargetListActivity
        activity.loadSharedContent(activity.intent)
    }

    override fun operationFail(code: String, message: String) {
        Message.obtain((delegate as RecordFileRemarkInputFragment).uiHandler, 2, message).sendToTarget()
    }

    override fun operationSuccess() {
        LogUtil.dateFormat
    }

    override fun startWebRtc(parameter: ConferenceParameter) {
        LogUtil.e("startWebRtc $parameter")
    }

    companion object {

        @JvmField
        var instance: BitmapCache? = null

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

    }
}
