/*
 * Shows a ringing-call screen, fills in the caller's details, and lets the user accept, decline or
 * leave a message while it follows the call's state in the linphone core. A CoreListenerStub added
 * in onCreate and removed in onDestroy drives the flow. IncomingReceived stores the call in
 * currentCall. Connected swaps this screen for one of three in-call fragments. End and Error
 * either close the screen or show an error dialog. Accepting goes through currentCall.accept(),
 * and declining goes through terminateCall, which falls back to ending the call via CallHelper
 * when no call is held.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import callbacks.PermissionRequester.Companion.setCurrentScreen as recordScreen
import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.voip.CallHelper
import com.talrenor.R
import com.talrenor.databinding.FragmentVoipIncomingCallBinding
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity
import com.ixvinix.talrenor.ui.voip.component.VoipDialogHelper
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.ext.callPhone
import com.ixvinix.talrenor.ui.voip.viewmodel.InComingCallFragmentViewModel
import backpress.BackPressHandler
import com.ixvinix.talrenor.global.ui.listener.OnKeyDownListener
import com.ixvinix.talrenor.ui.voip.state.StopRingingTrigger
import kotlinx.coroutines.launch
import util.ListUtils
import org.linphone.core.Call
import org.linphone.core.Core
import org.linphone.core.CoreContext
import org.linphone.core.CoreListenerStub
import org.linphone.core.Reason
import ui.ViewUtils
import extensions.booleanArg
import app.util.AppUtils
import app.util.CommonUtils2

class InComingCallFragment : Fragment(), BackPressHandler, OnKeyDownListener {

    /**
     * Backing field for the view binding, set in onCreateView and cleared in onDestroyView;
     * binding throws if it is read outside that window.
     */
    internal var _binding: FragmentVoipIncomingCallBinding? = null
    internal val binding get() = _binding!!
    /**
     * Held call, filled from CallHelper.getIncomingCall in onViewCreated and replaced on
     * IncomingReceived. While it is null, accepting does nothing and terminateCall takes its
     * fallback path.
     */
    internal var currentCall: Call? = null
    /**
     * Read lazily from the required arguments, so a missing VoipUser throws on first access, which
     * happens at once in onCreate through user.callId.
     */
    internal val user: VoipUser by lazy {
        requireArguments().getParcelable<VoipUser>(BUNDLE_KEY_VOIP_USER)!!
    }
    /**
     * When true, the background takes the call-waiting colour and the screen pops itself if no
     * incoming call can be found.
     */
    private val isCallWaiting by booleanArg(BUNDLE_KEY_IS_CALL_WAITING, false)
    /**
     * Copied from the arguments in onCreate, then passed on to InCallFragment and used to start a
     * call thread on a 403 error.
     */
    internal var txId: String? = null
    private var callId: String? = null
    private var dialog: AlertDialog? = null
    /**
     * Set by terminateCall and only written to the audit log when the call ends.
     */
    private var isActiveReject: Boolean = false
    /**
     * While true, a Connected event does not navigate and back press shows no dialog.
     */
    private var isAnswered: Boolean = false
    private val viewModel by lazy { InComingCallFragmentViewModel() }
    /**
     * The launcher is registered while the fragment is constructed, as the activity result API
     * requires. If any requested permission is denied the call is terminated; otherwise it is
     * accepted through autoAcceptCall. all() on an empty result map is true, so an empty result
     * also accepts.
     */
    internal val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            if (!it.values.all { code -> code == true }) {
                AppLogger.logAudit(callId, "inComing permission not all")
                terminateCall(requireContext())
            } else {
                autoAcceptCall()
            }
        }

    companion object {
        const val BUNDLE_KEY_VOIP_USER = "bundle_key_voip_user"
        const val BUNDLE_KEY_IS_AUTO_ACCEPT = "bundle_key_is_auto_accept"
        const val BUNDLE_KEY_IS_CALL_WAITING = "bundle_key_is_call_waiting"
        const val BUNDLE_KEY_TXID = "bundle_key_txID"
        const val REQ_KEY_LEAVE_TEXT_MESSAGE = "leaveTextMessage"
        private const val LOG_TAG = "InComingCallFragment"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentVoipIncomingCallBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Does nothing when no call is held; the state changes that follow an accept arrive through
     * the core listener.
     */
    private val acceptClickListener = View.OnClickListener {
        currentCall?.accept()
    }

    private val declineClickListener = View.OnClickListener { _ ->
        terminateCall(requireContext())
    }

    private val leaveMessageClickListener = InComingCallClickListener(this, 2)

    private val onCallStateChangedListener: CoreListenerStub = object : CoreListenerStub() {
        override fun onCallStateChanged(
            core: Core,
            call: Call,
            state: Call.State?,
            message: String,
        ) {
            super.onCallStateChanged(core, call, state, message)

            AppLogger.logAudit(callId, "inComing $state[$message][${call.reason}]")

            // The core listener sees every call, so the two PBX-style user types ignore events for
            // calls whose number differs from the user's. Other user types react to any call's
            // events.
            if ((user.isCloudPbxType() || user.isFreeSwitchType()) && !isTheSameCall(call)) {
                LogUtil.logInfo(LOG_TAG, "is not the same call")
                return
            }

            try {
                when (state) {
                    Call.State.IncomingReceived -> {
                        // The newest incoming call replaces any earlier one; cloud PBX users keep
                        // the accept button's current state.
                        currentCall = call

                        if (!user.isCloudPbxType()) {
                            binding.ivAcceptCall.isEnabled = true
                        }
                    }
                    Call.State.Connected -> {
                        when {
                            // A Connected event after an answer is ignored. Otherwise the user
                            // type picks the in-call fragment, checked in this order, so the
                            // free-switch check wins if a user matches both types.
                            isAnswered -> {}
                            user.isFreeSwitchType() -> navigateToFreeSwitchInCall()
                            user.isCloudPbxType() -> {
                                navigateToCpbxInCall()
                            }
                            else -> navigateToInCall()
                        }
                    }
                    Call.State.End -> {
                        // Protocol code 97 sends the user a microphone-unavailable message before
                        // the screen closes; every other code just closes.
                        val protocolCode = call.errorInfo.protocolCode
                        AppLogger.logAudit(
                            callId, "isActiveReject $isActiveReject"
                        )
                        when (protocolCode) {
                            97 -> {
                                CallHelper.sendMessageToUser(
                                    requireContext(),
                                    user.userId,
                                    requireContext().getString(
                                        R.string.voipMicrophoneNotAvailable
                                    )
                                )
                            }
                        }

                        finishVoipScreen()
                    }
                    Call.State.Error -> {
                        // 0, 403 and 408 are matched before the ranges, so 403 and 408 never reach
                        // the 400..499 branch. While VoipActivity is active, the other codes show
                        // a dialog and leave the screen open; 0 and 408 always close.
                        when (call.errorInfo.protocolCode) {
                            0 -> {
                                finishVoipScreen()
                            }
                            403 -> {
                                // When a txId exists, a call thread is started for the user before
                                // the 403 dialog is shown or the screen closes.
                                if (txId != null) {
                                    txId?.let {
                                        CallHelper.startCallThread(
                                            activity,
                                            it,
                                            user.userId,
                                        )
                                    }
                                }
                                if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
                                    VoipDialogHelper.showErrorAlertDialog(
                                        activity,
                                        activity?.getString(R.string.voip_call_error_403)
                                    )
                                    return
                                }
                                finishVoipScreen()
                            }
                            408 -> {
                                finishVoipScreen()
                            }
                            in 400..499 -> {
                                if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
                                    VoipDialogHelper.showErrorAlertDialog(
                                        activity, activity!!.getString(R.string.voip_call_error_4xx)
                                    )
                                } else {
                                    finishVoipScreen()
                                }
                            }
                            in 500..599 -> {
                                if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
                                    VoipDialogHelper.showErrorAlertDialog(
                                        activity, activity?.getString(
                                            R.string.voip_call_error_5xx
                                        )
                                    )
                                } else {
                                    finishVoipScreen()
                                }
                            }
                            in 600..699 -> {
                                if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
                                    VoipDialogHelper.showErrorAlertDialog(
                                        activity, activity?.getString(
                                            R.string.voip_call_error_6xx
                                        )
                                    )
                                } else {
                                    finishVoipScreen()
                                }
                            }
                            else -> {
                                if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
                                    VoipDialogHelper.showErrorAlertDialog(activity, message)
                                } else {
                                    finishVoipScreen()
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
                // Failures such as reading binding after the view is gone are logged here, so an
                // exception never escapes the core's callback.
                Log.e(LOG_TAG, "call state $state handling failed", e)
            }
        }
    }

    // A call belongs to this screen when its phone matches the user's phone number
    private fun isTheSameCall(call: Call): Boolean {
        val phoneNumber = user.phoneNumber
        val callPhone = call.callPhone(user)
        // Exact string equality: "0912" matches "0912", while a null phone number never matches.
        return phoneNumber?.equals(callPhone) ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.logDebug(LOG_TAG, "onCreate")
        arguments?.getString(BUNDLE_KEY_TXID)?.let {
            txId = it
        }
        callId = user.callId
        // Registered in onCreate rather than onViewCreated, so events can arrive while no view
        // exists; the handler's try/catch absorbs binding failures then.
        CoreContext.addFirstCoreListener(onCallStateChangedListener)

        AppLogger.logAudit(
            callId,
            "inComing onCreate $callId $isCallWaiting"
        )
    }

    override fun onStart() {
        super.onStart()

        LogUtil.logDebug(LOG_TAG, "onStart")
        try {
            // Keeps the device awake while the call rings; a failure here is ignored and the
            // screen still starts.
            AppUtils.acquireWakeLock(activity)
        } catch (e: Exception) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LogUtil.logDebug(LOG_TAG, "onViewCreated")
        binding.ivAcceptCall.setOnClickListener(acceptClickListener)
        binding.ivDeclineCall.setOnClickListener(declineClickListener)
        binding.tvLeaveMessage.setOnClickListener(leaveMessageClickListener)
        // Cloud PBX callers cannot be left a message, so that action is disabled for them.
        if (user.isCloudPbxType()) {
            binding.tvLeaveMessage.isEnabled = false
        }
        if (isCallWaiting) {
            binding.rootView.setBackgroundColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.call_waiting_background
                )
            )
        }

        // Each source feeds an InComingCallUpdateAction with a different index. The observers are
        // bound to viewLifecycleOwner, so they stop before the binding is cleared.
        viewModel.headShot.observe(viewLifecycleOwner) { InComingCallUpdateAction(this, 0)(it) }
        viewModel.phoneBookName.observe(viewLifecycleOwner) { InComingCallUpdateAction(this, 2)(it) }
        CallHelper.dataCollectionLiveData.observe(viewLifecycleOwner) { InComingCallUpdateAction(this, 3)(it) }

        val context: Context = view.context
        try {
            if (user.isMPlusUser()) {
                viewModel.getHeadShot(context, user.headShotUserId)
            }
            // callType decides what is shown. 2 shows an extension with the nickname, and 1 shows
            // only the nickname. 3 shows the number, with ANONYMOUS replaced by a localized label,
            // and looks up a phonebook name. 4 and 5 show nickname and number and look up a name.
            // Types 3, 4 and 5 hide the leave-message action, and any other value leaves the views
            // as inflated.
            when (user.callType) {
                2 -> {
                    val userId = when {
                        user.isMPlusUser() -> user.phoneNumber
                        else -> user.addressBookMsisdn
                    }!!
                    val extension = when {
                        // For "100#205" the extension is "205"; a value without '#' is shown
                        // whole, and "100#" gives an empty extension.
                        userId.contains("#") -> userId.split("#").let { it[1] }
                        else -> userId
                    }
                    binding.tvPhoneNumber.text = "${activity?.getString(R.string.exension)}${extension}"
                    binding.tvName.text = user.voipUserNickName
                }
                1 -> {
                    binding.tvPhoneNumber.text = null
                    binding.tvName.text = user.voipUserNickName
                }
                3 -> {
                    binding.tvName.text = null
                    var phoneNumber: String = user.phoneNumber
                    if (phoneNumber.equals("ANONYMOUS", ignoreCase = true)) {
                        phoneNumber = "${activity?.getString(R.string.voip_anonymous)}"
                    }
                    binding.tvPhoneNumber.text = phoneNumber
                    binding.tvLeaveMessage.visibility = View.GONE
                    viewModel.getPhoneBookName(context, phoneNumber, phoneNumber)
                }
                4 -> {
                    binding.tvName.text = user.voipUserNickName
                    binding.tvPhoneNumber.text = user.phoneNumber
                    binding.tvLeaveMessage.visibility = View.GONE
                    viewModel.getPhoneBookName(
                        context,
                        user.phoneNumber,
                        user.voipUserNickName
                    )
                }
                5 -> {
                    binding.tvName.text = user.voipUserNickName
                    binding.tvPhoneNumber.text = user.phoneNumber
                    binding.tvLeaveMessage.visibility = View.GONE
                    viewModel.getPhoneBookName(
                        context,
                        user.phoneNumber,
                        user.voipUserNickName
                    )
                }
            }

            // When name and number are identical the number is hidden, but INVISIBLE keeps its
            // space so the layout does not shift.
            if (binding.tvName.text == binding.tvPhoneNumber.text) {
                binding.tvPhoneNumber.visibility = View.INVISIBLE
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "caller info setup failed", e)
        }
        // Picks up a call that was already ringing before this listener saw IncomingReceived.
        // Accept is enabled only when such a call exists, except for cloud PBX users, whose button
        // state is left as it is.
        currentCall = CallHelper.getIncomingCall()
        if (isCallWaiting && currentCall == null) {
            AppLogger.logAudit(callId, "call waiting incoming call not found")
            CommonUtils2.popBackStack(parentFragmentManager)
        }
        if (!user.isCloudPbxType()) {
            binding.ivAcceptCall.isEnabled = currentCall != null
        }
        // Auto-accept clicks the accept button, so it relies on the click listeners bound above
        // and does nothing unless currentCall is non-null.
        arguments?.run {
            if (getBoolean(
                    BUNDLE_KEY_IS_AUTO_ACCEPT
                )
            ) {
                autoAcceptCall()
            }
        }
        recordScreen("InComingCallFragment")
        ViewUtils.configure(binding.root, 2, true)
    }

    fun autoAcceptCall() {
        // Runs the same listener as a tap, which also serves the permission launcher's success
        // path.
        binding.ivAcceptCall.performClick()
    }

    fun terminateCall(context: Context) {
        try {
            if (CoreContext.core == null) {
                finishVoipScreen()
            }
            isActiveReject = true
            // A held call is declined with Reason.Busy and retried once if the first decline
            // returns non-zero; the last result is logged. With no call held, the call is ended
            // and the call service stopped in a coroutine bound to this fragment's lifecycle.
            // Exceptions are swallowed.
            currentCall?.run {
                callPhone(user)
                var result = decline(Reason.Busy)
                if (result != 0) {
                    result = decline(Reason.Busy)
                }
                AppLogger.logAudit(callId, "terminate result $result")
            } ?: run {
                lifecycleScope.launch {
                    CallHelper.endCall(context, callId)
                    CallHelper.stopCallService(context, callId)
                }
            }
        } catch (e: Exception) {
        }
    }

    fun finishVoipScreen() {
        // With no calls left in the core, or no core at all, the whole activity finishes.
        // Otherwise only this fragment is popped, so the screen of the remaining call stays.
        CoreContext.core?.let {
            if (it.callsNb == 0) {
                AppLogger.logAudit(callId, "finishActivity")
                activity?.finish()
            } else {
                AppLogger.logAudit(callId, "finishFragment")
                parentFragmentManager.apply {
                    CommonUtils2.popBackStack(this)
                }
            }
        } ?: run {
            AppLogger.logAudit(callId, "finishActivity")
            activity?.finish()
        }
    }

    fun onCallError(message: String) {
        // Stops the call service first, then shows a dialog while VoipActivity is active or else
        // closes the screen.
        CallHelper.stopCallService(requireContext(), callId)
        if (MPlusApplication.activeActivities.contains(VoipActivity::class.java.name)) {
            VoipDialogHelper.showErrorAlertDialog(activity, message)
            return
        }
        finishVoipScreen()
    }

    private fun navigateToCpbxInCall() {
        // This fragment is popped before the container is replaced, so back does not return to the
        // ringing screen. Each in-call screen receives the same VoipUser.
        parentFragmentManager.apply {
            CommonUtils2.popBackStack(this)
            CommonUtils2.replaceFragmentByClass(
                this,
                CPBXInCallFragment::class.java,
                R.id.mainFragmentArea,
                bundleOf(
                    BUNDLE_KEY_VOIP_USER to user
                )
            )
        }
    }

    internal fun navigateToFreeSwitchInCall() {
        parentFragmentManager.apply {
            CommonUtils2.popBackStack(this)

            CommonUtils2.replaceFragmentByClass(
                this,
                FreeSwitchInCallFragment::class.java,
                R.id.mainFragmentArea,
                bundleOf(
                    BUNDLE_KEY_VOIP_USER to user
                )
            )
        }
    }


    /**
     * Unlike the other two in-call screens, InCallFragment also receives txId.
     */
    internal fun navigateToInCall() {
        parentFragmentManager.apply {
            CommonUtils2.popBackStack(this)
            CommonUtils2.replaceFragmentByClass(
                this,
                InCallFragment::class.java,
                R.id.mainFragmentArea,
                bundleOf(
                    BUNDLE_KEY_VOIP_USER to user,
                    BUNDLE_KEY_TXID to txId
                )
            )
        }
    }

    override fun onStop() {
        super.onStop()
        LogUtil.logDebug(LOG_TAG, "onStop")
        ListUtils.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.logDebug(LOG_TAG, "onDestroyView")
        // Cleared so the view can be collected; listener callbacks after this point fail inside
        // their own try/catch.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.logDebug(LOG_TAG, "onDestroy")
        // The dialog, the permission launcher and the core listener are released here, matching
        // their setup at construction or in onCreate, so no callback reaches a destroyed fragment.
        dialog?.dismiss()
        permissionLauncher.unregister()
        CoreContext.removeCoreListener(onCallStateChangedListener)
        VoipDialogHelper.release()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        LogUtil.logDebug(LOG_TAG, "onKeyDown")
        return when (keyCode) {
            // Volume keys silence the ringing for this callId instead of changing the volume.
            // Returning true consumes them, and other keys pass through.
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                lifecycleScope.launch {
                    StopRingingTrigger.trigger(callId)
                }
                true
            }
            else -> false
        }
    }

    /**
     * Back is always consumed. While a call is held and not answered, a dialog built by
     * InComingCallUpdateAction is shown and kept in dialog so onDestroy can dismiss it.
     */
    override fun onBackPressed() = run {
        LogUtil.logDebug(LOG_TAG, "onBackPressed")
        currentCall?.takeUnless { isAnswered }?.let {
            dialog = activity?.let { context ->
                AlertDialog.Builder(context).also { InComingCallUpdateAction(this, 4)(it) }.show()
            }
        }
        true
    }
}
