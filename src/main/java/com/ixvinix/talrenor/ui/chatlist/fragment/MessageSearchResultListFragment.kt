/*
 * Shows one chat room's message search results, taking the room id and the optional query words
 * from the fragment arguments. The list uses MessageSearchResultAdapter wrapped with a load-state
 * footer. Two coroutines tied to the view lifecycle run messageSearchLifecycleJob and
 * messageSearchResultObserver. Tapping a result hides the keyboard and passes the room id and
 * result to the view model's openChatRoom. The openChatRoom method here shows a ChatRoomFragment
 * in R.id.fragmentArea. binding and adapter are set only between onCreateView and onDestroyView.
 */
package com.ixvinix.talrenor.ui.chatlist.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chatlist.callbacks.MessageSearchFragmentLambda
import app.chatlist.callbacks.messageSearchLifecycleJob
import app.chatlist.callbacks.messageSearchResultObserver
import com.talrenor.R
import com.talrenor.databinding.FragmentMessageSearchResultPageBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatlist.adapter.MessageSearchResultAdapter
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResult
import com.ixvinix.talrenor.ui.chatlist.vm.MessageSearchResultListFragmentViewModel
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAddressBookFooter
import app.share.SavedStateViewModelProviderFactory
import app.util.CommonUtils2
import extensions.FragmentArgs
import ui.ViewUtils
import kotlinx.coroutines.launch

class MessageSearchResultListFragment : Fragment() {
    companion object {
        const val TAG = "MessageSearchResultListFragment"
        const val BUNDLE_KEY_CHAT_ROOM_ID = "chat_room_id"
        const val BUNDLE_KEY_QUERY_WORDS = "query_words"
    }

    /**
     * Non-null only while the view exists, so each binding!! below must run inside that window.
     */
    var binding: FragmentMessageSearchResultPageBinding? = null
    /**
     * Both values come from the fragment arguments under the keys above; queryWords comes through
     * optionalString and may be null.
     */
    val chatRoomId by FragmentArgs.requireString(this, BUNDLE_KEY_CHAT_ROOM_ID)
    val queryWords by FragmentArgs.optionalString(this, BUNDLE_KEY_QUERY_WORDS)
    val viewModel : MessageSearchResultListFragmentViewModel by viewModels {
        SavedStateViewModelProviderFactory(this, MessageSearchFragmentLambda(this, 1))
    }

    /**
     * Goes through the activity's OnBackPressedDispatcher so registered back callbacks run; does
     * nothing once activity is null.
     */
    private val onBackClickListener = View.OnClickListener {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    var adapter: MessageSearchResultAdapter?= null

    private val itemClickListener = object : MessageSearchResultAdapter.OnItemClickListener {
        override fun onItemClick(result: MessageSearchResult) {
            FragmentArgs.hideKeyboard(this@MessageSearchResultListFragment)
            LogUtil.d(TAG, "onItemClick: $result")
            viewModel.openChatRoom(requireContext(), chatRoomId, result)
        }
    }

    // Shows the chat room positioned at the selected search result
    fun openChatRoom(chatRoomId: String, result: MessageSearchResult) {
        // bundleOf accepts only values a Bundle can hold, so it throws IllegalArgumentException if
        // MessageSearchResult is not such a type.
        val bundle = bundleOf(
            "chat_room_id" to chatRoomId,
            "search_result" to result,
            "back_to_mode" to 3
        )
        val fragment = ChatRoomFragment()
        CommonUtils2.showFragment(parentFragmentManager, fragment, R.id.fragmentArea, bundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtil.d(TAG, "onCreate: $chatRoomId, $queryWords")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        binding = FragmentMessageSearchResultPageBinding.inflate(LayoutInflater.from(context), container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the keyboard and releases the adapter before clearing the fields, so a fragment
        // kept on the back stack holds no views.
        CommonUtils2.hideKeyboard(activity)
        adapter?.release()
        adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(onBackClickListener)

        val layoutManager = LinearLayoutManager(activity).apply {
            orientation = RecyclerView.VERTICAL
        }

        binding!!.listView.apply {
            this.layoutManager = layoutManager
            // Tells RecyclerView that adapter changes never resize the list itself, so it can skip
            // relayout of the whole view.
            this.setHasFixedSize(true)
        }

        // add divider
        ContextCompat.getDrawable(view.context, R.drawable.std_line)?.let {
            binding!!.listView.addItemDecoration(
                DividerItemDecoration(activity, layoutManager.orientation).apply {
                    setDrawable(it)
                }
            )
        }

        adapter = MessageSearchResultAdapter(view.context)
        binding!!.listView.adapter = adapter
        // Replaces the assignment above, so the list shows the ConcatAdapter from
        // withLoadStateFooter, while the adapter field keeps the inner paging adapter for
        // listeners and release.
        binding!!.listView.adapter = adapter?.withLoadStateFooter(footer = EnterpriseAddressBookFooter())
        adapter?.setOnItemClickListener(itemClickListener)
        adapter?.addLoadStateListener { loadStates ->
            LogUtil.d(TAG, "$loadStates")
        }
        // Both jobs run in the view's lifecycle scope, so they are cancelled when the view is
        // destroyed even if the fragment lives on.
        viewLifecycleOwner.lifecycleScope.launch {
            messageSearchLifecycleJob()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            messageSearchResultObserver()
        }

        binding!!.watermarkView.applyWatermark(view, null, null)

        ViewUtils.applyRootLayout(binding!!.root, 3, false)
    }
}
