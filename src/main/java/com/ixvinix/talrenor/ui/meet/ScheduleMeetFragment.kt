/*
 * Sets up one screen for two cases: a new meeting, or a meeting opened from the history. The
 * meeting id argument decides which. A non-empty id shows the rename field and the save and cancel
 * buttons, seeds the date and members from the other arguments, and asks the view model for the
 * minutes. Button taps go to ScheduleMeetClickListener instances, each built with the fragment and
 * a code. The view model's inviteMembers and date LiveData, plus two MeetCollectorCoroutine jobs,
 * feed the screen while the view is started. Members picked elsewhere arrive as a fragment result
 * and go to the view model.
 */
package com.ixvinix.talrenor.ui.meet

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.meet.callbacks.MeetCollectorCoroutine
import app.meet.callbacks.MeetUiCallback
import app.meet.callbacks.ScheduleMeetClickListener
import app.util.ActivityUtils
import com.talrenor.databinding.FragmentScheduleMeetBinding
import com.ixvinix.talrenor.api.json.PersonalMeetHistory
import com.ixvinix.talrenor.ui.meet.adapter.MeetMinuteAdapter
import com.ixvinix.talrenor.ui.meet.component.MeetDownloadMemberListHelper
import com.ixvinix.talrenor.ui.meet.component.MeetLinkHelper
import com.ixvinix.talrenor.ui.meet.viewmodel.ScheduleMeetFragmentViewModel
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.Date

/**
 * Schedules a meeting (webinar): its name, time, message and invited members. A new meeting is
 * created (ScheduleMeetFragmentViewModel.createMeet, then CreateMeetResultFragment); a meeting
 * opened from the history is saved or cancelled, and its past sessions are listed.
 */
class ScheduleMeetFragment : Fragment() {

    /**
     * The keys a caller puts in the fragment's arguments; every value is read back with getString,
     * so each must be stored as a String.
     */
    companion object {
        const val BUNDLE_KEY_EA_USERID = "BUNDLE_KEY_EA_USERID"
        const val BUNDLE_KEY_MEET_NAME = "BUNDLE_KEY_MEET_NAME"
        const val BUNDLE_KEY_MEET_ID = "BUNDLE_KEY_MEET_ID"
        const val BUNDLE_KEY_MEET_SCHEDULE_TIME = "BUNDLE_KEY_MEET_SCHEDULE_TIME"
        const val BUNDLE_KEY_MEET_SCHEDULE_MEMBER = "BUNDLE_KEY_MEET_SCHEDULE_MEMBER"
        const val BUNDLE_KEY_MEET_MSG = "BUNDLE_KEY_MEET_MSG"
        const val BUNDLE_KEY_MEET_LINK = "BUNDLE_KEY_MEET_LINK"
    }

    /**
     * Assigned in onCreateView and cleared in onDestroyView; vb throws a NullPointerException
     * outside that window, so listeners and collectors must only touch it while the view exists.
     */
    var binding: FragmentScheduleMeetBinding? = null
    val vb: FragmentScheduleMeetBinding get() = binding!!

    /** The enterprise account the meeting belongs to. */
    val userId: String by lazy { arguments?.getString(BUNDLE_KEY_EA_USERID).orEmpty() }

    /** The name a new meeting is created with. */
    val meetId: Lazy<String?> = lazy { arguments?.getString(BUNDLE_KEY_MEET_NAME) }

    /** The id of a meeting opened from the history; null for a new one. */
    val eaMeetId: Lazy<String?> = lazy { arguments?.getString(BUNDLE_KEY_MEET_ID) }

    /** The members the opened meeting was scheduled with (comma-separated ids). */
    val eaUserId: Lazy<String?> = lazy { arguments?.getString(BUNDLE_KEY_MEET_SCHEDULE_MEMBER) }

    /** The time (epoch seconds) the opened meeting was scheduled at. */
    val ownerId: Lazy<String?> = lazy { arguments?.getString(BUNDLE_KEY_MEET_SCHEDULE_TIME) }

