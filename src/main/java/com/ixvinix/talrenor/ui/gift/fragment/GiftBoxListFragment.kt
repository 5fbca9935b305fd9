/*
 * Runs the gift box list screen. It inflates a view binding, wires the back, edit and item
 * listeners, launches a collector in the view lifecycle scope, and asks the view model to load
 * gift box data. It also syncs the data when AppUtils.waitUntilAppVisible returns true. updateList
 * switches between the empty view and the list, building the adapter once and then passing it new
 * data. The scroll position saved in onDestroyView is applied again on the next non-empty
 * updateList. binding is non-null only from onCreateView until the end of onDestroyView, so every
 * binding access must fall inside that window.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.callbacks.MultiFlowCollector
import app.util.ActivityUtils
import app.util.AppUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentGiftboxListBinding
import com.ixvinix.talrenor.dbinfo.gift.GiftBox
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.gift.adapter.GiftBoxListAdapter
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftBoxListViewModel
import kotlinx.coroutines.launch
import ui.ViewUtils
import app.dialog.DialogHelper

class GiftBoxListFragment : Fragment() {
    var binding: FragmentGiftboxListBinding? = null

    /**
     * Throws when read before onCreateView or after onDestroyView has nulled binding.
     */
    val viewBinding: FragmentGiftboxListBinding
        get() = binding!!

    internal val viewModel: GiftBoxListViewModel by viewModels()
    var adapter: GiftBoxListAdapter? = null

    /**
     * Pixel offset of the first visible row's top from the list's top padding, saved together with
     * firstVisibleIndex.
     */
    private var scrollOffset = 0
    private var firstVisibleIndex = -1
    var scrollRestored = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentGiftboxListBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")

        super.onDestroyView()

        // The adapter is dropped so that the next updateList builds a new one for the recreated
        // list view.
        adapter?.release()
        adapter = null

        // The list state must be read here, before binding is set to null at the end of this
        // method.
        firstVisibleIndex = binding!!.listView.firstVisiblePosition

        val view: View? = binding!!.listView.getChildAt(0)
        // Example: first child top 4 and paddingTop 16 give offset -12, a row partly scrolled off;
        // an empty list saves 0.
        scrollOffset = if (view == null) {
            0
        } else {
            view.top - binding!!.listView.paddingTop
        }

        // Every view teardown clears the new-gift list and the GiftBox cache.
        GiftBox.getInstance().deleteNewGiftList(requireContext())
        GiftBox.getInstance().clearCache()

        binding = null
    }

    override fun onResume() {
        LogUtil.log(TAG, "onResume")

        super.onResume()

        ActivityUtils.hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.editButton.setOnClickListener(editClickListener)
        binding!!.listView.onItemClickListener = onItemClickListener

        // The collector runs in the view's lifecycle scope, so it stops when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch { MultiFlowCollector(12, 0, this@GiftBoxListFragment).run() }

        // Loading always runs; syncing, and the progress state, only happen when the check below
        // passes.
        viewModel.loadGiftBoxData(requireActivity())

        if (!AppUtils.waitUntilAppVisible(requireContext())) {
            val builder = AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setTitle(com.talrenor.R.string.app_name)
                .setMessage(com.talrenor.R.string.alertGiftBoxNoNetwork)
            DialogHelper.showWithPositiveButton(builder, com.talrenor.R.string.confirm, null)
        } else {
            // The spinner stays visible and both content views stay hidden until updateList
            // changes visibility.
            binding!!.progressBar.root.visibility = View.VISIBLE
            binding!!.listView.visibility = View.GONE
            binding!!.emptyView.visibility = View.GONE

            viewModel.syncGiftBoxData(requireActivity())
        }

        ViewUtils.applyWindowInsets(binding!!.root, 3, false)
    }

    fun updateList(list: ArrayList<String>) {
        // An empty list returns early, so any saved scroll position waits for the next non-empty
        // list.
        if (list.isEmpty()) {
            viewBinding.emptyView.visibility = View.VISIBLE
            viewBinding.listView.visibility = View.GONE
            return
        }
        viewBinding.emptyView.visibility = View.GONE
        viewBinding.listView.visibility = View.VISIBLE

        val currentAdapter = adapter
        // The first non-empty list after view creation creates the adapter; later lists reuse it
        // through setData.
        if (currentAdapter == null) {
            adapter = GiftBoxListAdapter(activity, this, list)
            viewBinding.listView.adapter = adapter
        } else {
            currentAdapter.setData(list)
        }

        // Restore the scroll position saved when the view was destroyed
        if (firstVisibleIndex > 0) {
            // Only an index above 0 is applied. Resetting it to 0 makes the restore one-shot; for
            // example, saved index 5 with offset -12 puts row 5 twelve pixels above the list top.
            viewBinding.listView.setSelectionFromTop(firstVisibleIndex, scrollOffset)
            firstVisibleIndex = 0
        }
    }

    fun deleteGiftBox(serialNo: String) {
        // Tapping confirm hands serialNo to AlertOkListener; cancel just dismisses the dialog.
        AlertDialog.Builder(activity)
            .setTitle(com.talrenor.R.string.app_name)
            .setMessage(com.talrenor.R.string.confirmDelGiftBox)
            .setPositiveButton(
                com.talrenor.R.string.confirm,
                AlertOkListener(1, this, serialNo)
            )
            .setNegativeButton(com.talrenor.R.string.cancel, null)
            .show()
    }

    companion object {
        private const val TAG = "GiftBoxListFragment"
    }

    /**
     * Back and edit both use GiftBoxListClickListener, built at construction with different
     * integer arguments.
     */
    var backClickListener: View.OnClickListener = GiftBoxListClickListener(this, 0)
    private val editClickListener = GiftBoxListClickListener(this, 1)

    var onItemClickListener: AdapterView.OnItemClickListener =
        GiftListItemClickListener(this, 0)
}
