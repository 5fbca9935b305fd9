/*
 * Deletes the account through the API, then tears down local session state and reports each stage
 * on the view model's delete-account state flow. Loading is emitted first. A failed API call stops
 * before any local cleanup, and Success is emitted only after sign-out, chat room pruning, startup
 * reset and network disconnect have all run in that order. Any exception thrown along the way is
 * turned into a Fail with no message instead of reaching the caller.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import app.account.GroupManager
import app.home.compose.HomeStartupCoroutine
import app.util.AppUtils
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteAccountCoroutine(private val viewModel: SystemSettingFragmentViewModel, private val context: Context) {

    suspend fun run(){
        try {


            //刪除中畫面
            viewModel._deleteAccountState.emit(SystemSettingFragmentViewModel.DeleteAccountState.Loading)

            //呼叫刪除帳號 API
            val error = ArrayList<String?>()
            val resultCode = ApiProcessor.cancel(context, ArrayList(), error)

            // A nonzero code returns here before any sign-out or data change, so a failed server
            // deletion leaves the local account untouched and the Fail state carries the first
            // error string the API placed in the list.
            if(resultCode != 0){  // 0: success, 其它:失敗

                //刪除失敗，回傳錯誤代碼及訊息
                viewModel._deleteAccountState.emit(SystemSettingFragmentViewModel.DeleteAccountState.Fail(error[0]))
                return
            }

            // 登出 FreeSwitch
            FreeSwitchAccountHelper.logout(context)

            // 登出 Cloud PBX
            CloudPBXAccountHelper.logout(context)

            // 解散 FCM token
            AppUtils.broadcastFriendsEvent(context, null, 103, 1, true)

            // 資料同步
            viewModel.chatRoomManager.getChatRoomList(context, null,false).let { chatRooms ->

                // Get all not-user chat rooms

                chatRooms.filter { chatRoom ->

                    chatRoom != null && !chatRoom.hasUserId() && !GroupManager.getInstance().isGroupExists2(context, chatRoom.groupId)

                }.forEach { chatRoom ->

                    // Update Room name.
                    val roomId: String = chatRoom.id
                    val name: String = chatRoom.displayName ?: ""

                    // Rooms with no user id whose group no longer exists keep their display name
                    // if they have one; otherwise they are removed, so a null displayName becomes
                    // "" and the room is deleted.
                    if (!name.isEmpty()) {

                        viewModel.chatRoomManager.updateRoomNameByGroupId(context, chatRoom.groupId, name)

                    } else {

                        viewModel.chatRoomManager.deleteRoomById(context, roomId)
                    }
                }

            }

            // 返回登入前的狀態
            withContext(Dispatchers.IO) {

                // Runs the startup coroutine on the IO dispatcher and waits for it to finish
                // before disconnecting the network.
                HomeStartupCoroutine(4, context).invoke(this)

            }

            // 清掉noder資料
            viewModel.networkManager.disconnect()

            //帳號刪除完成
            DynamicData.isDeleteAccount = true

            // The isDeleteAccount flag is set before Success, so observers reacting to Success
            // already see it as true.
            viewModel._deleteAccountState.emit(SystemSettingFragmentViewModel.DeleteAccountState.Success)

        } catch (e: Exception) {


            //刪除失敗
            viewModel._deleteAccountState.emit(SystemSettingFragmentViewModel.DeleteAccountState.Fail())

        }


    }

}
