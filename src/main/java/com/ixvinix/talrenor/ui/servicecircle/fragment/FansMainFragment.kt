package com.ixvinix.talrenor.ui.servicecircle.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backpress.BackPressHandler
import app.chat.util.ChatRoomUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentFansMainBinding
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment
import app.util.ActivityUtils
import app.util.CommonUtils2
import extension.applyNavigationBarPadding
import extension.applyStatusBarPadding
import java.lang.ref.WeakReference

/**
 * Hosts the fans chat list and fans friend list under one bottom navigation bar, swapping them in
 * the child container.
 */
class FansMainFragment : CelebrityParentFragment(), BackPressHandler {
    private var _binding: FragmentFansMainBinding? = null
    private val binding get() = _binding!!
    private var mode = MODE_CHAT
    private var badgeCountReceiver: BadgeCountReceiver? = null
    override fun onBackPressed(): Boolean {
        // A child that handles back first keeps this screen open; only when none does is the
        // screen itself popped.
        val hasFragmentHandledBack = childFragmentManager.fragments.any { it is BackPressHandler && it.onBackPressed() }
        if (hasFragmentHandledBack) return true

        val context = requireContext()
        val fragmentManager = parentFragmentManager
        val info = ChatRoomUtils.getAccountInfo(context)
        // Both lookups run before the pop below, so they see the stack as it was before this
        // screen left.
        val isChooserExist = fragmentManager.findFragmentByTag(CelebrityChooserFragment::class.java.name) != null
        val isHomeExist = fragmentManager.findFragmentByTag(HomePageFragment::class.java.name) != null
        // The pop always happens, and true is always returned, so back never falls through to the
        // activity from here.
        CommonUtils2.popBackStack(fragmentManager)
        // Non-enterprise accounts go back to the home page, enterprise accounts to the celebrity
        // chooser; either is added only if it is not already on the stack.
        if (!info.isEnterprise) {
            if (!isHomeExist) {
                CommonUtils2.replaceFragmentByClass(
                    fragmentManager,
                    HomePageFragment::class.java,
                    R.id.fragmentArea,
                    null
                )
            }
        } else {
            if (!isChooserExist) {
                CommonUtils2.replaceFragmentByClass(
                    fragmentManager,
                    CelebrityChooserFragment::class.java,
                    R.id.fragmentArea,
                    bundleOf("navigationType" to CelebrityChooserFragment.NavigationType.FANS)
                )
            }
        }
        return true
    }

    /**
     * Any mode other than MODE_FRIEND shows the chat list, so an unknown value falls back to chat.
     */
    fun switchMode(mode: Int) {
        this.mode = mode
        if (mode == MODE_FRIEND) {
            CommonUtils2.replaceFragmentByClass(
                childFragmentManager,
                FansFriendListFragment::class.java,
                R.id.container,
                bundleOf("managerUserId" to getCelebrityUserId())
            )
        } else {
            CommonUtils2.replaceFragmentByClass(
                childFragmentManager,
                FansChatRoomListFragment::class.java,
                R.id.container,
                bundleOf("managerUserId" to getCelebrityUserId())
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Without arguments, or without this key, the screen opens in chat mode.
            mode = it.getInt(BUNDLE_KEY_MODE, MODE_CHAT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.bottomNavigationView.setOnItemSelectedListener {
            switchMode(
                when (it.itemId) {
                    R.id.fansFriendItem -> MODE_FRIEND
                    else -> MODE_CHAT
                }
            )
            true
        }
        // Setting the selected item after the listener is attached fires it, which loads the first
        // child fragment.
        binding.bottomNavigationView.selectedItemId = if (mode == MODE_FRIEND) R.id.fansFriendItem else R.id.fansChatItem
        // An empty reselect listener keeps a second tap on the current tab from replacing the
        // child fragment again. It is attached after the first selection: the bar's first item
        // stands selected already, and with this listener its selection would only reselect it.
        binding.bottomNavigationView.setOnItemReselectedListener { }
        binding.root.applyStatusBarPadding(false)
        binding.bottomNavigationView.applyNavigationBarPadding(true)
    }

    override fun updateTitle(displayName: String?) {
        /*
            no title on the action bar
         */
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentFansMainBinding.inflate(inflater, container, false).also {
            _binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding must not outlive the view; binding throws after this point.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // A new receiver is registered on every start and unregistered on stop, so it only hears
        // broadcasts while the screen is visible.
        ActivityUtils.hideBottomNav(activity)
        val badgeCountReceiver = BadgeCountReceiver(this)
        val intentFilter = IntentFilter("FriendsListMPlus")
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(badgeCountReceiver, intentFilter)
        this.badgeCountReceiver = badgeCountReceiver
        // The badge is refreshed here because broadcasts sent while stopped were not received.
        updateBadge(getCelebrityUserId())
    }

    override fun onStop() {
        super.onStop()
        badgeCountReceiver?.let {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it)
        }
    }

    fun updateBadge(accountId: String?) {
        // A null account id gives a count of 0, which hides the badge.
        val count = accountId?.let { ChatBadgeCountUtils.getFansBadgeCount(it) } ?: 0
        binding.bottomNavigationView.getOrCreateBadge(R.id.fansChatItem).run {
            number = count
            isVisible = count > 0
        }
    }

    companion object {
        const val TAG = "FansMainFragment"
        const val BUNDLE_KEY_MODE = "BUNDLE_KEY_MODE"
        const val MODE_CHAT = 1
        const val MODE_FRIEND = 0
    }

    /**
     * Holds the fragment weakly so a pending broadcast cannot keep a stopped fragment alive.
     */
    class BadgeCountReceiver(fansMainFragment: FansMainFragment) : BroadcastReceiver() {
        val reference = WeakReference(fansMainFragment)
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "FriendsListMPlus" -> {
                    val messageType = intent?.extras?.getInt("MessageType")
                    // Only message type 102 refreshes the badge; a missing extra reads as 0 and is
                    // ignored.
                    if (messageType == 102) {
                        reference.get()?.let { it.updateBadge(it.getCelebrityUserId()) }
                    }
                }
            }
        }
    }
}
