/*
 * Shows a screen for renaming one chat room and binds its buttons and name display to a shared
 * view model. The view model is created lazily through a factory that passes a SavedStateHandle to
 * a ChatRoomRenameCallback and casts the result. The view binding exists only between onCreateView
 * and onDestroyView, and onViewCreated wires the listeners, observes chatRoomName and then asks
 * the view model to load it.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import app.chatroom.callback.ChatRoomRenameClickListener
import app.chatroom.callback.ChatRoomRenameCallback

import app.ui.callbacks.DelegatingObserver
import app.util.ActivityUtils

import com.talrenor.databinding.FragmentChatRoomRenameBinding
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomRenameFragmentViewModel

import extensions.FragmentArgs
import ui.ViewUtils

class ChatRoomRenameFragment : Fragment() {
    /**
     * Nullable because it is set in onCreateView and cleared in onDestroyView; the `!!` uses below
     * throw NullPointerException outside that window.
     */
    var binding: FragmentChatRoomRenameBinding ?= null
    val chatRoomId = FragmentArgs.get(this, BUNDLE_KEY_CHATROOM_ID)
    /**
     * A Lazy is stored, so the view model is only built on the first viewModel.value read; if the
     * callback returns another type, the cast throws ClassCastException.
     */
    val viewModel = viewModels<ChatRoomRenameFragmentViewModel>(factoryProducer = {
        viewModelFactory {
            initializer { ChatRoomRenameCallback(this@ChatRoomRenameFragment, 1).invoke(createSavedStateHandle()) as ChatRoomRenameFragmentViewModel }
        }
    })

    /**
     * Both listeners are created once per fragment instance and reused each time a new view is
     * created.
     */
    private val backClickListener = ChatRoomRenameClickListener(this, 0)
    private val saveClickListener = ChatRoomRenameClickListener(this, 1)

    companion object {
        const val TAG = "ChatRoomRenameFragment"
        const val BUNDLE_KEY_CHATROOM_ID = "bundle_key_chatroom_id"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentChatRoomRenameBinding.inflate(LayoutInflater.from(context), container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here lets the destroyed view hierarchy be released while the
        // fragment itself lives on.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bottom navigation is hidden again whenever the user comes
        // back to this screen.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.saveButton.setOnClickListener(saveClickListener)
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // each recreated view gets exactly one new observer.
        viewModel.value.chatRoomName.observe(viewLifecycleOwner, DelegatingObserver<String>({ ChatRoomRenameCallback(this, 0).invoke(it) }, 8))
        viewModel.value.loadChatRoomName()

        ViewUtils.applyWindowInsets(binding!!.root, 3, false)
    }
}
