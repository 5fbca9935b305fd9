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
import com.talrenor.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/** ViewModel that manages data and interactions for the celebrity list. */
class CelebrityListFragmentViewModel(
    private val context: WeakReference<Context>
) : ViewModel() {

    private var defaultLoaded = false
    val classItems: MutableLiveData<List<CelebrityClass>> = MutableLiveData()
    val newestList: MutableLiveData<ArrayList<CelebrityItem>> = MutableLiveData()
    private val searchText: MutableLiveData<String> = MutableLiveData()
    val relationStatusData: MutableLiveData<RelationStatus> = MutableLiveData()

    /**
     * Pages of 20 with a prefetch distance of 1, no placeholders, and an initial load of 20.
     */
    private val pagingConfig = PagingConfig(20, 1, false, 20)
    /**
     * Each new search text replaces the pager, so an older query's paging stream stops being
     * observed.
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
     * Keeps one paging stream per class id so that switching back to a class reuses its loaded
     * pages.
     */
    private val classDataCache: HashMap<Int, LiveData<PagingData<CelebrityItem>>> =
        HashMap()

    /** This function loads a default list of celebrities data asynchronously. */
    fun loadDefault(callBack: (String) -> Unit) {
        // After one successful load, later calls report success at once without fetching again.
        if (defaultLoaded) {
            callBack("")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val celebrityFetcher = CelebrityQueryFetcher(context)
            val result = celebrityFetcher.asyncLoad()
            if (result == null) {
                callBack(context.get()!!.getString(R.string.noNetwork))
            } else {
                val response = JSONObject(result)
                if (response.getString("result") == "00") {
                    // The flag is set only on a "00" result, so failures and null responses allow
                    // a retry.
                    defaultLoaded = true
                    callBack("")
                } else {
                    callBack(response.getString("text") ?: context.get()!!.getString(R.string.call_api_failed_msg))
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        classDataCache.clear()
    }

    fun requestServiceCircleStatus() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // A null status or any thrown error leaves relationStatusData unchanged.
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

    /**
     * Must be called on the main thread, because it sets the value directly.
     */
    fun search(text: String) {
        searchText.value = text
    }

    /**
     * Not synchronized; call from the main thread so two streams are not built for the same id.
     */
    fun selectedClassData(id: Int): LiveData<PagingData<CelebrityItem>> {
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
