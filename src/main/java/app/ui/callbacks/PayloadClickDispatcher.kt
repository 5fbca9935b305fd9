/*
 * Routes taps from many screens through one View.OnClickListener: the integer id passed to the
 * constructor picks a branch in onClick, and that branch casts the two stored values to the types
 * it expects. Most branches just pass the tapped item to a listener held by an adapter. A few do
 * more work themselves: they ask for confirmation, attempt a login, open a campaign editor, stop a
 * backup worker thread or start a video download. Each id must be paired with values of the types
 * its branch casts to, or the click throws ClassCastException. Id 3 has no branch, so it falls to
 * the else branch along with any id above 26.
 */
package app.ui.callbacks

import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.SwitchCompat

import app.chat.ChatRoom
import app.chat.Member
import app.chat.Message2
import app.emoji.ui.EmojiItemAdapter
import app.dialog.DialogHelper
import app.util.StringHelpers
import callbacks.PermissionRequester
import download.DownloadTitles
import app.util.AppUtils
import app.util.CommonUtils2
import chat.FunctionCell

import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.chatlist.adapter.ChatRoomSearchResultPagingAdapter
import com.ixvinix.talrenor.ui.chatlist.adapter.MessageSearchResultAdapter
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomSearchResultModel
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResult
import com.ixvinix.talrenor.ui.chatroom.adapter.DocumentMediaListAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.EnterpriseListAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.FindFriendAdapter
import com.ixvinix.talrenor.ui.chatroom.adapter.TagMemberAdapter
import com.ixvinix.talrenor.ui.chatroom.component.ChatRoomContextMenu
import com.ixvinix.talrenor.ui.chatroom.component.TagMemberHelper
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaMsgVo
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.emoji.helper.EmojiParser
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAccountListAdapter
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseGroupListAdapter
import com.ixvinix.talrenor.ui.friend.adapter.FriendListAdapterKt
import com.ixvinix.talrenor.ui.friend.component.FriendListModel
import com.ixvinix.talrenor.ui.friend.component.FriendListSection
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment
import com.ixvinix.talrenor.ui.group.adapter.GroupChatMemberListAdapter
import com.ixvinix.talrenor.ui.more.adapter.MorePageAdapter
import com.ixvinix.talrenor.ui.more.adapter.NetworkTestAdapter
import com.ixvinix.talrenor.ui.more.fragment.BackupChatHistoryFragment
import com.ixvinix.talrenor.ui.more.fragment.TestToolFragment
import com.ixvinix.talrenor.ui.more.viewmodel.NetworkTestViewModel
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeFragment
import com.ixvinix.talrenor.ui.register.fragment.LimitedDeviceDialogFragment
import com.ixvinix.talrenor.ui.register.viewmodel.LoginPasswordFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.adapter.AbsCelebrityChooserListAdapter
import com.ixvinix.talrenor.ui.servicecircle.adapter.ScheduleCampaignListAdapter
import com.ixvinix.talrenor.ui.servicecircle.component.Campaign
import com.ixvinix.talrenor.ui.servicecircle.component.CelebrityMember
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignEditFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignListFragment
import com.ixvinix.talrenor.ui.video.fragment.VideoPlayerFragment
import com.ixvinix.talrenor.ui.video.fragment.VideoPlayerDownloadCallback
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxLoginFragment
import kotlin.jvm.internal.Ref

