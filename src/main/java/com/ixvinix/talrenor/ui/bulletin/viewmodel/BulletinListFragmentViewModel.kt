/*
 * Loads and deletes bulletins for a target and reports the results to the UI as BulletinState
 * events on one shared flow. A list request first syncs one page from the server into the local
 * database. It then reads the stored bulletins back, fetches any posters not yet known locally,
 * and emits the list. Whether a group object is passed decides which server endpoint and id
 * parameter the sync uses. Requests hold a lock on the BulletinApi instance, and parsing holds a
 * lock on the PlusResponseHandler instance, where each returned bulletin updates its stored row or
 * inserts a new one.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.session.BulletinCache
import com.talrenor.R
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import app.chatroom.history.BulletinApi
import com.ixvinix.talrenor.bulletin.dao.BulletinDao
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.utils.parser.PlusResponseHandler
import app.account.MemberManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import app.chat.Member
import app.bulletin.Bulletin
import org.json.JSONObject
import app.util.AppUtils

class BulletinListFragmentViewModel : ViewModel() {
    private val tagName = "BulletinListFragmentViewModel"

    /**
     * Created with no replay or buffer, so emit suspends until every current collector takes the
     * value, and a value emitted while nothing collects is lost.
     */
    internal val _bulletinState = MutableSharedFlow<BulletinState>()
    val bulletinState: SharedFlow<BulletinState> = _bulletinState

    /**
     * Events sent to the fragment: a finished list, a successful delete, an error text, loaded
     * target data and a group state with a message.
     */
    sealed class BulletinState {
        data class LoadBulletinListFinish(val bulletinList: List<Bulletin>) : BulletinState()
        object DeleteBulletinSuccess : BulletinState()
        data class ShowErrorMessage(val text: String) : BulletinState()
        data class LoadTargetDataSuccess(
            val groupObject: GroupObject?,
            val eaMember: Member?,
            val isLeader: Boolean
        ) : BulletinState()

        data class GroupAlreadyNotIn(val text: String) : BulletinState()
    }

    /**
     * Cold flow of the target's state: the group (and whether the user leads it) or, for a one to
     * one target, the member.
     */
    suspend fun loadTargetData(context: Context, targetId: String) =
        loadListTarget(context, targetId).flowOn(Dispatchers.IO)

    /**
     * 透過 server api 刪除指定佈告欄.
     */
    fun deleteBulletin(context: Context, targetId: String, bulletinId: Int) {
        // Runs on the IO dispatcher inside viewModelScope, so the work is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            deleteBulletinList(context, targetId, bulletinId)
        }
    }

    /**
     * 透過 server api 取得指定的佈告欄.
     */
    fun loadBulletinListData(context: Context, targetId: String, groupObject: GroupObject?, amount: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // The first load always syncs page 1.
            syncBulletinList(context, targetId, groupObject, 1)
            // The list comes from the local database, not from the reply. Bulletins stored earlier
            // are still emitted when the sync is offline or fails.
            val bulletinList = BulletinDao.getInstance().getBulletinsByTargetIdAndAmount(context, targetId, amount)
            // Unknown posters are fetched before the list is emitted, and the returned count is
            // ignored.
            retrieveMemberData(context, bulletinList)
            _bulletinState.emit(BulletinState.LoadBulletinListFinish(bulletinList))
        }
    }

    /**
     * 透過 server api 取得指定頁的佈告欄.
     */
    fun queryBulletinListData(
        context: Context, targetId: String, groupObject: GroupObject?, amount: Int, currentPage: Int
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Apart from the page number, this works the same as loadBulletinListData.
            syncBulletinList(context, targetId, groupObject, currentPage)
            val bulletinList = BulletinDao.getInstance().getBulletinsByTargetIdAndAmount(context, targetId, amount)
            retrieveMemberData(context, bulletinList)
            _bulletinState.emit(BulletinState.LoadBulletinListFinish(bulletinList))
        }
    }

    /**
     * 向 server 查詢本機尚無資料的發文者.
     */
    internal fun retrieveMemberData(context: Context, bulletinList: List<Bulletin>): Int {
        // Poster ids are dropped when they are already among the stored member ids, equal the
        // current user's id, or getMember finds them. Example: posts by A, B, A and the current
        // user, with B stored, leave only "A" to query.
        val memberIds = MemberManager.getInstance().getMemberIds(context)
        val userIds = bulletinList
            .filter { !memberIds.contains(it.postUserId) && AppPreferences2.getUserId() != it.postUserId }
            .filter { MemberManager.getInstance().getMember(context, it.postUserId) == null }
            .map { it.postUserId }
            .distinct()
        // Several ids go in one request joined with "@". The result is the value from
        // queryMembers, or -1 when there is nothing to query or the call throws.
        if (userIds.isNotEmpty()) {
            try {
                return UserInfoApiProcessor.queryMembers(context, userIds.joinToString("@"))
            } catch (e: Exception) {
                return -1
            }
        }
        return -1
    }

    /**
     * 向 server 查詢指定頁的佈告欄, 並寫入本機資料庫.
     */
    internal fun syncBulletinList(context: Context, targetId: String, groupObject: GroupObject?, page: Int) {
        // Stays null only when an exception interrupts the request. The offline and empty-reply
        // cases each put a response string here.
        var response: String? = null
        // A non-null group object selects the group endpoint with a groupId parameter. Null
        // selects the other endpoint, which takes euserId and a session id.
        if (groupObject != null) {
            // Locking the shared BulletinApi instance lets only one bulletin query at a time run
            // through this code.
            synchronized(BulletinApi.getInstance()) {
                try {
                    // When offline, no request is sent and the noNetworkResponse string is parsed
                    // instead.
                    if (!AppUtils.isNetworkAvailable(context)) {
                        response = BulletinApi.noNetworkResponse(context)
                    } else {
                        val url = ServerUrls.getBaseUrl() + "queryBulletinList"
                        val lang = AppPreferences.getLanguage()
                        val params = HashMap<String, String>()
                        // Both the user id and the target id go through AppUtils.decryptPayload
                        // with ServerUrls.payloadKey before they are sent.
                        val muserId = AppUtils.decryptPayload(ServerUrls.payloadKey, AppPreferences2.getUserId())
                        val groupId = AppUtils.decryptPayload(ServerUrls.payloadKey, targetId)
                        params["muserId"] = muserId
                        params["groupId"] = groupId
                        params["page"] = page.toString()
                        // Every call sends pageRec as 20, whichever page is asked for.
                        params["pageRec"] = 20.toString()
                        params["lang"] = lang
                        val result = HttpProcessor.post(url, params)
                        // An empty or null reply is replaced with an errorResponse built from the
                        // query error string.
                        response = if (TextUtils.isEmpty(result)) {
                            BulletinApi.errorResponse(context.getString(R.string.bulletin_server_query_error))
                        } else {
                            result
                        }
                    }
                } catch (e: Exception) {
                    // 查詢失敗時 response 維持 null
                }
            }
        } else {
            synchronized(BulletinApi.getInstance()) {
                try {
                    if (!AppUtils.isNetworkAvailable(context)) {
                        response = BulletinApi.noNetworkResponse(context)
                    } else {
                        // Unlike the group branch, this one uses the EA base URL, sends euserId
                        // instead of groupId and adds the session id.
                        val url = ServerUrls.getEaBaseUrl() + "queryEABulletinList"
                        val lang = AppPreferences.getLanguage()
                        val params = HashMap<String, String>()
                        val muserId = AppUtils.decryptPayload(ServerUrls.payloadKey, AppPreferences2.getUserId())
                        val euserId = AppUtils.decryptPayload(ServerUrls.payloadKey, targetId)
                        params["muserId"] = muserId
                        params["euserId"] = euserId
                        params["page"] = page.toString()
                        params["pageRec"] = 20.toString()
                        params["lang"] = lang
                        params["sessionId"] = AppPreferences2.getSessionId()
                        val result = HttpProcessor.post(url, params)
                        response = if (TextUtils.isEmpty(result)) {
                            BulletinApi.errorResponse(context.getString(R.string.bulletin_server_query_error))
                        } else {
                            result
                        }
                    }
                } catch (e: Exception) {
                    // 查詢失敗時 response 維持 null
                }
            }
        }
        // If an exception left response null, an error message is emitted and nothing is written.
        val responseJson = response ?: run {
            // The error is emitted in a separate coroutine on viewModelScope's main dispatcher, so
            // returning here does not wait for it. The caller goes on to read and emit the stored
            // list.
            viewModelScope.launch {
                _bulletinState.emit(
                    BulletinState.ShowErrorMessage(context.getString(R.string.bulletin_server_query_error))
                )
            }
            return
        }

        // Parsing and database writes happen while holding the PlusResponseHandler instance's
        // lock.
        synchronized(PlusResponseHandler.getInstance()) {
            try {
                if (!TextUtils.isEmpty(responseJson)) {
                    val json = JSONObject(responseJson)
                    // Only a result of "00" is processed. Any other value leaves the database
                    // untouched and emits nothing from here.
                    if (json.optString("result") == "00") {
                        val groupId = json.optString("groupId")
                        val eaUserId = json.optString("eauserId")
                        json.optInt("totalRec")
                        // With no bulletins array, the whole function returns, and nothing is
                        // written.
                        val bulletins = json.optJSONArray("bulletins") ?: return
                        for (i in 0 until bulletins.length()) {
                            val item = bulletins.optJSONObject(i)
                            val bulletinId = item.optInt("bulletinId")
                            // optInt gives 0 for a missing or non-numeric id, so those entries are
                            // skipped.
                            if (bulletinId != 0) {
                                val muserId = item.optString("muserId")
                                val postTime = item.optString("postTime")
                                var updateTime = item.optString("updateTime")
                                val title = item.optString("bulletinTitle")
                                val content = item.optString("textContent")
                                val attachCount = item.optInt("attachCount")
                                // A bulletin that was never edited stores its post time as its
                                // update time.
                                if (TextUtils.isEmpty(updateTime)) {
                                    updateTime = postTime
                                }
                                // The stored row for the id decides whether the cache updates that
                                // row or inserts a new one.
                                val bulletin = BulletinDao.getInstance().getBulletinById(context, bulletinId)
                                if (bulletin != null) {
                                    BulletinCache.getInstance()
                                    BulletinCache.updateBulletin(context, bulletin, updateTime, title, content, attachCount)
                                } else {
                                    // Example: groupId "" and eauserId "E1" give owner "E1". A
                                    // non-empty groupId always wins.
                                    val ownerId = if (TextUtils.isEmpty(groupId)) eaUserId else groupId
                                    BulletinCache.insertBulletin(
                                        context, bulletinId, ownerId, muserId, postTime, updateTime,
                                        title, content, attachCount, true
                                    )
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // 解析失敗時略過
            }
        }
    }
}
