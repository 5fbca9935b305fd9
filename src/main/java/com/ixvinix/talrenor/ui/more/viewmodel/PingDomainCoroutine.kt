/*
 * Pings one domain on the IO dispatcher, stores the outcome text in the item and logs it, and
 * posts baseDomainList before and after so observers see both the pending and the final state.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import com.ixvinix.talrenor.global.component.NetworkTestLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ping.PingFailure
import ping.PingSuccess

suspend fun NetworkTestViewModel.PingDomainCoroutine(item: NetworkTestViewModel.NetWorkTestObject) {

    item.result = "Pinging"
    // Reset so a failure leaves lossRate at 0 rather than a stale value.
    item.lossRate = 0
    domainList.postValue(baseDomainList)

    val result = requestMutex.run{
        withContext(Dispatchers.IO) { ping(item.domainName) }
    }
    when (result) {
        is PingSuccess -> {
            item.result = String.format(
                pingResultFormat,
                "${result.host}/${result.ip}",
                result.lossRate,
                "${result.rttMin.toInt()}/${result.rttAvg.toInt()}/${result.rttMax.toInt() }/${result.rttMdev.toInt()}"
            )
            item.lossRate = result.lossRate
        }

        is PingFailure -> {
            item.result = result.message
        }
    }
    NetworkTestLogger.log(item.domainName , item.result)
    domainList.postValue(baseDomainList)
}
