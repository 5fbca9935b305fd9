/*
 * Hosts the gift list screen: a tab strip bound to a ViewPager2 of category pages, a banner
 * gallery that advances itself, and progress or empty-text states. onViewCreated wires up the
 * adapters, the tab mediator, a local broadcast receiver and the LiveData observers, and
 * onDestroyView undoes them before the binding is cleared. Each onStart installs a fresh
 * SendGiftObject and copies the receiver from the arguments. It then draws stored content or shows
 * progress, and finally either warns with a dialog or asks the view model to query the server. A
 * Timer created whenever the view reaches STARTED drives BannerAutoScrollTask, and onStop cancels
 * it.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.talrenor.R
import com.talrenor.databinding.FragmentGiftListBinding
import app.main.ui.MainActivity
import com.ixvinix.talrenor.dbinfo.gift.GiftProductInfo
import com.ixvinix.talrenor.dbinfo.gift.GiftStoreInfo
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ModeSwitchedListener
import com.ixvinix.talrenor.ui.gift.adapter.BannerAdapter
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftListViewModel
import app.account.AccountManager2
import app.util.ActivityUtils
import app.util.AppUtils
import app.util.CommonUtils2
import backpress.BackPressHandler
import ui.ViewUtils
import kotlinx.coroutines.launch
import java.util.Timer
import androidx.core.os.bundleOf

class GiftListFragment : Fragment(), BackPressHandler {
    private var _binding: FragmentGiftListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * through the !! on a null _binding.
     */
    val binding get() = _binding!!
    var pagerAdapter: GiftListPagerAdapter? = null
    var bannerAdapter: BannerAdapter? = null
    private var tabLayoutMediator: TabLayoutMediator? = null
    /**
     * Replaced by a new Timer each time the view lifecycle reaches STARTED, and cancelled and
     * cleared in onStop.
     */
    var autoScrollTimer: Timer? = null
    /**
     * Holds the page the last autoscroll moved to; it is read back from the gallery before each
     * step.
     */
    var bannerPosition = 0
    /**
     * Incremented from the timer thread by BannerAutoScrollTask once per second.
     */
    internal var tickCount = 0
    /**
     * Updated only by tabSelectedListener, and only for tabs that carry text.
     */
    internal var selectedTabPosition = 0
    internal val viewModel by viewModels<GiftListViewModel>()
    private var broadcastReceiver: GiftListBroadcastReceiver? = null

    override fun onBackPressed(): Boolean {
        LogUtil.debug(TAG, "onBackPressed")
        CommonUtils2.popBackStack(parentFragmentManager)
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentGiftListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The mediator is detached before the pager adapter is cleared. The binding is still
        // usable here because _binding is set to null only at the end.
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        bannerAdapter?.release()
        bannerAdapter = null
        pagerAdapter = null
        binding.viewPager.adapter = null
        binding.bannerGallery.adapter = null
        binding.tabLayout.removeOnTabSelectedListener(tabSelectedListener)
        // Pairs with the registration in onViewCreated; broadcastReceiver is set there, so the !!
        // holds once a view has been created.
        LocalBroadcastManager.getInstance(requireActivity())
            .unregisterReceiver(broadcastReceiver!!)
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.debug(TAG, "onHiddenChanged $hidden")
        super.onHiddenChanged(hidden)
        if (!hidden) {
            ActivityUtils.showBottomNav(requireActivity())
        }
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onStart() {
        super.onStart()
        // A new SendGiftObject replaces the shared one on every start, so state from an earlier
        // visit does not carry over.
        val sendGiftObject = SendGiftObject()
        SendGiftManager.getInstance().sendGiftObject = sendGiftObject
        parseArguments()

        // With no stored store entries, a progress indicator covers the pager; otherwise the
        // stored content is shown at once.
        if (GiftStoreInfo.getInsance().getCount(
                requireActivity()
            ) == 0
        ) {
            showProgress()
        } else {
            refreshContent()
        }
        // When this check fails, the user gets a non-cancelable notice and the stored content is
        // drawn instead of querying the server.
        if (!AppUtils.waitUntilAppVisible(requireActivity())) {
            val alertDialog = AlertDialog.Builder(requireActivity())
            alertDialog.setCancelable(false)
            alertDialog.setTitle(R.string.app_name)
            alertDialog.setMessage(R.string.alertGiftNoNetwork)
            alertDialog.setPositiveButton(R.string.confirm, null)
            alertDialog.create()
            alertDialog.show()
            refreshContent()
        } else {
            getViewModel().queryServer(requireActivity())
        }
    }

    override fun onStop() {
        super.onStop()
        autoScrollTimer?.cancel()
        autoScrollTimer = null
    }

    private fun parseArguments() {
        // Without arguments, the receiver in SendGiftManager is left as it was; missing keys
        // become empty strings.
        arguments?.let {
            val msisdn = it.getString(BUNDLE_KEY_MSISDN, "")
            val userId = it.getString(BUNDLE_KEY_USER_ID, "")
            val userName = it.getString(BUNDLE_KEY_USER_NAME, "")
            SendGiftManager.getInstance().setReceiver(userId, userName, msisdn)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            btnBack.setOnClickListener(backClickListener)
            btnRecord.setOnClickListener(GiftListClickListener(this@GiftListFragment, 1))

            pagerAdapter = GiftListPagerAdapter(this@GiftListFragment)
            viewPager.adapter = pagerAdapter
            // Keeps one page on each side of the current one created.
            viewPager.offscreenPageLimit = 1
            tabLayoutMediator = TabLayoutMediator(tabLayout, viewPager, ModeSwitchedListener(24))
            tabLayoutMediator!!.attach()
            binding.tabLayout.addOnTabSelectedListener(tabSelectedListener)

            bannerAdapter = BannerAdapter(requireActivity(), bannerListener)
            bannerGallery.isHorizontalFadingEdgeEnabled = false
            bannerGallery.adapter = bannerAdapter

            // The same action string is checked again in GiftListBroadcastReceiver.onReceive.
            val intentFilter = IntentFilter(ACTION_GIFT_LIST_BROADCAST_RECEIVER)
            broadcastReceiver = GiftListBroadcastReceiver()
            LocalBroadcastManager.getInstance(requireActivity())
                .registerReceiver(broadcastReceiver!!, intentFilter)

            getViewModel().checkNewGiftCount(requireActivity())
            AccountManager2.getInstance().hasAccounts(requireActivity())

            // Observers are bound to viewLifecycleOwner, so updates stop with the view; the second
            // GiftListObserver argument, 0, 1 or 2, tells the three sources apart.
            getViewModel().newGiftCount.observe(viewLifecycleOwner, GiftListObserver(this@GiftListFragment, 0))
            viewLifecycleOwner.lifecycleScope.launch {
                // The block runs on every transition to STARTED and returns right after
                // scheduling, so the timer outlives the block; onStop is what cancels it, and the
                // next start makes a new one. The first tick comes after 1000 ms and then every
                // 1000 ms, so with the modulo 3 in the task the banner moves every third second.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    autoScrollTimer = Timer()
                    autoScrollTimer?.scheduleAtFixedRate(BannerAutoScrollTask(this@GiftListFragment), 1000, 1000)
                }
            }


            getViewModel().categoryLists.observe(viewLifecycleOwner, GiftListObserver(this@GiftListFragment, 1))

            getViewModel().promoBannerObjectLists.observe(viewLifecycleOwner, GiftListObserver(this@GiftListFragment, 2))
            // Runs in the view lifecycle scope, so it is cancelled when the view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch { GiftListLifecycleCoroutine(this@GiftListFragment).invokeSuspend() }

            ViewUtils.applyInsets(root, false)
        }
    }

    private val bannerListener = OnClickListener { view ->
    }

    private val backClickListener = OnClickListener {
        CommonUtils2.popBackStack(parentFragmentManager)
    }

    private val tabSelectedListener: TabLayout.OnTabSelectedListener =
        object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tabs with empty or null text leave selectedTabPosition unchanged.
                if (!TextUtils.isEmpty(tab.text)) {
                    selectedTabPosition = tab.position
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        }

    /**
     * Called on the timer thread; the page change is posted to the main thread. Any exception,
     * including a null binding after the view is destroyed, is swallowed.
     */
    fun bannerAutoscroll() {
        activity?.runOnUiThread {
            try {
                // Starting from the gallery's current item instead of the stored value lets a page
                // the user swiped to become the base of the next step.
                bannerPosition = binding.bannerGallery.currentItem
                // Wrap example: with 3 banners and current item 2, the position becomes 3, which
                // equals itemCount, so it resets to 0. With no adapter there is no wrap.
                bannerPosition++
                if (bannerAdapter != null && bannerPosition >= bannerAdapter!!.itemCount) {
                    bannerPosition = 0
                }
                binding.bannerGallery.currentItem = bannerPosition
            } catch (e: Exception) {
                // Scroll failures are ignored
            }
        }
    }

    private fun getViewModel(): GiftListViewModel = viewModel

    inner class GiftListBroadcastReceiver: BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts arriving while the fragment is not attached are dropped, since
            // requireActivity would throw.
            if (!this@GiftListFragment.isAdded) {
                return
            }
            if (ACTION_GIFT_LIST_BROADCAST_RECEIVER == intent.action) {
                getViewModel().checkNewGiftCount(this@GiftListFragment.requireActivity())
            }
        }
    }

    /**
     * isEmptyContent is asked with the current language code; its result picks between the empty
     * text and the tab, banner and pager views.
     */
    private fun refreshContent() {
        val isEmptyCountry: Boolean = GiftProductInfo.isEmptyContent(
            requireActivity(),
            AppUtils.getLanguageCode()
        )
        if (isEmptyCountry) {
            ViewUtils.setVisibility(View.VISIBLE, binding.emptyText)
            ViewUtils.setVisibility(View.GONE, binding.tabLayout)
            ViewUtils.setVisibility(View.GONE, binding.bannerGallery)
            ViewUtils.setVisibility(View.GONE, binding.viewPager)
            showPagerHideProgress()
            return
        }

        ViewUtils.setVisibility(View.GONE, binding.emptyText)
        ViewUtils.setVisibility(View.VISIBLE, binding.tabLayout)
        ViewUtils.setVisibility(View.VISIBLE, binding.bannerGallery)
        ViewUtils.setVisibility(View.VISIBLE, binding.viewPager)
        // Banner and category data are prepared only on the non-empty path.
        getViewModel().initPromoteBanner()
        getViewModel().initCategoryTab(requireActivity())
        showPagerHideProgress()
    }


    private fun showProgress() {
        try {
            // Wrapped so that a call after the view is gone, when binding throws, does nothing.
            binding.viewPager.visibility = View.GONE
            binding.progressBar.root.visibility = View.VISIBLE
        } catch (ex: java.lang.Exception) {
            // Visibility failures are ignored
        }
    }

    /** After the server's reply (DispatchCollector): the stored content is drawn again. */
    fun showPager() = refreshContent()

    /**
     * Only hides the progress and shows the pager, without redrawing content as showPager does.
     */
    fun hideProgress() = showPagerHideProgress()

    private fun showPagerHideProgress() {
        try {
            binding.viewPager.visibility = View.VISIBLE
            binding.progressBar.root.visibility = View.GONE
        } catch (ex: java.lang.Exception) {
            // Visibility failures are ignored
        }
    }

    /**
     * Reads fragment.viewLifecycleOwner in its constructor, so it can only be built once the
     * fragment has a view, as it is in onViewCreated.
     */
    class GiftListPagerAdapter(fragment: Fragment) :
        FragmentStateAdapter(fragment.childFragmentManager, fragment.viewLifecycleOwner.lifecycle) {

        val categoryIds = ArrayList<String>()

        override fun getItemCount(): Int {
            return categoryIds.size
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setData(data: List<String>) {
            // ArrayList equality compares elements in order, so passing the same ids again, for
            // example [a, b] after [a, b], skips the full rebind.
            if (categoryIds != data) {
                categoryIds.clear()
                categoryIds.addAll(data)
                notifyDataSetChanged()
            }
        }

        override fun createFragment(position: Int): Fragment {
            // A position past the end of the list yields a null category id in the page's
            // arguments.
            val categoryId: String? = if (position < categoryIds.size) categoryIds[position] else null
            return GiftItemPageFragment().apply {
                arguments = bundleOf(
                    "BUNDLE_KEY_CATEGORY_ID" to
                    categoryId
                )
            }
        }
    }

    companion object {
        const val TAG = "GiftListFragment"

        /**
         * Used both for the IntentFilter and for the action check in onReceive.
         */
        const val ACTION_GIFT_LIST_BROADCAST_RECEIVER =
            "action_gift_list_broadcast_receiver"

        /**
         * Argument keys read by parseArguments.
         */
        const val BUNDLE_KEY_MSISDN = "BUNDLE_KEY_MSISDN"
        const val BUNDLE_KEY_USER_ID = "BUNDLE_KEY_USER_ID"
        const val BUNDLE_KEY_USER_NAME = "BUNDLE_KEY_USER_NAME"
    }
}
