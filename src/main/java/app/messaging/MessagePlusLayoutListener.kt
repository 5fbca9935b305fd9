/*
 * Applies window insets to the MessagePlus layout and handles reselection of bottom navigation
 * items. The top inset is added to the title's height. The bottom inset becomes the bottom
 * navigation's padding, and the left and right insets become the root's side margins. Reselecting
 * the chat tab scrolls the chat room list.
 */
package app.messaging

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.util.CommonUtils2
import com.google.android.material.navigation.NavigationBarView
import com.talrenor.R
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment

class MessagePlusLayoutListener(
    private val messagePlus: MessagePlus
) : NavigationBarView.OnItemReselectedListener,
    OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(
        view: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val tid = MessagePlus.activeInstanceCount

        // Combining system bars, display cutout and navigation bars gives, on each side, the
        // largest of the three, so the layout clears a cutout as well as the bars.
        val safeBarInsets = insets.getInsets(
            WindowInsetsCompat.Type.systemBars()
                    or WindowInsetsCompat.Type.displayCutout()
                    or WindowInsetsCompat.Type.navigationBars()
        )

        val textViewTitle = messagePlus.binding!!.defaultTitle
        val textViewParam =
            textViewTitle.layoutParams as ViewGroup.MarginLayoutParams

        val topInset = safeBarInsets.top
        val defaultTitleHeight =
            messagePlus.resources.getDimensionPixelSize(R.dimen.title_height)

        // Example: a 24 px top inset and a 56 px title_height give an 80 px title view.
        textViewParam.height = topInset + defaultTitleHeight
        textViewTitle.layoutParams = textViewParam

        val bottomNav = messagePlus.binding!!.bottomNavigationView
        bottomNav.setPadding(
            bottomNav.paddingLeft,
            bottomNav.paddingTop,
            bottomNav.paddingRight,
            safeBarInsets.bottom
        )

        val parentLayoutParam =
            messagePlus.binding!!.root.layoutParams as ViewGroup.MarginLayoutParams

        parentLayoutParam.leftMargin = safeBarInsets.left
        parentLayoutParam.rightMargin = safeBarInsets.right

        messagePlus.binding!!.root.layoutParams = parentLayoutParam

        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        val tid = MessagePlus.activeInstanceCount

        if (item.itemId == R.id.chatItem) {
            val topFragment =
                CommonUtils2.getTopFragment(
                    messagePlus.supportFragmentManager
                )

            // Scrolls only when the top fragment is the chat room list; otherwise reselecting chat
            // does nothing.
            if (topFragment is ChatRoomListFragment) {
                topFragment.scrollToLastUnReadChatRoom()
            }
        }
    }
}
