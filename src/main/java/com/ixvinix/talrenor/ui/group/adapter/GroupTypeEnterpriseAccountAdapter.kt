/*
 * Shows a list of members, each with the enterprise mark, from which one user can be picked by
 * tapping a row. The choice is held as a single selectedUserId; every change to it calls
 * notifyDataSetChanged, so every row redraws its checkbox image. setData replaces the whole list.
 * Avatars load through a MemberImageLoader started in init and stopped by release.
 */
package com.ixvinix.talrenor.ui.group.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.R
import com.talrenor.databinding.AdapterChildFriendChooserItemBinding
import app.chat.Member
import app.imageloader.MemberImageLoader
import app.util.CommonUtils2

class GroupTypeEnterpriseAccountAdapter(
    var context: Context
) : RecyclerView.Adapter<GroupTypeEnterpriseAccountAdapter.ViewHolder>() {

    class ViewHolder(val binding: AdapterChildFriendChooserItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Set in onBindViewHolder before the image task is queued, because compareViewHolder reads
         * it and a lateinit property throws if it is read before being set.
         */
        lateinit var userId: String
    }

    /** ImageLoaderHelper */
    private val imageLoaderHelper = object : MemberImageLoader<ViewHolder>(context) {
        override fun compareViewHolder(key: String, viewHolder: ViewHolder): Boolean =
            key.equals(viewHolder.userId)

        override fun getImageView(viewHolder: ViewHolder): ImageView =
            viewHolder.binding.image
    }


    /**
     * Null means no member is chosen, so every row shows the unchecked image.
     */
    private var selectedUserId: String? = null


    private val items = ArrayList<Member>()
    internal var onItemClickListener: OnItemClickListener? = null

    /**
     * Converted to pixels once from the context: 25dp and 5dp.
     */
    private val horizontalPadding = CommonUtils2.dpToPx(context, 25f).toInt()
    private val verticalPadding = CommonUtils2.dpToPx(context, 5f).toInt()

    init {
        imageLoaderHelper.start()
    }

    fun setData(data: List<Member>?) {
        // A null list leaves the current rows unchanged, while an empty list clears them.
        if (data == null)
            return
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = AdapterChildFriendChooserItemBinding.inflate(
            LayoutInflater.from(context), parent, false
        )
        return ViewHolder(binding)
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = items[position]
        holder.itemView.setBackgroundResource(R.drawable.friendlist_item_click)
        holder.itemView.setPadding(
            horizontalPadding,
            verticalPadding,
            verticalPadding,
            verticalPadding
        )
        val userId = member.userId

        // When selectedUserId is null, no row matches and all rows show the unchecked image.
        if (userId.equals(selectedUserId)) {
            holder.binding.checkBox.setImageResource(R.drawable.std_icon_checkbox_prs)
        } else {
            holder.binding.checkBox.setImageResource(R.drawable.std_icon_checkbox_nor)
        }
        holder.binding.markImage.visibility = View.VISIBLE
        holder.binding.markImage.setImageResource(R.drawable.eim_mark)
        holder.binding.topText.text = member.displayName
        holder.binding.downText.text = member.statusMessage

        holder.userId = userId
        // Every member queues an image load here, whatever its headshot.
        imageLoaderHelper.addTask(member, holder)



        // The selection is updated before the listener is called, so getSelectedUserId already
        // returns this member's id inside onItemClick.
        holder.itemView.setOnClickListener { view ->
            setSelectedUserId(member.userId)
            onItemClickListener?.onItemClick(view, position)
        }
    }



    fun getSelectedUserId(): String? = selectedUserId

    /**
     * Rebinds every row so the checkbox images follow the new selection.
     */
    fun setSelectedUserId(userId: String?) {
        selectedUserId = userId
        // Update UI
        notifyDataSetChanged()
    }

    fun clearSelectedUserId() {
        selectedUserId = null
        // Update UI
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /** Release Memory */
    fun release() {
        // Stops the image loader; the click listener is left set.
        imageLoaderHelper.release()
    }
}
