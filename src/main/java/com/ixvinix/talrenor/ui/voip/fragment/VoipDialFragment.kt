/*
 * Shows a dial pad for placing a call for the member found from the enterprise user id passed in
 * the arguments. The on-screen keys and the delete button edit the number at the cursor through
 * appendDigit and the delete handlers, while the field's own soft keyboard is suppressed.
 * onViewCreated picks callType once from the member's preferences: a FreeSwitch account is checked
 * first, then an account name, then whether PSTN is enabled. The extension and outgoing toggle
 * buttons can later switch callType between 2 and 3. The make-call button runs a chain of checks,
 * then builds a VoipUser and passes it to CallHelper.startCall, and type 3 first goes through a
 * confirmation dialog unless the stored preference turns it off.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import app.account.AccountManager2
import app.account.MemberManager
import android.app.AlertDialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentVoipDialingBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ModeSwitchedListener
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import app.chatroom.callback.DialogClickHandler
import kotlinx.coroutines.launch
import app.ui.callbacks.DialogClickListener
import app.chat.Member
import callbacks.PermissionRequester
import app.util.ActivityUtils
import app.util.AppUtils
import app.util.CommonUtils2
import app.voip.CallHelper
import app.dialog.DialogHelper

class VoipDialFragment : Fragment(), View.OnClickListener, View.OnLongClickListener {
    /**
     * Read from the arguments under BUNDLE_E_USER_ID in onCreate and used there only to look up
     * member.
     */
    var enterpriseUserId: String? = null
    /**
     * Resolved in onCreate, and stays null when there are no arguments or the lookup finds
     * nothing, in which case the fragment pops itself; later code reaches it through safe calls.
     */
    var member: Member? = null
    /**
     * Dispatch key for ivMakeCall, which handles only 2, 3, 4 and 5; onViewCreated always replaces
     * the default 0 with one of these before any button can be clicked.
     */
    var callType = 0
    /**
     * Non-null only between onCreateView and onDestroyView; every binding!! access assumes the
     * view still exists, so handlers must only run while it is alive.
     */
    var binding: FragmentVoipDialingBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(TAG, "onCreate")
        val bundle = arguments
        if (bundle != null) {
            enterpriseUserId = bundle.getString(BUNDLE_E_USER_ID)
            member =
                MemberManager.getInstance().getMemberByUserId2(this.activity, enterpriseUserId)
        }
        // Popping the back stack does not stop this method, so the rest of the lifecycle must
        // tolerate a null member.
        if (member == null) {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.log(TAG, "onCreateView")
        binding = FragmentVoipDialingBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.log(TAG, "onDestroyView")
        binding = null
    }

    override fun onPause() {
        super.onPause()
        LogUtil.log(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log(TAG, "onResume")
        // Runs on every resume, so the bottom navigation is hidden again each time the fragment
        // returns to the front.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(TAG, "onStart")
        val activity = this.activity
        if (activity != null) {
            // Paired with onStop, which turns light status-bar mode off again, so the setting only
            // applies while this screen is started.
            CommonUtils2.setStatusBarLightMode(activity, true)
        }
    }

    override fun onStop() {
        super.onStop()
        LogUtil.log(TAG, "onStop")
        val activity = this.activity
        if (activity != null) {
            CommonUtils2.setStatusBarLightMode(activity, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.log(TAG, "onViewCreated")
        binding!!.ivBack.setOnClickListener(this)
        binding!!.dialRecordImage.setOnClickListener(this)
        binding!!.panelDial.dialDelete.setOnClickListener(this)
        binding!!.panelDial.dialDelete.setOnLongClickListener(this)

        // Starts hidden to match the empty field; the text watcher below keeps it in step
        // afterwards.
        binding!!.panelDial.dialDelete.visibility = View.GONE
        // The field still takes focus and shows a cursor for editing, but input comes only from
        // the dial-pad keys.
        binding!!.panelDial.dialPhoneNumber.showSoftInputOnFocus = false

        // limit the length and filter the allowed characters
        binding!!.panelDial.dialPhoneNumber.filters =
            arrayOf(
                InputFilter.LengthFilter(50),
                DialableCharFilter(1)
            )
        // Shows the delete button only while the field holds text, e.g. deleting the last digit
        // hides it again.
        binding!!.panelDial.dialPhoneNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                binding!!.panelDial.dialDelete.visibility =
                    if (TextUtils.isEmpty(editable.toString())) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Key 0 also gets a long-click listener, which onLongClick turns into a "+".
        binding!!.panelDial.dialView.dialpad0Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad0Parent.setOnLongClickListener(this)
        binding!!.panelDial.dialView.dialpad1Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad2Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad3Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad4Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad5Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad6Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad7Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad8Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpad9Parent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpadAsteriskParent.setOnClickListener(this)
        binding!!.panelDial.dialView.dialpadSignParent.setOnClickListener(this)
        binding!!.btnCallExtension.setOnClickListener(this)
        binding!!.btnCallOut.setOnClickListener(this)
        binding!!.panelDial.ivMakeCall.setOnClickListener(this)
        PermissionRequester.request(TAG)

        AccountManager2.getInstance()

        // 先檢查 Freeswitch，再檢查直撥
        if (!TextUtils.isEmpty(
                EnterprisePreferences.getInstance(activity).getFreeSwitchAccount(member?.userId)
            )
        ) {
            // Freeswitch call
            callType = 5
            // Both toggles are hidden in this branch and in the next, so the user cannot change
            // callType away from 5 or 4.
            binding!!.btnCallOut.visibility = View.GONE
            binding!!.btnCallExtension.visibility = View.GONE
        } else if (AccountManager2.getInstance().hasAccountName(
                activity,
                member?.userId
            )
        ) {
            // Reached only when there is no FreeSwitch account but an account name exists for the
            // member.
            callType = 4
            binding!!.btnCallOut.visibility = View.GONE
            binding!!.btnCallExtension.visibility = View.GONE
        } else {
            // Example: with no FreeSwitch account, no account name and PSTN disabled, callType
            // becomes 2 and btnCallOut is disabled, so a disabled view receives no clicks and the
            // user cannot switch to 3.
            when {
                EnterprisePreferences.getInstance(activity).isPstnEnabled(member?.userId) -> {
                    // Outgoing call enabled and checked
                    binding!!.btnCallOut.isEnabled = true
                    binding!!.btnCallOut.isChecked = true
                    binding!!.btnCallExtension.isChecked = false
                    callType = 3
                }
                else -> {
                    // Show extension call
                    binding!!.btnCallOut.isEnabled = false
                    binding!!.btnCallOut.isChecked = false
                    binding!!.btnCallExtension.isChecked = true
                    callType = 2
                }
            }
        }
        // Runs in the view's lifecycle scope, so the coroutine is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            EnterprisePreferences.getAssistantAccount2(member?.userId)
        }

        // Separate inset listeners are attached to the root and to the title bar, each built with
        // its own argument.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding!!.root,
            ModeSwitchedListener(25)
        )
        ViewCompat.setOnApplyWindowInsetsListener(
            binding!!.titleBar,
            ModeSwitchedListener(26)
        )
    }

    /**
     * Builds the type-3 VoipUser; ivMakeCall calls it directly when the confirmation preference is
     * off, and unlike the 2, 4 and 5 branches it leaves the number field unchanged.
     */
    fun callEnterprise(number: String?) {
        val voipUser = VoipUser.createByMember(3, member, true)
        voipUser.enterpriseAccountId = member?.userId
        voipUser.phoneNumber = number
        CallHelper.startCall(requireActivity(), voipUser)
    }

    /**
     * Non-cancelable alert with only a confirm button that has no listener, so it just informs and
     * closes.
     */
    fun showAlert(message: String?) {
        val builder = AlertDialog.Builder(activity)
        builder.setCancelable(false)
        builder.setTitle(activity?.getString(R.string.MessagePlusMessage))
        builder.setMessage(message)
        DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> {
                CommonUtils2.popBackStack(parentFragmentManager)
            }

            // Opens the call records fragment in R.id.fragmentArea, passing the member's userId
            // under the same key this fragment reads in onCreate.
            R.id.dial_record_image -> {
                val bundle = Bundle()
                bundle.putString(
                    BUNDLE_E_USER_ID, member?.userId
                )
                CommonUtils2.replaceFragmentByClass(
                    parentFragmentManager, CallRecordsFragment::class.java,
                    R.id.fragmentArea, bundle
                )
            }

            // Removes the one character before selectionEnd and puts the cursor back where that
            // character was, e.g. "1234" with the cursor at 2 becomes "134" with the cursor at 1;
            // with a range selected, only the character before its end goes.
            R.id.dial_delete -> {
                run {
                    val digits: StringBuilder = StringBuilder(
                        binding!!.panelDial.dialPhoneNumber.editableText.toString()
                    )
                    // The return leaves onClick entirely, so an empty field or a cursor at
                    // position 0 changes nothing.
                    if (TextUtils.isEmpty(digits)) return
                    val selectionStart =
                        binding!!.panelDial.dialPhoneNumber.selectionEnd
                    if (selectionStart > 0) {
                        digits.delete(selectionStart - 1, selectionStart)
                        // setText resets the cursor, which is why the selection is set again on
                        // the next line.
                        binding!!.panelDial.dialPhoneNumber.setText(digits)
                        binding!!.panelDial.dialPhoneNumber.setSelection(selectionStart - 1)
                    } else return
                }
            }

            R.id.dialpad0_parent -> appendDigit("0")

            R.id.dialpad1_parent -> appendDigit("1")

            R.id.dialpad2_parent -> appendDigit("2")

            R.id.dialpad3_parent -> appendDigit("3")

            R.id.dialpad4_parent -> appendDigit("4")

            R.id.dialpad5_parent -> appendDigit("5")

            R.id.dialpad6_parent -> appendDigit("6")

            R.id.dialpad7_parent -> appendDigit("7")

            R.id.dialpad8_parent -> appendDigit("8")

            R.id.dialpad9_parent -> appendDigit("9")

            R.id.dialpad_asterisk_parent -> appendDigit("*")

            R.id.dialpad_sign_parent -> appendDigit("#")

            // Checks run in order: a live activity, the app-visibility wait, call permission for
            // the member, no ongoing phone call, a non-empty number, and only then dispatch on
            // callType.
            R.id.ivMakeCall -> {
                val activity: FragmentActivity? = this.activity

                if (activity == null) {
                    return
                }
                // When the wait returns false, a short no-network toast is shown and no call is
                // started.
                if (!AppUtils.waitUntilAppVisible(activity)) {
                    Toast.makeText(
                        this.activity,
                        activity.getString(R.string.noNetwork),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                val celebrityInfo = member?.celebrityInfo
                // A missing member, or celebrity info that is present but not live, ends with the
                // no-permission alert; a member without celebrity info passes.
                if (member == null || (celebrityInfo != null && !celebrityInfo.isLive)) {
                    showAlert(activity.getString(R.string.voip_no_call_permission))
                    return
                }
                // Blocks dialing while the device is in a regular phone call and shows an alert
                // instead.
                if (CommonUtils2.isPhoneInCall(activity)) {
                    showAlert(activity.getString(R.string.voip_gsm_incall_message))
                } else {
                    val number = binding!!.panelDial.dialPhoneNumber.text.toString()
                    if (number.isEmpty()) {
                        Toast.makeText(
                            this.activity,
                            activity.getString(R.string.please_enter_phone_number),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // send out a call
                    if (3 == callType) {
                        // The preference defaults to true, so the confirmation appears until
                        // something stores false under "VOIP_ALERT_PHONE_CALL".
                        if (VoipPreferences.getInstance(activity).preferences
                                .getBoolean("VOIP_ALERT_PHONE_CALL", true)
                        ) {
                            // The positive and neutral buttons each receive the number and this
                            // fragment; the cancel button has no listener and only closes the
                            // dialog.
                            val builder = AlertDialog.Builder(activity)
                            builder.setTitle(R.string.MessagePlusMessage)
                                .setMessage(R.string.alert_enterprise_call)
                            builder.setPositiveButton(
                                R.string.telcall_ok,
                                DialogClickListener(
                                    12,
                                    this,
                                    number
                                )
                            )
                            builder.setNeutralButton(
                                R.string.doNotConfirmAgain,
                                DialogClickHandler(
                                    this, activity,
                                    number,
                                    4
                                )
                            )
                            DialogHelper.showWithNegativeButton(builder, R.string.cancel, null)
                        } else {
                            callEnterprise(number)
                        }
                    } else if (2 == callType) {
                        // Branches 2, 4 and 5 are identical apart from the type value: each clears
                        // the field first, then starts the call with the number read earlier and
                        // marks it as call by extension.
                        binding!!.panelDial.dialPhoneNumber.setText(null)
                        val voipUser = VoipUser.createByMember(callType, member, true)
                        voipUser.enterpriseAccountId = member?.userId
                        voipUser.phoneNumber = number
                        voipUser.setCallByExtension(true)
                        CallHelper.startCall(activity, voipUser)
                    } else if (4 == callType) {
                        binding!!.panelDial.dialPhoneNumber.setText(null)
                        val voipUser = VoipUser.createByMember(callType, member, true)
                        voipUser.enterpriseAccountId = member?.userId
                        voipUser.phoneNumber = number
                        voipUser.setCallByExtension(true)
                        CallHelper.startCall(activity, voipUser)
                    } else if (5 == callType) {
                        binding!!.panelDial.dialPhoneNumber.setText(null)
                        val voipUser = VoipUser.createByMember(callType, member, true)
                        voipUser.enterpriseAccountId = member?.userId
                        voipUser.phoneNumber = number
                        voipUser.setCallByExtension(true)
                        CallHelper.startCall(activity, voipUser)
                    }
                }
            }

            // The two toggles act as a pair: each click leaves exactly one of them checked and
            // sets callType to match.
            R.id.btnCallExtension -> {
                binding!!.btnCallExtension.isChecked = true
                binding!!.btnCallOut.isChecked = false
                callType = 2
            }

            R.id.btnCallOut -> {
                binding!!.btnCallExtension.isChecked = false
                binding!!.btnCallOut.isChecked = true
                callType = 3
            }

            else -> {}
        }
    }

    /**
     * Returning true consumes the long press, so the matching short click does not also fire; only
     * key 0 and the delete button have long-click listeners.
     */
    override fun onLongClick(view: View): Boolean {
        when (view.id) {
            R.id.dialpad0_parent -> appendDigit("+")
            // A long press on delete clears the whole number, and the text watcher then hides the
            // button.
            R.id.dial_delete -> binding!!.panelDial.dialPhoneNumber.setText(null)
            else -> {}
        }
        return true
    }

    /**
     * @param digit ex. 1,2,3
     */
    fun appendDigit(digit: String) {
        // Replaces any selected range with the digit and puts the cursor right after it, e.g.
        // "12345" with "23" selected (1 to 3) plus "9" gives "1945" with the cursor at 2.
        val digits: StringBuilder = StringBuilder(
            binding!!.panelDial.dialPhoneNumber.editableText.toString()
        )
        // Text longer than 50 characters is left unchanged; 50 is the same limit as the field's
        // LengthFilter.
        if (digits.length > 50) return

        var length = binding!!.panelDial.dialPhoneNumber.selectionStart
        val end = binding!!.panelDial.dialPhoneNumber.selectionEnd
        if (end - length > 0) {
            digits.delete(length, end)
        }
        digits.insert(length, digit)

        // setText runs the field's input filters and resets the cursor, so the cursor is restored
        // on the next line.
        binding!!.panelDial.dialPhoneNumber.setText(digits)

        //Maintain set position
        binding!!.panelDial.dialPhoneNumber.setSelection(if (++length <= 50) length else 50)
    }

    companion object {
        /**
         * Argument key read in onCreate and also used to pass the member's userId to
         * CallRecordsFragment.
         */
        const val BUNDLE_E_USER_ID: String = "BUNDLE_E_USER_ID"
        private const val TAG = "VoipDialFragment"
    }
}
