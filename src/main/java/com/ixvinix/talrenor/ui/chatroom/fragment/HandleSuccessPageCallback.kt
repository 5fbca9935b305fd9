package com.ixvinix.talrenor.ui.chatroom.fragment

import androidx.viewpager2.widget.ViewPager2
import app.chat.Member
import com.talrenor.R
import java.util.Locale

/**
 * Keeps the reaction sheet's title count on the selected page: a page of 3 users shows 3 in the
 * reaction_title format.
 */
class HandleSuccessPageCallback(
    private val fragment: EmojiReactionSummaryBottomSheetDialogFragment,
    private val pages: List<List<Member>>
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        fragment.binding.tvTitle.text = String.format(
            Locale.TAIWAN,
            fragment.requireContext().getString(R.string.reaction_title),
            pages[position].size
        )
    }
}
