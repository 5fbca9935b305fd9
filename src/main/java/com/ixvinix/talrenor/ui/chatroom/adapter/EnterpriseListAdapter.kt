/*
 * Shows enterprises, each held as a Member, as a list of display names and reports a tapped row to
 * itemClickListener. Rows come from lists submitted to the ListAdapter. The diff treats two
 * entries as the same row when their userIds match, and rebinds the row when equals finds a
 * change.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.Member
import com.talrenor.databinding.AdapterChildFriendlistEnterpriseSearchBinding

class EnterpriseListAdapter(val context: Context) :
    ListAdapter<Member, EnterpriseListAdapter.ViewHolder>(object : DiffUtil.ItemCallback<Member>() {
        override fun areItemsTheSame(p0: Member, p1: Member): Boolean {
            return p0.userId == p1.userId
        }

        override fun areContentsTheSame(p0: Member, p1: Member): Boolean {
            return p0 == p1
        }
    }) {
    class ViewHolder(val vb: AdapterChildFriendlistEnterpriseSearchBinding) :
        RecyclerView.ViewHolder(vb.root)

    interface OnItemClickListener {
        fun OnItemClick(member: Member)
    }

    // Read at tap time, so a listener set after binding still gets taps; while null, taps do
    // nothing.
    var itemClickListener: OnItemClickListener? = null

    override fun onBindViewHolder(vh: ViewHolder, p1: Int) {
        val enterprise = getItem(p1)

        vh.vb.apply {
            enterpriseNameTextView.text = enterprise.displayName
            // Set again on every bind so a tap reports the member now at this position, not one
            // from a recycled binding.
            root.setOnClickListener {
                itemClickListener?.OnItemClick(enterprise)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val binding =
            AdapterChildFriendlistEnterpriseSearchBinding.inflate(layoutInflater, parent, false)
        return ViewHolder(binding)
    }
}
