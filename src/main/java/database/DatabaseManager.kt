package database

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The manager of the stored multi-message packets (MultiMsgDao holds them): the ids of the
 * packets being handled right now, and whether a sync of the stored packets is running.
 */
class DatabaseManager private constructor() {

    @JvmField
    val processedTxIds: MutableSet<String> = Collections.newSetFromMap(ConcurrentHashMap())

    @JvmField
    val loading = AtomicBoolean()

    companion object {
        private val instance = DatabaseManager()

        @JvmStatic
        fun getInstance(): DatabaseManager = instance
    }
}
