package collection

/**
 * A map kept with the object its readers and writers synchronize on (synchronized(lock)), so a
 * clear-then-putAll is seen whole; keeps insertion order.
 */
class LockedMap<K, V>(initialCapacity: Int) {
    @JvmField val lock = Any()
    @JvmField val map = LinkedHashMap<K, V>(initialCapacity)
    /** A message's reactions: the emoji this user chose, and the sync time of the last change. */
    @JvmField var selfEmoji: String? = null
    @JvmField var updateTime: Long = 0L
}
