/*
 * Pings the item only while the calling coroutine is still active, so cancelled batches skip the
 * work.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.isActive

suspend fun NetworkTestViewModel.PingDomainIfActiveCoroutine(item: NetworkTestViewModel.NetWorkTestObject) {
    coroutineScope {
        if (isActive) pingDomain(item)
    }
}
