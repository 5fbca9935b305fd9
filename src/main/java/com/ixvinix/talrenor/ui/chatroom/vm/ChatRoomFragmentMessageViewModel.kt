/*
 * Loads chat room messages on the IO dispatcher, reading from local storage through the chat room
 * and message managers and, when a local query yields fewer than 25 rows, pulling history from the
 * server and then querying locally again. Each load method first posts Loading to messageResult
 * and ends with a Finish that carries the mode, a row count and a scroll position. The count is
 * read back from the MessageSession objects that the caller passes in, since the manager queries
 * fill them in. A separate revert routine reports its progress through revertMessageStatus, and a
 * shared helper instance lets stopRevertMessage raise a cancel flag.
 */
package com.ixvinix.talrenor.ui.chatroom.vm


import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras

import app.chatroom.history.HistoryApi

import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.ui.chatroom.component.HistoryMessageParser
import com.ixvinix.talrenor.ui.chatroom.component.SingleLiveEvent
import com.ixvinix.talrenor.ui.more.component.RevertMessageStatus

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.account.ChatRoomManager
import app.account.MessageManager
import app.account.MessageLoadState as MessageSession

import app.chat.Message2 as ChatMessage
import app.chat.ChatRoom
import app.support.RecentDaysChecker as RevertMessageHelper

import com.ixvinix.talrenor.util.DateUtils

private const val TAG = "ChatRoomFragmentMessageViewModel"

/**
 * The managers are injected here, but several methods below call ChatRoomManager.getInstance() or
 * MessageManager.getInstance() directly instead.
 */
class ChatRoomFragmentMessageViewModel(private val chatRoomManager: ChatRoomManager, private val messageManager: MessageManager) : ViewModel() {

    /**
     * The same instance is used by both startRevertMessage and stopRevertMessage, so setting its
     * cancel flag affects the run that start launched.
     */
    val helper = RevertMessageHelper()
    /**
     * loadLatestMessages can post two Finish results for one call: an early one built from partial
     * local rows, and a final one in finally.
     */
    val messageResult = SingleLiveEvent<MessageLoadResult>()
    /**
     * Nothing is posted when no message is found for that day, so observers see no event rather
     * than a null.
     */
    val firstMessageBySendTimeDay = SingleLiveEvent<ChatMessage>()
    val revertMessageStatus = SingleLiveEvent<RevertMessageStatus>()

