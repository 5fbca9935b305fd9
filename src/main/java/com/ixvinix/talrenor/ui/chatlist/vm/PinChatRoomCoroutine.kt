/*
 * Pins or unpins a chat room from the search results and reports Loading, then Success or Fail, on
 * _pinChatRoomResult. On server code 0 the pin is stored in the database, then on the cached room,
 * and then the list is refreshed. Code 999998 emits Fail.
 */
package com.ixvinix.talrenor.ui.chatlist.vm

import app.account.ChatRoomManager
import app.chat.ChatRoom
import com.ixvinix.talrenor.api.PersonalApiProcessor
import com.ixvinix.talrenor.dao.main.ChatRoomDao

suspend fun ChatRoomSearchResultViewModel.PinChatRoomSuspend(
    chatRoom: ChatRoom,
    pin: Boolean
) {
    _pinChatRoomResult.emit(value = ChatRoomSearchResultViewModel.PinChatRoomResult.Loading)

    val action = if (pin) "add" else "delete"
    // Direct rooms use userId and group rooms use groupId, and that one identity goes to the
    // server, the DAO and the cache lookup.
    val roomIdentity = if (chatRoom.hasUserId())
        chatRoom.userId else chatRoom.groupId
    // Action and identity travel as one comma-joined string, so pin = true for groupId g1 gives
    // "add,g1".
    val args = arrayListOf("pinChatRoom", "$action,$roomIdentity")
    val reason = ArrayList<String>()

    when (PersonalApiProcessor.pinChatRoom(appContext, args, reason)) {
        0 -> {
            ChatRoomManager.getInstance()
                .run {
                    // 先更新 DB
                    ChatRoomDao.getInstance()
                        .updateChatRoomPin(appContext, roomIdentity, pin)
                    // 再更新暫存快取
                    getCachedRoom(roomIdentity)?.pinned = pin
                }

            /* 觸發畫面刷新 */
            refresh()

            /* 回傳成功 */
            _pinChatRoomResult
                .emit(value = ChatRoomSearchResultViewModel.PinChatRoomResult.Success)
        }

        999998 -> {
            /* 釘選-通知錯誤 */
            _pinChatRoomResult
                .emit(
                    value = ChatRoomSearchResultViewModel
                        .PinChatRoomResult
                        .Fail(
                            /* 其他錯誤訊息, 有則帶入, 反之為 null */
                            if (reason.size >= 2 &&
                                reason[1].isNotEmpty()
                            ) reason[1] else null
                        )
                )
        }
        else -> Unit
    }
}
