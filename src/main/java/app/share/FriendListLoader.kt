package app.share

import android.content.Context
import app.account.MemberManager
import app.chat.Member
import com.talrenor.R

/** Loads the friends a share may go to, as GroupListLoader does the groups; the result comes through error. */
class FriendListLoader(
    private val context: Context,
    private val viewModel: ShareViewModel
) {
    /**
     * All friends go under one title (as the forward chooser lists them), so the posted result
     * holds one title whose list keeps the order MemberManager returns.
     */
    suspend fun load() {
        try {
            val friendTitle: String = context.getString(R.string.add_friend_dialog_name)
            val friends = ArrayList<Member?>(MemberManager.getInstance().getMembersFromList(context))
            viewModel.errorSource.postValue(Pair(arrayListOf<String?>(friendTitle), hashMapOf<String?, ArrayList<Member?>?>(friendTitle to friends)))
        } catch (e: Exception) {
            // An empty list is posted, so observers still get an update.
            viewModel.errorSource.postValue(Pair(ArrayList<String?>(), hashMapOf<String?, ArrayList<Member?>?>()))
        }
    }
}
