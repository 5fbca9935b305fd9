/*
 * Keeps the chat room list for one celebrity user ID as LiveData. Load requests pass through a
 * conflated channel. A single loop started in init takes them one at a time and calls
 * loadChatRoomList, which registers a listener with ChatService. The listener's callbacks post
 * each reported list to chatRoomList while viewModelScope is still active.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel

import app.account.AccountLoadListener
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.ChatRoom
import com.ixvinix.talrenor.global.component.logJustInVisibleBuild
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class FansChatRoomListFragmentViewModel(
    private val appContextRef: WeakReference<Context>
) : ViewModel() {

    /**
     * Starts as an empty list, so observers get a value before any load reports.
     */
    private val mutableChatRoomList = MutableLiveData<List<ChatRoom>>(emptyList())
    val chatRoomList: LiveData<List<ChatRoom>> = mutableChatRoomList

    // 用來接收外部讀取對話列表所要求的明星 UserId
    internal val loadChatRoomListChannel = Channel<String>(Channel.CONFLATED)

    // 這邊主要是讓讀取對話列表的工作維持在一個狀態機裡依序執行
    init {
        viewModelScope.launch(Dispatchers.IO) {
            // The loop handles one ID at a time, so the next receive happens only after
            // loadChatRoomList returns. The loop stops when viewModelScope is cancelled.
            while (isActive) {
                // 接收外部的請求
                val celebrityUserId = loadChatRoomListChannel.receive()

                loadChatRoomList(celebrityUserId)
            }
        }
    }

    suspend fun loadChatRoomList(celebrityUserId: String) {
        // The block ends when accountRegisterLoadListener returns. The list changes only through
        // the listener callbacks below.
        withContext(Dispatchers.IO + CoroutineName("FansChatRoomList")) {
            // 做 MPlus 上註冊的動作
            ChatService.instance(appContextRef).accountRegisterLoadListener(
                celebrityUserId,
                object : AccountLoadListener {
                    override fun onComplete(list: List<String>) {
                        // The logged flag belongs to the withContext scope, while the update below
                        // checks viewModelScope.
                        logJustInVisibleBuild("對話清單結果回來 onComplete rooms:${list.size} active:${this@withContext.isActive}")

                        // 只在 ViewModel 還沒被清除時更新列表
                        if (viewModelScope.isActive) {
                            @Suppress("UNCHECKED_CAST")
                            mutableChatRoomList.postValue(list as List<ChatRoom>)
                        }
                    }

                    override fun onLoad(list: List<String>) {
                        logJustInVisibleBuild("對話清單結果回來 onLoad rooms:${list.size} active:${this@withContext.isActive}")

                        if (viewModelScope.isActive) {
                            @Suppress("UNCHECKED_CAST")
                            mutableChatRoomList.postValue(list as List<ChatRoom>)
                        }
                    }
                }
            )
        }
    }

    // 提供一個 function, 外部在要讀取某位明星的對話列表可呼叫這個 function.
    fun requestLoadChatRoomList(celebrityUserId: String) {
        // send on a CONFLATED channel never suspends and replaces any pending ID. For example,
        // requesting "A" then "B" while a load is running means the loop next receives only "B".
        viewModelScope.launch {
            // 送件
            loadChatRoomListChannel.send(celebrityUserId)
        }
    }

    companion object
}
