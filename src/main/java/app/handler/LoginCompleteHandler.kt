/*
 * Handles the login-complete TCP object. It parses the member named by the sender id and stores a
 * fixed enterprise account entry for that user, with the page title as its default message. It
 * then reloads accounts, queries the user's own info and the friends' enterprise info, and fires
 * the enterprise and friend reload triggers on the application scope. It returns false on every
 * path, including success and a caught exception.
 */
package app.handler

import android.content.Context
import app.chat.image.TcpObject
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.dao.main.CelebrityDao
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.state.ReloadEnterpriseTrigger
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger
import com.ixvinix.talrenor.utils.parser.MemberParser
import app.chat.CelebrityInfo
import app.account.AccountManager2
import app.account.MemberManager

class LoginCompleteHandler : TcpObjectHandler {
    override fun handle(context: Context, request: TcpObject): Boolean {
        try {
            // With no parsed member the handler stops here and nothing is written.
            val member = MemberParser.parseFromMember(context, request.fromId, true) ?: return false
            val userId = member.userId
            val timestamp = request.clientTime
            // Decodes the page title in place on the request, so later readers of the object see
            // the decoded text.
            request.pageTitle = AppUtils.urlDecode(request.pageTitle)
            val defaultMsg = request.pageTitle

            // create the enterprise account entry
            val parentId: String
            val parent: CelebrityInfo
            val parentRegion: String
            val parentNickName: String
            val parentJobTitle: String
            val parentAutoResponse: String?
            val parentDefaultMessage: String?
            val parentEnabledMpf: String
            val parentFavoriteName: String?

            parentRegion = context.getString(R.string.taiwan)
            parentNickName = context.getString(R.string.enterprise_account)
            parentJobTitle = "0-0"
            parentId = "0@0"
            parentEnabledMpf = "E"
            parentAutoResponse = null
            parentDefaultMessage = null
            parentFavoriteName = null

            // The same fixed id fills two fields; only the member's user id and the request's
            // client time vary between calls.
            parent = CelebrityInfo(
                userId, 0, timestamp, parentRegion, parentNickName,
                parentJobTitle, parentId, parentId, parentEnabledMpf,
                parentAutoResponse, parentDefaultMessage, parentFavoriteName
            )
            MemberManager.getInstance().updateCelebrity(context, userId, parent)

            // Sets the decoded page title as this user's default message, separately from the null
            // default given in the entry above.
            CelebrityDao.getInstance().updateCelebrityDefaultMsgByUserId(context, userId, defaultMsg)

            AccountManager2.getInstance().reloadAccounts(context)
            // query user info
            UserInfoApiProcessor.querySelf(context)
            UserInfoApiProcessor.queryFriendEnterpriseInfos(context)
            MPlusApplication.appScope.also {
                ReloadEnterpriseTrigger.trigger(it)
                ReloadFriendTrigger.trigger(it)
            }

        } catch (e: Exception) {
            e.message
        } finally {
            LogUtil.logDateFormat
        }

        return false
    }
}
