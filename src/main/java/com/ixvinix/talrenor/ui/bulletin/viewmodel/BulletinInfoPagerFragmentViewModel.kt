/*
 * Backs a bulletin pager screen by querying bulletin details for a target and publishing the
 * results as BulletinState values. loadBulletinListData runs queryBulletinData on the IO
 * dispatcher. queryBulletinData calls the enterprise or group detail query, checks the parsed
 * response code, and on success reads the target's bulletin ids from BulletinDao. Results reach
 * the UI through the shared bulletinState flow, while loadTargetData instead returns a flow for
 * the caller to collect.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.bulletin.dao.BulletinDao
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import app.chatroom.history.BulletinApi
import app.chat.session.BulletinCache
import timber.log.Timber

class BulletinInfoPagerFragmentViewModel : ViewModel() {

    /**
     * Of these states, the code in this class emits only LoadBulletinDataSuccess.
     */
    sealed class BulletinState {

        data class LoadTargetDataSuccess(
            val title: String,
            val isGroupBulletin: Boolean
        ) : BulletinState()

        /**
         * bulletinList holds the ids read from BulletinDao; updateTimeList holds one entry, the
         * time string used for the query, or "" when it was null.
         */
        data class LoadBulletinDataSuccess(
            val bulletinList: ArrayList<Int>,
            val updateTimeList: ArrayList<String>
        ) : BulletinState()

        data class GroupAlreadyNotIn(val text: String) : BulletinState()

        object BulletinHasDeleted : BulletinState()

    }

    private val tag = "BulletinInfoPagerFragmentViewModel"

    /**
     * Created with no replay, so a state emitted while nothing collects bulletinState is dropped;
     * collectors must subscribe before loadBulletinListData runs.
     */
    internal val _bulletinState = MutableSharedFlow<BulletinState>()

    val bulletinState: SharedFlow<BulletinState> = _bulletinState

    /**
     * This returns a cold flow, so each collection looks the target up again on the IO
     * dispatcher.
     */
    suspend fun loadTargetData(context: Context, targetId: String): Flow<BulletinState> {
        return loadInfoTarget(context, targetId).flowOn(Dispatchers.IO)
    }

    /**
     * Returns the stored bulletin ids for targetId when the detail query succeeds, and an empty
     * list otherwise, so ids are read only after a successful query.
     */
    internal fun Context.queryBulletinData(
        targetId: String,
        bulletinId: Int,
        isGroupBulletin: Boolean,
        queryWord: String?
    ): List<Int> = if (!isGroupBulletin) {
        // Enterprise (one to one) targets use the EA detail query; both calls take the same
        // arguments in the same order.
        BulletinApi.getInstance().queryEABulletinDetail(
            this,
            bulletinId,
            targetId,
            queryWord
        )
    } else {
        BulletinApi.getInstance().queryBulletinDetail(
            this,
            bulletinId,
            targetId,
            queryWord
        )
    }.run {
        // "00" is the success response code
        if (PlusResponseHandler.getInstance().parseBulletinResponse(
                this@queryBulletinData,
                this
            ) == "00"
        ) {
            BulletinCache.getInstance()
            // The lookup is keyed only by targetId; bulletinId affects just the detail query
            // above.
            BulletinDao.getInstance().getBulletinIdsByTargetId(
                this@queryBulletinData,
                targetId
            )
        } else {
            listOf()
        }
    }

    fun loadBulletinListData(
        context: Context,
        targetId: String,
        bulletinId: Int,
        isGroupBulletin: Boolean,
        queryWord: String?,
        updateTime: String?
    ) {
        // Tied to viewModelScope, so the work is cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            Timber.i("$tag, loadBulletinListData ")
            val bulletinList = arrayListOf<Int>()
            val updateTimeList = arrayListOf<String>()
                context.queryBulletinData(targetId, bulletinId, isGroupBulletin, updateTime)
                    .run {
                        // An empty list, from a failed query or from no stored ids, ends the
                        // coroutine through return@launch, so this call emits nothing.
                        if (this.isNotEmpty()) {
                            bulletinList.addAll(this)
                            updateTimeList.add(updateTime ?: "")
                            Timber.i("$tag, $updateTime  bulletinList = $bulletinList")
                        } else {
                            Timber.w("$tag, delete $updateTime ")
                            return@launch
                        }
                    }
            // Emits one state per successful call; for example, ids [5, 7] with update time "t"
            // give bulletinList [5, 7] and updateTimeList ["t"].
            _bulletinState.emit(BulletinState.LoadBulletinDataSuccess(bulletinList, updateTimeList))
        }
    }

}
