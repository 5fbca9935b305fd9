/*
 * Fills a ScheduleCampaignListFragment (passed as primaryArg) with its schedule campaign list.
 * First it checks the toggle that matches the fragment's action, locks both toggles and shows the
 * progress layout. Then it queries the list with flag and shows the answer as an error dialog, the
 * empty view or the adapter's data. The finally block unlocks the toggles and hides the progress
 * whatever happened, as long as the binding still exists.
 */
package com.ixvinix.talrenor.ui.voip.fragment

// Out of the build: VoipSuspendTask's task 1 (the schedule campaign list load), moved aside:
// nothing builds that task (its constructor took a ScheduleCampaignListFragment), and it reads
// listType/_binding members that ScheduleCampaignListFragment lacks.
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.view.View
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.friend.component.SyncFriendHelper
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileFragmentViewModel
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileQRCodeViewModel
import com.ixvinix.talrenor.ui.servicecircle.adapter.ScheduleCampaignListAdapter
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignListFragment
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceViewRenderer
import com.ixvinix.talrenor.ui.webrtc.component.vo.PeerInfo
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment
import com.ixvinix.talrenor.utils.parser.ServiceCircleParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import app.chatroom.history.AccountSettingResult
import app.chatroom.history.QrCodeApi
import app.chatroom.history.QueryMode
import app.chatroom.history.Success
import org.json.JSONObject
import crypto.StringUtils

/**
 * runScheduleCampaigns casts primaryArg without a check, so any other type throws before the try
 * starts; flag is only passed on to queryCampaignList.
 */
class VoipSuspendTaskUnused(private val flag: Boolean, private val primaryArg: Any?) {
    private suspend fun runScheduleCampaigns(scope: CoroutineScope): Any? {
        val fragment = primaryArg as ScheduleCampaignListFragment
        try {
            // An action of "present" checks the to-be-sent toggle; any other value, null included,
            // checks has-been-sent.
            if ("present" == fragment.action) {
                fragment.binding!!.toBeSendButton.isChecked = true
                fragment.binding!!.hasBeenSentButton.isChecked = false
            } else {
                fragment.binding!!.toBeSendButton.isChecked = false
                fragment.binding!!.hasBeenSentButton.isChecked = true
            }
            // Both toggles stay unclickable until the finally block, so the action can't be
            // switched while a query is still running.
            fragment.binding!!.toBeSendButton.isClickable = false
            fragment.binding!!.hasBeenSentButton.isClickable = false
            fragment.binding!!.progressLayout.visibility = View.VISIBLE
            fragment.binding!!.listView.visibility = View.GONE

            val msg = fragment.queryCampaignList(fragment.action, flag)
            val resultCode = ServiceCircleParser.parseResultCode(msg)
            // Results are only shown while the launching scope is still active
            if (scope.isActive) {
                // Any result code other than "00" takes the error path, and the dialog is skipped
                // when the fragment has no context.
                if ("00" != resultCode) {
                    val context = fragment.context
                    if (context != null) {
                        fragment.showAlertDialog(ServiceCircleParser.parseErrorMessage(context, msg).orEmpty())
                    }
                } else {
                    val arrayList = fragment.parseCampaignList(msg)
                    if (arrayList.isEmpty()) {
                        fragment.binding!!.emptyView.visibility = View.VISIBLE
                        fragment.binding!!.listView.visibility = View.GONE
                    } else {
                        fragment.binding!!.emptyView.visibility = View.GONE
                        fragment.binding!!.listView.visibility = View.VISIBLE
                        val scheduleCampaignListAdapter: ScheduleCampaignListAdapter? =
                            fragment.adapter
                        // The adapter gets the list and whether the action is "history"; with no
                        // adapter, the list view is shown but no data is set.
                        scheduleCampaignListAdapter?.setData(
                            arrayList, fragment.action == "history"
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.message
        } finally {
            // The binding is checked again because the query suspends and may outlast the view. An
            // exception in the try block is caught, so this block still runs and the function
            // returns Unit.
            if (fragment.binding != null) {
                fragment.binding!!.toBeSendButton.isClickable = true
                fragment.binding!!.hasBeenSentButton.isClickable = true
                fragment.binding!!.progressLayout.visibility = View.GONE
            }
        }
        return Unit
    }

}
