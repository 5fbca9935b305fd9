/*
 * Supplies a celebrity list screen: a one-off default load fills the class list and a first list
 * of celebrities, while paged lists per class and per search text fetch further entries through
 * the same queryCelebrityList call. Paged lists come from CelebrityDataFactory, which creates a
 * CelebrityDataSource for each load. The source calls the API on the paging thread and reports
 * progress by posting STATUS_* strings to the MutableLiveData it was given. Per-class lists are
 * cached in dataByClassId until the view model is cleared, while searchResult builds a new paged
 * list each time search() sets text.
 */
package com.ixvinix.talrenor.ui.celebrity.fragment

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import com.talrenor.R
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import app.account.ChatRoomManager
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.util.Tools
import org.json.JSONArray
import org.json.JSONObject

class CelebrityListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Set only after a default load that got result "00"; after that, loadDefault answers with an
     * empty message and skips the network.
     */
    private var isLoadFinish = false

    private val context = application.applicationContext

    val classList = MutableLiveData<List<CelebrityClassItem>>()

    val defaultList = MutableLiveData<ArrayList<CelebrityListItem>>()

    /**
     * One paged list per class id, reused by getData so that returning to a class keeps its loaded
     * pages; emptied in onCleared.
     */
    private var dataByClassId = hashMapOf<Int, LiveData<PagedList<CelebrityListItem>>>()

    /**
     * Pages hold 20 items. With placeholders off, the data source can deliver results without a
     * total count, and a prefetch distance of 1 asks for the next page only when the list is
     * within one item of its end.
     */
    private val pagedListConfig = PagedList.Config.Builder()
        .setInitialLoadSizeHint(20) //首次加載的數量
        .setPrefetchDistance(1) //預先取得多少data
        .setEnablePlaceholders(false)
        .setPageSize(20)
        .build()

    /**
     * Returns the cached paged list for classId, building it on the first request; progress for
     * every class goes to the shared progressStatus.
     */
    fun getData(classId: Int): LiveData<PagedList<CelebrityListItem>> {

        var data = dataByClassId[classId]

        if (data == null) {

            val celebrityDataFactory = CelebrityDataFactory(context, classId, null, progressStatus)

            data = LivePagedListBuilder(
                celebrityDataFactory, pagedListConfig
            ).build()

            dataByClassId[classId] = data
        } else {

            // value stays null until the list has been observed and loaded once; in that case
            // nothing is retried here.
            val source = data.value?.dataSource

            // Invalidating makes the builder ask the factory for a new source, so a class whose
            // first page failed is fetched again each time it is requested.
            if (source is CelebrityDataSource && source.initialLoadFailed) source.invalidate()
        }

        return data
    }

    private var searchText = MutableLiveData<String>()

    val progressStatus = MutableLiveData<String>()

    val searchProgressStatus = MutableLiveData<String>()

    val serviceCircleStatusData = MutableLiveData<ServiceCircleStatusList>()

    /**
     * Each new search text yields a fresh paged list with no class id, whose sources send action
     * "search", or "browse" when the text is empty. Progress goes to searchProgressStatus, keeping
     * it apart from the class lists.
     */
    val searchResult = Transformations.switchMap(searchText) {

        val celebrityDataFactory = CelebrityDataFactory(context, null, it, searchProgressStatus)

        LivePagedListBuilder(
            celebrityDataFactory, pagedListConfig
        ).build()
    }

    /**
     * Fetches the classes and the first celebrities in one call with action "default". The
     * callback gets an empty string on success or an error text, and it runs on the worker thread
     * except for the early return below.
     */
    fun loadDefault(callBack: (message: String) -> Unit) {

        if (isLoadFinish) {

            callBack("")

            return
        }

        // The request runs on a new thread, so results reach observers only through postValue.
        Thread {

            if (!Tools.isNetworkAvailable(context)) {

                callBack(context.getString(R.string.noNetwork))

                return@Thread
            }

            try {

                val providerResult = ServiceCircleApiProcessor.queryCelebrityList(
                    context,
                    "default",
                    null,
                    null,
                    null,
                    null
                )

                if (!TextUtils.isEmpty(providerResult)) {

                    val providerJson = JSONObject(providerResult)

                    val retCode = providerJson.getString("result")

                    // Only "00" counts as success; any other code passes the server's "text"
                    // message on and leaves isLoadFinish false, so the next call retries.
                    if (retCode == "00") {

                        val celebrityClasses = arrayListOf<CelebrityClassItem>()

                        if (!providerJson.isNull("classes")) {

                            val classes = providerJson.getJSONArray("classes")

                            for (j in 0 until classes.length()) {

                                val celebrityClass = classes.getJSONObject(j)

                                val className = celebrityClass.getString("name")

                                val classId = celebrityClass.getInt("id")

                                // Names arrive URL-encoded and are decoded before they are stored.
                                val decodedClassName = Tools.urlDecode(className)

                                celebrityClasses.add(CelebrityClassItem(classId, decodedClassName))
                            }
                        }

                        // Posted even when "classes" is null; observers then get an empty list.
                        classList.postValue(celebrityClasses)

                        if (!providerJson.isNull("celebrity")) {

                            val celebritys = providerJson.getJSONArray("celebrity")

                            val celebrityList = arrayListOf<CelebrityListItem>()

                            for (j in 0 until celebritys.length()) {

                                val celebrity = celebritys.getJSONObject(j)

                                val uid = celebrity.getString("uid")

                                val headshotNum = celebrity.getInt("headshotNum")

                                val nickName = celebrity.getString("nickname")

                                val domainIp = celebrity.getString("domainIp")

                                val decodedNickName = Tools.urlDecode(nickName)

                                celebrityList.add(
                                    CelebrityListItem(
                                        uid,
                                        headshotNum,
                                        decodedNickName,
                                        domainIp
                                    )
                                )

                            }

                            // defaultList is left unchanged when the response has no "celebrity"
                            // array.
                            defaultList.postValue(celebrityList)
                        }

                        callBack("")

                        isLoadFinish = true

                    } else {

                        val msg = providerJson.getString("text")

                        callBack(msg)
                    }

                } else {

                    callBack(context.getString(R.string.call_api_failed_msg))
                }

            } catch (e: Exception) {

                // Any JSON error, such as a missing key, lands here and reports the generic API
                // failure text.
                AppLogger.logError(e)

                callBack(context.getString(R.string.call_api_failed_msg))
            }

        }.start()

    }

    /**
     * Loads celebrities by position. The server index starts at 1, so list position p is requested
     * as start p+1.
     */
    class CelebrityDataSource(
        var context: Context,
        var classId: Int?,
        var text: String?,
        var progressStatus: MutableLiveData<String>
    ) :
        PositionalDataSource<CelebrityListItem>() {

        /**
         * Once a page comes back shorter than requested, this source asks for no more ranges.
         */
        private var endReached = false

        /**
         * Volatile because it is written on the paging thread and read by getData.
         */
        @Volatile
        var initialLoadFailed = false

        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<CelebrityListItem>) {

            val pageSize = params.pageSize

            val maxResult = params.requestedLoadSize

            val action = if (TextUtils.isEmpty(text)) "browse" else "search"

            progressStatus.postValue(STATUS_INIT_LOADING)

            val providerResult =
                ServiceCircleApiProcessor.queryCelebrityList(
                    context,
                    action,
                    classId,
                    1,
                    maxResult,
                    text
                )

            // Treated as failed until a page is delivered. If the response is empty or cannot be
            // parsed, the callback is never called, the flag stays true, and getData invalidates
            // this source on the next request.
            initialLoadFailed = true

            if (!TextUtils.isEmpty(providerResult)) {

                val celebritys = parseCelebrities(providerResult)

                if (celebritys != null) {

                    // Example: asking for 20 and getting 13 marks the end, so the first loadRange
                    // call returns at once.
                    if (celebritys.size < maxResult) {

                        endReached = true

                    }

                    // Position 0 with no total count fits the config, which has placeholders
                    // disabled.
                    callback.onResult(celebritys, 0)

                    initialLoadFailed = false
                }
            }

            // Posted whether or not the load succeeded, so observers cannot take STATUS_LOADED as
            // success.
            progressStatus.postValue(STATUS_LOADED)
        }

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<CelebrityListItem>) {

            val maxResult = params.loadSize

            // Example: after an initial page of 20, startPosition is 20 and the server is asked to
            // start at 21.
            val start = params.startPosition + 1

            val action = if (TextUtils.isEmpty(text)) "browse" else "search"

            // Returns without posting any status and without calling the callback.
            if (endReached) return

            progressStatus.postValue(STATUS_LOADING)

            val providerResult =
                ServiceCircleApiProcessor.queryCelebrityList(context, action, classId, start, maxResult, text)

            if (!TextUtils.isEmpty(providerResult)) {

                val celebritys = parseCelebrities(providerResult)

                if (celebritys != null) {

                    if (celebritys.size < maxResult) {

                        endReached = true
                    }

                    callback.onResult(celebritys)
                }
            }

            progressStatus.postValue(STATUS_LOADED)
        }

        /**
         * Returns null for a code other than "00", a missing "celebrity" array or any JSON error,
         * and callers treat null as a failed load; an empty array gives an empty list.
         */
        private fun parseCelebrities(providerResult: String): ArrayList<CelebrityListItem>? {

            try {

                val providerJson = JSONObject(providerResult)

                val retCode = providerJson.getString("result")

                if (retCode == "00") {

                    if (!providerJson.isNull("celebrity")) {

                        val celebritys = providerJson.getJSONArray("celebrity")

                        val celebrityList = arrayListOf<CelebrityListItem>()

                        for (j in 0 until celebritys.length()) {

                            val celebrity = celebritys.getJSONObject(j)

                            val uid = celebrity.getString("uid")

                            val headshotNum = celebrity.getInt("headshotNum")

                            val nickName = celebrity.getString("nickname")

                            val domainIp = celebrity.getString("domainIp")

                            val decodedNickName = Tools.urlDecode(nickName)

                            celebrityList.add(CelebrityListItem(uid, headshotNum, decodedNickName, domainIp))
                        }

                        return celebrityList
                    }

                }

            } catch (e: Exception) {

                AppLogger.logError(e)
            }

            return null
        }
    }

    /**
     * Each create() builds a new source with the same arguments, which is what lets invalidate()
     * in getData start a fresh load.
     */
    class CelebrityDataFactory(
        var context: Context,
        var classId: Int?,
        var text: String?,
        var progressStatus: MutableLiveData<String>
    ) :
        DataSource.Factory<Int, CelebrityListItem>() {

        override fun create(): DataSource<Int, CelebrityListItem> {

            return CelebrityDataSource(context, classId,text, progressStatus)
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Drops the cached per-class lists along with their factories.
        dataByClassId.clear()
    }

    /**
     * Reads the friend and block lists on the calling thread and posts them together as one
     * ServiceCircleStatusList.
     */
    fun requestServiceCircleStatus() {

        val friendList = ChatRoomManager.getInstance().getFriendList(context)

        val blockList = ChatRoomManager.getInstance().getBlockList(context)

        serviceCircleStatusData.postValue(ServiceCircleStatusList(friendList, blockList))
    }

    /**
     * Uses setValue, so it must be called on the main thread; each call makes searchResult switch
     * to a new paged list.
     */
    fun search(text: String) {

        searchText.value = text
    }

    companion object {

        const val TAG = "CelebrityItemPageViewModel"

        /**
         * Values posted to the progress LiveData: INIT_LOADING before a first page, LOADING before
         * later ranges, and LOADED after either.
         */
        const val STATUS_LOADING = "STATUS_LOADING"

        const val STATUS_INIT_LOADING = "STATUS_INIT_LOADING"

        const val STATUS_LOADED = "STATUS_LOADED"
    }
}
