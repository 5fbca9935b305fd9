/*
 * Lists the members who have not read a message. It wires the back button, observes the view
 * model's loadState through UiCallback, and then asks the view model to load members for the chat
 * room and transaction ids taken from the arguments. The binding and the adapter live only as long
 * as the view.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.ui.callbacks.UiCallback
import app.ui.callbacks.ViewClickDispatcher
import com.ixvinix.talrenor.ui.chatroom.adapter.UnreadMemberAdapter
import com.ixvinix.talrenor.ui.chatroom.vm.UnreadMemberFragmentViewModel
import com.talrenor.databinding.FragmentUnreadMemberBinding

/**
 * The members who have not read a message yet, opened from the read count of a message in the
 * chat room with BUNDLE_KEY_CHAT_ROOM_ID and BUNDLE_KEY_TX_ID.
 */
class UnreadMemberFragment : Fragment() {

    var binding: FragmentUnreadMemberBinding? = null
    var adapter: UnreadMemberAdapter? = null

    /**
     * Built by UnreadMemberFragmentViewModel.Factory and scoped to this fragment.
     */
    private val viewModel: UnreadMemberFragmentViewModel by viewModels { UnreadMemberFragmentViewModel.Factory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentUnreadMemberBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.backButton.setOnClickListener(ViewClickDispatcher(this, 10))
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val callback = UiCallback(this, 19)
        // The observer is bound to the view's lifecycle, so no state reaches a destroyed view.
        viewModel.loadState.observe(viewLifecycleOwner) { callback.invoke(it) }
        // Either id is null when its argument is missing, and it is passed on as is.
        viewModel.loadUnreadMembers(
            requireContext(),
            arguments?.getString("BUNDLE_KEY_CHAT_ROOM_ID"),
            arguments?.getString("BUNDLE_KEY_TX_ID")
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        binding = null
    }
}
