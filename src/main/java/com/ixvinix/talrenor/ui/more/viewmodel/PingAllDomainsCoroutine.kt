/*
 * Pings every domain in baseDomainList concurrently, one async child per item, and clears
 * isLoading once all of them finish.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

suspend fun NetworkTestViewModel.PingAllDomainsCoroutine() {
    coroutineScope {
        val jobs = mutableListOf<Deferred<Unit>>()
        baseDomainList.forEach { item ->
            jobs += async {
                PingDomainIfActiveCoroutine(item)
            }
        }
        if (jobs.isNotEmpty()) jobs.awaitAll()
        // postValue lets the flag be set from a background thread.
        isLoading.postValue(false)
    }
}
