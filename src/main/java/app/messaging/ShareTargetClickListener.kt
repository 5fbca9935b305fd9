/*
 * Handles clicks on the share target screen, where the action fixed at construction chooses the
 * behavior: close the screen, switch to the friends tab, switch to the groups tab, or hand off to
 * the chat room tab. Both list tabs follow the same steps: ignore a click on the tab already
 * checked, check it and uncheck the other two, show the progress layout while hiding the list and
 * the empty view, set the filter hint, then either show the view model's cached value or launch a
 * loader on Dispatchers.Default in the view model scope.
 */
package app.messaging

import android.view.View
import androidx.lifecycle.viewModelScope
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.activity.ShareTargetListActivity
import app.share.GroupListLoader
import app.share.FriendListLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ShareTargetListActivity 的统一点击监听器
 * 使用 action 字段区分不同的点击处理逻辑
 *
 * action:
 *   0 = back button
 *   1 = friends tab
 *   2 = group tab
 *   else = chat room tab
 */
class ShareTargetClickListener(
    val activity: ShareTargetListActivity,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // 返回按钮
                activity.finish()
            }
            1 -> {
                // 好友标签
                if (activity.binding.btnFriend.isChecked) return
                activity.binding.btnFriend.isChecked = true
                activity.binding.btnGruop.isChecked = false
                activity.binding.btnChatRoom.isChecked = false
                activity.binding.progressLayout.visibility = View.VISIBLE
                activity.binding.listView.visibility = View.GONE
                activity.binding.empty.visibility = View.GONE
                activity.binding.filter.setHint(R.string.searchDisplayNameByFriend)

                // The friends list is taken from the view model's error value; any non-null value
                // is shown at once instead of loading.
                val cached = activity.viewModel.error.value
                if (cached != null) {
                    activity.showFriends(cached)
                } else {
                    // The loader runs off the main thread with both the activity and the view
                    // model, and its coroutine lives as long as the view model scope, not the
                    // activity.
                    val viewModel = activity.viewModel
                    // A load is launched in the view model scope only when nothing is cached.
                    viewModel.viewModelScope.launch(Dispatchers.Default) { FriendListLoader(activity, viewModel).load() }
                }
            }
            2 -> {
                // 群组标签
                if (activity.binding.btnGruop.isChecked) return
                activity.binding.btnGruop.isChecked = true
                activity.binding.btnFriend.isChecked = false
                activity.binding.btnChatRoom.isChecked = false
                activity.binding.progressLayout.visibility = View.VISIBLE
                activity.binding.listView.visibility = View.GONE
                activity.binding.empty.visibility = View.GONE
                activity.binding.filter.setHint(R.string.searchDisplayNameByGroup)

                // Groups come from the view model's state value and follow the same cached-or-load
                // rule as the friends tab.
                val cached = activity.viewModel.state.value
                if (cached != null) {
                    activity.showGroups(cached)
                } else {
                    val viewModel = activity.viewModel
                    // With nothing cached, each click on this tab while it is unchecked launches a
                    // fresh group loader.
                    viewModel.viewModelScope.launch(Dispatchers.Default) { GroupListLoader(activity, viewModel).load() }
                }
            }
            else -> {
                // 聊天室标签
                activity.selectChatRoomTab()
            }
        }
    }
}
