/*
 * Backs a list of group members in which at most one member, matched by user id, shows a ticked
 * checkbox, and the list can be narrowed by a name search. setData fills both the full list and
 * the shown list, and filter rebuilds the shown list from the full one. getView binds a row by
 * reusing the holder kept in a recycled view's tag, then queues that member's avatar with the
 * image loader. The loader is started in init and is stopped by release.
 */
package com.ixvinix.talrenor.ui.group.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.talrenor.databinding.AdapterChildGroupChooseFriendBinding
import com.ixvinix.talrenor.ui.group.component.GroupObject
import app.chat.notify.ChatMediaUtils
import app.group.GroupChooseFriendViewHolder as ChildHolder
import app.imageloader.MemberImageLoader
import app.chat.Member

class GroupLeaderChangeAdapter(
    context: Context,
    groupObject: GroupObject?
) : BaseAdapter() {

    var context: Context
    var groupObject: GroupObject?
    private val displayedItems: MutableList<Member>
    /**
     * The unfiltered source that filter reads from, while displayedItems is all that getCount,
     * getItem and getView see.
     */
    private val allItems: MutableList<Member>
    private val imageLoaderHelper: MemberImageLoader<ChildHolder>
    /**
     * Compared with each row's userId in getView, and only the matching row is ticked.
     */
    var selectedUser: String = ""

    init {
        this.context = context
        this.groupObject = groupObject
        
        displayedItems = ArrayList()
        allItems = ArrayList()
        
        // The loader matches a key to a holder through holder.userId, which getView sets before
        // addTask, and draws into the holder's image view.
        imageLoaderHelper = object : MemberImageLoader<ChildHolder>(context) {
            override fun compareViewHolder(key: String, viewHolder: ChildHolder): Boolean {
                return key == viewHolder.userId
            }

            override fun getImageView(viewHolder: ChildHolder): ImageView {
                return viewHolder.image
            }
        }
        imageLoaderHelper.start()
    }

    /**
     * Matching ignores case and looks for a substring, so "an" keeps "Anna" and "Dan" but drops
     * "Bob", while a null or empty query shows every member again.
     */
    fun filter(query: String?) {
        var filteredList: MutableList<Member> = allItems
        if (!TextUtils.isEmpty(query)) {
            filteredList = ArrayList<Member>()
            for (member in allItems) {
                val displayName = member.getDisplayName().lowercase()
                val lowerQuery = query?.lowercase() ?: ""
                if (displayName.contains(lowerQuery)) {
                    filteredList.add(member)
                }
            }
        }
        // The result is copied into displayedItems instead of replacing the reference, so allItems
        // stays whole even when filteredList is allItems itself.
        displayedItems.clear()
        displayedItems.addAll(filteredList)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return displayedItems.size
    }

    override fun getItem(position: Int): Member {
        return displayedItems[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding: ChildHolder
        val rowView: View
        // A new row stores its holder in the view tag, and a recycled row reads the holder back
        // from that tag.
        if (convertView == null) {
            val itemBinding = AdapterChildGroupChooseFriendBinding.inflate(
                LayoutInflater.from(context),
                null,
                false
            )
            binding = ChildHolder(itemBinding)
            rowView = itemBinding.getRoot()
            rowView.tag = binding
        } else {
            rowView = convertView
            binding = convertView.tag as ChildHolder
        }

        val checkBox = binding.checkBox
        val member = getItem(position)
        // Set before addTask so that the loader's compareViewHolder sees this row's current
        // member.
        binding.userId = member.userId
        
        imageLoaderHelper.addTask(member, binding)
        
        // When groupObject is null or has no enterpriseAccount, the plain display name is used;
        // otherwise the name comes from getDisplayNameFor with that account.
        var nickname = groupObject?.enterpriseAccount
        nickname = if (nickname.isNullOrEmpty()) {
            member.getDisplayName()
        } else {
            member.getDisplayNameFor(nickname)
        }

        binding.topText.text = nickname
        binding.downText.text =
            ChatMediaUtils.applyEmoticons(context, member.statusMessage, false)
        binding.rightText.visibility = View.GONE
        // A recycled row keeps its old checkbox state, so the state is reset here before the
        // selected row is ticked again.
        checkBox.isChecked = false
        checkBox.isEnabled = true

        if (selectedUser == member.userId) {
            checkBox.isChecked = true
        }

        return rowView
    }

    fun release() {
        imageLoaderHelper.release()
    }

    /**
     * Both lists are replaced without a call to notifyDataSetChanged, whereas filter does call it.
     */
    fun setData(list: List<Member>) {
        displayedItems.clear()
        displayedItems.addAll(list)
        allItems.clear()
        allItems.addAll(list)
    }

    companion object {
        const val MSG_POST_BITMAP: Int = 0x0001
        const val BUNDLE_KEY_USER_ID: String = "userId"
    }
}
