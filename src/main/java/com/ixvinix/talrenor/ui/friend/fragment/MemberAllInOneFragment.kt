/*
 * Shows a profile card for one person, taken from a member loaded by user id, from a contact
 * person passed in the arguments, or from an address book entry passed in the arguments. update()
 * picks the source: with a user id it sets up the action buttons and asks the view model to select
 * the member, and the view model's live data then drives the title and detail rows; without one it
 * binds straight from the arguments and hides the actions. The bind methods fill the phone,
 * department, extension, email and direct-number rows and finish with updateDividers(). Call
 * buttons work out a voip type and account from the lazy account flags, then go through
 * dialExtension() and startCall(), which may open a login page instead. The view bindings are only
 * valid between onCreateView() and onDestroyView().
 */
package com.ixvinix.talrenor.ui.friend.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.talrenor.R
import com.talrenor.databinding.FragmentMemberAllInOneBinding
import com.talrenor.databinding.LayoutAllInOneTopBrandingBinding
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.model.main.ContactPerson
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject
import com.ixvinix.talrenor.ui.enterprise.utils.EnterpriseConstant
import com.ixvinix.talrenor.ui.friend.component.MemberInfoBgProvider
import com.ixvinix.talrenor.ui.friend.viewmodel.MemberAllInOneFragmentViewModel
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper

import java.lang.ref.WeakReference

import app.chatroom.history.ApiCallback
import extensions.FragmentArgs
import app.voip.CallHelper
import app.chat.EnterpriseAccountInfo
import app.chat.Member
import app.account.AccountManager2 as AccountManager
import app.account.MemberManager
import app.chat.notify.ChatMediaUtils
import callbacks.ListRequestListener as PermissionListener
import app.util.AppUtils
import app.util.CommonUtils2
import app.util.TelecomUtils
import app.friend.ui.MemberAllInOneClickListener
import app.friend.ui.MemberInfoObserver

/**
 * Behaves as read-only whenever it is not hosted by AllInOnePagerFragment. In that case phone and
 * extension texts get no SMS click, and the phone and extension call buttons stay hidden.
 */
class MemberAllInOneFragment : Fragment() {

    /**
     * Set in onCreateView() and cleared in onDestroyView(). The non-null getter throws outside
     * that window, which is why apiCallBack checks _binding before calling update() after an
     * unblock.
     */
    private var _binding: FragmentMemberAllInOneBinding? = null
    val binding get() = _binding!!
    /**
     * Bound to the same root as binding, so its views live inside the fragment's own layout rather
     * than a separate inflation.
     */
    private var _topBrandingBinding: LayoutAllInOneTopBrandingBinding? = null
    val topBrandingBinding get() = _topBrandingBinding!!

    /**
     * Read once on first access and then cached. A missing or empty value puts update() into the
     * argument-only mode.
     */
    val userId: String? by lazy { arguments?.getString(BUNDLE_KEY_USERID) }

    /**
     * True when the parent is any other fragment type and also when there is no parent at all.
     */
    private val isReadOnly: Boolean by lazy { parentFragment !is AllInOnePagerFragment }

    val eaUserId: String? by lazy { arguments?.getString(BUNDLE_KEY_EA_USERID) }

    /**
     * The JvmName keeps this property's getter from clashing with the explicit getContactPerson()
     * below. The value is null when there are no arguments or no parcelable under the key.
     */
    @get:JvmName("contactPersonArg")
    private val contactPerson: ContactPerson? by FragmentArgs.lazyArg(this) { bundle: Bundle? ->
        if (bundle != null) {
            BundleCompat.getParcelable(bundle, BUNDLE_KEY_CONTRACT_PERSON, ContactPerson::class.java)
        } else {
            null
        }
    }

    /**
     * Same pattern as contactPerson; the renamed getter avoids a clash with
     * getAddressBookObject().
     */
    @get:JvmName("addressBookObjectArg")
    private val addressBookObject: AddressBookObject? by FragmentArgs.lazyArg(this) { bundle: Bundle? ->
        if (bundle != null) {
            BundleCompat.getParcelable(bundle, BUNDLE_KEY_ADDRESS_BOOK, AddressBookObject::class.java)
        } else {
            null
        }
    }

    /**
     * True only when eaUserId is non-empty and equals the account returned by
     * findAccountWithKey(). Like the other account flags it is computed on first use and then
     * fixed, and it needs the fragment to be attached because of requireContext().
     */
    private val isFreeSwitchEnabled: Boolean by lazy {
        !TextUtils.isEmpty(eaUserId) &&
            eaUserId == AccountManager.getInstance().findAccountWithKey(requireContext())
    }

    /**
     * True when a cloud PBX number is stored for eaUserId, whether or not that account is the one
     * returned by findAccountWithName().
     */
    private val isPbxMember: Boolean by lazy {
        !TextUtils.isEmpty(eaUserId) &&
            !TextUtils.isEmpty(EnterprisePreferences.getInstance(requireContext()).getCloudPbxNumber(eaUserId))
    }

