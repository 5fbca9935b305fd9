/*
 * Feeds an ExpandableListView with chat file messages grouped under string headings, drawing each
 * heading as a title row and each message as a file row with a type icon, a name and a formatted
 * size. setData stores an ordered heading list plus a map from heading to messages; a group row is
 * found by its index in the list, and a child row by its index in the matching map entry. The
 * notifyDataSetChanged override and the group-click handler both expand every group. A tap on a
 * row's more button stores the message on the list view's tag and opens its context menu, while a
 * tap on the name area asks the fragment to open the file.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.talrenor.R
import app.chat.Message2 as ChatMessage
import com.ixvinix.talrenor.global.component.AppLogger
import files.FileUtils
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentFileFragment

import java.util.Locale

class FileListAdapter(context: Context, fragment: DocumentFileFragment, listView: ExpandableListView) : BaseExpandableListAdapter(),
    ExpandableListView.OnGroupClickListener,
    ExpandableListView.OnChildClickListener,
    View.OnClickListener {

    class GroupHolder {

        lateinit var title: TextView
    }

    class ViewHolder {

        lateinit var icon: ImageView
        lateinit var name: TextView
        lateinit var subName: TextView
        lateinit var nameLayout: LinearLayout
        lateinit var more: ImageButton
    }

    /**
     * Display order of the headings; each string is also a key into data.
     */
    var group: ArrayList<String>? = null
    var data: HashMap<String, MutableList<ChatMessage>>? = null
    var listView: ExpandableListView
    var context: Context
    var fragment: DocumentFileFragment

    init {
        this.context = context
        this.fragment = fragment
        this.listView = listView
    }

    /**
     * Only swaps the references; rows change once notifyDataSetChanged runs, which also expands
     * every group.
     */
    fun setData(data: HashMap<String, MutableList<ChatMessage>>?, group: ArrayList<String>?) {
        this.data = data
        this.group = group
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        // Expanding after super runs means the list already knows the new group count.
        this.expandAll()
    }

    fun expandAll() {

        // Any exception from expandGroup is logged, so a refresh never throws from here.
        try {
            group?.apply {
                for (i in indices) {
                    listView.expandGroup(i)
                }
            }
        } catch (e: Exception) {
            AppLogger.logException(e)
        }
    }

    override fun onChildClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        childPosition: Int,
        id: Long
    ): Boolean {

        // Consumes the child click; files open through the row's own view listeners set in
        // getChildView.
        return true
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return 0
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        var view = convertView
        val holder: ViewHolder

        // A new row is inflated once and its holder is kept in the view tag; recycled rows reuse
        // that holder.
        if (view == null) {
            holder = ViewHolder()
            view = LayoutInflater.from(context).inflate(R.layout.adapter_child_file_item, null)
            holder.icon = view.findViewById<ImageView>(R.id.icon)
            holder.name = view.findViewById<TextView>(R.id.name)
            holder.more = view.findViewById(R.id.more)
            holder.subName = view.findViewById<TextView>(R.id.subName)
            holder.nameLayout = view.findViewById(R.id.nameLayout)

            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }

        val child = getChild(groupPosition, childPosition)

        // The tags are set even when child is null, so a recycled row drops its old message and
        // onClick ignores it.
        holder.more.tag = child
        holder.nameLayout.tag = child
        if (child != null) {
            holder.name.text = child.fileName
            holder.subName.text = FileUtils.format(child.fileSize)
            holder.more.setOnClickListener(this)
            holder.nameLayout.setOnClickListener(this)

            // Pick the icon by the file extension
            if (child.fileName.lowercase(Locale.getDefault()).endsWith(".doc") ||
                child.fileName.lowercase(Locale.getDefault()).endsWith(".docx") ||
                child.fileName.lowercase(Locale.getDefault()).endsWith(".rtf") ||
                child.fileName.lowercase(Locale.getDefault()).endsWith(".dot")
            ) {
                holder.icon.setImageResource(R.drawable.file_icon_doc)
            } else if (child.fileName.lowercase(Locale.getDefault()).endsWith(".pdf")) {
                holder.icon.setImageResource(R.drawable.file_icon_pdf)
            } else if (child.fileName.lowercase(Locale.getDefault()).endsWith(".ppt") ||
                child.fileName.lowercase(Locale.getDefault()).endsWith(".pptx") ||
                child.fileName.lowercase(Locale.getDefault()).endsWith(".pps") ||
                child.fileName.lowercase(Locale.getDefault()).endsWith(".ppsx")
            ) {
                holder.icon.setImageResource(R.drawable.file_icon_ppt)
            } else if (child.fileName.lowercase(Locale.getDefault()).endsWith(".xls") ||
                child.fileName.lowercase(Locale.getDefault()).endsWith(".xlsx")
            ) {
                holder.icon.setImageResource(R.drawable.file_icon_xls)
            } else if (child.fileName.lowercase(Locale.ROOT).endsWith(".zip") ||
                child.fileName.lowercase(Locale.getDefault()).endsWith(".rar") ||
                child.fileName.lowercase(Locale.getDefault()).endsWith(".7z")
            ) {
                holder.icon.setImageResource(R.drawable.file_icon_zip)
            } else {
                holder.icon.setImageResource(R.drawable.file_icon_file)
            }

        }
        return view
    }

    override fun onClick(v: View?) {
        // Only the more button is told apart by id; any other clicked view, such as the name
        // layout, is treated as a request to open the file.
        if (v != null && v.id == R.id.more) {
            val p = v.tag as ChatMessage?
            if (p != null) {
                // The list view's tag carries the chosen message, so the context menu code can
                // tell which file was picked.
                listView.tag = p
                listView.showContextMenu()
            }

        } else {
            val chatMessage = v?.tag as ChatMessage?
            if (chatMessage != null) {

                fragment.openFile(chatMessage)
            }
        }

    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A null list, map or missing key yields zero children.
        return data?.get(group?.get(groupPosition))?.size ?: 0
    }

    override fun getGroup(groupPosition: Int): String? {
        return group?.get(groupPosition)
    }

    override fun getGroupCount(): Int {
        // Counts map entries, so each key in data is expected to have a heading at the same index
        // in group.
        return data?.size ?: 0
    }

    override fun getGroupId(groupPosition: Int): Long {
        return 0
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        val holder: GroupHolder
        var view = convertView
        if (view == null) {
            holder = GroupHolder()
            view = LayoutInflater.from(context).inflate(R.layout.adapter_group_file_title, null)
            holder.title = view.findViewById(com.solnonia.pt.voip.R.id.title)
            view.tag = holder
        } else {
            holder = view.tag as GroupHolder
        }

        holder.title.text = getGroup(groupPosition)


        return view
    }

    override fun getChild(groupPosition: Int, childPosition: Int): ChatMessage? {
        val g = getGroup(groupPosition)
        // childPosition must lie inside the list for that heading; a null map or key gives null.
        return data?.get(g)?.get(childPosition)
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun onGroupClick(
        parent: ExpandableListView?,
        v: View?,
        groupPosition: Int,
        id: Long
    ): Boolean {

        // Returning true consumes the click, so tapping a heading re-expands every group and never
        // collapses one.
        expandAll()
        return true
    }
}
