/*
 * Shows one target's bulletins as swipeable pages in a ViewPager2 and reacts to deletion and
 * membership changes. In onCreate a local broadcast receiver is registered, and the cache entry
 * for targetId is reset. onViewCreated starts the target launcher and collects
 * viewModel.bulletinState. A LoadTargetDataSuccess state sets the title and requests the bulletin
 * list. A LoadBulletinDataSuccess state then fills bulletinIds, builds the adapter and jumps to
 * the requested bulletin. bulletinIds and deletedIds are shared between the state handler, the
 * page callback and isCurrentFragment, and binding is only non-null between onCreateView and
 * onDestroyView.
 */
package com.ixvinix.talrenor.ui.bulletin.fragment

import android.app.AlertDialog
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import app.bulletin.handlers.BulletinInfoDialogClickListener
import app.bulletin.handlers.BulletinInfoPagerTargetLauncher
import app.fans.handlers.ClickDispatcher
import app.messaging.AppEventReceiver
import app.util.CommonUtils2
import app.chat.session.BulletinCache
import com.talrenor.R
import com.talrenor.databinding.FragmentBulletinInfoPagerBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.bulletin.adapter.BulletinInfoFragmentStatePagerAdapter
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinInfoPagerFragmentViewModel
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinInfoPagerFragmentViewModel.BulletinState
import app.dialog.DialogHelper.setTitleAndMessage as applyTitleAndMessage
import ui.ViewUtils
import extensions.bundleInt
import extensions.bundleOptionalString
import extensions.bundleString
import kotlinx.coroutines.launch

class BulletinInfoPagerFragment : Fragment() {

    /**
     * Every use goes through binding!!, so calling a method that touches it outside the view's
     * lifetime throws.
     */
    private var binding: FragmentBulletinInfoPagerBinding? = null
    private val tagName = BulletinInfoPagerFragment::class.java.simpleName
    val targetId by bundleString(BUNDLE_KEY_TARGET_ID)
    /**
     * Falls back to 0 when the arguments hold no bulletin id.
     */
    private val bulletinId by bundleInt(0, this, BUNDLE_KEY_BULLETIN_ID)
    private val updateTime by bundleOptionalString(BUNDLE_KEY_BULLETIN_UPDATE_TIME)
    private val queryWord by bundleOptionalString(BUNDLE_KEY_QUERY_WORD)

    private var adapter: BulletinInfoFragmentStatePagerAdapter? = null
    /**
     * Page positions index into this list, and the same list object is passed to the adapter
     * constructor.
     */
    private val bulletinIds: ArrayList<Int> = ArrayList()
    /**
     * This class only reads it, in onPageSelected, where a selected page whose id is in the set
     * triggers the deleted alert.
     */
    val deletedIds: HashSet<Int> = HashSet()
    private var broadcastReceiver: AppEventReceiver? = null

    companion object {
        const val BUNDLE_KEY_TARGET_ID = "bundle_key_target_id"
        const val BUNDLE_KEY_BULLETIN_ID = "bundle_key_bulletin_id"
        const val BUNDLE_KEY_BULLETIN_UPDATE_TIME = "bundle_key_bulletin_update_time"
        const val BUNDLE_KEY_QUERY_WORD = "bundle_key_query_word"
        const val ACTION_BULLETIN_INFO_BROADCAST_RECEIVER = "action_bulletin_info_broadcast_receiver"
        const val BUNDLE_KEY_BULLETIN_RECEIVER = "bundle_key_bulletin_receiver"
        const val BUNDLE_VALUE_DELETE = 1
    }

    val viewModel by viewModels<BulletinInfoPagerFragmentViewModel>()

    private val backClickListener = ClickDispatcher(this, 19)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtil.console(tagName, "onCreate")
        // The registration belongs to the fragment lifecycle, not the view lifecycle, and is
        // undone in onDestroy, so the receiver survives view recreation.
        val intentFilter = IntentFilter(ACTION_BULLETIN_INFO_BROADCAST_RECEIVER)
        broadcastReceiver = AppEventReceiver(this, 2)
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(broadcastReceiver!!, intentFilter)
        // 將此 targetId 的快取狀態設為 false
        BulletinCache.getInstance().cache[targetId] = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        FragmentBulletinInfoPagerBinding.inflate(inflater, container, false).also { binding = it }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.viewPager.registerOnPageChangeCallback(onPageChangeListener)

