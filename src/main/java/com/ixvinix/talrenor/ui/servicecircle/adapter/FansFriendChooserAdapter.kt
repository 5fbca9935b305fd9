/*
 * Backs a RecyclerView of members the user can tick for invitation, using three lists: every
 * member from setData, the subset matching the current name filter, and the members selected so
 * far. Rows are drawn from the filtered list, and each row's checkbox is worked out from the
 * selection, so a selection survives filtering. The selection is capped at MAX_SUGGESTED_INVITEES,
 * and addOrRemoveItem and selectAllItems report the cap through onReachMaxSelection. The avatar
 * loader starts when the adapter is built and is released by release().
 */
package com.ixvinix.talrenor.ui.servicecircle.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.UiThread
import androidx.recyclerview.widget.RecyclerView
import app.chat.Member
import app.imageloader.MemberImageLoader
import com.google.android.material.imageview.ShapeableImageView
import com.talrenor.R
import com.talrenor.databinding.AdapterChildChatRoomInviteBinding
import java.util.Locale

/**
 * onReachMaxSelection receives the cap value; its return value is ignored.
 */
class FansFriendChooserAdapter(val context: Context, val onReachMaxSelection: (Int) -> Any?) :
    RecyclerView.Adapter<FansFriendChooserAdapter.ViewHolder>() {
    /**
     * Rows shown right now; getItemCount and getItem read only this list.
     */
    private val filteredItems = arrayListOf<Member>()
    /**
     * Complete list from setData; filter rebuilds filteredItems from it, so it has to keep every
     * member while a search is active.
     */
    private val allItems = arrayListOf<Member>()
    /**
     * Selected members, which may include members hidden by the current filter; contains and
     * remove rely on Member equality.
     */
    private val selectedItems = arrayListOf<Member>()
    /**
     * Avatar loader tied to this adapter's holders: it matches a holder by the userId set in
     * onBindViewHolder and draws into the holder's image view.
     */
    private val imageLoader: MemberImageLoader<ViewHolder> = object : MemberImageLoader<ViewHolder>(context, 0) {
        // Matches only while the holder's userId, assigned before addTask, equals the given id;
        // once the holder is bound to another member, the old id no longer matches.
        override fun compareViewHolder(friendId: String, viewHolder: ViewHolder): Boolean {
            return friendId == viewHolder.userId
        }

        override fun getImageView(viewHolder: ViewHolder): ImageView {
            return viewHolder.image
        }
    }
    /**
     * Read at bind time, so rows bound before setOnItemClick keep no listener until they are bound
     * again.
     */
    private var itemClickListener: View.OnClickListener? = null

    init {
        // Started at construction; release() is its counterpart.
        imageLoader.start()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This adapter always hides the right-side text and resets it on every bind because
        // holders are reused.
        holder.rightText.visibility = View.GONE
        // A position past the filtered list binds nothing and leaves the holder's earlier
        // contents.
        getItem(position)?.let {
            // Must be set before addTask so the loader can match this holder.
            holder.userId = it.userId
            holder.topText.text = it.displayNickName
            holder.downText.text = it.getFansInfo(it.userId).description
            // Both branches set visibility so a reused holder does not keep the mark from an
            // earlier member.
            if (it.hasDefaultFans()) {
                holder.markImage.setImageResource(R.drawable.eim_mark)
                holder.markImage.visibility = View.VISIBLE
            } else {
                holder.markImage.visibility = View.GONE
            }
            imageLoader?.addTask(it, holder)
            // The checkbox is derived from selectedItems on each bind, which is why every
            // selection change calls notifyDataSetChanged.
            holder.checkBox.isChecked = selectedItems.contains(it)
            // The member is stored as the row tag, so a click listener can read the tapped member
            // from the view.
            holder.itemLayout.tag = it
            itemClickListener?.let { l -> holder.itemLayout.setOnClickListener(l) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = AdapterChildChatRoomInviteBinding.inflate(LayoutInflater.from(context), parent, false)
        return ViewHolder(
            binding
        )
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getItemCount(): Int = filteredItems.size

    fun getItem(position: Int): Member? =
        if (position < filteredItems.size) {
            filteredItems[position]
        } else {
            null
        }

    /**
     * Returns the live list, not a copy; changes made through it skip the cap and do not refresh
     * the rows.
     */
    val selectedItem: ArrayList<Member> get() = selectedItems

    /**
     * A null argument leaves the selection as it is; otherwise the selection is replaced wholesale
     * without applying MAX_SUGGESTED_INVITEES.
     */
    fun setSelectedFansFriend(selectedData: ArrayList<Member>?) {
        selectedData?.let {
            selectedItems.run {
                clear()
                addAll(it)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * New data also drops the selection and any filter result; null or empty data leaves the
     * adapter empty.
     */
    fun setData(data: List<Member>?) {
        selectedItems.clear()
        filteredItems.clear()
        allItems.clear()
        data?.run {
            if (isNotEmpty()) {
                filteredItems.addAll(this)
                allItems.addAll(this)
            }
        }
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: View.OnClickListener) {
        itemClickListener = listener
    }

    fun isAllSelected(): Boolean {
        // Compares with the filtered list only, so once 50 of 60 visible members are
        // selected this stays false.
        return selectedItems.size == filteredItems.size && selectedItems.containsAll(filteredItems)
    }

    fun isEmpty(): Boolean {
        return filteredItems.isEmpty()
    }

    /**
     * Uses >= so a selection of more than 50 loaded through setSelectedFansFriend also counts as
     * reached.
     */
    fun isReachMaxSelection(): Boolean {
        return selectedItems.size >= MAX_SUGGESTED_INVITEES
    }

    /**
     * Empty input restores the full list; otherwise it keeps members whose display name contains
     * the input, both lower-cased with the default locale, so "an" keeps "Anna" and "Dylan". The
     * selection is not touched, so selected members can end up hidden.
     */
    fun filter(input: String) {
        if (TextUtils.isEmpty(input)) {
            filteredItems.clear()
            filteredItems.addAll(allItems)
        } else {
            val locale = Locale.getDefault()
            val lowerInput = input.lowercase(locale)
            filteredItems.clear()
            val list = ArrayList<Member>()
            for (item in allItems) {
                val name = item.displayNickName.lowercase(locale)
                if (name.contains(lowerInput)) {
                    list.add(item)
                }
            }
            filteredItems.addAll(list)
        }
        notifyDataSetChanged()
    }

    @UiThread
    fun addOrRemoveItem(item: Member) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item)
        } else if (selectedItems.size < MAX_SUGGESTED_INVITEES) {
            selectedItems.add(item)
        } else {
            onReachMaxSelection.invoke(MAX_SUGGESTED_INVITEES)
        }
        notifyDataSetChanged()
    }

    fun clearSelectedItem() {
        selectedItems.clear()
        notifyDataSetChanged()
    }

    fun release() {
        imageLoader?.run {
            release()
        }
    }

    /**
     * Replaces the selection with at most the first 50 filtered members and drops members hidden
     * by the filter: with 60 visible, 0–49 are selected and the callback fires; with exactly 50 it
     * also fires because of >=; with 30 it does not.
     */
    fun selectAllItems() {
        selectedItems.clear()
        if (filteredItems.size > MAX_SUGGESTED_INVITEES) {
            selectedItems.addAll(filteredItems.subList(0, MAX_SUGGESTED_INVITEES))
        } else {
            selectedItems.addAll(filteredItems)
        }

        if (selectedItems.size >= MAX_SUGGESTED_INVITEES) {
            onReachMaxSelection.invoke(MAX_SUGGESTED_INVITEES)
        }
        notifyDataSetChanged()
    }

    /**
     * Holds the row's views so binding does not look them up again; userId records which member
     * the row shows, for the image loader.
     */
    class ViewHolder(binding: AdapterChildChatRoomInviteBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val itemLayout: RelativeLayout = binding.itemLayout
        val checkBox: CheckBox = binding.checkBox
        val topText: TextView = binding.topText
        val image: ShapeableImageView = binding.image
        val markImage: ImageView = binding.markImage
        val downText: TextView = binding.downText
        val rightText: TextView = binding.rightText
        var userId: String? = null
    }

    companion object {
        // Upper bound of members that can be selected at once
        const val MAX_SUGGESTED_INVITEES = 50
    }
}
