/*
 * Shows personal meeting links in a RecyclerView, with header rows between them. Callers submit a
 * list of MeetHistory entries, each either a Header or a Meet. getItemViewType maps each entry to
 * a view type, onCreateViewHolder inflates the matching binding, and onBindViewHolder passes the
 * entry to that holder's bind. On a Meet row, a tap on the row goes to itemClickBlock and a tap on
 * the meet icon goes to settingClickBlock.
 */
package com.ixvinix.talrenor.ui.meet.adapter

import callbacks.PermissionRequester
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.databinding.AdapterGroupContactlistBinding
import com.talrenor.databinding.AdapterMeetItemBinding
import com.ixvinix.talrenor.api.json.PersonalMeetLink
import java.util.Date

class MeetAdapter(
    val context: Context,
    val itemClickBlock: (PersonalMeetLink) -> Unit,
    val settingClickBlock: (PersonalMeetLink) -> Unit,
) : ListAdapter<MeetAdapter.MeetHistory, RecyclerView.ViewHolder>(
    object : DiffUtil.ItemCallback<MeetHistory>() {
        /**
         * Entries of different subtypes never count as the same item. Headers match on text and
         * meetings on meetId, so a meeting whose other fields change keeps its row and is rebound
         * rather than replaced.
         */
        override fun areItemsTheSame(oldItem: MeetHistory, newItem: MeetHistory): Boolean {
            return when (oldItem) {
                is MeetHistory.Header ->
                    (newItem as? MeetHistory.Header)?.let { oldItem.text == it.text } ?: false

                is MeetHistory.Meet ->
                    (newItem as? MeetHistory.Meet)?.let { oldItem.item.meetId == it.item.meetId }
                        ?: false
            }
        }

        override fun areContentsTheSame(oldItem: MeetHistory, newItem: MeetHistory): Boolean {
            // Relies on data-class equality of Header and Meet, which for Meet compares the
            // wrapped PersonalMeetLink with its own equals.
            return oldItem.equals(newItem)
        }
    },
) {
    inner class ItemViewHolder(val vb: AdapterMeetItemBinding) :
        RecyclerView.ViewHolder(vb.root) {
        /**
         * Makes the row root accept long-clicks; no long-click listener is set in this class.
         */
        init {
            vb.root.isLongClickable = true
        }

        fun bind(item: PersonalMeetLink) {
            vb.run {
                tvName.text = item.meetingName
                // timestamps are in seconds
                val time = (item.lastAccessTime ?: item.meetingCreateTime).toLong() * 1000
                // The date and the time of the same instant go on two lines of one text view.
                tvTime.text =
                    "${PermissionRequester.formatDateString(Date(time), "yyyy/MM/dd")}\n${
                        PermissionRequester.formatDateString(Date(time), "HH:mm")
                    }"
                ivMeet.setOnClickListener { settingClickBlock(item) }
                root.setOnClickListener { itemClickBlock(item) }
            }
        }
    }

    class HeaderViewHolder(val vb: AdapterGroupContactlistBinding) :
        RecyclerView.ViewHolder(vb.root) {
        fun bind(item: MeetHistory.Header) {
            vb.run {
                title.text = item.text
            }
        }
    }

    // Because the class is sealed, the when expressions in getItemViewType and areItemsTheSame
    // cover every case without an else branch.
    sealed class MeetHistory {
        data class Header(val text: String) : MeetHistory()

        data class Meet(val item: PersonalMeetLink) : MeetHistory()
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is MeetHistory.Header -> VIEW_TYPE_HEADER
            is MeetHistory.Meet -> VIEW_TYPE_ITEM
        }
    }

    // Returns null for header positions. The position must lie inside the current list, or the
    // index access throws.
    fun meetItem(position: Int): PersonalMeetLink? {
        return (getCurrentList()[position] as? MeetHistory.Meet)?.item
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The safe casts bind nothing if an entry's subtype does not match the holder type created
        // for it.
        when (holder) {
            is HeaderViewHolder ->
                (item as? MeetHistory.Header)?.run {
                    holder.bind(this)
                }
            is ItemViewHolder ->
                (item as? MeetHistory.Meet)?.run {
                    holder.bind(this.item)
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // Any view type other than VIEW_TYPE_HEADER, including VIEW_TYPE_ITEM, gets a meeting row.
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder(
                AdapterGroupContactlistBinding.inflate(inflater, parent, false)
            )

            else -> ItemViewHolder(
                AdapterMeetItemBinding.inflate(inflater, parent, false)
            )
        }
    }

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
    }
}
