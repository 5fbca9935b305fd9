/*
 * Lists members waiting for a group leader's audit, each with accept and reject buttons. Both
 * buttons use GroupAuditClickListener with this adapter, the member and the holder, plus 0 for
 * accept or 1 for reject. User ids recorded through addAcceptMember make their rows hide both
 * buttons and show the joined label when bound. Names use getDisplayNameFor(enterpriseUserId) when
 * that id is non-empty. The avatar loader starts at construction, and release() stops it, clears
 * the accepted ids and drops the listener.
 */
package com.ixvinix.talrenor.ui.group.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.Member
import app.imageloader.MemberImageLoader
import com.talrenor.databinding.AdapterGroupLeaderAuditBinding
import app.group.GroupAuditClickListener
import java.util.ArrayList

@StabilityInferred(parameters = 0)
class GroupLeaderAuditAdapter(
    val context: Context,
    val enterpriseUserId: String?
) :
    ListAdapter<Member, GroupLeaderAuditAdapter.ItemViewHolder>(diffCallback) {
    /**
     * Loader that draws avatars into ivAvatar. It matches each result to the holder whose userId
     * equals the key.
     */
    private val imageLoaderHelper: MemberImageLoader<ItemViewHolder> =
        object : MemberImageLoader<ItemViewHolder>(context) {


            public override fun compareViewHolder(
                key: String,
                viewHolder: ItemViewHolder
            ): Boolean {
                return key == viewHolder.userId
            }

            public override fun getImageView(viewHolder: ItemViewHolder): ImageView {
                return viewHolder.binding.ivAvatar
            }
        }

    /**
     * Ids the leader has accepted. Duplicates are kept, and every check uses contains, so a
     * repeated id has no further effect.
     */
    private val acceptedUserIds = ArrayList<String?>()
    @JvmField var onItemClickListener: OnItemClickListener? = null


    init {
        imageLoaderHelper.start()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * Only records the id. The adapter is not notified here, so the row switches to its joined
     * state only the next time it is bound.
     */
    fun addAcceptMember(userId: String) {
        acceptedUserIds.add(userId)
    }

    /**
     * After this call the accepted ids are gone, so a later bind would show the buttons again for
     * every member.
     */
    fun release() {
        acceptedUserIds.clear()
        onItemClickListener = null
        imageLoaderHelper.release()
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = AdapterGroupLeaderAuditBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ItemViewHolder(binding)
    }

    public override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item: Member = getItem(position)
        holder.bind(item)
    }

    inner class ItemViewHolder(var binding: AdapterGroupLeaderAuditBinding) :
        RecyclerView.ViewHolder(
            binding.root
        ) {
        var userId: String? = null

        fun bind(member: Member) {
            val uid = member.userId
            // A headshotNo of 0 or less clears the avatar, so a recycled row does not keep another
            // member's image.
            if (member.headshotNo > 0) {
                imageLoaderHelper.addTask(member, this)
            } else {
                binding.ivAvatar.setImageDrawable(null)
            }
            // Accept uses 0 and reject uses 1. Both listeners capture this member and holder at
            // bind time.
            binding.btnAccept.setOnClickListener(
                GroupAuditClickListener(
                    this@GroupLeaderAuditAdapter,
                    member,
                    this,
                    0
                )
            )
            binding.btnReject.setOnClickListener(
                GroupAuditClickListener(
                    this@GroupLeaderAuditAdapter,
                    member,
                    this,
                    1
                )
            )
            // A null or empty enterpriseUserId falls back to the plain display name.
            if (TextUtils.isEmpty(enterpriseUserId)) {
                binding.tvMemberName.text = member.getDisplayName()
            } else {
                binding.tvMemberName.text = member.getDisplayNameFor(enterpriseUserId)
            }
            // Example: after addAcceptMember("u1"), the next bind of u1's row hides accept and
            // reject and shows tvJoined. Rows not in the list show the buttons and hide tvJoined.
            binding.btnAccept.visibility = if (acceptedUserIds.contains(uid)) View.GONE else View.VISIBLE
            binding.btnReject.visibility = if (acceptedUserIds.contains(uid)) View.GONE else View.VISIBLE
            binding.tvJoined.visibility = if (acceptedUserIds.contains(uid)) View.VISIBLE else View.GONE
            // Records which member this holder now shows, for compareViewHolder.
            this.userId = uid
        }
    }

    interface OnItemClickListener {
        fun onAcceptClick(member: Member, position: Int)

        fun onRejectClick(member: Member, position: Int)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Member>() {
            // Rows with the same userId are treated as the same item, even if other fields
            // changed.
            override fun areItemsTheSame(oldItem: Member, newItem: Member): Boolean {
                // 比較 userId 確保項目唯一性
                return oldItem.userId == newItem.userId
            }

            // Content equality relies on Member's equals. When it returns false, the row is
            // rebound with the current accepted state.
            override fun areContentsTheSame(oldItem: Member, newItem: Member): Boolean {
                // 比較所有欄位
                return oldItem == newItem
            }
        }
    }
}
