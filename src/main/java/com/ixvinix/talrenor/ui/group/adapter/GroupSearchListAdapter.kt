/*
 * Lists groups found by a search, each row showing the group name, its leader, its icon and, for
 * enterprise groups, a mark beside the name. ListAdapter identifies items by groupId and compares
 * contents by the fields a row displays. Every row uses the one click listener given to the
 * constructor, and the bound GroupObject is put in the row's tag so the listener can tell which
 * group was tapped.
 */
package com.ixvinix.talrenor.ui.group.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.R
import com.talrenor.databinding.AdapterGroupSearchBinding
import com.ixvinix.talrenor.ui.group.component.GroupObject
import app.imageloader.UrlImageLoader
import app.util.CommonUtils2

class GroupSearchListAdapter(val context: Context, val onClickListener: View.OnClickListener) :
    ListAdapter<GroupObject, GroupSearchListAdapter.ViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = AdapterGroupSearchBinding.inflate(layoutInflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val groupObject = getItem(position)
        holder.bind(groupObject)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<GroupObject>() {
            // Contents are compared by the fields shown in a row, so a group whose name, icon or
            // leader changes under the same id is rebound.
            override fun areContentsTheSame(oldItem: GroupObject, newItem: GroupObject): Boolean {
                return oldItem.groupId == newItem.groupId &&
                    oldItem.groupName == newItem.groupName &&
                    oldItem.groupIconUrl == newItem.groupIconUrl &&
                    oldItem.searchHostEmpName == newItem.searchHostEmpName &&
                    oldItem.searchHostNickName == newItem.searchHostNickName &&
                    oldItem.isEnterprise == newItem.isEnterprise
            }

            override fun areItemsTheSame(oldItem: GroupObject, newItem: GroupObject): Boolean {
                // Identity is the group id alone, so a renamed group is updated in place rather
                // than removed and inserted.
                return oldItem.groupId == newItem.groupId
            }
        }
    }

    inner class ViewHolder(val binding: AdapterGroupSearchBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(group: GroupObject) {
            // With no employee name only the nickname is shown; otherwise both are joined, so "A"
            // and "B" give "A( B)".
            if (TextUtils.isEmpty(group.searchHostEmpName)) {
                binding.tvGroupLeader.text = group.searchHostNickName
            } else {
                val leaderName = "${group.searchHostEmpName}( ${group.searchHostNickName})"
                binding.tvGroupLeader.text = leaderName
            }
            binding.tvGroupName.text = group.groupName

            // Enterprise groups get the mark at the start of the name with 2dp of padding.
            if (group.isEnterprise) {
                binding.tvGroupName.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.eim_mark, 0, 0, 0
                )
                binding.tvGroupName.compoundDrawablePadding =
                    CommonUtils2.dpToPx(context, 2f).toInt()
            } else {
                // Drawables are cleared because holders are recycled and a row that showed an
                // enterprise group would otherwise keep its mark.
                binding.tvGroupName.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    0
                )
            }

            // The group chat icon is the placeholder while the URL loads.
            UrlImageLoader.getInstance().load(
                group.groupIconUrl,
                binding.ivGroupHeadShot,
                R.drawable.chat_icon_groupchat
            )
            // The listener reads this tag to find the clicked group.
            binding.root.tag = group
            binding.root.setOnClickListener(onClickListener)
        }
    }
}
