/*
 * A chat room message search panel: each edit or search-key press in a 30-character field passes
 * the keyword to query, which runs the view model's query in the view lifecycle scope. Results
 * arrive through the view model's queryResult and are handed to a ChatRoomQueryCallback. A tapped
 * result goes to the host through doActionBlock as FindItem, and the chat layout is then hidden.
 * The host must set doActionBlock before the view is created, or the fragment removes itself.
 * Destroying the view releases the adapter, sends Clear, and drops the callback and binding.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.R
import com.talrenor.databinding.FragmentChatroomQueryBinding
import com.ixvinix.talrenor.ui.chatlist.adapter.MessageSearchResultAdapter
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResult
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomQueryViewModel
import app.chatroom.callback.ChatRoomQueryCallback
import com.ixvinix.talrenor.ui.enterprise.adapter.EnterpriseAddressBookFooter
import extensions.FragmentArgs
import extensions.newAnimation as reduceAccessibilityForA11yDelegate
import extensions.stringArgument
import kotlinx.coroutines.launch
import app.util.CommonUtils2

class ChatRoomQueryFragment : Fragment() {

	/**
	 * 聊天室對外界拋出的事件
	 */
	sealed class Action {
		/** 撤銷目前查詢視窗 */
		object Clear : Action()
		/** 在對話串中指定的查詢 */
		data class FindItem(val result: MessageSearchResult) : Action()
		/** 切換到query result 視窗  */
		data class ShowChat(val result: MessageSearchResult) : Action()
	}

	companion object {
		/**
		 * Argument key read by chatRoomId through stringArgument.
		 */
		const val BUNDLE_KEY_CHATROOM_ID = "BUNDLE_KEY_CHATROOM_ID"

		/**
		 * Optional argument key whose value, possibly null, is passed to the watermark on the chat
		 * layout.
		 */
		const val BUNDLE_KEY_EA_USERID = "BUNDLE_KEY_EA_USERID"
	}

	/**
	 * Set in onCreateView and nulled in onDestroyView, so every binding!! outside that window
	 * throws.
	 */
	internal var binding: FragmentChatroomQueryBinding? = null

	/**
	 * 聊天室的ID
	 */
	val chatRoomId: String by stringArgument(BUNDLE_KEY_CHATROOM_ID)

	val eaUserId: String? by FragmentArgs.optionalStringArgument(this, BUNDLE_KEY_EA_USERID)

	/**
	 * The factory gets its instance by invoking a ChatRoomQueryCallback with null and casting it,
	 * so a result of another type throws ClassCastException on first access.
	 */
	internal val viewModel: ChatRoomQueryViewModel by viewModels {
		viewModelFactory { initializer { ChatRoomQueryCallback(this@ChatRoomQueryFragment, 2)(null) as ChatRoomQueryViewModel } }
	}

	/**
	 * Created in onViewCreated, then released and nulled in onDestroyView.
	 */
	internal var messageAdapter: MessageSearchResultAdapter? = null

	// 對外拋出的事件
	var doActionBlock: ((Action) -> Unit)? = null

	/**
	 * The button label follows the new state: show_chatRoom while the chat layout is visible,
	 * show_query_result while it is hidden.
	 */
	internal fun setChatLayoutVisible(show: Boolean) {
		binding!!.chatLayout.isVisible = show
		binding!!.btChange.text =
			if (show) getString(R.string.show_chatRoom) else getString(R.string.show_query_result)
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		binding = FragmentChatroomQueryBinding.inflate(inflater)
		return binding!!.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		messageAdapter?.release()
		messageAdapter = null
		// Clear is sent before the block is nulled, so the host is told exactly once that the
		// panel is gone.
		doActionBlock?.invoke(Action.Clear)
		doActionBlock = null
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		/**
		 * 如果沒有控制這個fragment的delegate, 那就 remove 自己.
		 */
		if (doActionBlock == null) {
			// Returning right after the removal skips all listener and adapter setup, so
			// messageAdapter stays null.
			parentFragmentManager.beginTransaction().apply {
				remove(this@ChatRoomQueryFragment)
				commit()
			}
			return
		}

		binding!!.btnBack.setOnClickListener {
			// Removal leads to onDestroyView, which sends Clear to the host.
			parentFragmentManager.beginTransaction().remove(this).commit()
		}

		binding!!.clear.isVisible = false

		binding!!.etQuery.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
			}

			override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
			}

			override fun afterTextChanged(s: Editable?) {
				// Every edit queries, including one that empties the field, so an empty keyword ""
				// is also sent.
				binding!!.clear.isVisible = !s.isNullOrEmpty()
				query(s?.toString() ?: "")
			}
		})

		binding!!.clear.setOnClickListener {
			// Setting "" fires afterTextChanged, which hides this button and queries with "".
			binding!!.etQuery.setText("")
		}

		// 限制輸入長度
		binding!!.etQuery.filters = arrayOf(InputFilter.LengthFilter(30))

		// The search key repeats the query with the current text; returning true marks the action
		// as handled, and any other action returns false.
		binding!!.etQuery.setOnEditorActionListener { textView, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				query(textView.text.toString())
				true
			} else {
				false
			}
		}

		messageAdapter = MessageSearchResultAdapter(requireContext())

		messageAdapter?.setOnItemClickListener(object : MessageSearchResultAdapter.OnItemClickListener {
			override fun onItemClick(item: MessageSearchResult) {
				// The block is read once into a local, so the null check and the call use the same
				// value.
				val delegate = doActionBlock
				if (delegate != null) {
					delegate(Action.FindItem(item))
				}
				setChatLayoutVisible(false)
			}
		})
		binding!!.chatList.layoutManager = LinearLayoutManager(requireContext())
		val spaceDecoration = DividerItemDecoration(requireContext(), RecyclerView.VERTICAL).apply {
			val pDrawable = ContextCompat.getDrawable(view.context, R.drawable.std_line)
			if (pDrawable != null) {
				setDrawable(pDrawable)
			}
		}
		binding!!.chatList.addItemDecoration(spaceDecoration)
		binding!!.chatList.adapter = messageAdapter?.withLoadStateFooter(
			EnterpriseAddressBookFooter()
		)
		// Load-state changes go to a ChatRoomQueryCallback built with this fragment.
		messageAdapter?.addLoadStateListener(ChatRoomQueryCallback(this, 0)::invoke)

		binding!!.btChange.setOnClickListener {
			setChatLayoutVisible(!binding!!.chatLayout.isVisible)
		}
		// Starting state: chat layout shown, bottom area hidden.
		binding!!.chatLayout.isVisible = true
		binding!!.bottom.isVisible = false

		// Bound to viewLifecycleOwner, so results stop arriving once the view is destroyed.
		viewModel.queryResult.observe(viewLifecycleOwner, ChatRoomQueryCallback(this, 1)::invoke)

		binding!!.etQuery.requestFocus()

		// open soft-keyboard immediately
		CommonUtils2.showSoftKeyboard(requireContext(), binding!!.etQuery)

		binding!!.maskView.applyWatermark(binding!!.chatLayout, eaUserId, null)

		binding!!.root.reduceAccessibilityForA11yDelegate(3, false)
	}

	/**
	 * Uses viewLifecycleOwner, which throws if called while the fragment has no view; each call
	 * starts its own coroutine.
	 */
	fun query(keyword: String) {
		viewLifecycleOwner.lifecycleScope.launch {
			viewModel.query(keyword)
		}
	}
}
