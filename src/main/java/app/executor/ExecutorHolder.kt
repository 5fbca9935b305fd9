package app.executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The executor that a background file task is handed to. Every holder shares one pool, whose
 * idle threads end after a minute; kind says which task the holder serves.
 */
class ExecutorHolder(val kind: Int) {

    val executor: ExecutorService
        get() = pool

    companion object {
        private val pool: ExecutorService = Executors.newCachedThreadPool()
    }
}
