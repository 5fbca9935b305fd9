package coroutine

import com.ixvinix.talrenor.global.component.DispatcherProvider

/**
 * The dispatchers of kotlinx (DispatcherProvider's defaults). The argument is the defaults mask
 * the callers pass, unused.
 */
class DefaultDispatcherProvider(val mask: Int = 0) : DispatcherProvider