    companion object {
        // The factory ignores modelClass and always builds this view model from the manager
        // singletons, so the unchecked cast holds only when it is requested for this class.
        val factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                return ChatRoomFragmentMessageViewModel(ChatRoomManager.getInstance(), MessageManager.getInstance()) as T
            }
        }
    }

    fun findFirstMessageBySendTimeDay(c: Context, chatRoom: ChatRoom, sendTime: String) {
        viewModelScope.launch(Dispatchers.IO) {
            AppLogger.e(TAG, "findFirstMessageBySendTimeDay $sendTime")
            val firstMsg = MessageManager.getInstance().findFirstMessageOfDay(c, chatRoom.id, sendTime)
            AppLogger.e(TAG, "firstMsg ${firstMsg?.txId}")
            firstMsg?.let {
                firstMessageBySendTimeDay.postValue(it)
            }
        }
    }

    /**
     * Resets the session and queries local rows, then takes the server path when fewer than 25
     * arrive. The final scroll position is room.lastMessagePosition, and it is read after any
     * server refresh.
     */
    fun loadLatestMessages(c: Context, chatRoom: ChatRoom?, session: MessageSession) {
        viewModelScope.launch(Dispatchers.IO) {
            val isDebug = AppLogger.isDebug
            if (isDebug) {
                AppLogger.e(TAG, "start loadLatestMessages")
            }
            // scrollPos stays 0 when chatRoom is null or an exception is thrown before it is
            // assigned, and the Finish in finally still reports it.
            var scrollPos = 0
            try {
                messageResult.postValue(MessageLoadResult.Loading)
                chatRoom?.let { room ->
                    session.reset()
                    chatRoomManager.queryLatestMessages(c, room, session)
                    if (isDebug) {
                        AppLogger.e(TAG, "session $session")
                    }

                    // 從本地撈資料不足
                    if (session.count < 25) {
                        // The early Finish is posted only when some local rows exist, so the UI
                        // can show them while the server fetch runs. With zero local rows, only
                        // the final Finish arrives.
                        if (session.count > 0) {
                            scrollPos = room.lastMessagePosition
                            postFinishResult(session, scrollPos)
                        }
                        loadMessageFromServer(c, room.id, "0", DateUtils.getDisplayDate())

                        // The same session is queried again after the server fetch, so
                        // session.count includes whatever that fetch added locally.
                        chatRoomManager.queryLatestMessages(c, room, session)

                        if (isDebug) {
                            AppLogger.e(TAG, "session $session")
                        }

                        val latestMessage = room.latestMessage
                        if (latestMessage != null) {
                            // 比較最後一筆資料
                            latestMessage.takeIf { it.txId != room.lastMsgTxId }?.let {
                                chatRoomManager.updateLastMessage(c, room, it)
                            }
                        }
                    }

                    // 找位置
                    scrollPos = room.lastMessagePosition
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            } finally {
                postFinishResult(session, scrollPos)
                if (isDebug) {
                    AppLogger.e(TAG, "end loadLatestMessages")
                }
            }
        }
    }

    /**
     * 1. 先向本地撈
     * 2. 撈出筆數小於 25 筆，依 session 的 sendTime 再向遠端撈
     * 3. 遠端撈完後，再向本地撈
     */
    fun loadBeforeMessages(c: Context, chatRoom: ChatRoom?, session: MessageSession) {
        // Pages older messages: one local query, an optional server fetch keyed to the session's
        // send day, then a second local query that adds to the running scroll position.
        viewModelScope.launch(Dispatchers.IO) {
            messageResult.postValue(MessageLoadResult.Loading)
            val isDebug = AppLogger.isDebug
            if (isDebug) {
                AppLogger.e(TAG, "start loadBeforeMessages")
            }
            var scrollPos = 0
            try {
                chatRoom?.let {
                    ChatRoomManager.getInstance().queryMessages(c, it, session)
                    if (isDebug) {
                        AppLogger.e(TAG, "session $session")
                    }

                    // 從本地撈資料不足
                    scrollPos += session.count
                    if (session.count < 25) {
                        // session.sendTime must be a numeric epoch string. A non-numeric value
                        // throws here, the catch logs it, and finally still posts Finish.
                        val sendTimeDay = DateUtils.toDisplayDate(session.sendTime.toLong())
                        loadMessageFromServer(c, it.id, "0", sendTimeDay)
                        // 打完 API 再從本地撈取
                        chatRoomManager.queryMessages(c, it, session)
                        if (isDebug) {
                            AppLogger.e(TAG, "session $session")
                        }
                    }

                    // 打完 API 找位置 ex: 1 + 6 = 7 ; 7 + 5 = 12
                    scrollPos += session.count
                    // The summed position is capped at the page size 25 before it is reported.
                    scrollPos = minOf(scrollPos, 25)
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            } finally {
                messageResult.postValue(MessageLoadResult.Finish(LoadMode.BEFORE, session.count, scrollPos))
                if (isDebug) {
                    AppLogger.e(TAG, "end loadBeforeMessages")
                }
            }
        }
    }

    /**
     * Reads local rows only, with no server fallback. The scroll position is posted as -1 because
     * no target position applies to this mode.
     */
    fun loadAfterMessages(c: Context, chatRoom: ChatRoom?, session: MessageSession) {
        viewModelScope.launch(Dispatchers.IO) {
            messageResult.postValue(MessageLoadResult.Loading)
            val isDebug = AppLogger.isDebug
            if (isDebug) {
                AppLogger.e(TAG, "start loadAfterMessages")
            }

            try {
                chatRoom?.let {
                    ChatRoomManager.getInstance().queryMessages(c, it, session)
                    if (isDebug) {
                        AppLogger.e(TAG, "session $session")
                    }
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            } finally {
                messageResult.postValue(MessageLoadResult.Finish(LoadMode.AFTER, session.count, -1))

                if (isDebug) {
                    AppLogger.e(TAG, "end loadAfterMessages")
                }
            }
        }
    }

    /**
     * Runs synchronously on the caller's coroutine thread and requests up to 50 history entries. A
     * null response is skipped without parsing.
     */
    private fun loadMessageFromServer(context: Context, roomId: String, msgId: String, sendTime: String) {
        AppLogger.e(TAG, "loadMessageFromServer $roomId $msgId $sendTime")
        HistoryApi.fetchSingleChatroom(
            50,
            roomId,
            msgId,
            sendTime,
            null
        )?.let {
            HistoryMessageParser().parseSingleChatRoomResponse(
                context,
                it,
                roomId
            )
        }
    }

    /**
     * 讀取特定訊息及其前後訊息
     *
     * @param c 應用程式上下文
     * @param chatRoom 聊天室資訊
     * @param msgId 要找的訊息 ID
     * @param beforeSession 前半段的資料 cursor
     * @param afterSession 後半段的資料 cursor
     * @param forceReload 是否強制重新撈取目標訊息前後的資料
     */
    fun loadSpecificMessages(
        c: Context,
        chatRoom: ChatRoom?,
        msgId: String,
        beforeSession: MessageSession,
        afterSession: MessageSession,
        forceReload: Boolean
    ) {
        // Looks up the target message and checks whether it is already in the room's message list.
        // If it is missing or forceReload is set, both cursors are re-anchored on the target's
        // send time and the rows around it are loaded.
        viewModelScope.launch(Dispatchers.IO) {
            messageResult.postValue(MessageLoadResult.Loading)
            val isDebug = AppLogger.isDebug
            if (isDebug) {
                AppLogger.e(TAG, "start loadSpecificMessages $msgId $forceReload")
            }
            // This stays 0 when chatRoom is null or findMessage returns null, so the Finish then
            // points at the top of the list.
            var targetMessageIndex = 0
            try {
                chatRoom?.let {
                    messageManager.findMessage(c, it, msgId)?.let { specificMessage ->
                        targetMessageIndex = findMessageIndex(it, specificMessage)
                        // An index of -1 means the target is not in the room's current list, so
                        // the rows around it must be fetched.
                        val needPrefetchBefore = targetMessageIndex == -1 || forceReload

                        if (needPrefetchBefore) {
                            beforeSession.reset()
                            afterSession.reset()
                            beforeSession.sendTime = specificMessage.timeField.sendTime
                            afterSession.sendTime = specificMessage.timeField.sendTime
                            ChatRoomManager.getInstance().queryMessagesAround(c, it, beforeSession, afterSession)
                            // The index is recomputed after the surrounding query and can still be
                            // -1 if the target did not appear in the list.
                            targetMessageIndex = findMessageIndex(it, specificMessage)
                        }

                        if (isDebug) {
                            AppLogger.e(TAG, "scrollPos $targetMessageIndex")
                            AppLogger.e(TAG, "beforeSession $beforeSession")
                            AppLogger.e(TAG, "afterSession $afterSession")
                        }
                    }
                }
            } catch (e: Exception) {
                AppLogger.logException(e)
            } finally {
                // The count reports the combined size of the before and after cursors, because
                // both halves were loaded for this mode.
                messageResult.postValue(
                    MessageLoadResult.Finish(
                        LoadMode.SPECIFIC,
                        beforeSession.count + afterSession.count,
                        targetMessageIndex
                    )
                )

                if (isDebug) {
                    AppLogger.e(TAG, "end loadSpecificMessages")
                }
            }
        }
    }

    /**
     * 在本地訊息列表中比對目標訊息，找出其索引位置
     * 找不到回傳 -1
     */
    private fun findMessageIndex(chatRoom: ChatRoom, targetMsg: ChatMessage): Int {
        // Takes the first message whose txId matches, so if txIds repeat, the earliest position
        // wins.
        val index = chatRoom.run {
            cloneMessages().indexOfFirst {
                it.txId == targetMsg.txId
            }
        }

        if (AppLogger.isDebug) {
            AppLogger.e(TAG, "scrollSpecificPos $index")
        }

        return index
    }

    sealed class MessageLoadResult {
        object Loading : MessageLoadResult()
        /**
         * scrollPos is a list index for LATEST, BEFORE and SPECIFIC, and -1 for AFTER.
         */
        data class Finish(
            val mode: LoadMode,
            val loadCount: Int,
            val scrollPos: Int
        ) : MessageLoadResult()
    }

    enum class LoadMode {
        LATEST, BEFORE, AFTER, SPECIFIC
    }

    /**
     * startRevertMessage / stopRevertMessage
     *---
     * for 還原訊息
     */

    fun startRevertMessage(context: Context, groupId: String) {
        AppLogger.e(TAG, "startRevertMessage $groupId")
        // Start is assigned with value rather than postValue, so this method must be called on the
        // main thread. The later states are posted from the IO coroutine.
        revertMessageStatus.value = RevertMessageStatus.Start
        viewModelScope.launch(Dispatchers.IO) {
            // The four callbacks map progress, success, failure and stop onto RevertMessageStatus,
            // each posted because they fire off the main thread.
            helper.checkRecentDays(context, groupId, {
                // Progress
                revertMessageStatus.postValue(RevertMessageStatus.Progress(it))
            }, {
                // Success
                revertMessageStatus.postValue(RevertMessageStatus.Success)
            }, {
                // Fail
                revertMessageStatus.postValue(RevertMessageStatus.Fail(it))
            }, {
                // Stop
                revertMessageStatus.postValue(RevertMessageStatus.Stop)
            })
        }
    }

    fun stopRevertMessage() {
        AppLogger.e(TAG, "stopRevertMessage")
        // Only the helper's cancelled flag is set; the coroutine launched by startRevertMessage is
        // not cancelled here.
        helper.cancelled = true
    }

    /**
     * Always reports LATEST mode, so it is used only by loadLatestMessages.
     */
    private fun postFinishResult(session: MessageSession, currentPosition: Int) {
        messageResult.postValue(MessageLoadResult.Finish(LoadMode.LATEST, session.count, currentPosition))
    }

}
