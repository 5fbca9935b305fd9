/*
 * A single click handler serves the call records screen, and actionType picks what a click does: 0
 * pops the back stack, 1 and 2 switch the list to all calls or missed calls, and any other value
 * reads the clicked view's tag as a call record and decides whether a call back is allowed. Tabs 1
 * and 2 reset the screen before loading: they set the check buttons, clear the search text and
 * fragment.userId, hide the keyboard, hide the list and empty view, and show progress. They then
 * ask the view model for the list, and the results come back through the view model rather than
 * through this class. For a record, the call type from CallHelper.getPbxCallType chooses one of
 * three permission checks, and each refused case shows a message dialog instead of calling.
 */
package app.chatroom.callback

import android.text.TextUtils
import android.util.Log
import android.view.View
import app.account.AccountManager2
import app.chat.Message2
import app.util.CommonUtils2
import app.voip.CallHelper
import com.talrenor.R
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.chatroom.adapter.CallRecordsAdapter
import com.ixvinix.talrenor.ui.chatroom.component.vo.VoipObject
import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment

/**
 * actionType is fixed when the listener is built, so each button gets its own instance, and the
 * listener keeps a direct reference to the fragment.
 */
class CallRecordsClickListener(val fragment: CallRecordsFragment, val actionType: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when(actionType) {
            0 -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
            1 -> {
                try {
                    // When callInfo is null the tap does nothing, and the screen is not reset.
                    val voipCallInfo = fragment.callInfo
                    if (voipCallInfo != null) {
                        // binding!! throws when the view is gone; the catch below then reaches the
                        // binding only through safe calls.
                        val binding = fragment.binding!!
                        binding.allCallsButton.isChecked = true
                        binding.missedCallsButton.isChecked = false
                        binding.searchFilter.setText(null)
                        // Clearing userId lets the same word be searched again, because the search
                        // listener only queries when the typed text differs from userId.
                        fragment.userId = null
                        CommonUtils2.hideKeyboardForView(
                            fragment.requireContext(),
                            binding.searchFilter
                        )
                        // The list and empty view are hidden before progress shows, so old results
                        // do not stay visible while the new list loads.
                        binding.listView.visibility = View.GONE
                        binding.tvNoData.visibility = View.GONE
                        fragment.showProgress()
                        // The number passed here matches this tab's action number, and the missed
                        // tab passes 2 in the same place.
                        fragment.viewModel.getCallRecordList(
                            v.context, 1,
                            voipCallInfo.userId
                        )
                    }
                } catch (e: Exception) {
                    Log.e("CallRecordsClickListener", "Failed to show all call records", e)
                    // After a failure the list is shown again and the progress layout is hidden,
                    // so the screen does not stay in its loading state.
                    fragment.binding?.listView?.visibility = View.VISIBLE
                    fragment.binding?.progressLayout?.visibility = View.GONE
                }
            }
            2 -> {
                try {
                    val voipCallInfo = fragment.callInfo
                    if (voipCallInfo != null) {
                        val binding = fragment.binding!!
                        binding.allCallsButton.isChecked = false
                        binding.missedCallsButton.isChecked = true
                        binding.searchFilter.setText(null)
                        fragment.userId = null
                        CommonUtils2.hideKeyboardForView(
                            fragment.requireContext(),
                            binding.searchFilter
                        )
                        binding.listView.visibility = View.GONE
                        binding.tvNoData.visibility = View.GONE
                        fragment.showProgress()
                        fragment.viewModel.getCallRecordList(
                            v.context, 2,
                            voipCallInfo.userId
                        )
                    }
                } catch (e: Exception) {
                    Log.e("CallRecordsClickListener", "Failed to show missed call records", e)
                    fragment.binding?.listView?.visibility = View.VISIBLE
                    fragment.binding?.progressLayout?.visibility = View.GONE
                }
            }
            else -> {
                // This cast throws ClassCastException if the tag is not a CallRecordObject, and
                // nothing here catches it.
                val callObj = v.tag as CallRecordsAdapter.CallRecordObject
                val msg: Message2 = callObj.message
                val callType = CallHelper.getPbxCallType(msg)
                // Types 4 and 5 both parse a target eaUserId from the message text and differ only
                // in how that target is checked.
                if (callType == 4 || callType == 5) {
                    if (CallHelper.isAnonymousCall(msg)) {
                        fragment.showMessageDialog(v.context.getString(R.string.alert_anonymous_call))
                    } else {
                        var pbxEnabled = false
                        if (callType == 4) {
                            val activity = fragment.requireActivity()
                            // For type 4, calling is allowed only when the account manager holds
                            // the parsed id as an account name for this activity.
                            val targetId = VoipObject.parserMsgText(msg.text)?.eaUserId
                            if (targetId != null && AccountManager2.getInstance()
                                .hasAccountName(activity, targetId)
                            ) {
                                pbxEnabled = true
                            }
                        } else {
                            val activity = fragment.requireActivity()
                            // For type 5, calling is allowed only when a non-empty FreeSwitch
                            // account is stored for the target; a null id or an empty account
                            // leaves pbxEnabled false.
                            val targetId = VoipObject.parserMsgText(msg.text)?.eaUserId
                            if (targetId != null) {
                                AccountManager2.getInstance()
                                if (!TextUtils.isEmpty(
                                        EnterprisePreferences.getInstance(
                                            activity
                                        ).getFreeSwitchAccount(targetId)
                                    )
                                ) {
                                    pbxEnabled = true
                                }
                            }
                        }
                        if (pbxEnabled) {
                            CallHelper.handleEnterpriseMessage(fragment.requireActivity(), msg)
                        } else {
                            fragment.showMessageDialog(v.context.getString(R.string.voip_no_call_permission))
                        }
                    }
                } else if (callType == 3) {
                    // Type 3 checks PSTN for the screen's own user (callInfo.userId), not for the
                    // record's target, and callInfo!! throws if it is null, with no catch here.
                    var handled = false
                    if (CallHelper.isAnonymousReceive(msg)) {
                        fragment.showMessageDialog(v.context.getString(R.string.alert_anonymous_call))
                        handled = true
                    } else {
                        val pref =
                            EnterprisePreferences.getInstance(fragment.activity)
                        if (pref.isPstnEnabled(fragment.callInfo!!.userId)) {
                            CallHelper.confirmEnterpriseCall(fragment.requireActivity(), msg)
                            handled = true
                        }
                    }
                    // handled is still false only when the receive is not anonymous and PSTN is
                    // off, and that case gets the call-out permission message.
                    if (!handled) {
                        fragment.showMessageDialog(v.context.getString(R.string.voip_no_call_out_permission))
                    }
                } else {
                    // The PBX check runs before the anonymous test, but the anonymous message
                    // takes priority over the permission message when both apply.
                    val pbxEnabled = CallHelper.isPbxAccountEnabled(fragment.requireActivity(), msg)
                    if (CallHelper.isAnonymousReceive(msg)) {
                        fragment.showMessageDialog(v.context.getString(R.string.alert_anonymous_call))
                    } else if (!pbxEnabled) {
                        fragment.showMessageDialog(v.context.getString(R.string.voip_no_call_permission))
                    } else {
                        CallHelper.confirmExtensionCall(fragment.requireActivity(), msg)
                    }
                }
            }
        }
    }

}
