package app.executor

import java.lang.ref.ReferenceQueue
import java.lang.ref.WeakReference

/**
 * A weak reference to an image request's target that carries the request (action); once the
 * target is collected the reference is queued, and the polling thread hands the action back.
 */
class PhotoLoaderThread(@JvmField val action: Any?, referent: Any, queue: ReferenceQueue<Any>) :
    WeakReference<Any>(referent, queue)
