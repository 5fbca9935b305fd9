/*
 * Routes item clicks from several list screens, choosing the host fragment by the constructor's
 * type and casting to it, so the type and fragment must match or the cast throws. Most branches
 * read the clicked entry, pack its keys into a Bundle and replace the content of R.id.fragmentArea
 * through CommonUtils2. Type 6 only records a checked index, and the last branch toggles a group
 * leader selection. The Bundle keys are what each target fragment receives.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import app.bulletin.Bulletin
import app.chat.ChatRoom
import app.chat.Member
import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinInfoPagerFragment
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendTypeFilterDialogFragment
import com.ixvinix.talrenor.ui.gift.manager.GiftContentManager
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderChangeFragment
import com.ixvinix.talrenor.ui.soltarel.component.Bank
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.BankListFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelAgreementFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansChatRoomListFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansFriendListFragment
import app.dialog.DialogHelper
import callbacks.PermissionRequester
import app.util.CommonUtils2

/**
 * Types 0 to 7 map to fixed fragment classes; every other value is treated as the group leader
 * change screen.
 */
class GiftListItemClickListener constructor(private val fragment: Fragment, private val type: Int): AdapterView.OnItemClickListener {
    // The type selects which host fragment this listener serves.
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        when (this.type) {
            0 -> {
                val giftBoxListFragment = fragment as GiftBoxListFragment
                val bundle = Bundle().apply {
                    // The adapter entry at the position is taken as the gift box serial number; an
                    // item that is not a String throws here.
                    putString("bundle_key_serial_no", parent.getItemAtPosition(position) as String)
                }
                CommonUtils2.replaceFragmentByClass(
                    giftBoxListFragment.parentFragmentManager,
                    GiftBoxFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            }
            1 -> {
                val giftAdapter = (fragment as GiftItemPageFragment).giftAdapter
                // The cast is to non-null String, so a null item or a null adapter throws; an
                // empty id is ignored below.
                val contentId = giftAdapter?.getItem(position) as String
                if (!TextUtils.isEmpty(contentId)) {
                    var contentObject :Map<String?, Any?>? = null
                    contentObject = GiftContentManager.getInstance().getContentById(
                        fragment.context,
                        contentId
                    )
                    // A null lookup is treated as a sold-out gift and shows a dialog instead of
                    // navigating.
                    if (contentObject != null) {
                        // Navigates with the manager that holds the parent fragment, not this
                        // page's own; with no parent fragment a null manager is passed.
                        CommonUtils2.replaceFragmentByClass(
                            fragment.getParentFragment()?.getParentFragmentManager(),
                            GiftInfoFragment::class.java,
                            R.id.fragmentArea,
                            Bundle().also {
                                it.putString("BUNDLE_KEY_CONTENT_ID", contentId)
                                it.putString(
                                    "BUNDLE_KEY_CONTENT_NAME",
                                    contentObject["PROD_CONTENT_NAME"] as String?
                                )
                            }
                        )
                    } else {
                        DialogHelper.showWithPositiveButton(
                            AlertDialog.Builder(fragment.context)
                                .setTitle(R.string.app_name)
                                .setMessage(R.string.alertGiftSoldOut),
                            R.string.confirm,
                            null
                        )
                    }
                }
            }
            2 -> {
                val sendGiftListFragment = fragment as SendGiftListFragment
                val bundle = Bundle().apply {
                    // The clicked item is the order id passed to the purchase info screen.
                    putString("order_id", parent.getItemAtPosition(position) as String)
                }
                CommonUtils2.replaceFragmentByClass(
                    sendGiftListFragment.parentFragmentManager,
                    GiftPurchaseInfoFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            }
            3 -> {
                val chatRoom = (fragment as FansChatRoomListFragment).adapter?.getItem(position) as ChatRoom?
                if (chatRoom != null) {
                    val bundle = Bundle().apply {
                        putString("chat_room_id", chatRoom.id)
                        putString(
                            "service_circle_manager_id",
                            fragment.celebrityUserId
                        )
                        putInt("back_to_mode", 3)
                    }
                    CommonUtils2.replaceFragmentByClass(
                        fragment.getParentFragment()?.parentFragmentManager,
                        ChatRoomFragment::class.java,
                        R.id.fragmentArea,
                        bundle
                    )
                }
            }
            4 -> {
                val adapter = (fragment as FansFriendListFragment).adapter
                // No null check here: the adapter is used directly and the returned member's
                // userId is read straight away.
                val member = adapter.getItem(position)
                CommonUtils2.replaceFragmentByClass(
                    fragment.getParentFragment()?.parentFragmentManager,
                    AllInOnePagerFragment::class.java,
                    R.id.fragmentArea,
                    Bundle().apply {
                        // The user id sent on is the fans key built from the celebrity id and the
                        // member's own id, not the bare member id.
                        putString(
                            "bundle_key_user_id",
                            Member.fansKey(fragment.celebrityUserId, member.userId)
                        )
                        putString(
                            "bundle_key_service_circle_manager_id",
                            fragment.celebrityUserId
                        )
                        putBoolean("bundle_key_is_fans", true)
                    }
                )
            }
            5 -> {
                val bulletinListFragment = fragment as BulletinListFragment
                // Stores the first visible row and its top offset on the fragment before the
                // replace; with no child views the offset is 0.
                bulletinListFragment.savedFirstPosition =
                    bulletinListFragment.binding!!.bulletinList.firstVisiblePosition
                bulletinListFragment.savedScrollOffset =
                    bulletinListFragment.binding!!.bulletinList.getChildAt(0)?.top ?: 0
                val bulletin = parent.adapter.getItem(position) as Bulletin
                CommonUtils2.replaceFragmentByClass(
                    bulletinListFragment.parentFragmentManager,
                    BulletinInfoPagerFragment::class.java,
                    R.id.fragmentArea,
                    Bundle().apply {
                        putString(
                            "bundle_key_target_id",
                            bulletinListFragment.getTargetId()
                        )
                        putInt("bundle_key_bulletin_id", bulletin.id)
                        // The update time goes as a 14-digit yyyyMMddHHmmss string rather than as
                        // a date value.
                        putString(
                            "bundle_key_bulletin_update_time",
                            PermissionRequester.formatDate(
                                bulletin.updateTime,
                                "yyyyMMddHHmmss"
                            )
                        )
                    }
                )
            }
            // Only stores the list's checked row on the dialog; with nothing checked AbsListView
            // returns INVALID_POSITION, which is -1.
            6 -> (fragment as FriendTypeFilterDialogFragment).selectedIndex = (parent as AbsListView).checkedItemPosition
            7 -> {
                val bankListFragment = fragment as BankListFragment
                // The keyboard is hidden before navigating; a null adapter then skips the rest of
                // this branch.
                CommonUtils2.hideKeyboard(bankListFragment.mActivity)
                bankListFragment.adapter?.run {
                    val bank = getItem(position) as Bank?
                    CommonUtils2.popBackStack(bankListFragment.getParentFragmentManager())
                    CommonUtils2.replaceFragmentByClass(
                        bankListFragment.getFragmentManager(),
                        SoltaRelAgreementFragment::class.java,
                        R.id.fragmentArea,
                        Bundle().apply {
                            putString(
                                "bundle_key_account_type",
                                bankListFragment.accountType
                            )
                            putString("bundle_key_binding_type",
                                bankListFragment.bindingType
                            )
                            // The bank may be null here; the account and binding types are
                            // forwarded unchanged.
                            putParcelable("bundle_key_bank", bank)
                        }
                    )
                }
            }
            else -> {
                val groupLeaderChangeFragment = fragment as GroupLeaderChangeFragment
                val member = groupLeaderChangeFragment.adapter.getItem(position)
                // Clicking the selected user again clears the selection.
                if (groupLeaderChangeFragment.adapter.selectedUser == member.userId) {
                    // Clearing stores an empty string, not null, and disables confirm, so confirm
                    // stays enabled only while a user is selected.
                    groupLeaderChangeFragment.adapter.selectedUser = ""
                    groupLeaderChangeFragment.binding!!.confirm.isEnabled = false
                } else {
                    groupLeaderChangeFragment.adapter.selectedUser = member.userId
                    groupLeaderChangeFragment.binding!!.confirm.isEnabled = true
                }
                // Redraws every row so the list reflects the new selectedUser value.
                groupLeaderChangeFragment.adapter.notifyDataSetChanged()
            }
        }
    }
}
