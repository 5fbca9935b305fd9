/*
 * Lists Member rows with a single-choice check mark and loads headshots in the background through
 * a MemberImageLoader built from the fragment's context. The selected row is the adapter's own
 * selectPosition. Setting it rebinds every row, so the old and new check marks both change. Row
 * taps go to the fragment only when it implements OnItemClickListener. Each ViewHolder records the
 * userId it shows so the loader can match a finished image to the holder still displaying that
 * member.
 */
package com.ixvinix.talrenor.ui.webrtc.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.Member
import app.imageloader.ImageLoader
import app.imageloader.MemberImageLoader
import com.google.android.material.imageview.ShapeableImageView
import com.talrenor.R
import com.talrenor.databinding.AdapterChildFriendChooserItemBinding
import com.ixvinix.talrenor.ui.webrtc.fragment.EnterpriseAccountsChooserFragment

class EnterpriseAccountChooserAdapter(val fragment: EnterpriseAccountsChooserFragment, diffCallback: DiffUtil.ItemCallback<Member> = DiffCallback) :
    ListAdapter<Member, EnterpriseAccountChooserAdapter.ViewHolder>(diffCallback) {

    /**
     * A new Member instance is always treated as a different item, even with an equal userId.
     * Contents are compared by userId alone.
     */
    companion object DiffCallback : DiffUtil.ItemCallback<Member>() {
        override fun areItemsTheSame(oldItem: Member, newItem: Member): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: Member, newItem: Member): Boolean {
            return oldItem.userId == newItem.userId
        }
    }

    private var imageLoader: ImageLoader<Member, ViewHolder>? = null

    /**
     * A fragment without a context here leaves imageLoader null, so no headshots ever load.
     */
    init {
        fragment.context?.let {
            imageLoader = object : MemberImageLoader<ViewHolder>(it, 0) {
                override fun compareViewHolder(key: String, viewHolder: ViewHolder): Boolean {
                    return key == viewHolder.userId
                }

                override fun getImageView(viewHolder: ViewHolder): ImageView {
                    return viewHolder.image
                }
            }.apply {
                start()
            }
        }
    }

    /**
     * After release, binds no longer queue image tasks.
     */
    fun release() {
        imageLoader?.release()
        imageLoader = null
    }

    class ViewHolder(binding: AdapterChildFriendChooserItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val checkBox: ImageView = binding.checkBox
        val image: ShapeableImageView = binding.image
        val markImage: ImageView = binding.markImage
        val topText: TextView = binding.topText
        val downText: TextView = binding.downText
        /**
         * Set at the end of each bind, so a recycled holder that now shows another member rejects
         * a late image meant for the old one.
         */
        var userId: String? = null
    }

    /**
     * -1 means no row is checked. A new value changes two rows, so the whole list is redrawn.
     */
    var selectPosition = -1
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)?.let {
            holder.checkBox.setImageResource(
                if (selectPosition == position) {
                    R.drawable.std_icon_checkbox_prs
                } else {
                    R.drawable.std_icon_checkbox_nor
                }
            )
            holder.checkBox.isFocusable = false
            holder.checkBox.isFocusableInTouchMode = false


            holder.topText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eim_mark, 0, 0, 0)

            holder.topText.text = it.displayName
            holder.downText.text = it.statusMessage

            // The placeholder is set first so a recycled view never keeps a previous member's
            // photo. Only headshotNo > 0 queues a load.
            holder.image.setImageResource(R.drawable.friends_headshot_bear_nophoto)
            if (it.headshotNo > 0) {
                imageLoader?.addTask(it, holder)
            }

            // The position is captured at bind time and passed to the fragment unchanged.
            holder.itemView.setOnClickListener { _ ->
                (fragment as? OnItemClickListener)?.onItemClick(position)
            }
            holder.userId = it.userId
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = AdapterChildFriendChooserItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
