/*
 * Provides suspend helpers for chat room screens that hand results out through FlowCollector
 * parameters. One counts messages matching keywords through MessageDao. Another runs an external
 * command, passing each output line to a ResultHandler and returning the exit code. The audit
 * loader reads a GroupClient JSON response, takes members from MemberManager where they exist
 * locally, and asks UserInfoApiProcessor.queryMembers for the rest before reading them again.
 */
package app.chatroom

import android.content.Context
import app.account.MemberManager
import app.chat.Member
import app.chatroom.history.GroupClient
import app.util.ResultHandler
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.dao.main.MessageDao
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomQueryViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import org.json.JSONObject

/**
 * Handles group audit and message counting operations.
 */
class GroupAuditLoader {

    /**
     * 取得訊息數量
     */
    suspend fun countMessages(
        collector: FlowCollector<Int>,
        context: Context,
        chatId: String,
        keywords: String,
        viewModel: ChatRoomQueryViewModel
    ) {
        // The count is emitted once, directly from the DAO query for this chat id and keyword
        // string.
        val count = MessageDao.getInstance().getMessageCountByChatRoomIdQueryWords(context, chatId, keywords)
        collector.emit(count)
    }

    /**
     * 執行 command 並處理輸出結果
     *
     * @param command shell 指令
     * @param handler 每行輸出的處理器，回傳 true 表示停止讀取
     * @return 程序結束代碼；發生 IOException 或 InterruptedException 時回傳 Unit
     */
    suspend fun runCommand(scope: CoroutineScope, command: String, handler: ResultHandler): Any {
        // Stays Unit when an IOException or InterruptedException is caught; otherwise it becomes
        // the Int exit code.
        var result: Any = Unit
        var reader: BufferedReader? = null
        var process: Process? = null
        try {
            process = Runtime.getRuntime()
                .exec(command)
            reader =
                BufferedReader(InputStreamReader(process.inputStream))
            var line: String? = null
            // Reading stops at end of stream, at the first empty line, or when the scope is no
            // longer active. Elvis binds tighter than &&, so a null line yields false.
            while (reader.readLine().also { line = it } != null && line?.isNotEmpty() ?: false && scope.isActive) {
                // The handler receives this loader instance as its second argument; a true return
                // stops reading.
                if (handler.handle(line!!, this) == true) {
                    // stop
                    break
                }
            }
            // waitFor blocks the calling thread until the process exits, including after an early
            // break.
            result = process.waitFor()
        } catch (e: IOException) {
            LogUtil.dateFormat
        } catch (e: InterruptedException) {
            LogUtil.dateFormat
        } finally {
            if (reader != null) {
                try {
                    reader.close()
                } catch (e: IOException) {
                    LogUtil.dateFormat
                }
            }
            // destroy runs after the exit code is taken on the normal path, and also after a
            // failure.
            process?.destroy()
        }
        return result
    }

    /**
     * 載入待審核成員清單 (群主/幹部用)
     */
    suspend fun loadAuditMembers(groupId: String, context: Context, auditMemberList: FlowCollector<List<Member>>) {
        // An exception here ends the call without emitting, such as getString on a missing
        // "result" or "userId" key.
        try {
            val groupClient = GroupClient(context)
            val jsonString = groupClient.queryWaitingMembers(groupId)
            if (jsonString == null) {
                auditMemberList.emit(emptyList())
                return
            }
            val json = JSONObject(jsonString)
            val result = json.getString("result")
            // Only result codes "00" and "05" are read further; any other code emits an empty
            // list.
            if (result != "00" && result != "05") {
                auditMemberList.emit(emptyList())
                return
            }
            val userList = json.optJSONArray("userList")
            if (userList == null) {
                auditMemberList.emit(emptyList())
            }
            // 先從本機取得 member 資料
            val userIds = mutableListOf<String>()
            val members = mutableListOf<Member>()
            if (userList != null) {
                // Ids found locally go straight into members; the rest are collected for one
                // batched server request.
                for (i in 0 until userList.length()) {
                    val userInfo = userList[i] as JSONObject
                    val userId = userInfo.getString("userId")
                    val empName = userInfo.optString("empName")
                    val member =
                        MemberManager.getInstance().getMemberByUserId2(context, userId)
                    if (member == null) {
                        // add to lookup api user info from server
                        userIds.add(userId)
                    } else {
                        // add to list
                        members.add(member)
                    }
                }
            }
            if (userIds.isNotEmpty()) {
                // Missing ids are joined with '@', e.g. [u1, u2] gives "u1@u2". Each id is then
                // looked up locally again, and any still absent are left out.
                val userIdParam = userIds.joinToString("@")
                UserInfoApiProcessor.queryMembers(context, userIdParam)
                // Get updated member data
                for (userId in userIds) {
                    val member = MemberManager.getInstance().getMemberByUserId2(context, userId)
                    member?.let { members.add(it) }
                }
            }
            // Locally known members come first, then those found after the server query, each
            // group in userList order.
            auditMemberList.emit(members)
        } catch (e: Exception) {
        }
    }

}
