/*
 * Routes each value from a coroutine flow to one screen, view model or service, with the integer
 * kind choosing both the cast applied to the target and the work done. Some kinds read the emitted
 * value as a history result, a Bundle, a member list or a GroupObject, while the rest ignore it
 * and treat the emission only as a trigger. Every branch casts the target without checking it, so
 * a kind paired with the wrong target throws ClassCastException at the first emission.
 */
package app.ui.callbacks

import android.os.Bundle
import android.view.View
import app.util.AppUtils
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.GiftPreferences
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.FriendListFragmentViewModel
import com.ixvinix.talrenor.ui.gift.fragment.GiftBoxFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftListFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftLoginTWMFragment
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderAuditFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberFragment
import com.ixvinix.talrenor.ui.more.fragment.ChatSettingFragment
import com.ixvinix.talrenor.ui.register.fragment.LoginFragment
import com.ixvinix.talrenor.ui.register.fragment.NickNameRegisterSettingFragment
import com.ixvinix.talrenor.ui.voip.MplusCoreService
import com.ixvinix.talrenor.ui.voip.fragment.VoipDialFragment
import app.chat.Member
import app.chatroom.history.HistoryError
import app.chatroom.history.HistoryResult
import app.chatroom.history.HistorySuccess
import app.group.callback.GroupLeaderAuditUpdater
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that hands each emission to the target selected by [kind].
 */
class DispatchCollector(
    val target: Any,
    val kind: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            // Kind 0 ignores the value and starts collecting the version-check flow right here, so
            // emit does not return until that inner flow completes; LoginVersionCheckCollector
            // handles its results.
            0 -> (target as LoginFragment).viewModel
                .checkLatestAppVersion(target.requireContext())
                .collect(LoginVersionCheckCollector(target))
            1 -> {
                // The value must be a HistoryResult: success and error each call the matching
                // fragment callback, and an error passes its error field along.
                when (val r = value as HistoryResult) {
                    is HistorySuccess -> (target as NickNameRegisterSettingFragment).apiOnSuccess()
                    is HistoryError -> (target as NickNameRegisterSettingFragment).apiOnError(r.error)
                }
            }
            2 -> (target as ChatRoomFragment).updatePushState()  // kind 2: ChatRoom
            3 -> (target as MessagePlus).setupNavListeners()
            4 -> {
                val fragment = target as GiftBoxFragment
                fragment.showProgress(View.GONE)
                fragment.loadGiftBoxDetail(false)
            }
            5 -> {
                val fragment = target as GiftListFragment
                fragment.showPager()
                fragment.hideProgress()
            }
            6 -> {
                val bundle = value as Bundle
                val fragment = target as GiftLoginTWMFragment
                fragment.showProgress(View.GONE)
                // A missing key yields null, which AppUtils.isBlank is asked about below.
                val msisdn = bundle.getString("IPQUERY_RETURN_MSISDN")
                LogUtil.f("GiftLoginTWMFragment", "msisdn:$msisdn")
                // Trace: msisdn "3" gives type 1, while null, empty or any other string gives type
                // 2.
                val authenticationType = if (AppUtils.isBlank(msisdn) || msisdn != "3")
                    2
                else
                    1
                // The chosen type is stored with apply, which writes asynchronously, before the
                // fragment is told about the change.
                GiftPreferences.getInstance(fragment.context).prefs.edit().also {
                    it.putInt("TWM_IDENTIFY_AUTH_TYPE", authenticationType)
                    it.apply()
                }
                fragment.authTypeChange(authenticationType)
            }
            8 -> (target as EnterpriseJoinAccountFragment).vm
                .queryEnterpriseJoinMembers(target.requireContext())
            9 -> {
                // A user version sync reloads the tag-me and emoji notification switches.
                val fragment = target as ChatSettingFragment
                fragment.loadTagMeSetting()
                fragment.loadEmojiNotificationSetting()
            }
            10 -> {
                // The stored flag is read again on every emission, and an absent key reads as
                // false; binding!! throws if the fragment's view binding is null.
                val isEnable = AppPreferences2.statusPrefs
                    .getBoolean("IS_SHOW_HR_ATTENDANCE", false)
                (target as ProfileFragment).binding!!.hrAttendanceButton.btSwitch.isChecked = isEnable
            }
            11 -> (target as FriendListFragmentViewModel).refresh()
            12 -> (target as MplusCoreService).stopRingingEvent()
            13 -> {
                // The element type cannot be checked at runtime, so a list of the wrong type fails
                // only when an element is used.
                @Suppress("UNCHECKED_CAST")
                val groupList = value as List<Member>
                val fragment = target as GroupLeaderAuditFragment
                // Progress is hidden even when the adapter is null and submitList is skipped.
                fragment.showProgress(false)
                fragment.adapter?.submitList(groupList, GroupLeaderAuditUpdater(fragment, 0))  // kind 13: GroupLeaderAudit
            }

            else -> {  // kind 14: GroupMember
                // Every kind not matched above lands here and must carry a GroupObject.
                val groupObject = value as GroupObject
                val f = target as GroupMemberFragment
                // The object is stored on the fragment first, so the sync call below reads the
                // same object from the fragment's field.
                f.groupObject = groupObject
                f.viewModel.syncGroupDataProcessor(f.groupObject)
            }
        }
    }
}
