/*
 * Editor over one cache entry: it opens write sinks for the entry's indexed files, then ends the
 * edit with commit or abort, each calling cache.b with true or false. newSink, commit and abort
 * lock on the cache object, and done makes a second commit or abort throw IllegalStateException.
 * Once the entry's g no longer refers to this editor, newSink returns kd.e() and commit or abort
 * only set done.
 */
package app.util

// Out of the build: okhttp's DiskLruCache.Editor (yc.h_2 the cache, yc.e its entry, kd okio
// sinks), which the shrinker had merged into CacheEditor. okhttp ships its own; no app code calls
// these members.
import kd.f0_2
import kd.i0_2
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.Serializable

class CacheEditorInternals() {
    var done: Boolean = false
    var cache: Any? = null
    var entry: Any? = null
    var written: Serializable? = null
    constructor(cache: yc.h_2, entry: yc.e) : this() {
        this.cache = cache
        this.entry = entry
        // written gets two slots only when entry.e is false, so newSink then accepts index 0 or 1
        // alone; 2 would throw.
        written = if (entry.e) null else BooleanArray(2) as Serializable
    }

    fun newSink(index: Int): f0_2 {
        val cache = this.cache as yc.h_2
        synchronized(cache) {
            check(!this.done) { "Check failed." }
            val entry = this.entry as yc.e
            if (entry.g != this) {
                return kd.e()
            }
            if (!entry.e) {
                (written as BooleanArray)[index] = true
            }
            val file: File = entry.d[index]
            var sink: kd.b_2
            try {
                try {
                    sink = kd.b_2(1, FileOutputStream(file, false), i0_2())
                } catch (e2: FileNotFoundException) {
                    file.parentFile.mkdirs()
                    sink = kd.b_2(1, FileOutputStream(file, false), i0_2())
                }
            } catch (e22: FileNotFoundException) {
                return kd.e()
            }
            return yc.i(sink, yc.c(cache, this))
        }
    }


    fun abort() {
        val cache = this.cache as yc.h_2
        synchronized(cache) {
            if (!done) {
                if ((entry as yc.e).g == this) cache.b(this, false)
                done = true
            } else {
                throw IllegalStateException("Check failed.")
            }
        }
    }

    fun commit() {
        val cache = this.cache as yc.h_2
        synchronized(cache) {
            if (done) {
                val str: String = "Check failed."
                throw IllegalStateException(str)
            }
            if ((entry as yc.e).g == this) cache.b(this, true)
            done = true
        }
    }


    /**
     * Takes no lock and ignores done; when p_2 is false it only sets the entry's f.
     */
    fun abortUnlessCommitted() {
        val entry = this.entry as yc.e
        if (entry.g == this) {
            val cache = this.cache as yc.h_2
            if (cache.p_2) {
                cache.b(this, false)
            } else {
                entry.f = true
            }
        }
    }

}
