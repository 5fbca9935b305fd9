/*
 * Loads pages of bulletins that match a search word for one target, for Paging 3. isFromGroup
 * chooses between the group query and the EA query. load fetches a raw result on the IO dispatcher
 * and parses it into bulletins. A non-empty list becomes a page that points at the next page
 * number, while a null or empty result ends paging. retrieveMemberData fetches unknown bulletin
 * authors in one batch query.
 */
package com.ixvinix.talrenor.ui.bulletin.component

import android.content.Context
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.bulletin.Bulletin
import app.chatroom.history.BulletinApi
import app.account.MemberManager
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BulletinSearchListPagingSource(val context: Context,
                                     val targetId: String,
                                     val queryWord: String,
                                     val highlightColor: Int,
                                     private val isFromGroup: Boolean
) : PagingSource<Int, Bulletin>() {

    private val tagName = BulletinSearchListPagingSource::class.java.simpleName

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Bulletin> {
        return try {
            // Pages are numbered from 1, and the initial load has no key, so it asks for page 1.
            // loadSize is only logged and is never passed to either query.
            val nextPage = params.key ?: 1
            val pageSize = params.loadSize

            LogUtil.d(tagName, "### load page:$nextPage, pageSize:$pageSize")

            withContext(Dispatchers.IO) {
                LogUtil.d(tagName, "### query bulletin list, isFromGroup:$isFromGroup")
                if (isFromGroup) {
                    BulletinApi.getInstance().queryBulletinList(context, nextPage, targetId, queryWord)
                } else {
                    BulletinApi.getInstance().queryEABulletinList(context, nextPage, targetId, queryWord)
                }
            }?.let { bulletinListSearchResult ->
                withContext(Dispatchers.IO) {
                    // Member lookups make blocking network calls, so they also stay on the IO
                    // dispatcher.
                    // Parsing also retrieves the members of the bulletins' posters.
                    @Suppress("UNCHECKED_CAST")
                    SearchResultContinuation(this@BulletinSearchListPagingSource, bulletinListSearchResult, null).invokeSuspend(Unit) as List<Bulletin>
                }.also {
                    LogUtil.d(tagName, "### load result size:${it.size}")
                }.takeIf {
                    // An empty parsed list is treated as the last page, even when the raw result
                    // was not null.
                    it.isNotEmpty()
                }?.let { bulletinList ->
                    LoadResult.Page(
                        data = bulletinList,
                        prevKey = null,
                        nextKey = nextPage + 1
                    )
                } ?: run {
                    LoadResult.Page(
                        data = emptyList(),
                        prevKey = null,
                        nextKey = null
                    )
                }
            } ?: run {
                // A null search result also ends paging quietly instead of producing an error
                // state.
                LoadResult.Page(
                    data = emptyList(),
                    prevKey = null,
                    nextKey = null
                )
            }

        } catch (e: Exception) {
            LogUtil.e(tagName, "### load error:${e.message}")
            // Any exception, including one thrown while parsing, becomes LoadResult.Error so
            // Paging can surface it.
            LoadResult.Error(e)
        }
    }

    // Queries the members of bulletin authors that are neither ignored, the current user, nor known yet
    fun retrieveMemberData(context: Context, bulletinList: List<Bulletin>): Int {
        val ignoredUserIds = MemberManager.getInstance().getIgnoredUserIds(context)
        // Example: authors [a, b, a, me], with b ignored, me the current user and a not yet known,
        // yield ["a"].
        val userIds = bulletinList.filter {
            !ignoredUserIds.contains(it.postUserId) && AppPreferences2.getUserId() != it.postUserId
        }.filter {
            MemberManager.getInstance().getMember(context, it.postUserId) == null
        }.map {
            it.postUserId
        }.distinct()

        LogUtil.d(tagName, "### retrieve member data, userIds:$userIds")

        if (userIds.isNotEmpty()) {
            return try {
                // All ids are sent in one call, joined with "@", and its return value is passed
                // back unchanged.
                UserInfoApiProcessor.queryMembers(context, userIds.joinToString("@"))
            } catch (e: Exception) {
                LogUtil.d(tagName, "### retrieve member data error:${e.message}")
                -1
            }
        }
        // -1 is returned both when nothing needed querying and when the query threw, so callers
        // cannot tell these cases apart.
        return -1
    }

    /**
     * Every page here has prevKey null, so this resolves to nextKey - 1. For example, a page whose
     * nextKey is 3 refreshes from 2. The last page has nextKey null, which gives null, and loading
     * restarts at page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, Bulletin>): Int? = state.anchorPosition?.let { anchorPosition ->
        state.closestPageToPosition(anchorPosition)?.let { page ->
            page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
        }
    }
}
