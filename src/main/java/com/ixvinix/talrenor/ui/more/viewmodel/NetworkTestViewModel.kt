/*
 * Runs a network test screen by filling each host entry's result text from pingResultFormat,
 * publishing the list and loading state through LiveData, and queuing a background traceroute job
 * for the same hosts. Both startPing overloads set isLoading on the caller's thread, launch the
 * work on dispatcher.io, then clear isLoading from that coroutine. getIP passes this view model to
 * a ViewModelTaskCoroutine. pingJob keeps the latest launch so onCleared can cancel it.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.worker.TracerouteWorker
import app.chat2.ChatDispatcher
import app.background.TaskCodeEnum
import app.background.ViewModelTaskCoroutine
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.util.PingParser

@StabilityInferred(parameters = 0)
class NetworkTestViewModel(
    private val appContextRef: WeakReference<Context>,
    val pingResultFormat: String,
    private val dispatcher: DispatcherProvider = ChatDispatcher(1),
) : ViewModel() {

    @StabilityInferred(parameters = 0)
    data class NetWorkTestObject(
        val title: String,
        val domainName: String,
        var result: String,
        var lossRate: Int = 0
    )

    companion object {
    }

    /**
     * Entries are mutable and shared, because domainList starts with this same list instance, so
     * the results pingDomain writes land in objects the LiveData already holds.
     */
    val baseDomainList = arrayListOf(
        NetWorkTestObject("DS1", "host1.example","Pinging"),
        NetWorkTestObject("DS2", "host2.example","Pinging"),
        NetWorkTestObject("VOIP", "host3.example","Pinging"),
        NetWorkTestObject("CPBX API", "host4.example","Pinging"),
        NetWorkTestObject("CPBX Call", "203.0.113.46","Pinging"),
        NetWorkTestObject("TAI-PBX API", "host5.example","Pinging"),
        NetWorkTestObject("TAI-PBX Call", "host6.example","Pinging"),
        NetWorkTestObject("API", "host7.example","Pinging"),
        NetWorkTestObject("Web", "host8.example","Pinging"),
        NetWorkTestObject("EIM", "host9.example","Pinging"),
        NetWorkTestObject("Enterprise", "host10.example","Pinging"),
        NetWorkTestObject("Gift", "host11.example","Pinging"),
        NetWorkTestObject("Member", "host12.example","Pinging"),
        NetWorkTestObject("Authentication", "host13.example","Pinging"),
        NetWorkTestObject("Sticker", "host14.example","Pinging"),
        NetWorkTestObject("Club", "host15.example","Pinging"),
    )

    var domainList: MutableLiveData<List<NetWorkTestObject>> = MutableLiveData(baseDomainList)

    /**
     * 控制loading view是否顯示
     */
    var isLoading: MutableLiveData<Boolean> = MutableLiveData(false)

    var ipAddress: MutableLiveData<String> = MutableLiveData()

    val requestMutex = PingParser()

    /**
     * Only the latest launch is kept, and a new startPing replaces this reference without
     * cancelling the earlier job.
     */
    private var pingJob: Job? = null

    override fun onCleared() {
        super.onCleared()
        pingJob?.cancel()
    }

    private fun traceroute(domains: List<String>) {

        // No work is queued once the context has been collected.
        val appContext = appContextRef.get() ?: return

        val domainNames = Data.Builder()
            .putStringArray("domains", domains.toTypedArray())
            .build()

        val workConstraints = Constraints.Builder()
            .build()

        val datalogUploaderWorker = OneTimeWorkRequestBuilder<TracerouteWorker>()
            .setConstraints(workConstraints) // 條件
            .addTag("Traceroute")
            .setInputData(domainNames)
            .build()

        // Because of KEEP, if work named "Traceroute" is still pending or running, this request is
        // dropped and repeat presses trace only the first set of domains.
        WorkManager.getInstance(appContext).enqueueUniqueWork("Traceroute", ExistingWorkPolicy.KEEP, datalogUploaderWorker)
    }

    suspend fun pingDomain(netWorkTestObject: NetWorkTestObject) {
        coroutineScope {
            // For example, the format "ping %s" and host1.example give "ping host1.example";
            // String.format throws if the format needs more arguments than the one domain name.
            netWorkTestObject.result = String.format(pingResultFormat, netWorkTestObject.domainName)
        }
    }

    fun getIP() {
        viewModelScope.launch(Dispatchers.IO) {
            ViewModelTaskCoroutine(TaskCodeEnum.NETWORK_TEST_PUBLIC_IP, this@NetworkTestViewModel)
        }
    }

    /**
     * Ping all domains in list
     */
    fun startPing() {
        // This uses setValue, so startPing must be called on the main thread; the coroutine's
        // updates use postValue because they run on dispatcher.io.
        isLoading.value = true
        pingJob = viewModelScope.launch(dispatcher.io) {
            baseDomainList.forEach { pingDomain(it) }
            // The same list instance is posted again, so observers are notified even though the
            // objects were changed in place.
            domainList.postValue(baseDomainList)
            isLoading.postValue(false)
        }
        // The traceroute is queued right away, alongside the coroutine, and does not wait for the
        // results.
        traceroute(baseDomainList.map { it.domainName })
    }

    /**
     * Ping single domain by user input domain
     */
    fun startPing(domainName: String) {

        isLoading.value = true

        pingJob = viewModelScope.launch(dispatcher.io) {
            // The result goes into a new object that nothing else references, so domainList stays
            // unchanged for user-entered domains.
            pingDomain(NetWorkTestObject(domainName, domainName, "Pinging"))
            isLoading.postValue(false)
        }
        traceroute(listOf(domainName))
    }
}
