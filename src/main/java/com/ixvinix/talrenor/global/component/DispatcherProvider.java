package com.ixvinix.talrenor.global.component;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/**
 * Gives the coroutine dispatchers that the view models and paging sources run their work on; the
 * callers read the IO dispatcher as io() or io. The default is kotlinx's own IO dispatcher.
 */
public interface DispatcherProvider {

    default CoroutineDispatcher io() {
        return Dispatchers.getIO();
    }

    default CoroutineDispatcher getIo() {
        return io();
    }
}
