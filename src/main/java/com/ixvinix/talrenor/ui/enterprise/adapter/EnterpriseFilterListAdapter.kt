/*
 * Shows a flat list of filter results in which named section headers are mixed with member rows.
 * Items come from ListAdapter's submitted list. getItemViewType maps Header to view type 1 and
 * MemberInfoItem to 2, onCreateViewHolder inflates the matching binding for that number, and
 * onBindViewHolder casts the item at each position back to the type its holder expects. Header
 * titles are coloured by comparing the title text with two string resources.
 */
package com.ixvinix.talrenor.ui.enterprise.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.R
import com.talrenor.databinding.AdapterChildEnterpriseFilterBinding
import com.talrenor.databinding.AdapterGroupEnterpriseFilterBinding
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseGroupFilterListModel
import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseGroupFilterListModel.Header
import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseGroupFilterListModel.MemberInfoItem

class EnterpriseFilterListAdapter(val context: Context) :
    ListAdapter<EnterpriseGroupFilterListModel, RecyclerView.ViewHolder>(diffCallback) {
    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<EnterpriseGroupFilterListModel>() {
            override fun areItemsTheSame(
                oldItem: EnterpriseGroupFilterListModel,
                newItem: EnterpriseGroupFilterListModel
            ): Boolean {
                // Headers match by name and member rows by userId. When the two items are of
                // different kinds, the safe cast yields null, so the result is false.
                return when (oldItem) {
                    is Header -> oldItem.name == (newItem as? Header)?.name
                    is MemberInfoItem -> oldItem.memberInfo.userId == (newItem as? MemberInfoItem)?.memberInfo?.userId
                }
            }

            override fun areContentsTheSame(
                oldItem: EnterpriseGroupFilterListModel,
                newItem: EnterpriseGroupFilterListModel
            ): Boolean = oldItem == newItem
        }
    }

    override fun getItemViewType(position: Int): Int {
        // These numbers must match the cases in onCreateViewHolder. A new model subtype needs a
        // number in both places.
        return when (val item = getItem(position)) {
            is Header -> 1
            is MemberInfoItem -> 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is HeaderViewHolder -> {
                (getItem(position) as Header).also {
                    holder.bind(it.name)
                }
            }
            is ItemViewHolder -> {
                (getItem(position) as MemberInfoItem).also {
                    holder.bind(it.memberInfo)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than 1 or 2 throws ClassCastException, with the number in its
        // message.
        return when (viewType) {
            1 -> HeaderViewHolder(
                AdapterGroupEnterpriseFilterBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            2 -> ItemViewHolder(
                AdapterChildEnterpriseFilterBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    inner class HeaderViewHolder(private val binding: AdapterGroupEnterpriseFilterBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(name: String) {
            binding.title.text = name
            // The colour is chosen by matching the displayed text against localized strings, so it
            // depends on headers being built from those same resources. A title that matches
            // neither string keeps the colour last set on this recycled view.
            when (name) {
                context.getString(R.string.enterprise_filter_friend_nook) -> {
                    binding.title.setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_cant_invite
                        )
                    )
                }
                context.getString(R.string.enterprise_filter_friend_ok) -> {
                    binding.title.setTextColor(ContextCompat.getColor(context, R.color.black))
                }
            }
        }
    }

    inner class ItemViewHolder(private val binding: AdapterChildEnterpriseFilterBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(item: MemberInfoParcelable) {
            // Only the name and department are shown. Both are set on every bind, so nothing
            // carries over from a recycled row.
            binding.nameTextView.text = item.nickName
            binding.departmentTextView.text = item.department
        }
    }
}
