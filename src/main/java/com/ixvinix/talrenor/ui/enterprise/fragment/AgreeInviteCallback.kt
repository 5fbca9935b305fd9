/*
 * Handles the server's reply to accepting an enterprise invite shown by EnterpriseInviteFragment.
 * On success it sets the invited member's stored celebrity type to "E". Only if that database
 * write changes at least one row does it update the member caches and reload accounts. It then
 * collects message strings from the response and passes them to
 * ChatNotifyHelper.processMessageBatch, with the user id and current epoch seconds in front. It
 * refreshes self and friend enterprise info and launches InviteAcceptCoroutine on the view
 * lifecycle. On error it launches InviteAcceptFailure instead.
 */
package com.ixvinix.talrenor.ui.enterprise.fragment

import androidx.lifecycle.lifecycleScope
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.dao.main.CelebrityDao
import app.account.AccountManager2
import app.account.MemberManager
import app.chat.notify.ChatNotifyHelper
import app.chatroom.history.ResultCallback
import app.enterprise.account.InviteAcceptCoroutine
import app.enterprise.account.InviteAcceptFailure
import app.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Result handler for accepting the invite. The UI coroutines use viewLifecycleOwner, so they are
 * not started once the view is gone.
 */
class AgreeInviteCallback(private val fragment: EnterpriseInviteFragment ): ResultCallback {
    override fun onError(errMsg: String) {
        // viewLifecycleOwner throws when the fragment has no view, so this check must come first.
        if (fragment.view == null) return
        fragment.viewLifecycleOwner.lifecycleScope.launch(block = InviteAcceptFailure(errMsg, fragment, null) as suspend CoroutineScope.() -> Unit)
    }
    override fun onSuccess(responseCode: String?, jsonObject: JSONObject?) {
        // Without a context nothing is updated and no messages are processed.
        val context = fragment.context ?: return
        // Stays 0 when the invite, member or celebrityInfo is missing, which skips the cache
        // updates and the account reload below.
        var updateRows = 0

        fragment.invite?.let{ it ->
            val mm = MemberManager.getInstance()
            val userId = it.userId
            val specialUserIds = mm.specialUserIds
            val m = mm.getMemberByUserId2(context, userId)
            if(m != null){
                val uid = m.userId
                val cinfo = m.celebrityInfo
                cinfo?.let { cinfo ->
                    cinfo.celebrityType = "E"
                    val dao = CelebrityDao.getInstance()
                    updateRows = dao.updateCelebrityInfo(context, cinfo)
                    // The cache, friend refresh and specialUserIds change only when the database
                    // reports a changed row.
                    if(updateRows > 0){
                        mm.memberCache.replace(uid, m)
                        mm.refreshFriend(m)
                        if(!specialUserIds.contains(uid)){
                            specialUserIds.add(uid)
                        }
                    }
                }
            }
            if(updateRows > 0) {
                AccountManager2.getInstance().reloadAccounts(context)

            }
        }


        // Filled with welcomeMsg entries and then alertMsg entries. Later the user id and time go
        // in front, so welcomeMsg ["a"] and alertMsg ["b"] give [userId, seconds, "a", "b"].
        var msgList = ArrayList<String>()

        jsonObject?.let { jsonObject ->
            jsonObject.optJSONArray("welcomeMsg")?.let {
                for (i in 0 until it.length()) {
                    // The cast throws ClassCastException if an array element is not a string.
                    msgList.add(it[i] as String)
                }
            }
            jsonObject.optJSONArray("alertMsg")?.let {
                for (i in 0 until it.length()) {
                    msgList.add(it[i] as String)
                }
            }
            jsonObject.optJSONArray("defMsg")?.let {
                // Joins defMsg with commas, drops the trailing comma and puts the user id in
                // front: ["x","y"] becomes "x,y," then "x,y" then "uid,x,y". An empty array leaves
                // sb empty, so nothing is stored.
                val sb = StringBuilder()
                for (i in 0 until it.length()) {
                    sb.append(it[i] as String)
                    sb.append(",")
                }
                if (sb.isNotEmpty()) {
                    fragment.invite?.let{
                        val userId = it.userId
                        sb.delete(sb.length-1, sb.length)
                        sb.insert(0, "$userId,")
                        CelebrityDao.getInstance().updateCelebrityDefaultMsgByUserId(context, userId, sb.toString())
                    }
                }

            }

            fragment.invite?.let {
                msgList.add(0, it.userId)
                msgList.add(1, AppUtils.getCurrentEpochSeconds())
                // Passing a zero-length array makes toArray return a String array sized to the
                // list.
                ChatNotifyHelper.processMessageBatch(context, msgList.toArray(arrayOfNulls<String>(0)), it.getDisplayName(), it.innerIp, it.domainIp)
            }
            // These queries and the success coroutine sit inside the jsonObject let, so a null
            // response runs none of them.
            UserInfoApiProcessor.querySelf(context)
            UserInfoApiProcessor.queryFriendEnterpriseInfos(context)
            if (fragment.view == null) return
            fragment.viewLifecycleOwner.lifecycleScope.launch(block = InviteAcceptCoroutine(fragment, null) as suspend CoroutineScope.() -> Unit)
        }

    }
}
