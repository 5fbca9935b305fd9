/*
 * Pings the first domain whose name matches, then clears isLoading even when none matches.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

suspend fun NetworkTestViewModel.PingDomainByNameCoroutine(domain: String ) {
    baseDomainList.find { it.domainName == domain }?.let {   pingDomain(it)
    }
    isLoading.postValue(false)
}
