package com.ixvinix.talrenor.ui.chatroom.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixvinix.talrenor.ui.chatroom.component.MediaMenuItem
import com.talrenor.databinding.AdapterChatroomFunctionGridBinding
import ui.actions.ActionClickListener

/**
 * The grid of the chat room's media menu: each entry's icon and title; a tap goes to the click
 * listener with the entry.
 */
class MediaMenuAdapter(private val context: Context) : RecyclerView.Adapter<MediaMenuAdapter.ViewHolder>() {

    private val items = ArrayList<MediaMenuItem>()

    private var listener: OnItemClickListener? = null

    val onItemClickListener: OnItemClickListener?
        get() = listener

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<MediaMenuItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(AdapterChatroomFunctionGridBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.functionImageView.setImageResource(item.icon)
        holder.binding.functionTextView.setText(item.title)
        holder.binding.functionTextView.setTextColor(item.textColor)
        holder.itemView.setOnClickListener(ActionClickListener(this, 5, holder, item))
    }

    class ViewHolder(val binding: AdapterChatroomFunctionGridBinding) : RecyclerView.ViewHolder(binding.root)

    fun interface OnItemClickListener {
        fun onItemClickListener(view: View, item: MediaMenuItem?)
    }
}
