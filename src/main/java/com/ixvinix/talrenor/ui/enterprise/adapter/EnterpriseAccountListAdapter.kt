/*
 * Lists enterprise members in a RecyclerView: each row shows a name, a status message, a headshot
 * and a delete action, which is passed to the listener given to the constructor. As a ListAdapter
 * it takes whole lists through submitList and uses the DiffUtil callback to update only changed
 * rows: items match by userId, and a row is rebound when the Member is not equal to the old one.
 */
package com.ixvinix.talrenor.ui.enterprise.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.Member
import com.talrenor.R
import com.talrenor.databinding.AdapterEnterpriseListBinding
import app.executor.ImageLoader
import files.FileUtils
import app.util.AppUtils
import com.ixvinix.talrenor.global.component.ImageFileUtil

class EnterpriseAccountListAdapter(
    internal val onDeleteClickListener: OnDeleteClickListener
) : ListAdapter<Member, EnterpriseAccountListAdapter.ViewHolder>(
    diffCallback
) {
    companion object {
        //// 實作DiffUtil類別
        private val diffCallback = object : DiffUtil.ItemCallback<Member>() {
            // 判斷兩個物件是否指向同一筆資料
            override fun areItemsTheSame(oldItem: Member, newItem: Member) =
                oldItem.userId == newItem.userId

            // 判斷兩個物件是否包含相同的資料
            override fun areContentsTheSame(oldItem: Member, newItem: Member) =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding = AdapterEnterpriseListBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(val vb: AdapterEnterpriseListBinding) :
        RecyclerView.ViewHolder(vb.root) {

        fun bind(
            member: Member
        ) {
            // Holders are recycled, so every bind resets the drawable, the text and the
            // placeholder; otherwise the previous member's headshot would show while the new one
            // loads.
            vb.nameTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eim_mark, 0, 0, 0)
            vb.nameTxt.text = member.displayName
            vb.headshotImg.setImageResource(R.drawable.friends_headshot_bear_nophoto)
            val context = vb.root.context
            val account = member.userId
            val headshotPath = FileUtils.getHeadshotPath(context, account)
            // A headshot file already on disk is used first; otherwise a small headshot URL is
            // built from the member's domainIp and userId. Both loads use the bear placeholder.
            if (!TextUtils.isEmpty(headshotPath) && ImageFileUtil.fileExists(headshotPath)) {
                val f_imgUri = "file://$headshotPath"
                ImageLoader.getInstance().load(
                    f_imgUri,
                    vb.headshotImg,
                    R.drawable.friends_headshot_bear_nophoto
                )
            } else {
                val s_imageURL = AppUtils.buildSmallHeadshotUrl(member.domainIp, account)
                ImageLoader.getInstance().load(
                    s_imageURL,
                    vb.headshotImg,
                    R.drawable.friends_headshot_bear_nophoto
                )
            }
            vb.statusTxt.text = member.statusMessage
            // The Member is also kept as the view's tag, while the click listener captures the
            // member directly.
            vb.actionImg.tag = member
            vb.actionImg.isClickable = true
            // Set again on every bind, so a click always reports the member currently shown in
            // this row.
            vb.actionImg.setOnClickListener { onDeleteClickListener.onDeleteClick(member) }
        }

    }

    /**
     * Implemented by the owner of the list to carry out the deletion of the clicked member.
     */
    interface OnDeleteClickListener {
        fun onDeleteClick(member: Member)
    }
}
