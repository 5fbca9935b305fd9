package app.ui.callbacks

import android.content.Context
import app.account.ChatRoomManager
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseAddressBookViewModel

/**
 * Import of the address book members picked in EnterpriseAddressBookFragment: the members not
 * yet known locally are queried from the server, and all picked user ids, joined by "@", are
 * posted to the view model's member list.
 */
class SuspendTaskLambda(
    private val selectKeySet: Set<String>?,
    private val viewModel: EnterpriseAddressBookViewModel,
    private val context: Context
) {

    fun run() {
        val userIds = selectKeySet ?: emptySet()
        val unknown = userIds.filter { ChatRoomManager.getInstance().getFriendInfo(context, it) == null }
        if (unknown.isNotEmpty()) {
            UserInfoApiProcessor.queryMembers(context, unknown.joinToString("@"))
        }
        viewModel.memberListLiveData.postValue(userIds.joinToString("@"))
    }
}
