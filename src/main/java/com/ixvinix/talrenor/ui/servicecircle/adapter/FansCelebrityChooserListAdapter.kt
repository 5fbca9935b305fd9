package com.ixvinix.talrenor.ui.servicecircle.adapter

import android.content.Context
import com.ixvinix.talrenor.ui.servicecircle.component.CelebrityMember
import com.talrenor.databinding.AdapterCelebrityChooserListItemBinding

/**
 * The chooser of the fans chats: each account shows its unread count; an account without the
 * advanced functions has no fans chat, which its row says instead of leading on.
 */
open class FansCelebrityChooserListAdapter(
    context: Context,
    onClickListener: AbsCelebrityChooserListAdapter.OnClickListener
) : AbsCelebrityChooserListAdapter(context, onClickListener, ManagerCelebrityChooserListAdapter.diffCallback) {

    override fun bindExtra(binding: AdapterCelebrityChooserListItemBinding, item: CelebrityMember) {
        binding.tvBadgeCount.text = if (item.unreadCount > 99) "99+" else item.unreadCount.toString()
        show(binding.tvBadgeCount, item.hasAdvancedFunctions && item.unreadCount > 0)
        show(binding.tvNoFansChat, !item.hasAdvancedFunctions)
        show(binding.ivNext, item.hasAdvancedFunctions)
    }
}
