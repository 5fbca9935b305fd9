/*
 * Routes one View.OnClickListener to thirty different screen actions. The constructor stores an
 * untyped target and an integer kind. On each click, onClick picks a branch by kind and casts
 * target to the type that branch expects. Most branches pop the target fragment's back stack
 * through CommonUtils2, and several of those catch and drop any exception. The rest toggle a
 * member selection, open a chooser or avatar screen, retry paging, refresh a page or send a delete
 * key. Callers must pair each kind with its matching target type, because a mismatch throws
 * ClassCastException inside onClick.
 */
package app.fans.handlers

import android.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.ui.dialogfragment.SelectAndCopyDialogFragment
import com.ixvinix.talrenor.global.ui.dialogfragment.ServiceAgreementChangeDialogFragment
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastCommonFragment
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastFriendAndColleaguesChooserFragment
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastFriendChooserFragment
import com.ixvinix.talrenor.ui.bulletin.adapter.AttachmentListAdapter
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentListAdapterVo
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoPagerFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinSearchListFragment
import com.ixvinix.talrenor.ui.celebrity.adapter.PageLoadStateAdapter
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityItemPageFragment
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment
import com.ixvinix.talrenor.ui.chatlist.fragment.MessageSearchResultListFragment
import com.ixvinix.talrenor.ui.enterprise.adapter.FriendInviteListAdapter
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseGroupFragment
import com.ixvinix.talrenor.ui.friend.adapter.FriendSearchResultAdapter
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendSearchResultFragment
import com.ixvinix.talrenor.ui.meet.MeetConferenceSettingFragment
import com.ixvinix.talrenor.ui.meet.MeetHistoryFragment
import com.ixvinix.talrenor.ui.meet.MeetMinutesFragment
import com.ixvinix.talrenor.ui.more.fragment.BlockMemberFragment
import com.ixvinix.talrenor.ui.more.fragment.HideChatRoomSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.MorePageFragment
import com.ixvinix.talrenor.ui.more.fragment.MultiDeviceManagementFragment
import com.ixvinix.talrenor.ui.more.fragment.OpenSourceLicensesFragment
import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment
import com.ixvinix.talrenor.ui.soltarel.fragment.TransactionDetailFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansBlockMemberFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignMemberListFragment
import com.ixvinix.talrenor.ui.sticker.fragment.StickerManagerFragment
import com.ixvinix.talrenor.ui.video.fragment.QnrVideoPlayerFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceModeChooserFragment
import app.ui.dialog.serviceAgreementChangeCoroutine
import crypto.StringUtils
import app.chat.Member
import extensions.FragmentArgs
import app.util.AppUtils
import app.util.CommonUtils2
import app.dialog.DialogHelper

/**
 * 共用的點擊處理：依 [kind] 對 [target] 執行對應的動作。
 */
