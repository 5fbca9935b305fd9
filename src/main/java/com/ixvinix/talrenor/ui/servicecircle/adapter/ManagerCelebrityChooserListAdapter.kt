/*
 * A management version of the celebrity chooser list: it keeps the base adapter's behaviour and
 * changes only the per-row extras and the diff rules.
 */
package com.ixvinix.talrenor.ui.servicecircle.adapter

import android.content.Context
import androidx.recyclerview.widget.DiffUtil
import com.ixvinix.talrenor.ui.servicecircle.component.CelebrityMember
import com.talrenor.databinding.AdapterCelebrityChooserListItemBinding

/**
 * Passes the companion's diffCallback to the base constructor.
 */
open class ManagerCelebrityChooserListAdapter(
    context: Context,
    onClickListener: AbsCelebrityChooserListAdapter.OnClickListener
) : AbsCelebrityChooserListAdapter(context, onClickListener, diffCallback) {
    /** Every account of the management list leads on to its functions. */
    override fun bindExtra(binding: AdapterCelebrityChooserListItemBinding, item: CelebrityMember) {
        // The badge count and the no-fans-chat hint are turned off here whatever the item holds.
        show(binding.tvBadgeCount, false)
        show(binding.tvNoFansChat, false)
        show(binding.ivNext, true)
    }

    companion object {
        /**
         * Rows are matched by member userId. Contents count as the same only if the items are
         * equal and the celebrity info has not changed, so a row is bound again when that info
         * changes even though the items compare equal.
         */
        val diffCallback = object : DiffUtil.ItemCallback<CelebrityMember>() {
            override fun areContentsTheSame(
                oldItem: CelebrityMember,
                newItem: CelebrityMember
            ): Boolean {
                return oldItem == newItem && !oldItem.member.isCelebrityChanged(newItem.member.celebrityInfo)
            }

            override fun areItemsTheSame(oldItem: CelebrityMember, newItem: CelebrityMember): Boolean {
                return oldItem.member.userId == newItem.member.userId
            }
        }
    }
}