        // Both coroutines run in the view lifecycle scope, so state collection stops before
        // onDestroyView nulls binding.
        viewLifecycleOwner.lifecycleScope.launch {
            BulletinInfoPagerTargetLauncher(this@BulletinInfoPagerFragment)()
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.bulletinState.collect { state ->
                onBulletinStateChanged(state)
            }
        }
        ViewUtils.configureRootView(binding!!.root, 3, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        broadcastReceiver?.let {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The callback and adapter are detached before binding is cleared, because binding is the
        // only reference to the pager.
        adapter = null
        binding!!.viewPager.unregisterOnPageChangeCallback(onPageChangeListener)
        binding!!.viewPager.adapter = null

        binding = null
    }

    fun onBulletinStateChanged(state: BulletinState) {
        LogUtil.console(tagName, "onBulletinStateChanged state=$state")
        when (state) {
            is BulletinState.LoadTargetDataSuccess -> {
                binding!!.titleTextView.text = state.title
                // The progress view stays up until LoadBulletinDataSuccess swaps it back for the
                // pager.
                binding!!.progressContainer.visibility = View.VISIBLE
                binding!!.viewPager.visibility = View.GONE
                // queryWord and updateTime come from the arguments and may be null, while
                // isGroupBulletin comes from the target state.
                viewModel.loadBulletinListData(
                    requireContext(),
                    targetId,
                    bulletinId,
                    state.isGroupBulletin,
                    queryWord,
                    updateTime
                )
            }
            is BulletinState.LoadBulletinDataSuccess -> {
                bulletinIds.clear()
                bulletinIds.addAll(state.bulletinList)
                binding!!.progressContainer.visibility = View.GONE
                binding!!.viewPager.visibility = View.VISIBLE
                // The adapter is built once per view. A later success only refills bulletinIds,
                // and the update-time list from the first creation stays in use.
                if (adapter == null) {
                    adapter = BulletinInfoFragmentStatePagerAdapter(
                        this,
                        targetId,
                        bulletinIds,
                        state.updateTimeList,
                        queryWord
                    )
                    binding!!.viewPager.adapter = adapter
                }
                // For bulletinIds [5, 9, 12] and bulletinId 9, index is 1, so page 1 is shown
                // without animation. If the id is absent, indexOf yields -1.
                val index = bulletinIds.indexOf(bulletinId)
                binding!!.viewPager.setCurrentItem(index, false)
            }
            BulletinState.BulletinHasDeleted -> {
                showBulletinDeletedAlert()
            }
            is BulletinState.GroupAlreadyNotIn -> {
                val text = state.text
                // No dialog is shown when the fragment is no longer attached to an activity.
                activity?.let {
                    AlertDialog.Builder(it).apply {
                        applyTitleAndMessage(this, R.string.MessagePlusMessage, text, false)
                        setPositiveButton(it.getString(R.string.confirm), BulletinInfoDialogClickListener(this@BulletinInfoPagerFragment, 1))
                    }.create().show()
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through the confirm button's listener.
     */
    private fun showBulletinDeletedAlert() {
        activity?.let {
            AlertDialog.Builder(it).apply {
                setTitle(R.string.MessagePlusMessage)
                setMessage(R.string.bulletin_already_delete)
                setCancelable(false)
                setPositiveButton(R.string.confirm, BulletinInfoDialogClickListener(this@BulletinInfoPagerFragment, 0))
            }.create().show()
        }
    }

    /**
     * Compares the given id with the id of the page currently shown. With bulletinIds [5, 9] and
     * currentItem 1, it returns true only for 9. A position past the list end compares against 0,
     * and an empty list always gives false.
     */
    fun isCurrentFragment(bulletinId: Int): Boolean {
        return if (bulletinIds.isEmpty()) {
            false
        } else {
            val position = binding!!.viewPager.currentItem
            val currentBulletinId = if (position < bulletinIds.size)
                bulletinIds[position]
            else
                0
            LogUtil.d(tagName, "bulletinId=$bulletinId bulletinIds=${bulletinIds.isNullOrEmpty()}")
            bulletinId == currentBulletinId
        }
    }

    /**
     * Returns true when the back stack pop did not throw. Any exception is logged and reported as
     * false, so the caller can handle back itself.
     */
    fun onBackPressed(): Boolean {
        return try {
            LogUtil.i(tagName, "onBackPressed")
            val fragmentManager = parentFragmentManager
            CommonUtils2.popBackStack(fragmentManager)
            true
        } catch (e: Exception) {
            LogUtil.e(tagName, e.message)
            false
        }
    }

    /**
     * Of the three overrides, only onPageSelected does any work.
     */
    private val onPageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
            LogUtil.console(tagName, "onPageSelected p0=$position")

            // The bounds check covers page selections that arrive before or after bulletinIds has
            // been filled or changed.
            if (position < bulletinIds.size) {
                val bulletinId = bulletinIds[position]
                if (deletedIds.contains(bulletinId)) {
                    showBulletinDeletedAlert()
                }
            }
        }
    }
}
