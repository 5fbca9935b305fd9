/*
 * Turns clicks in an EnterpriseAllInOneFragment into navigation or calls, chosen by the integer
 * action fixed at construction. Many branches read fragment.member first and do nothing when it is
 * null. They then replace R.id.fragmentArea through the grandparent manager (parentFragment's
 * parentFragmentManager), passing a Bundle of string keys. The voice branches check
 * AccountManager2 and EnterprisePreferences state first, and open a login page instead when setup
 * is missing.
 */
package app.friend.ui

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.account.AccountManager2
import app.util.CommonUtils2
import app.voip.CallHelper
import com.talrenor.R
import com.ixvinix.talrenor.model.main.CelebrityFunction
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinListFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAddressBookFragment
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment
import com.ixvinix.talrenor.ui.friend.fragment.EnterpriseAllInOneFragment
import com.ixvinix.talrenor.ui.meet.CreateMeetFragment
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxAccountSettingFragment
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchAccountSettingFragment
import com.ixvinix.talrenor.ui.voip.fragment.VoipDialFragment
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper

/**
 * Codes 0 through 10 have their own branches. Any other action value opens the large head shot
 * with a shared-element transition.
 */
class EnterpriseAllInOneClickListener(
    private val fragment: EnterpriseAllInOneFragment,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Codes 0 and 7 read a CelebrityFunction from the clicked view's tag. A tag of any
                // other type becomes null, and the click is then ignored.
                fragment.startEnterpriseReadCard(view.tag as? CelebrityFunction)
            }
            1 -> {
                fragment.joinEnterpriseAccount()
            }
            2 -> {
                fragment.sendBulletin()
            }
            3 -> {
                fragment.startDialView()
            }
            4 -> {
                fragment.startCpbx()
            }
            5 -> {
                fragment.startRecordsView()
            }
            6 -> {
                fragment.startVoipAccountSetting()
            }
            7 -> {
                fragment.startCelebrityReadCard(view.tag as? CelebrityFunction)
            }
            8 -> {
                fragment.startEnterpriseChat()
            }
            9 -> {
                // Code 9 first pops this fragment's own manager. It then opens CreateMeetFragment
                // in the grandparent manager with fragment.userId.value. If parentFragment is
                // null, the replace call receives a null manager.
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
                val bundle = bundleOf("bundle_key_ea_user_id" to fragment.userId.value)
                CommonUtils2.replaceFragmentByClass(
                    fragment.parentFragment?.parentFragmentManager,
                    CreateMeetFragment::class.java,
                    R.id.fragmentArea,
                    bundle
                )
            }
            10 -> {
                // Code 10 only pops the parent fragment's manager, and does nothing when
                // parentFragment is null.
                fragment.parentFragment?.let { CommonUtils2.popBackStack(it.parentFragmentManager) }
            }
            else -> {
                loadTransitionAnimation(view)
            }
        }
    }

    /**
     * Adds BigHeadShotFragment over the parent fragment and needs a non-null member. The view's
     * transition name is the member's userId, or the big_head_shot_transition string when userId
     * is null or empty. That same name is sent as the shared-element pair, so both screens must
     * agree on it.
     */
    private fun loadTransitionAnimation(view: View) {
        val parentManager = fragment.parentFragment?.parentFragmentManager
        val member = fragment.member ?: return
        val headShotFragment = BigHeadShotFragment()
        val transitionName =
            member.userId.takeIf { !it.isNullOrEmpty() }
                ?: fragment.getString(R.string.big_head_shot_transition)
        ViewCompat.setTransitionName(view, transitionName)
        CommonUtils2.addFragmentWithHide(
            parentManager,
            fragment.parentFragment,
            headShotFragment,
            R.id.fragmentArea,
            Bundle().apply { putString("userId", member.userId) },
            listOf(Pair(view, view.transitionName))
        )
    }

    /**
     * Closes the parent screen, then opens the enterprise address book in single address book
     * mode. The member's userId and a SelectOption built with 0 go into the bundle.
     */
    private fun EnterpriseAllInOneFragment.joinEnterpriseAccount() {
        val member = fragment.member ?: return
        parentFragment?.let { CommonUtils2.popBackStack(it.parentFragmentManager) }

        val selectOption = SelectOption(
            0,
            isSingleAddressBook = true
        )
        CommonUtils2.replaceFragmentByClass(
            parentFragment?.parentFragmentManager,
            EnterpriseAddressBookFragment::class.java,
            R.id.fragmentArea,
            Bundle().apply {
                putString("bundle_key_enterprise_userId", member.userId)
                putParcelable("bundle_key_select_option", selectOption)
            }
        )
    }

    private fun EnterpriseAllInOneFragment.sendBulletin() {
        val member = fragment.member ?: return
        CommonUtils2.replaceFragmentByClass(
            parentFragment?.parentFragmentManager,
            BulletinListFragment::class.java,
            R.id.fragmentArea,
            Bundle().apply { putString("bundle_key_target_id", member.userId) }
        )
    }

    /**
     * With an account key, an unconfigured FreeSwitch account opens its login and stops. Without a
     * key, Cloud PBX must be configured when there is an account name, or when PBX is disabled and
     * an access token exists; otherwise its login opens. For example, with no key, no name and PBX
     * enabled, no check applies and the dial page opens directly.
     */
    private fun EnterpriseAllInOneFragment.startDialView() {
        val member = fragment.member ?: return
        val userId = member.userId
        if (AccountManager2.getInstance().hasAccountKey(activity, userId)) {
            if (!AccountManager2.isFreeSwitchConfigured(activity, userId)) {
                FreeSwitchAccountHelper.openLoginPage(parentFragment?.parentFragmentManager, userId)
                return
            }
        } else {
            val isPbxEnabled = EnterprisePreferences.getInstance(activity).isPbxEnabled(userId)
            val hasAccessToken = AccountManager2.getInstance().hasAccessToken(activity, userId)

            if ((AccountManager2.getInstance().hasAccountName(activity, userId)) ||
                (!isPbxEnabled && hasAccessToken)
            ) {
                if (!AccountManager2.isCpbxAccountConfigured(activity, userId)) {
                    CloudPBXAccountHelper.openLoginPage(parentFragment?.parentFragmentManager, userId)
                    return
                }
            }
        }

        CommonUtils2.replaceFragmentByClass(
            parentFragment?.parentFragmentManager,
            VoipDialFragment::class.java,
            R.id.fragmentArea,
            Bundle().apply { putString("BUNDLE_E_USER_ID", userId) }
        )
    }

    /**
     * Starts a call through CallHelper with the fixed number string "*11" as the member's
     * enterprise account, but only when Cloud PBX is configured. Otherwise the Cloud PBX login
     * page opens for that account.
     */
    private fun EnterpriseAllInOneFragment.startCpbx() {
        val member = fragment.member ?: return
        val enterpriseAccountId = member.userId
        if (AccountManager2.isCpbxAccountConfigured(context, enterpriseAccountId)) {
            val voipUser = VoipUser.createByMember(4, member, true).apply {
                this.enterpriseAccountId = enterpriseAccountId
                this.phoneNumber = "*11"
            }
            CallHelper.startCall(requireActivity(), voipUser)
        } else {
            CloudPBXAccountHelper.openLoginPage(parentFragment?.parentFragmentManager, enterpriseAccountId)
        }
    }

    private fun EnterpriseAllInOneFragment.startRecordsView() {
        val member = fragment.member ?: return
        CommonUtils2.replaceFragmentByClass(
            parentFragment?.parentFragmentManager,
            CallRecordsFragment::class.java,
            R.id.fragmentArea,
            Bundle().apply { putString("BUNDLE_E_USER_ID", member.userId) }
        )
    }

    /**
     * A stored FreeSwitch enterprise id takes precedence. With it, FreeSwitch settings open if
     * that account is configured, otherwise its login. Without it, Cloud PBX settings open if that
     * account is configured, otherwise the Cloud PBX login.
     */
    private fun EnterpriseAllInOneFragment.startVoipAccountSetting() {
        val member = fragment.member ?: return
        val userId = member.userId
        if (EnterprisePreferences.getInstance(context).getFreeSwitchEaId(userId) != null) {
            if (AccountManager2.isFreeSwitchConfigured(context, userId)) {
                CommonUtils2.replaceFragmentByClass(
                    parentFragment?.parentFragmentManager,
                    FreeSwitchAccountSettingFragment::class.java,
                    R.id.fragmentArea,
                    Bundle().apply { putString("BUNDLE_KEY_ENTERPRISE_USER_ID", userId) }
                )
            } else {
                FreeSwitchAccountHelper.openLoginPage(parentFragment?.parentFragmentManager, userId)
            }
        } else if (AccountManager2.isCpbxAccountConfigured(context, userId)) {
            CommonUtils2.replaceFragmentByClass(
                parentFragment?.parentFragmentManager,
                CloudPbxAccountSettingFragment::class.java,
                R.id.fragmentArea,
                Bundle().apply { putString("BUNDLE_KEY_ENTERPRISE_USER_ID", userId) }
            )
        } else {
            CloudPBXAccountHelper.openLoginPage(parentFragment?.parentFragmentManager, userId)
        }
    }

    /**
     * Opens ChatRoomFragment for userId.value with the shortcut item in the bundle. The replace
     * call runs inside apply, so this is the filled bundle. startCelebrityReadCard builds an
     * identical bundle.
     */
    private fun EnterpriseAllInOneFragment.startEnterpriseReadCard(item: CelebrityFunction?) {
        if (item == null) {
            return
        }
        val manager = parentFragment?.parentFragmentManager
        Bundle().apply {
            putString("user_id", userId.value)
            putBoolean("request_from_inside", true)
            putParcelable("BUNDLE_KEY_SHORT_CUT", item)
            CommonUtils2.replaceFragmentByClass(manager, ChatRoomFragment::class.java, R.id.fragmentArea, this)
        }
    }

    private fun EnterpriseAllInOneFragment.startCelebrityReadCard(item: CelebrityFunction?) {
        if (item == null) {
            return
        }
        val manager = parentFragment?.parentFragmentManager
        Bundle().apply {
            putString("user_id", userId.value)
            putBoolean("request_from_inside", true)
            putParcelable("BUNDLE_KEY_SHORT_CUT", item)
            CommonUtils2.replaceFragmentByClass(manager, ChatRoomFragment::class.java, R.id.fragmentArea, this)
        }
    }

    /**
     * The own manager is popped before the member check and again after the bundle is built, so a
     * null member still pops once. The chat room then opens through replaceFragmentByClassWithMode
     * with mode 1.
     */
    private fun EnterpriseAllInOneFragment.startEnterpriseChat() {
        CommonUtils2.popBackStack(parentFragmentManager)
        val member = fragment.member ?: return
        val bundle = Bundle().apply {
            putString("user_id", member.userId)
            putBoolean("request_from_inside", true)
        }
        CommonUtils2.popBackStack(parentFragmentManager)
        CommonUtils2.replaceFragmentByClassWithMode(
            parentFragment?.parentFragmentManager,
            ChatRoomFragment::class.java,
            R.id.fragmentArea,
            bundle,
            1
        )
    }
}
