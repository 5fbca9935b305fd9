package friend

import android.content.Context
import app.account.MemberManager
import app.chat.EnterpriseAccountInfo
import com.ixvinix.talrenor.dao.main.EnterpriseAccountInfoDao

/** Friend lookups shared by the sync threads. */
object FriendUtils {

    /** The enterprise accounts the stored friends belong to (EnterpriseAccountInfoDao's rows). */
    @JvmStatic
    fun queryFriendEnterpriseInfos(context: Context): List<EnterpriseAccountInfo> =
        MemberManager.getInstance().loadFriends(context).flatMap {
            EnterpriseAccountInfoDao.getInstance().getEnterpriseAccountInfoByUserId(context, it.userId)
        }
}
