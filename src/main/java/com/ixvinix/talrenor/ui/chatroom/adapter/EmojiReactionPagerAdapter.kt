/*
 * Shows members as pages of vertical lists, one list per page, built from a list of member lists.
 * The outer adapter gives each page a bare RecyclerView and attaches a per-page list adapter,
 * which it caches by page position. Each list adapter owns an image loader that is started as soon
 * as the adapter is built. Calling release() on the outer adapter releases every cached loader and
 * empties the cache.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.Member
import app.imageloader.MemberImageLoader
import com.talrenor.R
import com.talrenor.databinding.AdapterGroupchatMemberListBinding
import com.ixvinix.talrenor.preference.AppPreferences2
import java.util.HashMap

class EmojiReactionPagerAdapter(
    private val context: Context,
    private val pageData: List<List<Member>>,
    private val enterpriseUserId: String?,
) : RecyclerView.Adapter<EmojiReactionPagerAdapter.PageViewHolder>() {

    /**
     * Keyed by page position; entries are added only in onBindViewHolder and removed only by
     * release(), so a cached adapter keeps the member list it was built with.
     */
    private val listAdapters = HashMap<Int, EmojiReactionListAdapter>()

    override fun getItemCount() = pageData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        // The page is a RecyclerView with a vertical LinearLayoutManager that fills its parent, so
        // binding only has to swap in an adapter.
        return PageViewHolder(RecyclerView(parent.context).apply {
            this.layoutManager = LinearLayoutManager(parent.context)
            this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        })
    }

    /**
     * Releases the loader of each cached list adapter, then clears the map, so a later bind of any
     * page builds a fresh adapter with a new loader.
     */
    fun release() {
        listAdapters.values.forEach {
            it.release()
        }
        listAdapters.clear()
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val list = pageData[position]

        // Each page keeps its own list adapter so the head-shot loader survives rebinding.
        holder.recyclerView.adapter = (if (listAdapters.containsKey(position)) {
            listAdapters[position]
        } else {
            // Cache miss: the adapter is built from this page's member list and stored before it
            // is attached.
            EmojiReactionListAdapter(context, list, enterpriseUserId).apply {
                listAdapters[position] = this
            }
        })
    }

    class PageViewHolder(val recyclerView: RecyclerView) : RecyclerView.ViewHolder(recyclerView)

    class EmojiReactionListAdapter(
        context: Context, private val items: List<Member>, private val enterpriseUserId: String?,
    ) : RecyclerView.Adapter<EmojiReactionListAdapter.ViewHolder>() {

        class ViewHolder(val binding: AdapterGroupchatMemberListBinding) :
            RecyclerView.ViewHolder(binding.root) {
            /**
             * Set at the end of each bind; compareViewHolder matches a loader key against this id.
             */
            var userId: String? = null
        }

        override fun getItemCount() = items.size

        /**
         * Created and started during construction of the list adapter, so every list adapter runs
         * a loader until release() is called.
         */
        private val bigHeadLoaderHelper: MemberImageLoader<ViewHolder>? =
            object : MemberImageLoader<ViewHolder>(context, 0) {
                override fun compareViewHolder(key: String, viewHolder: ViewHolder) =
                    key == viewHolder.userId

                override fun getImageView(viewHolder: ViewHolder): ImageView = viewHolder.binding.image
            }.apply { start() }

        fun release() {
            bigHeadLoaderHelper?.release()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val member = items[position]

            // A null or empty enterpriseUserId uses the plain display name; any other value asks
            // the member for the name tied to that id.
            if (TextUtils.isEmpty(enterpriseUserId)) {
                holder.binding.name.text = member.displayName

            } else {
                holder.binding.name.text = member.getDisplayNameFor(enterpriseUserId)
            }

            // The row of the user whose id AppPreferences2 holds is bold; the NORMAL branch undoes
            // this on recycled holders.
            if (AppPreferences2.getUserId() == member.userId) {
                holder.binding.name.setTypeface(null, Typeface.BOLD)

            } else {
                holder.binding.name.setTypeface(null, Typeface.NORMAL)
            }

            // The placeholder is set on every bind so a recycled row never keeps an old photo; a
            // load is queued only for a positive headshotNo, so 0 keeps the placeholder.
            holder.binding.image.setImageResource(R.drawable.friends_headshot_bear_nophoto)

            if (member.headshotNo > 0) {
                bigHeadLoaderHelper?.addTask(member, holder)
            }

            holder.userId = member.userId
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = AdapterGroupchatMemberListBinding.inflate(inflater, parent, false)
            return ViewHolder(binding)
        }
    }
}
