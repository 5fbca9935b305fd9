/*
 * Shows a screen for choosing who receives a gift. onCreateView inflates the binding.
 * onViewCreated then wires the filter field, the back and done buttons and an observer of the view
 * model's friend data, shows the progress bar and starts loading friends. Typing in the filter
 * reaches afterTextChanged, which toggles the clear icon and passes the trimmed text to the
 * adapter. Leaving by the back listener or system back clears the receiver in SendGiftManager,
 * then pops the back stack.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import backpress.BackPressHandler
import com.talrenor.R
import com.talrenor.databinding.FragmentGiftReceiverBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatlist.adapter.FriendChooserAdapter
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftReceiverChooseViewModel
import app.util.ActivityUtils
import app.util.CommonUtils2
import ui.ViewUtils

class GiftReceiverChooseFragment : Fragment(), TextWatcher, BackPressHandler {
    companion object {
        private const val TAG = "GiftReceiverChooseFragment"
    }

    /**
     * Nullable because it lives only from onCreateView to onDestroyView; every binding!! below
     * assumes a call inside that window.
     */
    var binding: FragmentGiftReceiverBinding? = null
    /**
     * viewModels scopes the view model to this fragment, so it survives view recreation while the
     * fragment lives.
     */
    private val viewModel by viewModels<GiftReceiverChooseViewModel>()
    var adapter: FriendChooserAdapter? = null
    /**
     * Same steps as onBackPressed: the receiver is cleared before popping, so a cancelled choice
     * leaves none held in SendGiftManager.
     */
    var backClickListener: View.OnClickListener = View.OnClickListener { // Back to previous page
        LogUtil.log(TAG, "backClickListener handled")
        SendGiftManager.getInstance().clearReceiver()
        CommonUtils2.popBackStack(parentFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LogUtil.log(TAG, "onCreateView")
        binding = FragmentGiftReceiverBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        binding!!.run {
            listFilter.addTextChangedListener(this@GiftReceiverChooseFragment)
            backButton.setOnClickListener(ReceiverChooseClickListener(this@GiftReceiverChooseFragment, 0))
            doneButton.setOnClickListener(ReceiverChooseClickListener(this@GiftReceiverChooseFragment, 1))
            // Returning true consumes the group click, so tapping a group neither expands nor
            // collapses it.
            listView.setOnGroupClickListener { _, _, _, _ -> true } // disable groups expander button
            // Observing with viewLifecycleOwner ends the observer at onDestroyView, so a recreated
            // view does not register a second one.
            viewModel.friendData.observe(viewLifecycleOwner) { friends ->
                FragmentResultHandler(this@GiftReceiverChooseFragment, 3).invoke(friends)
            }

            // init views
            listFilter.setHint(R.string.searchDisplayNameByFriend)
            listFilter.setText(null)
            // Done stays disabled here; nothing in this class enables it.
            doneButton.isEnabled = false
            progressBar.root.visibility = View.VISIBLE
            CommonUtils2.hideKeyboardForView(requireActivity(), listFilter)

            // load contacts
            viewModel.loadFriendAsyncTask(requireActivity())

            ViewUtils.updateView(root, 3, false)
        }
    }

    override fun afterTextChanged(s: Editable) {
        // Trim
        val filterPattern: String = s.toString().trim { it <= ' ' }
        // The trim drops every leading and trailing char at or below space, e.g. "  ann \n"
        // becomes "ann"; whitespace-only input counts as empty and hides the clear icon.
        if (filterPattern.isNotEmpty()) {
            binding!!.listFilter.drawbleCloseVisible(true)
        } else {
            binding!!.listFilter.drawbleCloseVisible(false)
        }

        // do filter
        adapter?.run { filterData(filterPattern) }
    }

    /**
     * Only afterTextChanged does work; these empty bodies just satisfy TextWatcher.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun onBackPressed(): Boolean {
        SendGiftManager.getInstance().clearReceiver()
        CommonUtils2.popBackStack(parentFragmentManager)
        // Returning true reports the back press as handled.
        return true
    }

    override fun onResume() {
        LogUtil.log(TAG, "onResume")
        super.onResume()
        // Runs on every resume, so the bottom nav is hidden again whenever this screen returns to
        // the front.
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onPause() {
        LogUtil.log(TAG, "onPause")
        super.onPause()
    }

    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")
        super.onDestroyView()
        // The adapter is released before the adapter and binding references are dropped for this
        // view.
        adapter?.run { release() }
        adapter = null
        binding = null
    }

    override fun onDestroy() {
        LogUtil.log(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onStart() {
        LogUtil.log(TAG, "onStart")
        super.onStart()
    }

    override fun onStop() {
        LogUtil.log(TAG, "onStop")
        super.onStop()
    }
}
