/*
 * Shows a list of sent-gift entries held as strings, first from saved data and then from a sync
 * that runs only when AppUtils.waitUntilAppVisible returns true. onViewCreated wires the buttons
 * and list clicks, starts a collector on the view lifecycle and asks the view model for data.
 * updateOrderList switches between the empty view and the list, and builds or refreshes the
 * adapter. onDestroyView releases the adapter and records the scroll position, so the next view
 * can return to the same row.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView.OnItemClickListener
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentSendgiftListBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.gift.viewmodel.SendGiftListViewModel
import com.ixvinix.talrenor.ui.more.adapter.GiftPurchaseHistoryAdapter
import kotlinx.coroutines.launch
import app.ui.callbacks.MultiFlowCollector
import app.util.ActivityUtils
import app.util.AppUtils
import ui.ViewUtils

class SendGiftListFragment : Fragment() {

    /**
     * Set only from onCreateView until onDestroyView; reading viewBinding outside that window
     * throws.
     */
    private var binding: FragmentSendgiftListBinding? = null
    val viewBinding: FragmentSendgiftListBinding
        get() = binding!!
    internal val viewModel by viewModels<SendGiftListViewModel>()
    private var adapter: GiftPurchaseHistoryAdapter? = null

    /**
     * These are fields of the fragment rather than the view, so they outlive onDestroyView and
     * carry the list position into the next view.
     */
    private var savedFirstPosition = ListView.INVALID_POSITION
    private var scrollOffset: Int = 0

    private val backClickListener = View.OnClickListener {
        backPressed()
    }

    private val helpClickListener = View.OnClickListener {
        helpPressed()
    }

    private val itemClickListener = OnItemClickListener { _, view, position, id ->
        itemPressed(view, position, id)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentSendgiftListBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")
        super.onDestroyView()

        // release Adapter
        adapter?.run {
            // Nulling the adapter makes the next updateOrderList build a new adapter for the
            // recreated ListView.
            release()
            adapter = null
        }

        // save ChildView position and offset pixels
        savedFirstPosition = binding!!.sendGiftListView.firstVisiblePosition
        val view = binding!!.sendGiftListView.getChildAt(0)
        // The offset is the first visible child's top minus the list's top padding, for example
        // top 20 and padding 8 give 12. With no child shown it is 0.
        scrollOffset = view?.top?.minus(binding!!.sendGiftListView.paddingTop) ?: 0

        // Cleared only after the list position has been read from the view.
        binding = null
    }

    override fun onDetach() {
        LogUtil.log(TAG, "onDetach")
        super.onDetach()
    }

    override fun onResume() {
        LogUtil.log(TAG, "onResume")
        super.onResume()
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.helpButton.setOnClickListener(helpClickListener)
        binding!!.sendGiftListView.onItemClickListener = GiftListItemClickListener(this, 2)

        // 監聽 ViewModel 回傳的資料
        viewLifecycleOwner.lifecycleScope.launch {
            // Launched in the view lifecycle scope, so it is cancelled when the view is destroyed.
            MultiFlowCollector(18, 0, this@SendGiftListFragment).run()
        }

        ViewUtils.applyLayout(binding!!.root, 3, false)

        viewModel.loadSendGiftListData(requireActivity()) // 先顯示保存的資料(ListView)
        // When this returns false, a non-cancelable dialog with a single confirm button is shown
        // and no sync is started.
        if (AppUtils.waitUntilAppVisible(requireContext())) {
            viewModel.syncSendGiftListData(requireActivity()) // 再重新最新的內容(ListView)
        } else {
            val builder = AlertDialog.Builder(requireContext())
            builder.setCancelable(false)
            builder.setTitle(R.string.app_name)
            builder.setMessage(R.string.alertSendGiftNoNetwork)
            builder.setPositiveButton(R.string.confirm, null)
            builder.show()
        }
    }

    fun updateOrderList(list: ArrayList<String>) {
        // Updates that arrive while no view exists are dropped.
        if (binding == null) return
        if (list.isEmpty()) {
            binding!!.emptyView.visibility = View.VISIBLE
            binding!!.sendGiftListView.visibility = View.GONE
            return
        }
        binding!!.emptyView.visibility = View.GONE
        binding!!.sendGiftListView.visibility = View.VISIBLE
        val currentAdapter = adapter
        // The first non-empty list after a view is created builds the adapter; later lists reuse
        // it through setData and a refresh.
        if (currentAdapter == null) {
            adapter = GiftPurchaseHistoryAdapter(activity, list)
            binding!!.sendGiftListView.adapter = adapter
        } else {
            currentAdapter.setData(list)
            adapter?.notifyDataSetChanged()
        }
        // restore ChildView position
        if (savedFirstPosition > 0) {
            binding!!.sendGiftListView.setSelectionFromTop(savedFirstPosition, scrollOffset)
            savedFirstPosition = 0
        }
    }

    private fun backPressed() {
        // Goes through the activity's back dispatcher, so any registered back callbacks run before
        // the default back action.
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    private fun helpPressed() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_name)
            .setMessage(R.string.info_giftList)
            .setPositiveButton(R.string.confirm, null)
            .show()
    }

    private fun itemPressed(view: View, position: Int, i: Long) {}

    companion object {
        private const val TAG = "SendGiftListFragment"
    }

}
