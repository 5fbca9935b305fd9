/*
 * Exposes a celebrity function list and a template string as LiveData that observers receive only
 * when the value differs from the previous one. queryCelebrityFunctions runs a
 * ChatRoomActionCoroutine on the Default dispatcher and passes it this view model, so it can reach
 * the internal sources.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import app.chatroom.ChatRoomActionCoroutine
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import app.chat.MsgDisplayMode
import com.ixvinix.talrenor.model.main.CelebrityFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CelebrityFunctionViewModel : ViewModel() {
    /**
     * Internal, so code elsewhere in the module can set it. Because of distinctUntilChanged, an
     * equal list set again does not reach observers.
     */
    internal val celebrityFunctionSource = MutableLiveData<List<CelebrityFunction>>()

    val celebrityFunctionList = celebrityFunctionSource.distinctUntilChanged()

    internal val templateSource = MutableLiveData<String>()

    val template =  templateSource.distinctUntilChanged()

    fun queryCelebrityFunctions(
        context: Context,
        userId: String,
        isEnterprise: Boolean,
        contentTime: String,
        queryType: MsgDisplayMode
    ) {
        // The work runs inside viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.Default) {
            with(ChatRoomActionCoroutine(userId, isEnterprise, contentTime, queryType, this@CelebrityFunctionViewModel, context)) {
                invokeSuspend()
            }
        }
    }
}
