/*
 * Shows the broadcast text-message screen. It wires the title bar's back and done buttons to
 * ChatSendClickListener with 0 and 1, and hides the bottom navigation on resume. The back key
 * replaces the fragment area with the chat room list and is always reported as handled. The
 * targets and the recipient labels come from BroadcastCommonFragment.
 */
package com.ixvinix.talrenor.ui.broadcast.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.broadcast.listener.ChatSendClickListener
import backpress.BackPressHandler
import app.util.ActivityUtils
import app.util.CommonUtils2
import ui.ViewUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentBroadcastChatBinding
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment

public class BroadcastChatFragment : BroadcastCommonFragment(), BackPressHandler {

    /**
     * Public and nullable: it is set in onCreateView and cleared in onDestroyView, and vb throws
     * outside that span.
     */
    var binding: FragmentBroadcastChatBinding? = null

    val vb: FragmentBroadcastChatBinding
        get() = binding!!

    private val backClickListener: View.OnClickListener = ChatSendClickListener(this, 0 /*type*/)

    private val doneClickListener: View.OnClickListener = ChatSendClickListener(this, 1 /*type*/)


    public override fun onBackPressed(): Boolean {
        CommonUtils2.replaceFragmentByClass(
            this.parentFragmentManager,
            ChatRoomListFragment::class.java,
            R.id.fragmentArea,
            null as Bundle?,
        )
        return true
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding = FragmentBroadcastChatBinding.inflate(
            inflater,
            container,
            false,
        )
        this.binding = binding
        return this.binding!!.getRoot()
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        // The keyboard is hidden before the binding is cleared, since inputMessage is reached
        // through it and binding!! would throw afterwards.
        CommonUtils2.hideKeyboardForView(this.requireActivity(), binding!!.inputMessage)
        this.binding = null
    }

    public override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(this.requireActivity())
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding!!
        binding.titleBar.btnBack.setOnClickListener(this.backClickListener)
        binding.titleBar.btnDone.setOnClickListener(this.doneClickListener)
        ViewUtils.setupRootView(
            view,
            3,
            false,
        )
    }

    public companion object
}