class ClickDispatcher(val target: Any, val kind: Int) : View.OnClickListener {
    /**
     * Compares kind against the companion values in branch order. Only the invite-list, attachment
     * and friend-search-result branches dereference v, with !!, so the other branches accept a
     * null view.
     */
    override fun onClick(v: View?) {
        when (kind) {
            KIND_FANS_BLOCK_MEMBER -> {
                // This pop is not wrapped in try, so an exception from it propagates out of
                // onClick, unlike the branches further down that catch.
                CommonUtils2.popBackStack((target as FansBlockMemberFragment).parentFragmentManager)
            }
            KIND_SELECT_AND_COPY_DIALOG -> {
                (target as SelectAndCopyDialogFragment).dismiss()
            }
            KIND_SERVICE_AGREEMENT_CHANGE_DIALOG -> {
                val dialogFragment = target as ServiceAgreementChangeDialogFragment
                // requireContext throws when the dialog fragment is not attached to a context;
                // that and any other exception in this branch are caught below and dropped, so the
                // click then does nothing.
                try {
                    val context = dialogFragment.requireContext()
                    if (AppUtils.isNetworkAvailable(context)) {
                        // launchWhenStarted runs the agreement coroutine only while the fragment's
                        // lifecycle is at least STARTED, and the job belongs to lifecycleScope, so
                        // it is cancelled when that lifecycle is destroyed.
                        dialogFragment.lifecycleScope.launchWhenStarted { dialogFragment.serviceAgreementChangeCoroutine() }
                    } else {
                        // When offline, shows a dialog that cannot be dismissed by back or outside
                        // taps; the confirm button has a null listener, so pressing it only closes
                        // the dialog.
                        AlertDialog.Builder(dialogFragment.activity).run {
                            setCancelable(false)
                            setTitle(R.string.MessagePlusMessage)
                            setMessage(R.string.noNetwork)
                            setPositiveButton(R.string.confirm, null)
                            create()
                            show()
                        }
                    }
                } catch (ignore: Exception) {
                    // Reading the message has no effect; the exception is swallowed.
                    ignore.message
                }
            }
            KIND_EMOJI_VIEW -> {
                val editText = target as EditText
                // 模擬按下刪除鍵
                val keyEvent = KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE)
                // Only an ACTION_DOWN event is sent, with zero times, no repeat and no meta state;
                // an EditText handles a DEL key down by deleting the selection or the character
                // before the cursor.
                editText.dispatchKeyEvent(keyEvent)
            }
            KIND_MEET_CONFERENCE_SETTING -> {
                @Suppress("NAME_SHADOWING")
                val target = target as MeetConferenceSettingFragment
                CommonUtils2.popBackStack(target.parentFragmentManager)
            }
            KIND_MEET_HISTORY -> {
                CommonUtils2.popBackStack((target as MeetHistoryFragment).parentFragmentManager)
            }
            KIND_MEET_MINUTES -> {
                CommonUtils2.popBackStack((target as MeetMinutesFragment).parentFragmentManager)
            }
            KIND_SCHEDULE_CAMPAIGN_MEMBER_LIST -> {
                @Suppress("NAME_SHADOWING")
                val target = target as ScheduleCampaignMemberListFragment
                // Any failure while popping is caught and dropped, leaving the screen as it is.
                try {
                    CommonUtils2.popBackStack(target.parentFragmentManager)
                } catch (ignore: Exception) {
                    ignore.message
                }
            }
            KIND_FRIEND_INVITE_LIST_ADAPTER -> {
                @Suppress("NAME_SHADOWING")
                val target = target as FriendInviteListAdapter
                // Inside this block, return@run ends the click without changing the selection.
                FriendInviteListAdapter.run {
                    // v is the clicked row, and its checkbox still shows the state from before
                    // this click, so isChecked true means the member is being deselected. A
                    // disabled checkbox stops here with no change.
                    val checkbox = v!!.findViewById<CheckBox>(R.id.checkBox)!!
                    if (!checkbox.isEnabled) {
                        return@run
                    }
                    val isChecked = checkbox.isChecked
                    val memberUserIdList = target.memberUserIdList
                    val eaUserId = target.eaUserId
                    val selectOption = target.selectOption
                    val selectedMembers = target.selectedMembers
                    // A null member list or null pending list counts as 0.
                    val memberCount = memberUserIdList?.size ?: 0
                    val pendingMemberUserIdList = target.pendingMemberUserIdList
                    val pendingCount = pendingMemberUserIdList?.size ?: 0
                    val existingCount = memberCount + pendingCount
                    // n is the group size before this member is added. Example: 2 members, 1
                    // pending and 2 already selected give n = 5. With maxSelectCount 5 the check
                    // below blocks the add; with 6 it passes.
                    val n = selectedMembers.size + existingCount
                    if (!isChecked) {
                        // The limit and the message come from selectOption when it is set;
                        // otherwise they fall back to DynamicData.MAX_GROUP_MEMBERS and the
                        // groupMemberMax string.
                        val maxCount = selectOption?.maxSelectCount ?: DynamicData.MAX_GROUP_MEMBERS
                        val exceedMaxMessage = selectOption?.exceedMaxMessage ?: target.fragment.getString(R.string.groupMemberMax)
                        // Only adding a member is limited, and reaching the limit exactly also
                        // blocks; deselecting never shows this dialog.
                        if (n >= maxCount) {
                            AlertDialog.Builder(target.fragment.context).run {
                                setCancelable(true)
                                setTitle(R.string.app_name)
                                setMessage(exceedMaxMessage)
                                DialogHelper.showWithPositiveButton(this, R.string.confirm, null)
                            }
                            return@run
                        }
                    }
                    val member = v.tag as Member
                    val userId = member.userId
                    if (isChecked) {
                        selectedMembers.remove(userId)
                    } else {
                        // The stored name prefers the displayName of the entry findFans returns
                        // for eaUserId and falls back to displayNickNameWithoutEnterprise. The
                        // email is null when no entry is found.
                        selectedMembers[userId] = MemberInfoParcelable(userId, member.findFans(eaUserId)?.displayName ?: member.displayNickNameWithoutEnterprise, member.findFans(eaUserId)?.email)
                    }
                    // The checkbox is set from the map rather than toggled, so it matches the
                    // stored selection, and then the fragment is told to update its UI.
                    checkbox.isChecked = selectedMembers.containsKey(userId)
                    target.fragment.updateUI()
                }
            }
            KIND_CONFERENCE_MODE_CHOOSER -> {
                target as ConferenceModeChooserFragment
                CommonUtils2.popBackStack(target.parentFragmentManager)
            }
            KIND_BROADCAST_COMMON -> {
                val f = target as BroadcastCommonFragment
                val isStickerPromote = f.isStickerPromote
                val listener = f.friendsSelectedListener
                // Sticker promotion opens the friend chooser with choiceMode 1; otherwise the
                // friends-and-colleagues chooser opens. Both receive f's listener and its current
                // targetList under the chosen_friends key.
                if (isStickerPromote) {
                    val target = BroadcastFriendChooserFragment().apply {
                        friendsSelectedListener = listener
                        choiceMode = 1
                        val oldValue = f.targetList
                        arguments = bundleOf("chosen_friends" to oldValue)
                    }
                    // add rather than replace keeps f beneath the chooser, and the back stack
                    // entry named after the chooser class makes back return to f.
                    f.parentFragmentManager.beginTransaction()
                        .add(R.id.fragmentArea,
                            target,
                            BroadcastFriendChooserFragment::class.java.name)
                        .addToBackStack(BroadcastFriendChooserFragment::class.java.name)
                        .commit()
                } else {
                    val previous = BroadcastFriendAndColleaguesChooserFragment().apply {
                        this.listener = listener
                        val oldValue = f.targetList
                        arguments = bundleOf("chosen_friends" to oldValue)
                    }
                    f.parentFragmentManager.beginTransaction()
                        .add(R.id.fragmentArea,
                            previous,
                            BroadcastFriendAndColleaguesChooserFragment::class.java.name)
                        .addToBackStack(BroadcastFriendAndColleaguesChooserFragment::class.java.name)
                        .commit()
                }
            }
            KIND_ENTERPRISE_GROUP -> {
                target as EnterpriseGroupFragment
                try {
                    CommonUtils2.popBackStack(target.parentFragmentManager)
                } catch (ignore: Exception) {
                    ignore.message
                }
            }
            KIND_ATTACHMENT_LIST_ADAPTER -> {
                @Suppress("NAME_SHADOWING")
                val target = target as AttachmentListAdapter
                (v!!.tag as? AttachmentListAdapterVo)?.run {
                    target.onItemClickListener?.onItemClick(this)
                }
            }
            KIND_FRIEND_SEARCH_RESULT_ADAPTER -> {
                @Suppress("NAME_SHADOWING")
                val target = target as FriendSearchResultAdapter
                val version = target.fragment
                val adapter = version.parentFragmentManager
                val user = v!!.tag as Member
                // The transition name is the user's id, or the shared big_head_shot_transition
                // string when the id is null or empty. For example, id "u1" gives "u1", and ""
                // gives the shared string.
                val transition = when (user.userId) {
                    "", null -> version.getString(R.string.big_head_shot_transition)
                    else -> user.userId
                }
                ViewCompat.setTransitionName(v, transition)
                val fragment = BigHeadShotFragment()
                val bundle = bundleOf("userId" to user.userId)
                // Opens BigHeadShotFragment in fragmentArea with the userId argument, passing the
                // tapped view and its transition name as the shared element.
                CommonUtils2.addFragmentWithHide(
                    adapter,
                    target.fragment,
                    fragment,
                    R.id.fragmentArea,
                    bundle,
                    listOf(Pair(v, v.transitionName))
                )
            }
            KIND_BLOCK_MEMBER -> {
                target as BlockMemberFragment
                try {
                    CommonUtils2.popBackStack(target.parentFragmentManager)
                } catch (ignore: Exception) {
                    ignore.message
                }
            }
            KIND_HIDE_CHAT_ROOM_SETTING -> {
                target as HideChatRoomSettingFragment
                try {
                    CommonUtils2.popBackStack(target.parentFragmentManager)
                } catch (ignore: Exception) {
                    ignore.message
                }
            }
            KIND_MORE_PAGE -> {
                target as MorePageFragment
                try {
                    // Opens the QR code scanner with no arguments; any failure is swallowed.
                    target.navigateToFragment(QrCodeScannerFragment::class, null)
                } catch (ignore: Exception) {
                    ignore.message
                }
            }
            KIND_MULTI_DEVICE_MANAGEMENT -> {
                target as MultiDeviceManagementFragment
                // prepareToLeave runs on target before the pop, while the fragment is still held
                // by its manager.
                FragmentArgs.prepareToLeave(target)
                CommonUtils2.popBackStack(target.parentFragmentManager)
            }
            KIND_OPEN_SOURCE_LICENSES -> {
                target as OpenSourceLicensesFragment
                try {
                    CommonUtils2.popBackStack(target.parentFragmentManager)
                } catch (ignore: Exception) {
                    ignore.message
                }
            }
            KIND_BULLETIN_INFO_PAGER -> {
                @Suppress("NAME_SHADOWING")
                val target = target as BulletinInfoPagerFragment
                try {
                    CommonUtils2.popBackStack(target.parentFragmentManager)
                } catch (ignore: Exception) {
                    ignore.message
                }
            }
            KIND_BULLETIN_SEARCH_LIST -> {
                @Suppress("NAME_SHADOWING")
                val target = target as BulletinSearchListFragment
                try {
                    val parentFragmentManager = target.parentFragmentManager
                    CommonUtils2.popBackStack(parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            KIND_BIG_HEAD_SHOT -> {
                @Suppress("NAME_SHADOWING")
                val target = target as BigHeadShotFragment
                CommonUtils2.popBackStack(target.parentFragmentManager)
            }
            KIND_FRIEND_SEARCH_RESULT -> {
                @Suppress("NAME_SHADOWING")
                val target = target as FriendSearchResultFragment
                CommonUtils2.popBackStack(target.parentFragmentManager)
            }
            KIND_PAGE_LOAD_STATE_ADAPTER -> {
                (target as PageLoadStateAdapter).retry.invoke()
            }
            KIND_CELEBRITY_ITEM_PAGE -> {
                @Suppress("NAME_SHADOWING")
                val target = target as CelebrityItemPageFragment
                // Refreshes paging only for a page type other than 0; a null pageAdapter skips the
                // refresh.
                if (0 != target.getPageType()) {
                    target.pageAdapter?.refresh()
                }
            }
            KIND_STICKER_MANAGER -> {
                val fragment = target as StickerManagerFragment
                // Fragments using a NavController go up through it, and nothing happens if no
                // controller is found; other fragments pop their manager.
                if (StringUtils.usesNavController(fragment)) {
                    val parentController = FragmentArgs.findNavControllerOrNull(fragment)
                    parentController?.let {
                        parentController.navigateUp()
                    }
                } else {
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                }
            }
            KIND_TRANSACTION_DETAIL -> {
                @Suppress("NAME_SHADOWING")
                val target = target as TransactionDetailFragment
                try {
                    // fragmentManager is nullable and !! throws once the fragment is detached; the
                    // catch drops that throw.
                    CommonUtils2.popBackStack(target.fragmentManager!!)
                } catch (ignore: Exception) {
                    ignore.message
                }
            }
            KIND_CHAT_ROOM_SEARCH_RESULT_LIST -> {
                target as ChatRoomSearchResultListFragment
                try {
                    // Pops only while the fragment still has an activity.
                    if (target.activity != null) CommonUtils2.popBackStack(target.parentFragmentManager)
                } catch (ignore: Exception) {
                    ignore.message
                }
            }
            KIND_MESSAGE_SEARCH_RESULT_LIST -> {
                target as MessageSearchResultListFragment
                try {
                    CommonUtils2.popBackStack(target.parentFragmentManager)
                } catch (ignore: Exception) {
                    ignore.message
                }
            }
            else -> {
                // Every kind not matched above, including KIND_QNR_VIDEO_PLAYER and any unknown
                // value, lands here, so target must then be a QnrVideoPlayerFragment.
                target as QnrVideoPlayerFragment
                CommonUtils2.popBackStack(target.parentFragmentManager)
            }
        }
    }

    /**
     * Kind values run from 0 to 29 with no duplicates. They are plain vals rather than const, and
     * when compares them by equality in branch order, so a new kind needs a new value and a branch
     * placed before else.
     */
    companion object {
        val KIND_FANS_BLOCK_MEMBER = 0

        val KIND_SELECT_AND_COPY_DIALOG = 1

        val KIND_SERVICE_AGREEMENT_CHANGE_DIALOG = 2

        val KIND_EMOJI_VIEW = 3

        val KIND_MEET_CONFERENCE_SETTING = 4

        val KIND_MEET_HISTORY = 5

        val KIND_MEET_MINUTES = 6

        val KIND_SCHEDULE_CAMPAIGN_MEMBER_LIST = 7

        val KIND_FRIEND_INVITE_LIST_ADAPTER = 8

        val KIND_CONFERENCE_MODE_CHOOSER = 9

        val KIND_BROADCAST_COMMON = 10

        val KIND_ENTERPRISE_GROUP = 11

        val KIND_ATTACHMENT_LIST_ADAPTER = 12

        val KIND_FRIEND_SEARCH_RESULT_ADAPTER = 13

        val KIND_BLOCK_MEMBER = 14

        val KIND_HIDE_CHAT_ROOM_SETTING = 15

        val KIND_MORE_PAGE = 16

        val KIND_MULTI_DEVICE_MANAGEMENT = 17

        val KIND_OPEN_SOURCE_LICENSES = 18

        val KIND_BULLETIN_INFO_PAGER = 19

        val KIND_BULLETIN_SEARCH_LIST = 20

        val KIND_BIG_HEAD_SHOT = 21

        val KIND_FRIEND_SEARCH_RESULT = 22

        val KIND_PAGE_LOAD_STATE_ADAPTER = 23

        val KIND_CELEBRITY_ITEM_PAGE = 24

        val KIND_STICKER_MANAGER = 25

        val KIND_TRANSACTION_DETAIL = 26

        val KIND_CHAT_ROOM_SEARCH_RESULT_LIST = 27

        val KIND_MESSAGE_SEARCH_RESULT_LIST = 28

        // 其餘任何 kind 都走此動作
        val KIND_QNR_VIDEO_PLAYER = 29
    }
}
