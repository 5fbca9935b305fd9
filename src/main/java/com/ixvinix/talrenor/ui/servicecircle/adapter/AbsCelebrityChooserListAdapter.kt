package com.ixvinix.talrenor.ui.servicecircle.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.imageloader.MemberImageLoader
import app.ui.callbacks.PayloadClickDispatcher
import com.ixvinix.talrenor.ui.servicecircle.component.CelebrityMember
import com.talrenor.databinding.AdapterCelebrityChooserListItemBinding

/**
 * The rows of the account chooser: headshot, the account's name and status; a tap hands the account
 * to clickListener. The fans and manager lists differ in what a row shows beyond that (bindExtra).
 */
abstract class AbsCelebrityChooserListAdapter(
    val context: Context,
    val clickListener: OnClickListener,
    diffCallback: DiffUtil.ItemCallback<CelebrityMember>
) : ListAdapter<CelebrityMember, AbsCelebrityChooserListAdapter.ViewHolder>(diffCallback) {

    fun interface OnClickListener {
        fun onClickItem(celebrityMember: CelebrityMember)
    }

    class ViewHolder(val binding: AdapterCelebrityChooserListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        var userId: String? = null
    }

    private val imageLoader = object : MemberImageLoader<ViewHolder>(context) {
        override fun compareViewHolder(friendId: String, viewHolder: ViewHolder): Boolean = friendId == viewHolder.userId

        override fun getImageView(viewHolder: ViewHolder): ImageView = viewHolder.binding.ivHeadshot
    }

    init {
        imageLoader.start()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(AdapterCelebrityChooserListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.userId = item.member.userId
        holder.binding.tvTitle.text = item.member.displayName
        holder.binding.tvSubtitle.text = item.member.statusMessage
        imageLoader.addTask(item.member, holder)
        holder.itemView.setOnClickListener(PayloadClickDispatcher(9, this, item))
        bindExtra(holder.binding, item)
    }

    /** The parts of a row that depend on the list (badge, hint, arrow). */
    protected abstract fun bindExtra(binding: AdapterCelebrityChooserListItemBinding, item: CelebrityMember)

    /** Stops the headshot loading; the adapter is not used after this. */
    fun release() {
        imageLoader.release()
    }

    protected fun show(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
