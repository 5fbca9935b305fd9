package collection

/**
 * A map kept with the object its readers and writers synchronize on (synchronized(lock)), so a
 * clear-then-putAll is seen whole; keeps insertion order.
 */
class LockedMap<K, V>(initialCapacity: Int) {
    @JvmField val lock = Any()
    @JvmField val map = LinkedHashMap<K, V>(initialCapacity)
}