// Shared click listener: [id] selects the handler, which works on the two captured values.
class PayloadClickDispatcher(val id: Int,
                             val clickSignal: Any,
                             val selectedItem: Any) : View.OnClickListener {

    /**
     * Only ids 10, 15 and 18 read clickedView; every other branch ignores it. For id 10 a null
     * view yields a null tag, and casting that to the non-null Campaign type throws.
     */
    override fun onClick(clickedView: View?) {
        when (id) {
            0 -> {
                val fragment = clickSignal as EmailChangeFragment
                val email = selectedItem as String
                // Nothing is deleted here. Only the positive button carries the fragment and email
                // onward, through DialogClickListener with id 0; the cancel button is given no
                // listener.
                DialogHelper.showWithNegativeButton(
                    AlertDialog.Builder(fragment.requireContext())
                        .setTitle(R.string.app_name)
                        .setMessage(R.string.delete_email_message)
                        .setPositiveButton(R.string.confirm, DialogClickListener(0, fragment, email)),
                    R.string.cancel,
                    null
                )
            }

            1 -> {
                val fragment = clickSignal as LimitedDeviceDialogFragment
                val device = selectedItem as LoginPasswordFragmentViewModel.Device
                // The fragment's replace callback gets the chosen device before dismiss, so it
                // runs while the dialog is still showing.
                fragment.replace.invoke(device)
                fragment.dismiss()
            }

            2 -> {
                val fragment = clickSignal as ChatRoomFragment
                // The value is cast to ChatRoom even though it is named member; its userId is what
                // selects whose info dialog opens.
                val member = selectedItem as ChatRoom
                val memberId = member.userId
                fragment.showMemberDialogInfo(memberId)
            }

            4 -> {
                val adapter = clickSignal as ChatRoomSearchResultPagingAdapter
                val child = selectedItem as ChatRoomSearchResultModel.Child
                adapter.onChildClickListener.onClickChild(child)
            }

            5 -> {
                val adapter = clickSignal as MessageSearchResultAdapter
                val messageSearchResult = selectedItem as MessageSearchResult
                adapter.onItemClickListener?.onItemClick(messageSearchResult)
            }

            6 -> {
                val adapter = clickSignal as ChatRoomContextMenu.EmojiAdapter
                val emoji = selectedItem as String
                adapter.emojiOnClickListener?.onEmojiItemClick(emoji)
            }
            7 -> {
                val adapter = clickSignal as ChatRoomContextMenu.MenuAdapter
                val menuItem = selectedItem as MenuItem
                adapter.menuOnClickListener?.onMenuClick(menuItem)
            }
            8 -> {
                val view = clickSignal as View
                val fragment = selectedItem as CloudPbxLoginFragment
                val context = view.context
                // When waitUntilAppVisible returns false, the fragment shows an error dialog with
                // the noNetwork string and returns, so attemptLogin is never reached.
                if (!AppUtils.waitUntilAppVisible(context)) {
                    fragment.showErrorDialog(view.context.getString(R.string.noNetwork))
                    return
                }

                // A public account takes its account from the typed text. Otherwise the text field
                // is ignored and the account is read from enterprise preferences, keyed by the
                // fragment's enterpriseUserId.
                val account: String =
                    if (fragment.isPublicAccount) {
                        fragment.binding.accountEditText.getText().toString()
                    } else {
                        val enterprisePreferences = EnterprisePreferences.getInstance(fragment.requireContext())
                        enterprisePreferences.getCpbxAccount(fragment.enterpriseUserId)
                    }
                // The password is always taken from the password field, whichever way the account
                // was found.
                val password = fragment.binding.passwordEditText.getText().toString()
                fragment.attemptLogin(account, password, false)
            }
            9 -> {
                val adapter = clickSignal as AbsCelebrityChooserListAdapter
                val member = selectedItem as CelebrityMember
                adapter.clickListener.onClickItem(member)
            }

            10 -> {
                val adapter = clickSignal as ScheduleCampaignListAdapter
                val fragment = selectedItem as ScheduleCampaignListFragment
                // The campaign comes from the clicked row's tag, not from the captured values, so
                // each row view must carry its Campaign as its tag.
                val campaign = clickedView?.tag as Campaign
                val bundle = Bundle()
                // The editor's arguments are the campaign, the adapter's history flag and the
                // service circle manager id. replaceFragmentByClass puts the editor into
                // R.id.fragmentArea through the list fragment's parent FragmentManager.
                bundle.putParcelable("bundle_key_campaign", campaign)
                bundle.putBoolean("bundle_key_is_history", adapter.isHistory)
                bundle.putString("managerUserId", adapter.serviceCircleManagerId)
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragmentManager,
                    ScheduleCampaignEditFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            }
            11 -> {
                val adapter = clickSignal as EmojiItemAdapter
                val emojiItem = selectedItem as EmojiParser.EmojiItem
                // The listener gets the adapter's own type together with the tapped emoji item.
                adapter.clickListener.invoke(adapter.type, emojiItem)
            }
            12 -> {
                val adapter = clickSignal as EnterpriseAccountListAdapter
                val member = selectedItem as Member
                // A tap on this adapter's view goes to the delete listener, not to an item-click
                // listener.
                adapter.onDeleteClickListener.onDeleteClick(member)
            }
            13 -> {
                val adapter = clickSignal as EnterpriseGroupListAdapter
                val member = selectedItem as Member
                adapter.itemClickListener?.onItemClick(member)
            }
            14 -> {
                val adapter = clickSignal as MorePageAdapter
                val functionCell = selectedItem as FunctionCell
                adapter.onItemClickListener.onItemClick(functionCell)
            }
            15 -> {
                val adapter = clickSignal as NetworkTestAdapter
                val netWorkTestObject = selectedItem as NetworkTestViewModel.NetWorkTestObject
                // If clickedView is null, the non-null assertion throws before the listener is
                // called; the listener gets both the view and the test object.
                adapter.onItemClick?.invoke(clickedView!!, netWorkTestObject)
            }
            16 -> {
                val adapter = clickSignal as FriendListAdapterKt
                val child = selectedItem as FriendListModel.Child
                // A regular child reports its own section, along with its vo.
                adapter.onChildClickListener?.onClickChild(child.section, child.vo)
            }
            17 -> {
                val adapter = clickSignal as FriendListAdapterKt
                val addressBook = selectedItem as FriendListModel.AddressBook
                // An address-book entry always reports the fixed AddressBook section instead of a
                // section it carries.
                adapter.onChildClickListener?.onClickChild(
                    FriendListSection.AddressBook,
                    addressBook.vo
                )
            }

            18 -> {
                val threadKilled = clickSignal as Ref.BooleanRef
                val fragment = selectedItem as BackupChatHistoryFragment
                // The view is disabled first, so further taps do nothing. The shared flag is set
                // to true before the interrupt, so it already reads true when the interrupt
                // arrives.
                clickedView!!.isEnabled = false
                threadKilled.element = true
                // The safe call means that when workerThread is null, only the flag and the button
                // change.
                fragment.workerThread?.interrupt()

            }
            19 -> {
                val threadKilled = clickSignal as Ref.BooleanRef
                // This works like id 18, except the thread sits in an ObjectRef and no view is
                // disabled. The element must hold a Thread or null, or the cast throws.
                val workerThread = selectedItem as Ref.ObjectRef<*>
                threadKilled.element = true
                (workerThread.element as Thread?)?.interrupt()
            }
            20 -> {
                val fragment = clickSignal as TestToolFragment
                val switchCompat = selectedItem as SwitchCompat
                // The switch's checked state at click time is passed straight to deleteChatRoom.
                fragment.viewModel.deleteChatRoom(switchCompat.isChecked)
            }
            21 -> {
                val fragment = clickSignal as MemberAllInOneFragment
                val member = selectedItem as Member
                // The request argument is the member's userId followed by ",add"; for a user "u1"
                // it becomes "u1,add". Results go to the fragment's apiCallBack, and the
                // processing string is shown while the call runs.
                ApiCoroutineTask(
                    UserInfoApiProcessor::class.java,
                    fragment.getString(R.string.proccessing),
                    fragment.apiCallBack, true,
                    StringHelpers.concat(member.userId, ",add")
                ).execute(fragment, "getUserInformation")
            }
            22 -> {
                val fragment = clickSignal as VideoPlayerFragment
                val view = selectedItem as View
                val context = view.context
                val message: Message2? = fragment.message
                // The recall check comes first, so a recalled message shows only the recall
                // dialog, even when its access has also expired. When message is null, this check
                // is skipped.
                if (message != null && message.isRecall) {
                    val builder = DialogHelper.createDialog(context, true)
                    builder.setTitle(R.string.app_name)
                    builder.setMessage(R.string.msg_already_recall)
                    builder.setPositiveButton(R.string.confirm, null)
                    builder.show()
                    return
                }
                // If access has expired, only a toast appears and no download or permission
                // request starts.
                if (fragment.isAccessExpired) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.file_has_expired_access),
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    fragment.startDownload()
                } else {
                    val requireActivity = fragment.requireActivity()
                    // Below API 30, both external storage permissions are requested together, with
                    // a title string from DownloadTitles.titleRes().
                    val downloadVideoPermission = arrayOf(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    )
                    // Because the download is handed to VideoPlayerDownloadCallback, this click
                    // handler never calls startDownload on this path.
                    PermissionRequester.requestPermissions(
                        requireActivity,
                        downloadVideoPermission,
                        context.getString(DownloadTitles.titleRes()),
                        VideoPlayerDownloadCallback(fragment)
                    )
                }

            }
            23 -> {
                val adapter = clickSignal as DocumentMediaListAdapter
                val mediaMsgVo = selectedItem as MediaMsgVo
                adapter.onItemClickListener?.onItemClick(mediaMsgVo)
            }
            24 -> {
                val adapter = clickSignal as EnterpriseListAdapter
                val member = selectedItem as Member
                // The listener method is called with the capitalized name OnItemClick, which
                // differs from the other adapters.
                adapter.itemClickListener?.OnItemClick(member)
            }
            25-> {
                val adapter = clickSignal as FindFriendAdapter
                val member = selectedItem as Member
                adapter.onItemClickListener?.onItemClick(member)
            }
            26 -> {
                val adapter = clickSignal as TagMemberAdapter
                val tagMember = selectedItem as TagMemberHelper.TagMember
                // The listener gets the text typed after "@" along with the tapped member.
                adapter.onItemClickListener?.onItemClick(adapter.queryText, tagMember)
            }
            else -> {
                // Every id with no branch above lands here, including 3, so those ids must carry a
                // GroupChatMemberListAdapter and a Member.
                val adapter = clickSignal as GroupChatMemberListAdapter
                val member = selectedItem as Member
                adapter.onItemClickListener?.onItemClick(member)
            }
        }
    }
}
