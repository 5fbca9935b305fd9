/*
 * Pages celebrity accounts for the paging library. Each load picks the search or browse fetcher by
 * action, runs it on the IO dispatcher with a 1-based start index and a count, and turns the JSON
 * reply into CelebrityItems. A "00" result gives a page whose next key is the following page
 * number, until a short page arrives; other results and any exception become LoadResult.Error. The
 * context is held weakly, and once it is gone, loads return an empty final page.
 */
package com.ixvinix.talrenor.ui.celebrity.vm

import android.content.Context
import android.text.TextUtils
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.celebrity3.CelebrityIdFetcher
import app.celebrity3.CelebritySearchFetcher
import app.util.AppUtils
import com.talrenor.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * A data source class responsible for fetching [CelebrityItem]s from different sources, including
 * search and browse actions.
 */
class CelebrityDataSource(
    val context: WeakReference<Context>,
    val action: String,
    val id: Int = 0,
    val queryText: String = ""
) : PagingSource<Int, CelebrityItem>() {

    companion object {

        const val TAG = "CelebrityDataSource"
        const val ACTION_BROWSE = "browse"
        const val ACTION_SEARCH = "search"
    }

    /**
     * Every refresh restarts at page 0 whatever the anchor position, so a refreshed list reloads
     * from its first item.
     */
    override fun getRefreshKey(state: PagingState<Int, CelebrityItem>): Int? {
        return 0
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CelebrityItem> {
        // Keys are page numbers, and the first load has no key, so it starts at page 0. With
        // loadSize 20, page 2 gives begin 41, the 1-based index of the first row asked for.
        val position = params.key ?: 0
        val loadSize = params.loadSize
        val begin = position * loadSize + 1

        // When the context has been collected, a page with no next key ends paging.
        val context = this.context.get()
            ?: return LoadResult.Page(emptyList(), null, null)
        return try {
            val result: String? = when (action) {
                ACTION_SEARCH -> {
                    // A blank or whitespace-only query loads nothing and stops paging without
                    // calling the fetcher.
                    if (TextUtils.isEmpty(queryText.trim())) {
                        return LoadResult.Page(emptyList(), null, null)
                    } else {
                        withContext(Dispatchers.IO) {
                            CelebritySearchFetcher(
                                context,
                                this@CelebrityDataSource,
                                begin,
                                loadSize
                            ).invoke()
                        }
                    }
                }

                ACTION_BROWSE -> {
                    withContext(Dispatchers.IO) {
                        CelebrityIdFetcher(
                            context,
                            this@CelebrityDataSource,
                            begin,
                            loadSize
                        ).invoke()
                    }
                }

                else -> {
                    // An unknown action gives a null result, which is reported below as a network
                    // error.
                    null
                }
            }

            if (result == null || TextUtils.isEmpty(result)) {
                return LoadResult.Error(RuntimeException(context.getString(R.string.noNetwork)))
            }

            val response = JSONObject(result)
            if (response.getString("result") == "00") {
                val items: ArrayList<CelebrityItem> = arrayListOf()
                // A missing or null celebrity array gives an empty page, which then ends paging.
                if (!response.isNull("celebrity")) {
                    val jsonList = response.getJSONArray("celebrity")
                    for (i in 0 until jsonList.length()) {
                        val jsonObject = jsonList.getJSONObject(i)
                        val uid = jsonObject.getString("uid")
                        val headshotNum = jsonObject.getInt("headshotNum")
                        val nicknameEncode = jsonObject.getString("nickname")
                        val domainIp = jsonObject.getString("domainIp")
                        val nickname = AppUtils.urlDecode(nicknameEncode)
                        items.add(CelebrityItem(uid, headshotNum, nickname, domainIp))
                    }
                }
                // A page shorter than loadSize is the last one. With loadSize 20, 20 items on page
                // 0 give next key 1, and 7 items give null. The previous key stays null, so pages
                // only load forward.
                val next = if (items.size == 0 || items.size < loadSize) null else position + 1
                LoadResult.Page(items, null, next)
            } else {
                LoadResult.Error(RuntimeException(response.getString("text") ?: context.getString(R.string.call_api_failed_msg)))
            }
        } catch (e: Exception) {
            // Any exception, such as malformed JSON or a missing field, becomes the generic
            // failure message.
            LoadResult.Error(RuntimeException(context.getString(R.string.call_api_failed_msg)))
        }
    }
}
