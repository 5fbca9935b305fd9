/*
 * Runs one UI task chosen by an integer source id against a single target object. Most branches
 * cast the target to a specific fragment or view model and collect one of its flows, or a shared
 * trigger flow, into a collector built around that target. Because collect suspends, run only
 * returns once that flow completes or the coroutine is cancelled. A few branches do one-shot work
 * instead: reloading gift content, firing a stop-ringing trigger, setting a selection count, or
 * checking and uploading logs. The target's runtime type must match the source id, or the cast
 * throws ClassCastException.
 */
package app.ui.callbacks

import android.view.View
import ui.ViewUtils
import callbacks.PermissionRequester
import app.chatroom.DeletedMsgCollector
import app.chatroom.callback.ContactPersonResultCollector
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.UserProfileSync
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.PhotoPreviewSelectStateCollector
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.PhotoPreviewSelectFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.PhotoPreviewViewerFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.PhotoPreviewViewerStateCollector
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.VideoPreviewCopyStateCollector
import com.ixvinix.talrenor.ui.chatroom.photochooser.fragment.VideoPreviewFragment
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentFileFragmentViewModel
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel
import com.ixvinix.talrenor.ui.gift.fragment.GiftBoxFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftBoxListFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftBoxListStateCollector
import com.ixvinix.talrenor.ui.gift.fragment.GiftInfoFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftItemPageFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftListFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftLoginHomeFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftLoginStateCollector
import com.ixvinix.talrenor.ui.gift.fragment.GiftPayFragment
import com.ixvinix.talrenor.ui.gift.fragment.PayStepCollector
import com.ixvinix.talrenor.ui.gift.fragment.RefreshStateCollector
import com.ixvinix.talrenor.ui.gift.fragment.SendGiftListFragment
import com.ixvinix.talrenor.ui.gift.fragment.SendGiftListStateCollector
import com.ixvinix.talrenor.ui.gift.manager.GiftContentManager
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeFragment
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeInputFragment
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeVerifyFragment
import com.ixvinix.talrenor.ui.register.fragment.LoginPasswordFragment
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleCommonFragment
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleListFragment
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleListStateCollector
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleMemberListFragment
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleMemberStateCollector
import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleResultCollector
import com.ixvinix.talrenor.ui.state.DelMsgSentFlow
import com.ixvinix.talrenor.ui.state.ReloadEnterpriseTrigger
import com.ixvinix.talrenor.ui.state.SyncUserVersionTrigger
import com.ixvinix.talrenor.ui.voip.fragment.AbstractCloudPbxForwardFragment
import com.ixvinix.talrenor.ui.voip.fragment.ApiStateCollector
import com.ixvinix.talrenor.ui.voip.fragment.CPBXInCallFragment
import com.ixvinix.talrenor.ui.voip.fragment.CPBXInCallQualityCollector
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchInCallFragment
import com.ixvinix.talrenor.ui.voip.fragment.InCallFragment
import com.ixvinix.talrenor.ui.voip.fragment.InCallQualityCollector
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchInCallQualityCollector
import com.ixvinix.talrenor.ui.voip.fragment.InComingCallFragment
import com.ixvinix.talrenor.ui.voip.fragment.VoipDialFragment
import com.ixvinix.talrenor.ui.voip.state.CallAbnormalTrigger
import com.ixvinix.talrenor.ui.voip.state.StopRingingTrigger
import app.util.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Runs the flow collection or task selected by [sourceId] against [target]. */
class MultiFlowCollector(private val sourceId: Int, private var label: Int, private val target: Any) {
    /**
     * Returns the Boolean from the log upload for source 7 and Unit for every other source.
     * Sources 5, 6, 11, 15 and 27 all use DispatchCollector, and only its integer second argument
     * tells them apart.
     */
    suspend fun run(): Any {
        // Ids 0 to 28 have their own branches. Any other value, including a negative one, falls to
        // the else branch and is cast to DocumentMediaFragmentViewModel.
        when (sourceId) {
            0 -> (target as EmailChangeFragment).viewModel.result.collect(EmailChangeResultCollector(target))
            1 -> (target as EmailChangeInputFragment).viewModel.result.collect(EmailChangeCheckCollector(target))
            2 -> (target as EmailChangeVerifyFragment).viewModel.result.collect(EmailChangeVerifyCollector(target))
            3 -> (target as LoginPasswordFragment).viewModel.result.collect(LoginStatusCollector(target))
            4 -> (target as CallRecordsFragment).viewModel.contactPersonResult.collect(ContactPersonResultCollector(target))
            // Sources 5, 6, 23, 24, 25, 27 and 28 collect a flow held by a global trigger object
            // rather than one owned by the target, so several screens can listen to the same
            // trigger.
            5 -> SyncUserVersionTrigger.triggerFlow.collect(DispatchCollector(target as ChatRoomFragment, 2))
            6 -> ReloadEnterpriseTrigger.triggerFlow.collect(DispatchCollector(target as MessagePlus, 3))
            // The early return keeps the Boolean result; falling through would return Unit.
            7 -> return uploadAppLogs()
            8 -> (target as PhotoPreviewSelectFragment).viewModel.decodeState.collect(PhotoPreviewSelectStateCollector(target))
            9 -> (target as PhotoPreviewViewerFragment).vm.decodeState.collect(PhotoPreviewViewerStateCollector(target))
            10 -> (target as VideoPreviewFragment).vm.copyVideoState.collect(VideoPreviewCopyStateCollector(target))
            11 -> (target as GiftBoxFragment).viewModel.syncGiftBoxFinishState.collect(DispatchCollector(target, 4))
            12 -> (target as GiftBoxListFragment).viewModel.state.collect(GiftBoxListStateCollector(target))
            13 -> (target as GiftInfoFragment).viewModel.refreshState.collect(RefreshStateCollector(target))
            14 -> {
                target as GiftItemPageFragment
                // withContext suspends until the task finishes on the IO dispatcher, so the
                // category list below is fetched only after that work. The adapter and view
                // updates then run back on the caller's context.
                withContext(Dispatchers.IO, SuspendTask(6, target, null) as suspend CoroutineScope.() -> Any?)
                val giftAdapter = target.giftAdapter
                val currCategoryId = target.currCategoryId
                val giftContentList = GiftContentManager.getInstance().getCategoryGiftContentList(currCategoryId)
                // If the adapter is null, the safe calls skip both the assignment and the refresh,
                // but the list is still used below to choose visibility.
                giftAdapter?.giftIds = giftContentList
                giftAdapter?.notifyDataSetChanged()
                // When binding is null, visibility is left unchanged. Otherwise, for example, a
                // list of size 0 shows emptyGiftListTextView and hides giftListView.
                if (target.binding != null) {
                    // A null or empty list shows the empty-state text and hides the list.
                    if (giftContentList != null && giftContentList.size > 0) {
                        ViewUtils.setVisibility(View.GONE, target.binding!!.emptyGiftListTextView)
                        ViewUtils.setVisibility(View.VISIBLE, target.binding!!.giftListView)
                    } else {
                        ViewUtils.setVisibility(View.VISIBLE, target.binding!!.emptyGiftListTextView)
                        ViewUtils.setVisibility(View.GONE, target.binding!!.giftListView)
                    }
                }
            }
            15 -> (target as GiftListFragment).viewModel.queryResult.collect(DispatchCollector(target, 5))
            16 -> (target as GiftLoginHomeFragment).viewModel.result.collect(GiftLoginStateCollector(target))
            17 -> (target as GiftPayFragment).viewModel.payState.collect(PayStepCollector(target))
            18 -> (target as SendGiftListFragment).viewModel.state.collect(SendGiftListStateCollector(target))
            19 -> {
                // Sources 19 to 22 differ only in which fragment type and which view-model flow
                // feed which collector.
                val fragment = target as ScheduleCommonFragment
                fragment.vm.scheduleResult.collect(ScheduleResultCollector(fragment))
            }
            20 -> {
                val fragment = target as ScheduleListFragment
                val events = fragment.viewModel.scheduleList
                events.collect(ScheduleListStateCollector(fragment))
            }
            21 -> {
                val fragment = target as ScheduleMemberListFragment
                val uiState = fragment.viewModel.state
                uiState.collect(ScheduleMemberStateCollector(fragment))
            }
            22 -> {
                // The star projection lets any subclass of AbstractCloudPbxForwardFragment be
                // passed, whatever its type argument.
                val fragment = target as AbstractCloudPbxForwardFragment<*>
                val result = fragment.vm.apiState
                result.collect(ApiStateCollector(fragment))
            }
            // Sources 23 to 25 all collect the same CallAbnormalTrigger flow. The fragment type
            // decides which quality collector handles each emission, so the id must match the
            // in-call fragment actually passed.
            23 -> CallAbnormalTrigger.triggerFlow.collect(CPBXInCallQualityCollector(target as CPBXInCallFragment))
            24 -> CallAbnormalTrigger.triggerFlow.collect(FreeSwitchInCallQualityCollector(target as FreeSwitchInCallFragment))
            25 -> CallAbnormalTrigger.triggerFlow.collect(InCallQualityCollector(target as InCallFragment))
            26 -> {
                val fragment = target as InComingCallFragment
                // Source 26 is one-shot: it triggers with the current user's call id and then
                // returns Unit without collecting anything.
                val callId = fragment.user.callId
                StopRingingTrigger.trigger(callId)
            }
            27 -> ReloadEnterpriseTrigger.triggerFlow.collect(DispatchCollector(target as VoipDialFragment, 7))
            28 -> {
                val viewModel = target as DocumentFileFragmentViewModel
                // The file message detail is loaded and stored on the view model before collection
                // starts, because the collect call below does not return until the flow ends.
                viewModel.fileMessageDetail = viewModel.chatRoomManager.getFileMessageDetail(viewModel.appContextRef.get(), viewModel.chatRoomId)
                DelMsgSentFlow.flow.collect(DeletedMsgCollector(viewModel))
            }
            else -> {
                // The else branch ends in a one-shot call, so for these ids run returns Unit as
                // soon as setSelectCount finishes.
                val viewModel = target as DocumentMediaFragmentViewModel
                // For this source, label carries the selected message count
                viewModel.setSelectCount(label)
            }
        }
        // Collecting branches reach this line only after their flow completes; one-shot branches
        // reach it straight away.
        return Unit
    }

    /**
     * Returns true only when all three steps pass: the stored upload time is at least 6 hours old
     * by isHoursElapsed, the app becomes visible, and the 5-second wait ends. If the preference
     * key is absent, the time read is 0. If either check fails, it returns false without
     * uploading.
     */
    private suspend fun uploadAppLogs(): Boolean {
        // The target must be a UserProfileSync for source 7. Its appContext supplies both the
        // preferences and the visibility check.
        val context = (target as UserProfileSync).appContext
        if (PermissionRequester.isHoursElapsed(6, AppPreferences.getInstance(context).sharedPreferences.getLong("upload_app_log_last_time", 0L))) {
            // waitUntilAppVisible suspends this call, so run for source 7 does not return until it
            // answers.
            if (AppUtils.waitUntilAppVisible(context)) {
                // Waits 5000 ms after the app becomes visible and before uploading pending logs.
                delay(5000L)
                AppLogger.uploadPendingLogs(context)
                return true
            }
        }
        return false
    }
}
