/*
 * Handles clicks in the forward-message chooser, with one listener instance per button and the
 * button chosen by action. Actions 0 and 1 switch the list between friends and groups: each sets
 * the filter hint, leaves only its own toggle checked and asks the view model to load the matching
 * list. Action 2 hands off to the fragment's chat room tab, and action 3 pops the back stack. Any
 * other action forwards the messages to whatever the fragment's current adapter has selected.
 */
package app.chatroom.callback

import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomChooserAdapter
import com.ixvinix.talrenor.ui.chatlist.adapter.FriendChooserAdapter
import com.ixvinix.talrenor.ui.chatlist.adapter.GroupChooserAdapter
import com.ixvinix.talrenor.ui.chatroom.fragment.ForwardMessageChooserFragment
import com.ixvinix.talrenor.ui.chatroom.vm.ForwardMessageChooserFragmentViewModel

class ForwardChooserClickListener(val fragment: ForwardMessageChooserFragment, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            // 好友
            0 -> {
                // The checked test makes a second tap on the tab that is already active do
                // nothing, so the list is not loaded again.
                if (!fragment.binding!!.shareFriendButton.isChecked) {
                    fragment.binding!!.filter.setHint(R.string.searchDisplayNameByFriend)
                    fragment.binding!!.shareFriendButton.isChecked = true
                    fragment.binding!!.shareChatroomButton.isChecked = false
                    fragment.binding!!.shareGroupButton.isChecked = false
                    (fragment.viewModel.value as ForwardMessageChooserFragmentViewModel).loadFriendList(fragment.requireContext())
                }
            }

            // 旅伴
            1 -> {
                // Follows the same pattern as the friend tab. All three toggles are reset so that
                // only the group button stays checked.
                if (!fragment.binding!!.shareGroupButton.isChecked) {
                    fragment.binding!!.filter.setHint(R.string.searchDisplayNameByGroup)
                    fragment.binding!!.shareChatroomButton.isChecked = false
                    fragment.binding!!.shareFriendButton.isChecked = false
                    fragment.binding!!.shareGroupButton.isChecked = true
                    (fragment.viewModel.value as ForwardMessageChooserFragmentViewModel).loadGroupList(fragment.requireContext())
                }
            }

            // 頻道
            2 -> fragment.showChatRoomTab()

            3  // 取消
            -> try {
                LogUtil.dateFormat
                // Any exception while popping is caught here, so a failure never leaves onClick.
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            } catch (e: Exception) {
                e.message
            }

            else  // 送出分享
            -> try {
                LogUtil.dateFormat
                // The adapter's concrete type tells which tab is active. It also decides which of
                // the three target slots of forwardMessages gets the selection, and the other two
                // are passed as null.
                val adapter = fragment.adapter
                if (adapter != null) {
                    if (adapter is FriendChooserAdapter) {
                        val selectedList = adapter.selectedList
                        if (selectedList != null) {
                            // An empty selection shows an error instead of forwarding. A null list
                            // does nothing, and so does a null adapter or one of any other type.
                            if (selectedList.size <= 0) {
                                fragment.showErrorDialog(R.string.ChoseFriendSMin)
                            } else {
                                fragment.forwardMessages(view.context, selectedList, null, null)
                            }
                        }
                    } else if (adapter is ChatRoomChooserAdapter) {
                        val selectedList = adapter.getSelectedList()
                        if (selectedList != null) {
                            if (selectedList.size <= 0) {
                                fragment.showErrorDialog(R.string.ChoseChatroomsMin)
                            } else {
                                fragment.forwardMessages(view.context, null, selectedList, null)
                            }
                        }
                    } else if (adapter is GroupChooserAdapter) {
                        val selectedList = adapter.getSelectedList()
                        if (selectedList != null) {
                            if (selectedList.size <= 0) {
                                fragment.showErrorDialog(R.string.ChoseGroupsMin)
                            } else {
                                fragment.forwardMessages(view.context, null, null, selectedList)
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }
}