    /**
     * Membership test of eaUserId in the list of enterprise ids. The call-button code checks it
     * only after the FreeSwitch and cloud PBX flags.
     */
    private val isEnterpriseMember: Boolean by lazy {
        AccountManager.getInstance().getEnterpriseIds(requireContext()).contains(eaUserId)
    }

    /**
     * True only when eaUserId is non-empty and equals the account returned by
     * findAccountWithName(). bindPhone() and setPbx() test it after isFreeSwitchEnabled.
     */
    private val isCloudPbxEnabled: Boolean by lazy {
        !TextUtils.isEmpty(eaUserId) &&
            eaUserId == AccountManager.getInstance().findAccountWithName(requireContext())
    }

    /**
     * viewModels() runs this factory only when the fragment's ViewModel store has no instance yet,
     * so an existing view model is reused across view recreation. It receives the application
     * context inside a WeakReference, plus the MemberManager singleton.
     */
    @get:JvmName("viewModelLazy")
    private val viewModel: MemberAllInOneFragmentViewModel by viewModels {
        object : ViewModelProvider.NewInstanceFactory() {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val applicationContext = requireContext().applicationContext
                val appContextRef: WeakReference<Context> = WeakReference<Context>(applicationContext)
                return MemberAllInOneFragmentViewModel(appContextRef, MemberManager.getInstance()) as T
            }
        }
    }

    /**
     * Supplies the background drawable id set on ivBackground in onViewCreated().
     */
    private val memberInfoBgProvider = MemberInfoBgProvider()

    /**
     * Null or empty titles are ignored, so tvSubTitle2 keeps whatever it showed before, such as
     * presence info written by bindTitle().
     */
    private val enterpriseTitleObserver = Observer<String?> { title ->
        if (!TextUtils.isEmpty(title)) {
            topBrandingBinding.tvSubTitle2.text = title
        }
    }

    private val memberObserver = Observer<Member?> { member ->
        if (member != null) {
            bindTitle(requireContext(), member)
            bindMember(member)
        }
    }

    /**
     * A null bitmap leaves the current avatar in place.
     */
    private val bigHeadObserver = Observer<Bitmap?> { bitmap ->
        if (bitmap != null) {
            topBrandingBinding.ivAvatar.setImageBitmap(bitmap)
        }
    }

    private val hrAttendanceObserver = Observer<String?> { info ->
        if (!TextUtils.isEmpty(info)) {
            topBrandingBinding.tvSubTitle2.text = info
        }
    }

    /**
     * Pops the back stack of the manager that holds the parent fragment. Without a parent, nothing
     * happens.
     */
    private val closeClickListener = View.OnClickListener {
        parentFragment?.parentFragmentManager?.popBackStack()
    }

    // The name opens the custom nickname page, the avatar the big head shot (see
    // MemberAllInOneClickListener).
    private val editNameClickListener = MemberAllInOneClickListener(this, 1)

    /**
     * Attached to the avatar only in update(), so an avatar shown from arguments alone is not
     * clickable.
     */
    private val avatarClickListener = MemberAllInOneClickListener(this, 6)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = FragmentMemberAllInOneBinding.inflate(inflater, container, false)
        _topBrandingBinding = LayoutAllInOneTopBrandingBinding.bind(binding.root)
        val root: ConstraintLayout = binding.root
        return root
    }

    override fun onDestroyView() {
        // Both bindings are dropped after super, so any later access through binding or
        // topBrandingBinding throws instead of touching detached views.
        super.onDestroyView()
        _topBrandingBinding = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = view.context
        // Order matters here: views are styled first, then observers are registered, and update()
        // runs last. The member it selects is then delivered to observers that are already
        // attached.
        topBrandingBinding.closeButton.setOnClickListener(closeClickListener)
        topBrandingBinding.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.member_info_text_dark_color))
        topBrandingBinding.tvSubTitle.setTextColor(ContextCompat.getColor(context, R.color.member_info_text_dark_color))
        topBrandingBinding.tvSubTitle2.setTextColor(ContextCompat.getColor(context, R.color.member_info_text_dark_color))
        topBrandingBinding.tvSubTitle2.visibility = View.VISIBLE
        topBrandingBinding.ivBackground.setImageResource(memberInfoBgProvider.provideImageResourceId())
        // Pads the root by the system-bar insets and returns the insets unconsumed, so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // Observers use viewLifecycleOwner, so they stop at onDestroyView() and are added again
        // for each new view. Registering them against the fragment itself would stack duplicates.
        viewModel.targetEnterpriseTitle.observe(viewLifecycleOwner, enterpriseTitleObserver)
        viewModel.targetMember.observe(viewLifecycleOwner, MemberInfoObserver(this, 1))
        viewModel.bigHead.observe(viewLifecycleOwner, bigHeadObserver)
        viewModel.hrAttendanceInfo.observe(viewLifecycleOwner, MemberInfoObserver(this, 3))
        update()
    }

    /**
     * Example: opened with only a contact person, userId is empty, so bindContactPerson(person,
     * null) fills the title and phone and the actions are hidden. If both argument objects are
     * present, the address book entry is bound second and overwrites the title and rows.
     * apiCallBack calls this again after a successful add, block or unblock.
     */
    fun update() {
        if (TextUtils.isEmpty(userId)) {
            if (contactPerson != null) {
                bindContactPerson(contactPerson!!, null)
            }
            if (addressBookObject != null) {
                bindAddressBook(addressBookObject!!, null)
            }
            hideActionButtons()
            return
        }

        // Resets the three buttons to visible and enabled before the conference state is applied,
        // so a repeated call does not inherit an earlier GONE or disabled state. It does not
        // restore btnChat, btnUnblock or addLayout after hideActionButtons().
        binding.btnVoip.visibility = View.VISIBLE
        binding.btnVideoCall.visibility = View.VISIBLE
        binding.btnAudioRecord.visibility = View.VISIBLE
        binding.btnVoip.isEnabled = true
        binding.btnVideoCall.isEnabled = true
        binding.btnAudioRecord.isEnabled = true
        // "Y" shows an enabled video button, "S" shows it disabled, and any other value, null
        // included, removes it. The audio-record button is visible in all three cases.
        val normalUserType = AccountManager.getInstance().getRtcConferenceState(context)
        if ("Y" == normalUserType) {
            binding.btnAudioRecord.visibility = View.VISIBLE
            binding.btnVideoCall.visibility = View.VISIBLE
            binding.btnVideoCall.isEnabled = true
        } else if ("S" == normalUserType) {
            binding.btnAudioRecord.visibility = View.VISIBLE
            binding.btnVideoCall.visibility = View.VISIBLE
            binding.btnVideoCall.isEnabled = false
        } else {
            binding.btnVideoCall.visibility = View.GONE
            binding.btnAudioRecord.visibility = View.VISIBLE
        }
        binding.btnChat.setOnClickListener(chatClickListener)
        binding.btnVoip.setOnClickListener(voipClickListener)
        binding.btnVideoCall.setOnClickListener(videoCallClickListener)
        binding.btnAudioRecord.setOnClickListener(shareAudioListener)
        topBrandingBinding.ivAvatar.setOnClickListener(avatarClickListener)
        // show information
        viewModel.selectMember(userId!!, eaUserId)
    }

    /**
     * Opens ChatRoomFragment in R.id.fragmentArea of the manager that holds the parent fragment,
     * passing the user id and request_from_inside = true. With no parent, the click does nothing.
     */
    private val chatClickListener = View.OnClickListener {
        val parentFragmentManager = parentFragment?.parentFragmentManager
        if (parentFragmentManager != null) {
            val bundle = Bundle()
            bundle.putString("user_id", userId)
            bundle.putBoolean("request_from_inside", true)
            CommonUtils2.showFragmentByClass(
                parentFragmentManager,
                ChatRoomFragment::class.java,
                R.id.fragmentArea,
                bundle,
                1
            )
        }
    }

    // The call button places a type-1 voice call, as the chat room does; the video button opens
    // the WebRTC video call through an RTC conference account (see MemberAllInOneClickListener).
    private val voipClickListener = MemberAllInOneClickListener(this, 3)

    private val videoCallClickListener = MemberAllInOneClickListener(this, 4)

    // The microphone is asked for first; with it granted the chat room opens on its voice
    // message button (see ShareAudioListener).
    private val shareAudioListener = MemberAllInOneClickListener(this, 5)

    /**
     * Hides every action, including chat, unblock and the add layout, which update() does not
     * bring back.
     */
    fun hideActionButtons() {
        binding.btnVoip.visibility = View.GONE
        binding.btnVideoCall.visibility = View.GONE
        binding.btnAudioRecord.visibility = View.GONE
        binding.btnChat.visibility = View.GONE
        binding.btnUnblock.visibility = View.GONE
        binding.addLayout.visibility = View.GONE
    }

    /**
     * An empty enterpriseAccountId skips both login checks. Type 5 needs a configured FreeSwitch
     * account and type 4 a configured cloud PBX account; if the account is not configured, the
     * matching login page opens and no call is placed.
     */
    fun startCall(voipType: Int, enterpriseAccountId: String?, phoneNumber: String?) {
        if (voipType == 5 && !TextUtils.isEmpty(enterpriseAccountId)) {
            if (!AccountManager.isFreeSwitchConfigured(requireContext(), enterpriseAccountId)) {
                FreeSwitchAccountHelper.openLoginPage(
                    if (parentFragment != null) parentFragment!!.parentFragmentManager else null,
                    enterpriseAccountId!!
                )
                return
            }
        }

        if (voipType == 4 && !TextUtils.isEmpty(enterpriseAccountId)) {
            if (!AccountManager.isCpbxAccountConfigured(requireContext(), enterpriseAccountId)) {
                CloudPBXAccountHelper.openLoginPage(
                    if (parentFragment != null) parentFragment!!.parentFragmentManager else null,
                    enterpriseAccountId!!
                )
                return
            }
        }

        // The caller is taken from the first available source: the loaded member, then the address
        // book argument, then the contact person. If none exists, no call starts.
        var voipUser: VoipUser? = null
        val member = viewModel.targetMember.value
        if (member != null) {
            voipUser = VoipUser.createByMember(voipType, member, true)
            // For types 4 and 5 the nickname comes from the member's findFans() entry and is left
            // unchanged when there is none; for other types it comes from getDisplayNameFor().
            if (!TextUtils.isEmpty(enterpriseAccountId)) {
                if (voipType != 4 && voipType != 5) {
                    val displayName = member.getDisplayNameFor(enterpriseAccountId)
                    voipUser.setMemberUserNickName(displayName)
                } else {
                    val fans = member.findFans(enterpriseAccountId)
                    if (fans != null) {
                        voipUser.setMemberUserNickName(fans.displayName)
                    }
                }
            }
        } else if (addressBookObject != null) {
            voipUser = VoipUser.createByAddressBook(voipType, addressBookObject!!, true)
        } else if (contactPerson != null) {
            voipUser = VoipUser.createByNameAndPhone(
                voipType,
                contactPerson!!.nickName,
                contactPerson!!.msisdn, true
            )
        }

        // The account id and number are assigned on every built caller, even when null, right
        // before the call helper takes over.
        if (voipUser != null) {
            voipUser.enterpriseAccountId = enterpriseAccountId
            voipUser.phoneNumber = phoneNumber
            CallHelper.startCall(requireActivity(), voipUser)
        }
    }

    /**
     * Sources are tried in order: the address book argument, then the member's entry for eaUserId,
     * then the contact person, then the bare member. Note the flag polarity: bindPhone() and
     * setEmail() take hide flags, while setPbx() takes a show flag, hence != for the extension.
     * Example: a type-1 member with an entry shows msisdn9; other types show the entry's
     * phoneNumber.
     */
    fun bindMember(member: Member) {
        if (addressBookObject != null) {
            bindAddressBook(addressBookObject!!, member)
            return
        }
        val fans: EnterpriseAccountInfo? = member.findFans(eaUserId)
        if (fans != null) {
            topBrandingBinding.tvTitle.setText(fans.displayName)
            // An unblocked member keeps the entry's title but shows no detail rows.
            if (member.isUnblocked()) {
                clearDetails()
                return
            }
            if (member.type == 1) {
                bindPhone(
                    member.msisdn9, member.operator,
                    EnterpriseConstant.ADDRESS_BOOK_SHOW_MSISDN_HIDE == fans.showMsisdn
                )
            } else {
                bindPhone(
                    fans.phoneNumber, member.operator,
                    EnterpriseConstant.ADDRESS_BOOK_SHOW_MSISDN_HIDE == fans.showMsisdn
                )
            }
            setVoipAction(fans.extension)
            setDepartment(fans.department)
            setPbx(
                fans.extension,
                EnterpriseConstant.ADDRESS_BOOK_SHOW_EXTENSION_HIDE != fans.showExtension
            )
            setEmail(
                fans.email,
                EnterpriseConstant.ADDRESS_BOOK_SHOW_EMAIL_HIDE == fans.showEmail
            )
            setDirectNumber(fans.areaCode, fans.directNumber)
            updateDividers()
            return
        }
        if (contactPerson != null) {
            bindContactPerson(contactPerson!!, member)
            return
        }
        // Without an entry or a contact person, only type-1 members get a phone row, and that row
        // is hidden while the member is unblocked.
        clearDetails()
        if (member.type == 1) {
            bindPhone(
                member.msisdn9, member.operator,
                member.isUnblocked()
            )
            updateDividers()
        }
    }

    /**
     * The first element of each list names the operation, and unknown names are ignored. On
     * success the parent pager refreshes all pages, this page rebinds through update(), and a
     * toast is shown; a successful getUserInformation also triggers a friend reload in the
     * application scope.
     */
    val apiCallBack: ApiCallback = object : ApiCallback {
        override fun onSuccess(successData: ArrayList<String>) {
            when (successData[0]) {
                "getUserInformation" -> {
                    (parentFragment as AllInOnePagerFragment).updateAllPage()
                    update()
                    Toast.makeText(requireContext(), R.string.add_friend_success, Toast.LENGTH_SHORT).show()
                    ReloadFriendTrigger.trigger(MPlusApplication.appScope)
                }
                "block" -> {
                    (parentFragment as AllInOnePagerFragment).updateAllPage()
                    update()
                    Toast.makeText(requireContext(), R.string.block_success, Toast.LENGTH_SHORT).show()
                }
                "unBlock" -> {
                    (parentFragment as AllInOnePagerFragment).updateAllPage()
                    if (_binding != null) update()
                    Toast.makeText(requireContext(), R.string.unblock_success, Toast.LENGTH_SHORT).show()
                }
            }
        }

        override fun onError(errorCode: Int, errorDataList: ArrayList<String>) {
            // Returns early once the fragment is detached, because every dialog needs a context.
            if (context == null) return
            when (errorDataList.get(0)) {
                "getUserInformation" -> {
                    // Message choice: code 999994 uses its own string; otherwise a non-empty third
                    // element wins; otherwise the default. Example: code 1 with
                    // ["getUserInformation", "x", "msg"] shows "msg", while a two-element list
                    // shows the default text.
                    var msg: String? = context?.getString(R.string.add_friend_failed)
                    if (errorCode == 999994) { // 已註銷帳號
                        msg = requireContext().getString(R.string.errorMsgForAddDeleteAccount)
                    } else if (errorDataList.size > 2 && !TextUtils.isEmpty(errorDataList.get(2))) {
                        msg = errorDataList.get(2)
                    }
                    AlertDialog.Builder(context)
                        .setTitle(R.string.app_name).setMessage(msg)
                        .setPositiveButton(R.string.confirm, null)
                        .show()
                }
                "block" -> {
                    AlertDialog.Builder(context)
                        .setTitle(R.string.app_name).setMessage(context?.getString(R.string.unblockfailed))
                        .setPositiveButton(R.string.confirm, null)
                        .show()
                }
                "unBlock" -> {
                    AlertDialog.Builder(context)
                        .setTitle(R.string.app_name).setMessage(context?.getString(R.string.unblockfailed))
                        .setPositiveButton(R.string.confirm, null)
                        .show()
                }
            }
        }

        // Stores the blocked flag for userId through MemberManager: false after an unblock, true
        // after a block. Other operation names write nothing.
        override fun doInBackground(successCode: Int, successDataList: ArrayList<String>) {
            when (successDataList.get(0)) {
                "unBlock" -> {
                    MemberManager.getInstance().setBlocked(context, userId, false)
                }
                "block" -> {
                    MemberManager.getInstance().setBlocked(context, userId, true)
                }
            }
        }
    }

    /**
     * Keeps only the text after the first "#": "100#2345" becomes "2345", and "100#" becomes an
     * empty string.
     */
    fun dialExtension(voipType: Int, pbxNumber: String, enterpriseAccountId: String?) {
        var pbxNumber = pbxNumber
        if (pbxNumber.contains("#")) {
            pbxNumber = pbxNumber.split("#".toRegex()).toTypedArray()[1]
        }
        val voipPreferences: VoipPreferences = VoipPreferences.getInstance(requireContext())
        // Defaults to true, so the confirmation appears for type 2 until the user opts out.
        val isVoipAlertForExtensionCall: Boolean = voipPreferences.preferences.getBoolean(
            "VOIP_ALERT_EXTENSION_CALL", true
        )
        // Only type 2 asks for confirmation; every other type calls straight away with the trimmed
        // number.
        if (voipType == 2 && isVoipAlertForExtensionCall) {
            val builder = AlertDialog.Builder(
                requireContext()
            )

            builder.setTitle(R.string.MessagePlusMessage).setMessage(R.string.alert_extension_call)
            builder.setPositiveButton(R.string.telcall_ok) { _, _ ->
                startCall(voipType, enterpriseAccountId, pbxNumber)
            }
            // Stores false before calling, so later type-2 extension calls skip the dialog.
            builder.setNeutralButton(R.string.doNotConfirmAgain) { _, _ ->
                voipPreferences.preferences.edit().putBoolean("VOIP_ALERT_EXTENSION_CALL", false).apply()
                startCall(voipType, enterpriseAccountId, pbxNumber)
            }
            builder.setNegativeButton(R.string.cancel, null).show()
            return
        }
        startCall(voipType, enterpriseAccountId, pbxNumber)
    }

    fun sendMessage(phoneNumber: String?) {
        // The number may be null here; the SMS helper receives it unchanged.
        CommonUtils2.sendSms(requireActivity(), phoneNumber)
    }

    /**
     * The edit icon and click are added only for basic-type members who are neither the current
     * user nor the all-users entry. Nothing is removed for other members.
     */
    fun bindEditableText(member: Member, tv: TextView) {
        tv.text = member.preferredName
        if (!member.isMe() && !member.isAllUsers() && member.isBasicType()) {
            tv.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.profile_btn_edit_small,
                0
            )
            tv.setOnClickListener(editNameClickListener)
        }
    }

    fun clearDetails() {
        // setPbx(null, ...) hides the row whatever its flag, and updateDividers() runs last so the
        // dividers disappear with the rows.
        setDepartment(null)
        setPbx(null, true)
        setEmail(null, false)
        bindPhone(null)
        setDirectNumber(null, null)
        updateDividers()
    }

    fun bindAddressBook(addressBook: AddressBookObject, member: Member?) {
        topBrandingBinding.tvTitle.text = addressBook.name
        // An unblocked member shows only the name.
        if (member != null && member.isUnblocked()) {
            clearDetails()
            return
        }
        val showActions: Boolean
        // For an enterprise account, an entry that has not joined loses all action buttons, the
        // phone call button and the extension button.
        if (AccountManager.getInstance().isEnterpriseAccount(requireContext()) && !addressBook.isJoinStatus) {
            hideActionButtons()
            showActions = false
        } else {
            showActions = true
        }
        // Example: "+81" with msisdn "312345678" gives "81-312345678". An empty code gives null,
        // which hides the row. A code of just "+" is kept as is, giving "+-" plus the number.
        if (addressBook.isShowMsisdn) {
            var countryCode = addressBook.countryCode
            // local numbers are shown without the country code
            val phone: String? = if ("+886" == countryCode) {
                "0" + addressBook.msisdn
            } else if (!TextUtils.isEmpty(countryCode)) {
                if (countryCode!!.startsWith("+") && countryCode.length > 1) {
                    countryCode = countryCode.substring(1)
                }
                countryCode + "-" + addressBook.msisdn
            } else {
                null
            }
            bindPhone(phone, showCallButton = showActions)
        } else {
            bindPhone(null)
        }
        setVoipAction(addressBook.extension)
        setDepartment(addressBook.department)
        setPbx(addressBook.extension, showActions && !addressBook.isHideExtensionButton)
        // The email row is never hidden by a flag here; it only disappears when the address is
        // empty.
        setEmail(addressBook.email, false)
        setDirectNumber(addressBook.areaCode, addressBook.directNumber)
        updateDividers()
    }

    fun bindContactPerson(person: ContactPerson, member: Member?) {
        // The title is left alone when the member is the current user, so that name is not
        // replaced by the contact's nickname.
        if (member == null || !member.isMe()) {
            topBrandingBinding.tvTitle.text = person.nickName
        }
        clearDetails()
        // A null member counts as not unblocked, so the phone stays visible.
        bindPhone(person.msisdn, person.operator, member?.isUnblocked() ?: false)
        updateDividers()
    }

    /** The handlers' names: the member's title rows, the arguments' person and entry, the view model. */
    fun bindSubTitle(context: Context, member: Member) = bindTitle(context, member)

    fun getContactPerson(): ContactPerson? = contactPerson

    fun getAddressBookObject(): AddressBookObject? = addressBookObject

    fun getViewModel(): MemberAllInOneFragmentViewModel = viewModel

    /** Extension calls go through FreeSwitch (type 5) when it serves this account, else type 4. */
    fun isVoipEnabled(): Boolean = isFreeSwitchEnabled

    /**
     * With an enterprise id, the editable name goes into tvSubTitle and the status and presence
     * lines are skipped, because bindMember() sets the title from the entry. Without one, the name
     * goes into tvTitle, the status message with emoticons into tvSubTitle, and presence info into
     * tvSubTitle2. Empty values leave those views as they were.
     */
    private fun bindTitle(context: Context, member: Member) {
        if (!TextUtils.isEmpty(eaUserId)) {
            bindEditableText(member, topBrandingBinding.tvSubTitle)
            return
        }
        bindEditableText(member, topBrandingBinding.tvTitle)
        if (!TextUtils.isEmpty(member.statusMessage)) {
            topBrandingBinding.tvSubTitle.text = ChatMediaUtils.applyEmoticons(context, member.statusMessage, false)
        }
        val resources = context.resources
        val info = AppUtils.formatInfo(resources, member.presenceStatus, 1, member.updateTime)
        if (!TextUtils.isEmpty(info)) {
            topBrandingBinding.tvSubTitle2.text = info
        }
    }

    private fun bindPhone(
        phone: String?,
        operator: Int? = null,
        hidePhone: Boolean = false,
        showCallButton: Boolean = true
    ) {
        // A hidden phone also removes the call button, because the whole row is gone.
        if (TextUtils.isEmpty(phone) || hidePhone) {
            binding.rowPhone.visibility = View.GONE
            return
        }
        val phoneNumber = phone!!
        binding.rowPhone.visibility = View.VISIBLE
        val builder = SpannableStringBuilder(TITLE_TAG)
        if (operator != null) {
            val context = requireContext()
            // Operator values 1 to 13 index both tables at operator - 1; for example, 3 reads
            // entry 2. Other values get no label and no colour.
            val operatorName: String? = if (operator > 0 && operator <= 13) {
                context.resources.getString(TelecomUtils.operatorNames[operator - 1])
            } else {
                null
            }
            if (operatorName != null) {
                val color = if (operator > 0 && operator <= 13) TelecomUtils.operatorColors[operator - 1] else -1
                val start = builder.length
                builder.append(operatorName)
                builder.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(requireContext(), color)),
                    start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(" ")
            }
        }
        // The SMS click is added only outside read-only mode, and is replaced on each bind.
        binding.tvPhone.text = builder.append(phoneNumber)
        if (!isReadOnly) {
            binding.tvPhone.setOnClickListener { sendMessage(phoneNumber) }
        }
        // Returns before choosing an account, so btnPhone keeps no new listener when it is hidden.
        if (!showCallButton) {
            binding.btnPhone.visibility = View.GONE
            return
        }
        if (isReadOnly) {
            binding.btnPhone.visibility = View.GONE
            return
        }
        // voip type, enterprise account id, whether the call button is enabled
        var callAction: Triple<Int, String?, Boolean>? = null
        // With an enterprise id the order is FreeSwitch (5), cloud PBX (4), enterprise member (3,
        // enabled only when PSTN is on), then PBX member (4).
        if (!TextUtils.isEmpty(eaUserId)) {
            val accountId = eaUserId!!
            if (isFreeSwitchEnabled) {
                callAction = Triple(5, accountId, true)
            } else if (isCloudPbxEnabled) {
                callAction = Triple(4, accountId, true)
            } else if (isEnterpriseMember) {
                val pstnEnabled = EnterprisePreferences.getInstance(requireContext()).isPstnEnabled(accountId)
                callAction = Triple(3, accountId, pstnEnabled)
            } else if (isPbxMember) {
                callAction = Triple(4, accountId, true)
            }
        } else {
            // Without an enterprise id the order is: any FreeSwitch account; a cloud PBX account
            // that has a number; the first PSTN-enabled enterprise account; then a cloud PBX
            // account without a number. Example: no FreeSwitch account, cloud PBX "A" with no
            // number, and enterprise ids ["B", "C"] where only C has PSTN, giving Triple(3, "C",
            // true).
            val freeSwitchAccountId = AccountManager.getInstance().findAccountWithKey(requireContext())
            val cloudPbxAccountId = AccountManager.getInstance().findAccountWithName(requireContext())
            val cloudPbxNumber = EnterprisePreferences.getInstance(requireContext()).getCloudPbxNumber(cloudPbxAccountId)
            if (!TextUtils.isEmpty(freeSwitchAccountId)) {
                callAction = Triple(5, freeSwitchAccountId, true)
            } else if (!TextUtils.isEmpty(cloudPbxNumber)) {
                callAction = Triple(4, cloudPbxAccountId, true)
            } else {
                val context = requireContext()
                val pstnAccountIds = ArrayList<String>()
                for (accountId in AccountManager.getInstance().getEnterpriseIds(context)) {
                    if (EnterprisePreferences.getInstance(context).isPstnEnabled(accountId)) {
                        pstnAccountIds.add(accountId)
                    }
                }
                if (pstnAccountIds.isNotEmpty()) {
                    callAction = Triple(3, pstnAccountIds[0], true)
                } else if (!TextUtils.isEmpty(cloudPbxAccountId)) {
                    callAction = Triple(4, cloudPbxAccountId, true)
                }
            }
        }
        if (callAction != null) {
            val (voipType, accountId, enabled) = callAction
            // A disabled button stays visible but gets no new listener; being disabled, it does
            // not react to clicks.
            binding.btnPhone.visibility = View.VISIBLE
            binding.btnPhone.isEnabled = enabled
            if (!enabled) {
                return
            }
            binding.btnPhone.setOnClickListener { startCall(voipType, accountId, phoneNumber) }
            return
        }
        // No usable account was found, so there is nothing to call with.
        binding.btnPhone.visibility = View.GONE
    }

    private fun setDepartment(department: String?) {
        // An empty department hides the row; otherwise its text is prefixed with TITLE_TAG.
        if (TextUtils.isEmpty(department)) {
            binding.rowDepartment.visibility = View.GONE
            return
        }
        binding.tvDepartment.text = "$TITLE_TAG$department"
        binding.rowDepartment.visibility = View.VISIBLE
    }

    private fun setDirectNumber(areaCode: String?, directNumber: String?) {
        // Example: area "02" and number "12345678" display TITLE_TAG + "(02)12345678", while the
        // click sends "0212345678". This click is set even in read-only mode.
        if (TextUtils.isEmpty(directNumber)) {
            binding.rowDirectNumber.visibility = View.GONE
            return
        }
        binding.rowDirectNumber.visibility = View.VISIBLE
        val builder = SpannableStringBuilder(TITLE_TAG)
        if (!TextUtils.isEmpty(areaCode)) {
            builder.append("(").append(areaCode).append(")")
        }
        builder.append(directNumber)
        binding.tvDirectNumber.text = builder
        binding.tvDirectNumber.setOnClickListener { sendMessage("${areaCode ?: ""}$directNumber") }
    }

    /**
     * Reads the rows' current visibility, so it must run after all the row setters. Both dividers
     * show if at least one row is visible.
     */
    private fun updateDividers() {
        val visibility = if (binding.rowDepartment.visibility == View.VISIBLE ||
            binding.rowPhone.visibility == View.VISIBLE ||
            binding.rowPbx.visibility == View.VISIBLE ||
            binding.rowDirectNumber.visibility == View.VISIBLE ||
            binding.rowEmail.visibility == View.VISIBLE
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.topDivider.visibility = visibility
        binding.dividerBottom.visibility = visibility
    }

    private fun setEmail(email: String?, hide: Boolean) {
        if (TextUtils.isEmpty(email)) {
            binding.rowEmail.visibility = View.GONE
            return
        }
        // An email hidden by its flag is treated the same as a missing one.
        if (hide) {
            binding.rowEmail.visibility = View.GONE
            return
        }
        binding.tvEmail.text = "$TITLE_TAG$email"
        binding.rowEmail.visibility = View.VISIBLE
        // The mailto intent starts only when some activity resolves it; otherwise the tap does
        // nothing.
        binding.tvEmail.setOnClickListener {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
            if (intent.resolveActivity(requireContext().packageManager) != null) {
                startActivity(intent)
            }
        }
    }

    /**
     * Type choice matches bindPhone() except for enterprise members, who get type 2 here (the
     * smart-extension style, with a confirmation in dialExtension()) instead of type 3.
     */
    private fun setPbx(extension: String?, showButton: Boolean) {
        if (TextUtils.isEmpty(extension)) {
            binding.rowPbx.visibility = View.GONE
            return
        }
        val pbxNumber: String = extension!!
        binding.rowPbx.visibility = View.VISIBLE
        binding.tvPbx.text = TITLE_TAG + pbxNumber
        if (!isReadOnly) {
            binding.tvPbx.setOnClickListener { sendMessage(pbxNumber) }
        }
        val voipType: Int? = if (isFreeSwitchEnabled) {
            5
        } else if (isCloudPbxEnabled) {
            4
        } else if (isEnterpriseMember) {
            2
        } else if (isPbxMember) {
            4
        } else {
            null
        }
        // The button shows only when allowed by the caller, outside read-only mode, and when a
        // type was found. The listener below is set only while it is visible, so the forced unwrap
        // of voipType there cannot see null.
        binding.btnPBX.visibility =
            if (showButton && !isReadOnly && voipType != null) View.VISIBLE else View.GONE
        if (binding.btnPBX.visibility == View.VISIBLE) {
            if (voipType == 5 || voipType == 4) {
                binding.btnPBX.setText(R.string.cpbx_extension)
                binding.btnPBX.setBackgroundResource(R.drawable.round_blue_bg_filled_selector)
                binding.btnPBX.setTextColor(
                    ContextCompat.getColorStateList(requireContext(), R.color.function_button_text_color_selector)
                )
            } else if (voipType == 2) {
                binding.btnPBX.setText(R.string.smart_exension)
                binding.btnPBX.setBackgroundResource(R.drawable.round_blue_btn_bg)
                binding.btnPBX.setTextColor(
                    ContextCompat.getColorStateList(requireContext(), R.color.function_button_blue_text_color_selector)
                )
            }
            binding.btnPBX.setOnClickListener { dialExtension(voipType!!, pbxNumber, eaUserId) }
        }
    }

    private fun setVoipAction(extension: String?) {
        // Replaces the voip button's listener from update() only for PBX members or when
        // FreeSwitch applies, and only with a non-empty extension. A long press sends an SMS to
        // the extension, and returning true consumes it.
        if ((isPbxMember || isFreeSwitchEnabled) && extension != null && !TextUtils.isEmpty(extension)) {
            binding.btnVoip.setOnClickListener {
                dialExtension(if (isFreeSwitchEnabled) 5 else 4, extension, eaUserId)
            }
            binding.btnVoip.setOnLongClickListener {
                sendMessage(extension)
                true
            }
        }
    }

    /**
     * The four bundle keys name the arguments read by the lazy properties above. TITLE_TAG
     * prefixes every detail row's text.
     */
    companion object {
        const val BUNDLE_KEY_ADDRESS_BOOK = "BUNDLE_KEY_ADDRESS_BOOK"
        const val BUNDLE_KEY_CONTRACT_PERSON = "BUNDLE_KEY_CONTRACT_PERSON"
        const val BUNDLE_KEY_EA_USERID = "BUNDLE_KEY_EA_USERID"
        const val BUNDLE_KEY_USERID = "BUNDLE_KEY_USERID"
        const val TAG = "MemberAllInOneFragment"
        const val TITLE_TAG = "\u2605 "
    }
}
