package friend

import android.content.Context
import app.chat.EnterpriseAccountInfo
import util.ListUtils

/** Friend lookups shared by the sync threads. */
object FriendUtils {

    /**
     * The signed-in user's own enterprise accounts (ListUtils.getList), as querySelf left them:
     * with one, the friends' places in the enterprises are queried again; with none, they go.
     */
    @JvmStatic
    fun queryFriendEnterpriseInfos(context: Context): List<EnterpriseAccountInfo> = ListUtils.getList(context)
}
