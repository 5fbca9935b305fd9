/*
 * Feeds a BaseAdapter list of members, each shown with its fan description for celebrityUserId,
 * plus an optional delete mode. setMembers loads both the full and the shown list, filter narrows
 * the shown list by display name, and removeItem drops a member from both. In delete mode each row
 * shows a delete button whose click passes that row's Member to deleteListener; nothing is removed
 * until removeItem is called. The avatar loader starts at construction and is released by
 * release().
 */
package com.ixvinix.talrenor.ui.servicecircle.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.chat.Member
import app.imageloader.MemberImageLoader
import com.google.android.material.imageview.ShapeableImageView
import com.talrenor.R
import com.talrenor.databinding.AdapterFansFriendListBinding
import java.util.Locale

class FansFriendListAdapter(val context: Context, var celebrityUserId: String?) : BaseAdapter() {
    /**
     * Rows currently shown; it is public and mutable, so outside changes appear only after
     * notifyDataSetChanged.
     */
    var data: ArrayList<Member> = arrayListOf()
    /**
     * Full member list that filter draws from and dataSize counts.
     */
    private val allMembers = arrayListOf<Member>()
    /**
     * Read in getView, so a change shows only after the list redraws.
     */
    var isDeleteMode = false
    private val imageLoader: MemberImageLoader<ViewHolder> =
        object : MemberImageLoader<ViewHolder>(context, 0) {
            override fun compareViewHolder(friendId: String, viewHolder: ViewHolder): Boolean {
                return friendId == viewHolder.userId
            }

            override fun getImageView(viewHolder: ViewHolder): ImageView {
                return viewHolder.image
            }
        }
    var deleteListener : OnDeleteListener? = null
    /**
     * One listener shared by all rows; it reads the Member from the button's tag, which getView
     * sets for each position.
     */
    private val deleteClickListener = View.OnClickListener { view ->
        deleteListener?.onDelete(view.tag as Member)
    }

    init {
        imageLoader?.start()
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): Member {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Reuses convertView and reads its holder from the tag; a new row is inflated without a parent
     * and keeps its holder in its tag for later reuse.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val itemView: View
        val viewHolder: ViewHolder
        if (convertView == null) {
            val binding = AdapterFansFriendListBinding.inflate(LayoutInflater.from(context), null, false)
            itemView = binding.root
            viewHolder = ViewHolder(binding)
            itemView.tag = viewHolder
        } else {
            itemView = convertView
            viewHolder = itemView.tag as ViewHolder
        }
        // Always hidden here; reset on each bind because rows are reused.
        viewHolder.rightText.visibility = View.GONE
        getItem(position).apply {
            // Set before addTask so the loader can tell whether this row still shows this member.
            viewHolder.userId = userId
            viewHolder.topText.text = displayNickName
            // The description is looked up for celebrityUserId, so changing that property alters
            // the text on the next redraw.
            viewHolder.downText.text = getFansInfo(celebrityUserId).description
            if (hasDefaultFans()) {
                viewHolder.markImage.setImageResource(R.drawable.eim_mark)
                viewHolder.markImage.visibility = View.VISIBLE
            } else {
                viewHolder.markImage.visibility = View.GONE
            }
        }
        imageLoader?.addTask(getItem(position), viewHolder)
        // Set on every bind so reused rows follow the current isDeleteMode.
        viewHolder.deleteBtn.visibility = if(isDeleteMode) View.VISIBLE else View.GONE
        // Refreshed per position so a reused button reports the member it shows now.
        viewHolder.deleteBtn.tag = getItem(position)
        viewHolder.deleteBtn.setOnClickListener(deleteClickListener)
        return itemView
    }

    internal class ViewHolder(binding: AdapterFansFriendListBinding) {
        val topText: TextView = binding.topText
        val image: ShapeableImageView = binding.image
        val markImage: ImageView = binding.markImage
        val downText: TextView = binding.downText
        val rightText: TextView = binding.rightText
        val deleteBtn: Button = binding.btnDelete
        var userId: String? = null
    }

    /**
     * Unlike filter, this does not call notifyDataSetChanged, so callers refresh the list
     * themselves; null or empty input clears both lists.
     */
    fun setMembers(members: List<Member>?) {
        data.clear()
        allMembers.clear()

        members?.run {
            if (isNotEmpty()) {
                data.addAll(this)
                allMembers.addAll(this)
            }
        }
    }

    /**
     * Lower-cases with Locale.ROOT, so matching does not depend on the device language: "AN" keeps
     * "Anna" and "Dylan". Empty input shows all members again.
     */
    fun filter(input: String) {
        if (TextUtils.isEmpty(input)) {
            data.clear()
            data.addAll(allMembers)
        } else {
            val locale = Locale.ROOT
            val lowerInput = input.lowercase(locale)
            data.clear()
            val list = ArrayList<Member>()
            for (item in allMembers) {
                val name = item.displayNickName.lowercase(locale)
                if (name.contains(lowerInput)) {
                    list.add(item)
                }
            }
            data.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun release() {
        imageLoader?.run {
            release()
        }
    }

    /**
     * Counts all members, not only the filtered ones: with 20 members and a filter showing 3, this
     * is 20.
     */
    val dataSize: Int get() {
        return allMembers.size
    }

    /**
     * Removes the first member with this id from each list; the break right after remove stops
     * iteration over the changed list. An unknown id changes nothing but still refreshes.
     */
    fun removeItem(userId :String){
        for (item in data) {
            if (item.userId == userId) {
                data.remove(item)
                break
            }
        }
        for (item in allMembers) {
            if (item.userId == userId) {
                allMembers.remove(item)
                break
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Receives the member whose delete button was clicked; the adapter itself only reports it.
     */
    interface OnDeleteListener {
        fun onDelete(member: Member)
    }
}
