/*
 * Holds the state of the celebrity list screen. This covers the class tabs and newest accounts
 * from a one-time default query, and search results paged through a Pager that is rebuilt whenever
 * the search text changes. It also keeps one cached paged stream per browsed class, and the friend
 * and block lists of the service circle. Network calls run on the IO dispatcher inside
 * viewModelScope, and results reach the screen through LiveData. The paging streams are cached in
 * viewModelScope, so they survive re-subscription but end when the view model is cleared.
 */
package com.ixvinix.talrenor.ui.celebrity.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.util.AppUtils
import com.talrenor.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** ViewModel that manages data and interactions for the celebrity list. */
class CelebrityListFragmentViewModel(
    private val context: WeakReference<Context>
) : ViewModel() {

    /** The context the tasks of this screen read (the one the view model was made with). */
    val contextRef: WeakReference<Context> get() = context

    /**
     * Set only after a "00" default reply, so later loadDefault calls skip the request and report
     * success with an empty message. A failed load can be retried.
     */
    private var defaultLoaded = false
    val classItems: MutableLiveData<List<CelebrityClass>> = MutableLiveData()
    val newestList: MutableLiveData<ArrayList<CelebrityItem>> = MutableLiveData()
    private val searchText: MutableLiveData<String> = MutableLiveData()
    val relationStatusData: MutableLiveData<RelationStatus> = MutableLiveData()

    /**
     * Page size 20, prefetch distance 1, no placeholders, initial load 20. The data source uses
     * the load size as its page length, so equal sizes keep offsets aligned: page 1 starts at row
     * 21.
     */
    val pagingConfig = PagingConfig(20, 1, false, 20)
    /**
     * Each new search text makes a new Pager whose factory builds a search source for that text,
     * and switchMap drops the previous text's stream. Nothing is emitted until search is first
     * called.
     */
    val queryResult: LiveData<PagingData<CelebrityItem>> =
        searchText.switchMap { text ->
            val pager =
                Pager(
                    config = pagingConfig,
                    pagingSourceFactory = {
                        CelebrityDataSource(
                            context,
                            CelebrityDataSource.ACTION_SEARCH,
                            queryText = text
                        )
                    }
                )
            pager.flow
                .cachedIn(viewModelScope)
                .asLiveData(Dispatchers.Main)
        }

    /**
     * One paged stream per class id, kept so that reselecting a tab reuses its loaded pages.
     */
    private val classDataCache: HashMap<Int, LiveData<PagingData<CelebrityItem>>> =
        HashMap()

    /** This function loads a default list of celebrities data asynchronously. */
    fun loadDefault(callBack: (String) -> Any?) {
        if (defaultLoaded) {
            callBack("")
            return
        }
        // The reply is fetched on IO, and the callback, which updates the screen, runs on the main
        // thread.
        viewModelScope.launch {
            val celebrityFetcher = CelebrityQueryFetcher(context)
            val result = withContext(Dispatchers.IO) { celebrityFetcher.asyncLoad() }
            if (result == null) {
                callBack(context.get()!!.getString(R.string.noNetwork))
            } else {
                val response = JSONObject(result)
                if (response.getString("result") == "00") {
                    defaultLoaded = true
                    postDefaultLists(response)
                    callBack("")
                } else {
                    // optString with a null fallback returns null when "text" is absent, and then
                    // the generic failure message is used.
                    callBack(response.optString("text", null) ?: context.get()!!.getString(R.string.call_api_failed_msg))
                }
            }
        }
    }

    /** The class tabs and the newest accounts of a "00" reply to the default query. */
    private fun postDefaultLists(response: JSONObject) {
        val classes = arrayListOf<CelebrityClass>()
        val jsonClasses = response.optJSONArray("classes")
        // A missing classes or celebrity array gives an empty list rather than an error.
        for (i in 0 until (jsonClasses?.length() ?: 0)) {
            val jsonClass = jsonClasses!!.getJSONObject(i)
            classes.add(CelebrityClass(jsonClass.getInt("id"), AppUtils.urlDecode(jsonClass.getString("name"))))
        }
        val newest = arrayListOf<CelebrityItem>()
        val jsonList = response.optJSONArray("celebrity")
        for (i in 0 until (jsonList?.length() ?: 0)) {
            val jsonObject = jsonList!!.getJSONObject(i)
            newest.add(
                CelebrityItem(
                    jsonObject.getString("uid"), jsonObject.getInt("headshotNum"),
                    AppUtils.urlDecode(jsonObject.getString("nickname")), jsonObject.getString("domainIp")
                )
            )
        }
        newestList.postValue(newest)
        classItems.postValue(classes)
    }

    /** The search source of one text (the paging of a search). */
    fun createPagingSource(text: String): CelebrityDataSource =
        CelebrityDataSource(context, CelebrityDataSource.ACTION_SEARCH, queryText = text)

    /**
     * Drops the cached class streams. Their paging flows also end here, since they are cached in
     * viewModelScope.
     */
    override fun onCleared() {
        super.onCleared()
        classDataCache.clear()
    }

    fun requestServiceCircleStatus() {
        // Runs on IO and posts the result. A null status or any thrown error leaves
        // relationStatusData unchanged. The friends and blocks are copied into new ArrayLists.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val circleStatus = ServiceCircleStatusFetcher(context).asyncLoad(false)
                if (circleStatus != null) {
                    relationStatusData.postValue(
                        RelationStatus(ArrayList(circleStatus.friends), ArrayList(circleStatus.blocks))
                    )
                }
            } catch (e: Throwable) {
                // Ignored
            }
        }
    }

    fun search(text: String) {
        // Setting value needs the main thread. Each call, even with the same text, triggers
        // switchMap and starts a fresh search pager.
        searchText.value = text
    }

    fun selectedClassData(id: Int): LiveData<PagingData<CelebrityItem>> {
        // The first call for an id builds a browse pager for that class and stores it. Later calls
        // return the same LiveData, so its loaded pages are kept.
        val cacheData = classDataCache[id]
        return if (cacheData != null) {
            cacheData
        } else {
            val pager =
                Pager(
                    config = pagingConfig,
                    pagingSourceFactory = {
                        CelebrityDataSource(context, CelebrityDataSource.ACTION_BROWSE, id)
                    }
                )
            val newData =
                pager.flow
                    .cachedIn(viewModelScope)
                    .asLiveData(Dispatchers.Main)
            classDataCache[id] = newData
            newData
        }
    }
}
