/*
 * Feeds an expandable list in which each group is a section title and its children are the members
 * stored under that title in childMap. setData copies the titles and the map into the adapter's
 * own collections. getGroupView shows the title and adds a member count for the second and third
 * groups. getChildView fills in the name and a placeholder avatar, queues an avatar load for
 * members that have a headshot, and tags the avatar with the member so the shared click handler
 * can use it. The image loader is created and started in init from fragment.requireContext(), so
 * the fragment must already have a context when the adapter is built.
 */
package com.ixvinix.talrenor.ui.group.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.talrenor.R
import app.group.MemberViewHolder as GroupChildHolder
import app.group.TextViewHolder as GroupParentHolder
import app.imageloader.MemberImageLoader
import soltarel.transfer.ui.ClickHandler as ChildClickListener
import app.chat.Member
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class GroupMemberListAdapter(
    val fragment: Fragment,
    enterpriseUserId: String?
) : BaseExpandableListAdapter() {
    /**
     * Decides whether child rows use getDisplayName or getDisplayNameFor.
     */
    val enterpriseUserId: String?
    private val parentTitles: MutableList<String?>
    /**
     * Keyed by the strings in parentTitles, so a title with no entry has no children.
     */
    private val childMap: ConcurrentHashMap<String?, ArrayList<Member?>?>
    private val imageLoaderHelper: MemberImageLoader<GroupChildHolder>
    private val childClickListener: ChildClickListener = ChildClickListener(this, 2)
    /**
     * Created on the first row inflation and reused after that.
     */
    private val inflater: Lazy<LayoutInflater> = lazy {
        LayoutInflater.from(
            fragment.requireContext()
        )
    }

    init {
        this.enterpriseUserId = enterpriseUserId
        parentTitles = ArrayList()
        childMap = ConcurrentHashMap()
        // The loader matches holders by userId and draws into the avatar view, which getChildView
        // sets when it first builds a holder.
        imageLoaderHelper = object : MemberImageLoader<GroupChildHolder>(fragment.requireContext(), 0) {
            override fun compareViewHolder(key: String, viewHolder: GroupChildHolder): Boolean {
                return key == viewHolder.userId
            }

            override fun getImageView(viewHolder: GroupChildHolder): ImageView {
                return viewHolder.avatar!!
            }
        }
        imageLoaderHelper.start()
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        // A group position is turned into a title, and the title is used to look up the member
        // list, so the entry at groupPosition must not be null.
        val groupTitle: String = parentTitles.get(groupPosition)!!
        childMap.get(groupTitle)?.let { childList ->
            childList.get(childPosition)?.let {
                return it
            }
        }
        // 0 stands in for a missing child
        return 0
    }

    /**
     * The child's position doubles as its id.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        view: View?,
        parent: ViewGroup?
    ): View {
        val rowView: View?
        val binding: GroupChildHolder?
        if (view == null) {
            rowView = inflater.value.inflate(R.layout.adapter_groupchat_member_list, null)
            binding = GroupChildHolder()
            binding.avatar = rowView.findViewById(R.id.image)
            binding.nameText = rowView.findViewById(R.id.name)
            rowView.tag = binding
        } else {
            rowView = view
            binding = view.tag as GroupChildHolder
        }

        try {
            // When getChild falls back to 0, the cast to Member? fails and control goes to the
            // catch block.
            val member = getChild(groupPosition, childPosition) as Member?
            val userID = member!!.userId

            if (enterpriseUserId.isNullOrEmpty()) {
                binding?.nameText?.text = member.getDisplayName()
            } else {
                binding?.nameText?.text = member.getDisplayNameFor(enterpriseUserId)
            }

            // The placeholder is set first so a recycled row does not keep an earlier member's
            // picture, and members whose headshotNo is 0 or less keep it.
            binding?.avatar?.setImageResource(R.drawable.friends_headshot_bear_nophoto)
            if (member.headshotNo > 0) {
                imageLoaderHelper.addTask(member, binding)
            }
            // The shared click handler is attached to the avatar, which carries the member in its
            // tag and the userId as its transition name.
            binding?.avatar?.let {
                ViewCompat.setTransitionName(it, userID)
                it.tag = member
                it.setOnClickListener(childClickListener)
            }
            // Stores the bound member's id, which the loader's compareViewHolder checks.
            binding?.userId = userID
        } catch (e: Exception) {
            // A row that cannot be bound is shown as inflated
        }
        return rowView!!
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        try {
            // An out-of-range position or a null title throws here, and the catch block makes that
            // group count as empty.
            val groupTitle: String = parentTitles.get(groupPosition)!!
            childMap.get(groupTitle)?.let { childList ->
                return childList.size
            }
        } catch (e: Exception) {
            // An unknown group counts as empty
        }
        return 0
    }

    override fun getGroup(groupPosition: Int): Any {
        return groupPosition
    }

    override fun getGroupCount(): Int {
        return parentTitles.size
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        view: View?,
        parent: ViewGroup?
    ): View {
        val rowView: View?
        val binding: GroupParentHolder?
        if (view == null) {
            rowView = inflater.value.inflate(R.layout.adapter_group_friendlist, null)
            binding = GroupParentHolder()
            binding.textView = rowView.findViewById(R.id.title)
            rowView.tag = binding
        } else {
            rowView = view
            binding = view.tag as GroupParentHolder
        }

        // Keeps a recycled view from reading a title index that is no longer in parentTitles.
        if (groupPosition < this.parentTitles.size) {
            // The second and third groups show their member count
            if (groupPosition == 1 || groupPosition == 2) {
                // For example, a title "Members" with 5 entries shows as "Members(5)", and a title
                // with no map entry shows "Members(0)".
                val groupTitle: String = parentTitles.get(groupPosition)!!
                val childSize = childMap.get(groupTitle)?.size ?: 0
                binding?.textView?.text = this.parentTitles.get(groupPosition) + "(" + childSize + ")"
            } else {
                binding?.textView?.text = this.parentTitles.get(groupPosition)
            }
        }

        return rowView!!
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    fun release() {
        imageLoaderHelper.release()
    }

    /**
     * Both collections are copied rather than held by reference, and the list is not notified
     * here.
     */
    fun setData(parents: ArrayList<String?>, childMap: ConcurrentHashMap<String?, ArrayList<Member?>?>) {
        this.parentTitles.clear()
        this.parentTitles.addAll(parents)
        this.childMap.clear()
        this.childMap.putAll(childMap)
    }
}