    /**
     * The factory hands the view model the application context wrapped in a WeakReference rather
     * than the fragment or its activity.
     */
    val viewModel: ScheduleMeetFragmentViewModel by viewModels(factoryProducer = {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ScheduleMeetFragmentViewModel(WeakReference(requireContext().applicationContext)) as T
        }
    })

    /**
     * Created in onViewCreated and dropped in onDestroyView together with the binding.
     */
    var adapter: MeetMinuteAdapter? = null

    /** The password of the sessions' member lists, from the minutes. */
    var pwd: String? = null

    val memberListHelper = MeetDownloadMemberListHelper()

    /**
     * Created per view from the view's context and released in onDestroyView.
     */
    var meetLinkHelper: MeetLinkHelper? = null

    /** The members picked on the address book go to the view model. */
    fun memberSelector(): ScheduleMeetFragmentViewModel = viewModel

    /**
     * Registered in onCreate rather than onViewCreated, so the result listener is set once per
     * fragment instance instead of once per view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFragmentResultListener("request_key_select_members") { _, bundle ->
            if (bundle.getInt("bundle_key_select_members_result") == 1) {
                @Suppress("DEPRECATION")
                bundle.getParcelableArrayList<MemberInfoParcelable>("bundle_key_selected_members")
                    ?.let { memberSelector().setSelectedMembers(it) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentScheduleMeetBinding.inflate(inflater, container, false)
        return vb.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        meetLinkHelper = MeetLinkHelper(view.context)
        // A null or empty meeting id means a new meeting; for example, arguments carrying only the
        // name and the account give isExisting = false.
        val isExisting = !TextUtils.isEmpty(eaMeetId.value)

        // The second argument is the code the listener acts on; codes 0 to 6 are each used once
        // here, so no two buttons share an action.
        vb.materialToolbar.setNavigationOnClickListener(ScheduleMeetClickListener(this, 1))
        vb.ibClear.setOnClickListener(ScheduleMeetClickListener(this, 0))
        vb.btInviteMember.setOnClickListener(ScheduleMeetClickListener(this, 2))
        vb.btTime.setOnClickListener(ScheduleMeetClickListener(this, 3))
        vb.btCreate.setOnClickListener(ScheduleMeetClickListener(this, 4))
        vb.btSaveMeet.setOnClickListener(ScheduleMeetClickListener(this, 5))
        vb.btCancelMeet.setOnClickListener(ScheduleMeetClickListener(this, 6))

        // A new meeting shows its name and can only be created; an opened one can be renamed,
        // saved or cancelled.
        vb.tvMeetName.text = meetId.value
        // Both the label and the edit field get the same name; the isExisting flags just below
        // decide which one is visible.
        vb.etMeetName.setText(meetId.value)
        vb.tvMeetName.isVisible = !isExisting
        vb.meetNameLayout.isVisible = isExisting
        vb.btCreate.isVisible = !isExisting
        vb.btSaveMeet.isVisible = isExisting
        vb.btCancelMeet.isVisible = isExisting
        vb.rgNotifyAll.isVisible = isExisting
        vb.tvLink.text = arguments?.getString(BUNDLE_KEY_MEET_LINK)
        // An empty or missing link is ignored; only non-empty text is passed to MeetUiCallback
        // with code 0.
        vb.tvLink.setOnClickListener { vb.tvLink.text?.toString()?.takeIf { it.isNotEmpty() }?.let { MeetUiCallback(this, 0)(it) } }
        vb.inputMessageEdit.setText(arguments?.getString(BUNDLE_KEY_MEET_MSG))
        // The history header and list start hidden in both modes.
        vb.tvHeaderHistory.isVisible = false
        vb.rvHistory.isVisible = false

        // Each minute row can send its session's record by internalMeetId, or download its member
        // list with pwd, which may still be null at that point.
        adapter = MeetMinuteAdapter(view.context, object : MeetMinuteAdapter.OnItemClickListener {
            override fun onClickSendRecord(item: PersonalMeetHistory) {
                viewModel.sendRecordMsg(item.internalMeetId)
            }

            override fun onClickDownloadMemberList(item: PersonalMeetHistory) {
                memberListHelper.download(requireActivity(), viewLifecycleOwner, item, pwd)
            }
        })
        vb.rvHistory.layoutManager = LinearLayoutManager(view.context)
        vb.rvHistory.adapter = adapter

        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed and a
        // recreated view receives the latest value again.
        viewModel.inviteMembers.observe(viewLifecycleOwner) { MeetUiCallback(this, 1)(it) }
        viewModel.date.observe(viewLifecycleOwner) { MeetUiCallback(this, 2)(it) }

        if (isExisting) {
            // The schedule time is in epoch seconds and Date wants milliseconds, so "1700000000"
            // becomes Date(1700000000000); a non-numeric value leaves the date unset.
            ownerId.value?.toLongOrNull()?.let { viewModel.setDate(Date(it * 1000)) }
            // "a,b" splits into [a, b]; an empty string is skipped, so the view model never
            // receives a list holding one empty id.
            eaUserId.value?.takeIf { it.isNotEmpty() }?.let { viewModel.setMembers(ArrayList(it.split(",")), userId) }
            // isExisting already required a non-empty id, so the !! holds here.
            viewModel.getMeetMinutes(eaMeetId.value!!)
        } else {
            // A new meeting starts at the view model's calendar time.
            viewModel.setDate(viewModel.calendar.time)
        }

        // repeatOnLifecycle(STARTED) cancels both collectors when the view drops below STARTED and
        // starts them again on return, so neither runs while the screen is stopped.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { MeetCollectorCoroutine(this@ScheduleMeetFragment, 0).run() }
                launch { MeetCollectorCoroutine(this@ScheduleMeetFragment, 1).run() }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bottom navigation stays hidden after coming back from
        // another screen.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The helper is released before the reference is dropped, and binding is nulled last, so
        // nothing keeps the destroyed view alive.
        meetLinkHelper?.release()
        meetLinkHelper = null
        adapter = null
        binding = null
    }
}
