/*
 * Hosts the create-meeting screen. The view binding exists only between onCreateView and
 * onDestroyView. Four views share one click listener class, told apart by an index. Two view-model
 * streams drive the UI: meetFromType is observed before checkMeetFrom asks the view model to work
 * it out from the room id, and createMeetState is collected only while the view is at least
 * started.
 */
package com.ixvinix.talrenor.ui.meet

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.chatroom.InitializerTask
import app.dialog.DialogHelper
import app.meet.callbacks.CreateMeetClickListener
import app.meet.callbacks.CreateMeetFunction
import app.ui.callbacks.SwitchLambda
import app.util.ActivityUtils
import com.talrenor.databinding.FragmentCreateMeetBinding
import com.ixvinix.talrenor.ui.meet.viewmodel.CreateMeetFragmentViewModel
import kotlinx.coroutines.launch

/**
 * Creates a meeting (webinar) from a chat room or the enterprise page: "now" posts the meeting
 * invitation to the chat room, "schedule" opens ScheduleMeetFragment with the name.
 */
class CreateMeetFragment : Fragment() {

    companion object {
        /**
         * These are the argument keys a caller sets. The lazy fields below read them.
         */
        const val BUNDLE_KEY_EA_USER_ID = "bundle_key_ea_user_id"
        const val BUNDLE_KEY_CHAT_ROOM_ID = "bundle_key_chat_room_id"
    }

    var binding: FragmentCreateMeetBinding? = null

    /** The confirmation of "meet now", kept so a second tap replaces it. */
    var dialog: AlertDialog? = null

    /**
     * Read on first access. It is null if the caller did not pass the key.
     */
    val eaUserId: Lazy<String?> = lazy { arguments?.getString(BUNDLE_KEY_EA_USER_ID) }

    /** The chat room the meeting is made from (the invitation goes there). */
    val meetId: Lazy<String?> = lazy { arguments?.getString(BUNDLE_KEY_CHAT_ROOM_ID) }

    /**
     * viewModels scopes the view model to this fragment, and its factory comes from
     * InitializerTask with selector 13.
     */
    val viewModel: Lazy<CreateMeetFragmentViewModel> =
        viewModels(factoryProducer = { InitializerTask(this, 13)() as ViewModelProvider.Factory })

    val vm: CreateMeetFragmentViewModel get() = viewModel.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCreateMeetBinding.inflate(inflater, container, false)
        // binding stays non-null from here until onDestroyView, which is why the !! uses in
        // onViewCreated hold.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each view gets its own index, 0 to 3, passed with this fragment to
        // CreateMeetClickListener.
        binding!!.materialToolbar.setNavigationOnClickListener(CreateMeetClickListener(this, 0))
        binding!!.ibClear.setOnClickListener(CreateMeetClickListener(this, 1))
        binding!!.btnMeetNow.setOnClickListener(CreateMeetClickListener(this, 2))
        binding!!.btnMeetSchedule.setOnClickListener(CreateMeetClickListener(this, 3))

        vm.meetFromType.observe(viewLifecycleOwner) { CreateMeetFunction(this, 0)(it) }
        vm.checkMeetFrom(meetId.value)

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection when the view drops below STARTED and
            // restarts it on return, so no state update reaches a stopped view.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.createMeetState.collect { state -> onCreateMeetStateChanged(state) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning from another screen hides the bottom navigation
        // again.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here keeps the dialog from outliving the view it was shown over. Clearing
        // binding releases the destroyed view hierarchy.
        dialog?.dismiss()
        dialog = null
        binding = null
    }

    /** Loading shows the progress; a failure shows its message (SwitchLambda 27). */
    fun onCreateMeetStateChanged(state: CreateMeetFragmentViewModel.CreateMeetState) {
        // A state that arrives after onDestroyView finds binding null and is dropped.
        val binding = binding ?: return
        // Every state other than Loading hides the progress, including Fail.
        binding.pbLoading.root.visibility =
            if (state is CreateMeetFragmentViewModel.CreateMeetState.Loading) View.VISIBLE else View.GONE
        if (state is CreateMeetFragmentViewModel.CreateMeetState.Fail) {
            // The cast lets SwitchLambda serve as the builder block that DialogHelper.alert takes.
            @Suppress("UNCHECKED_CAST")
            DialogHelper.alert(requireActivity(), SwitchLambda(27, state, this) as AlertDialog.Builder.() -> Any?)
        }
    }
}
