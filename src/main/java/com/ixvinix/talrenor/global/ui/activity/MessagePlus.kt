package com.ixvinix.talrenor.global.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import app.account.MemberManager
import com.talrenor.R
import com.talrenor.databinding.MessagePlusBinding

/**
 * The main screen: the parts' pages as tabs of a bottom navigation bar (home, enterprise, chat,
 * friend), shown one at a time in fragmentArea.
 */
class MessagePlus : BaseActivity() {

    var binding: MessagePlusBinding? = null

    /** The force-upgrade panel, inflated from its stub on first use. */
    var forceUpdateLayout: View? = null

    /** The enterprise-isolation panel, inflated from its stub on first use. */
    var eaIsolationLayout: RelativeLayout? = null

    /** True when WelcomeActivity started this screen ("is_from_welcome"). */
    var isFromWelcome = false

    /**
     * The page of each tab. A part joins its tab by one line here; a tab without a page is not
     * selected.
     */
    private val tabPages: Map<Int, Class<out Fragment>> = mapOf(
        R.id.enterpriseItem to EnterpriseAccountFragment::class.java,
        R.id.chatItem to ChatRoomListFragment::class.java,
        R.id.friendItem to FriendListFragment::class.java,
    )

    val bottomNavigationView: BottomNavigationView
        get() = binding!!.bottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activeInstanceCount++
        isFromWelcome = intent.getBooleanExtra("is_from_welcome", false)

        binding = MessagePlusBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setupNavListeners()

        if (savedInstanceState == null) {
            when (menuMode) {
                2 -> selectSecondTab()
                3 -> selectThirdTab()
                4 -> selectFourthTab()
                else -> selectFirstTab()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        isFromWelcome = intent.getBooleanExtra("is_from_welcome", false)
    }

    override fun onDestroy() {
        activeInstanceCount--
        binding = null
        super.onDestroy()
    }

    /** Ties the bottom navigation bar to the tab pages. */
    fun setupNavListeners() {
        bottomNavigationView.setOnItemSelectedListener { item -> showTab(item.itemId) }
    }

    private fun showTab(itemId: Int): Boolean {
        val page = tabPages[itemId] ?: return false
        menuMode = when (itemId) {
            R.id.enterpriseItem -> 2
            R.id.chatItem -> 3
            R.id.friendItem -> 4
            else -> 1
        }
        val fragmentManager = supportFragmentManager
        // A tab starts from its own page: whatever was opened above the previous tab is dropped.
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        fragmentManager.beginTransaction()
            .replace(R.id.fragmentArea, page, null, page.name)
            .commit()
        return true
    }

    fun selectFirstTab() {
        bottomNavigationView.selectedItemId = R.id.homeItem
    }

    fun selectSecondTab() {
        bottomNavigationView.selectedItemId = R.id.enterpriseItem
    }

    fun selectThirdTab() {
        bottomNavigationView.selectedItemId = R.id.chatItem
    }

    fun selectFourthTab() {
        bottomNavigationView.selectedItemId = R.id.friendItem
    }

    /** Shows the page of the selected tab again from its start, after the data behind it changed. */
    fun reloadContent() {
        showTab(bottomNavigationView.selectedItemId)
    }

    /** The friend tab, from a page that closes itself. */
    fun showFriendList() {
        selectFourthTab()
    }

    /** Shows or hides the dot on the home tab (something new behind the home page). */
    fun updateHomeBadge(showRed: Boolean) {
        val badge = bottomNavigationView.getOrCreateBadge(R.id.homeItem)
        badge.clearNumber()
        badge.isVisible = showRed
    }

    /** Shows the dot on the friend tab while newly added friends wait to be seen. */
    fun updateFriendBadge() {
        val badge = bottomNavigationView.getOrCreateBadge(R.id.friendItem)
        badge.clearNumber()
        badge.isVisible = MemberManager.getInstance().newFriendIds.isNotEmpty()
    }

    /** Inflates the force-upgrade panel once; the caller picks which of its parts shows. */
    fun showForceUpgrade() {
        if (forceUpdateLayout == null) {
            forceUpdateLayout = binding!!.stubForceUpgrade.inflate()
        }
        forceUpdateLayout!!.visibility = View.VISIBLE
    }

    fun showMessageDialog(message: String?) {
        AlertDialog.Builder(this)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setPositiveButton(R.string.confirm, null)
            .show()
    }

    companion object {
        /** The tab now shown: 1 home, 2 enterprise, 3 chat, 4 friend. */
        @JvmField
        var menuMode = 0

        /** The tab to select when a page asks to return to the tabs (same numbering). */
        @JvmField
        var currentTabAction = 0

        /** How many main screens are alive. */
        @JvmField
        var activeInstanceCount = 0
    }
}
