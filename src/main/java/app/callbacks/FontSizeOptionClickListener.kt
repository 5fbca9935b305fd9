/*
 * Each option index maps to one fixed set of three values: the general font size and the primary
 * and secondary sizes for the friend and chat lists. store writes all three together, and then the
 * page moves its check mark to the chosen option.
 */
package app.callbacks

import android.view.View
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.more.fragment.FontSizeSettingFragment

/**
 * The font size options of the font size page: option 0 normal, 1 large, 2 extra large, 3 double
 * extra large. The chosen size is stored with the friend and chat list sizes that go with it, and
 * only its option shows the check mark.
 */
class FontSizeOptionClickListener(
    private val fragment: FontSizeSettingFragment,
    private val option: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Any option outside 0 to 2, including a negative one, takes the else branch; for example,
        // option 7 stores the double extra large set, just as option 3 does.
        when (option) {
            0 -> {
                store(
                    FontSizeSettingFragment.NORMAL_FONT_SIZE,
                    FontSizeSettingFragment.FriendAndChatListPrimaryFontSize_Normal,
                    FontSizeSettingFragment.FriendAndChatListSecondaryFontSize_Normal
                )
                // The sizes are stored before the check mark moves, so the option that shows as
                // checked has already been saved.
                fragment.showNormalChecked()
            }
            1 -> {
                store(
                    FontSizeSettingFragment.LARGE_FONT_SIZE,
                    FontSizeSettingFragment.FriendAndChatListPrimaryFontSize_Large,
                    FontSizeSettingFragment.FriendAndChatListSecondaryFontSize_Large
                )
                fragment.showLargeChecked()
            }
            2 -> {
                store(
                    FontSizeSettingFragment.EXTRA_LARGE_FONT_SIZE,
                    FontSizeSettingFragment.FriendAndChatListPrimaryFontSize_Extra,
                    FontSizeSettingFragment.FriendAndChatListSecondaryFontSize_Extra
                )
                fragment.showExtraLargeChecked()
            }
            else -> {
                store(
                    FontSizeSettingFragment.DOUBLE_EXTRA_LARGE_FONT_SIZE,
                    FontSizeSettingFragment.FriendAndChatListPrimaryFontSize_DoubleExtra,
                    FontSizeSettingFragment.FriendAndChatListSecondaryFontSize_DoubleExtra
                )
                fragment.showDoubleExtraLargeChecked()
            }
        }
    }

    /**
     * The three values go out in three separate AppPreferences2 calls, and nothing here checks
     * that they belong together. Callers keep them matched by always passing one
     * FontSizeSettingFragment set as a whole.
     */
    private fun store(fontSize: Int, listPrimary: Int, listSecondary: Int) {
        AppPreferences2.setFontSize(fontSize)
        AppPreferences2.setFriendAndChatroomListPrimaryFontSize(listPrimary)
        AppPreferences2.setFriendAndChatroomListSecondaryFontSize(listSecondary)
    }
}
