/*
 * Runs a server group search and reports progress through the view model's mutableSearchGroupState
 * flow. It emits Searching first, then either Success, with normal and enterprise groups split
 * apart, or Error. GroupParserManager turns the reply into group objects, and requestParams is
 * sent unchanged.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import android.text.TextUtils
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.group.utils.GroupParserManager
import com.ixvinix.talrenor.ui.group.viewmodel.GroupSearchFragmentViewModel.SearchGroupState.Error
import com.ixvinix.talrenor.ui.group.viewmodel.GroupSearchFragmentViewModel.SearchGroupState.Searching
import com.ixvinix.talrenor.ui.group.viewmodel.GroupSearchFragmentViewModel.SearchGroupState.Success
import app.chatroom.history.GroupClient
import org.json.JSONObject

class GroupSearchCoroutine(
    private val requestParams: String,
    private val searchViewModel: GroupSearchFragmentViewModel,
    private val context: Context
) {
    private val tag = LogUtil.getTag(GroupSearchCoroutine::class.java)
    suspend fun search() {
        try {
            // Searching is emitted before the network call, so observers learn the search has
            // started.
            searchViewModel.mutableSearchGroupState.emit(Searching)
            val response = GroupClient.searchGroup(requestParams)
            // An empty or null response emits nothing more, so the last state seen stays
            // Searching.
            if (!TextUtils.isEmpty(response)) {
                val jsonObject = JSONObject(response)
                if (jsonObject.optString("result") =="00") {
                    val data = GroupParserManager.getInstance().searchGroupParser(context, jsonObject)
                    // Both lists keep the parser's order. For example, parser output [A
                    // enterprise, B, C enterprise] gives normal [B] and enterprise [A, C].
                    val normalGroup = data.filter { !it.isEnterprise }.toMutableList()
                    val enterpriseGroup = data.filter { it.isEnterprise }
                    searchViewModel.mutableSearchGroupState.emit(Success(normalGroup, enterpriseGroup))
                } else {
                    val errorMessage = jsonObject.optString("text")
                    searchViewModel.mutableSearchGroupState.emit(Error(errorMessage))
                }
            }
        }catch (e: Exception) {
            LogUtil.debug(tag, e.message)
            // Exceptions, including an unparseable reply, give Error with a null message. A
            // server-side failure instead carries the reply's "text".
            searchViewModel.mutableSearchGroupState.emit(Error(null))
        }
    }
}
