/*
 * Shows a list of chat members beneath a fixed note row at adapter position 0. getItemCount adds
 * one to the size of the submitted list, getItemViewType gives the note type 0 and every other
 * position type 1, and onBindViewHolder reads the member at position minus one. ListAdapter
 * reports list changes with positions counted from the first member, so each registered observer
 * is wrapped to move those positions down by one before RecyclerView sees them. Member rows load a
 * headshot and attach a click dispatcher built with the holder's adapter and the member.
 */
package com.ixvinix.talrenor.ui.enterprise.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.Member
import app.imageloader.UrlImageLoader
import app.ui.callbacks.PayloadClickDispatcher
import app.util.AppUtils
import com.talrenor.R
import com.talrenor.databinding.AdapterEnterpriseListBinding
import com.talrenor.databinding.AdapterEnterpriseListNoteBinding
import files.FileUtils
import com.ixvinix.talrenor.global.component.ImageFileUtil

class EnterpriseGroupListAdapter :
    ListAdapter<Member, EnterpriseGroupListAdapter.ViewHolder>(diffCallback) {

    internal var itemClickListener: OnItemClickListener? = null
    private val memberViewType = 1

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Member>() {
            override fun areItemsTheSame(
                oldItem: Member,
                newItem: Member
            ): Boolean =
                oldItem.userId == newItem.userId

            override fun areContentsTheSame(
                oldItem: Member,
                newItem: Member
            ): Boolean =
                oldItem == newItem
        }
    }

    // One extra row for the note shown at position 0
    override fun getItemCount(): Int = super.getItemCount() + 1

    // List updates address members from 0, so they are shifted past the note row.
    private val offsetObservers =
        HashMap<RecyclerView.AdapterDataObserver, RecyclerView.AdapterDataObserver>()

    /**
     * A wrapper is created once per observer and reused if the same observer registers again, so
     * unregister can find it. onChanged needs no shift because it carries no positions. For
     * example, a member inserted at list index 0 is reported at position 1, after the note. Every
     * notify call on this adapter passes through these wrappers, so it must use list indices
     * rather than adapter positions.
     */
    override fun registerAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        val wrapper = offsetObservers.getOrPut(observer) {
            object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() = observer.onChanged()
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int) =
                    observer.onItemRangeChanged(positionStart + 1, itemCount)
                override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                    observer.onItemRangeChanged(positionStart + 1, itemCount, payload)
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) =
                    observer.onItemRangeInserted(positionStart + 1, itemCount)
                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) =
                    observer.onItemRangeRemoved(positionStart + 1, itemCount)
                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) =
                    observer.onItemRangeMoved(fromPosition + 1, toPosition + 1, itemCount)
            }
        }
        super.registerAdapterDataObserver(wrapper)
    }

    override fun unregisterAdapterDataObserver(observer: RecyclerView.AdapterDataObserver) {
        // Removes the wrapper made for this observer. An observer that was never wrapped is passed
        // through unchanged.
        super.unregisterAdapterDataObserver(offsetObservers.remove(observer) ?: observer)
    }

    /**
     * Position 0 is always the note, even when the submitted list is empty, so the list always
     * shows at least one row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                0
            }
            else -> {
                memberViewType
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is EnterpriseListViewHolder -> {
                // Subtracts one for the note row, so position 1 binds list index 0.
                val member = getItem(position - 1)

                with(holder.binding) {
                    actionImg.setImageResource(R.drawable.std_btn_add2)
                    nameTxt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.eim_mark, 0, 0, 0)

                    nameTxt.text = member.displayName

                    // The placeholder is set first so that a recycled row does not keep showing
                    // the previous member's photo.
                    headshotImg.setImageResource(R.drawable.friends_headshot_bear_nophoto)

                    val localHeadshotUri =
                        FileUtils.getLocalHeadshotPath(root.context, member.userId)
                    if (!TextUtils.isEmpty(localHeadshotUri) && ImageFileUtil.fileExists(localHeadshotUri)) {
                        val url = "file://$localHeadshotUri"
                        UrlImageLoader.getInstance().displayImage(
                            url,
                            headshotImg,
                            R.drawable.friends_headshot_bear_nophoto
                        )
                    } else {
                        val headshotUrl =
                            AppUtils.buildSmallHeadshotUrl(member.domainIp, member.userId)
                        UrlImageLoader.getInstance().displayImage(
                            headshotUrl,
                            headshotImg,
                            R.drawable.friends_headshot_bear_nophoto
                        )
                    }

                    statusTxt.text = member.statusMessage

                    // A new dispatcher is attached on every bind, so each click carries this row's
                    // member.
                    root.setOnClickListener(
                        PayloadClickDispatcher(
                            13,
                            holder.adapter,
                            member
                        )
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // View type 0 inflates the note layout. Any other type gets a member row that holds this
        // adapter.
        if (viewType == 0) {
            val groupNoteBinding = AdapterEnterpriseListNoteBinding.inflate(
                inflater, parent, false
            )
            return EnterpriseGroupViewHolder(groupNoteBinding.root)
        } else {
            val memberBinding =
                AdapterEnterpriseListBinding.inflate(inflater, parent, false)
            return EnterpriseListViewHolder(this, memberBinding)
        }
    }

    /**
     * A shared base type lets onCreateViewHolder return either kind of row. onBindViewHolder fills
     * only member rows, and the note row stays as inflated.
     */
    open class ViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(member: Member)
    }
}
