/*
 * Lists document files in a paged list that mixes group headers with file rows, using two view
 * types chosen by the item's subclass. Header rows show their text. File rows show the name, the
 * formatted size and an icon picked from the file-name suffix. Taps on a row's name area or its
 * more button go to the listener together with that row's Child item.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.talrenor.R
import com.talrenor.databinding.AdapterChildFileItemBinding
import com.talrenor.databinding.AdapterGroupFileTitleBinding
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentFileData
import files.FileUtils
import java.util.Locale

class DocumentFileListAdapter(
    @JvmField val onItemClickListener: OnIemClickListener
) : PagingDataAdapter<DocumentFileData, RecyclerView.ViewHolder>(diffCallback) {

    companion object {
        /**
         * Both checks use equality, so an item whose fields change is treated as a different item.
         * It is removed and inserted rather than updated in place.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<DocumentFileData>() {
            override fun areItemsTheSame(oldItem: DocumentFileData, newItem: DocumentFileData): Boolean = oldItem == newItem
            override fun areContentsTheSame(oldItem: DocumentFileData, newItem: DocumentFileData): Boolean = oldItem == newItem
        }
    }

    private val groupViewType: Int = 0
    private val childViewType: Int = 1

    /**
     * Each of these suffix checks expects a name that is already lowercased, as built in
     * ChildViewHolder.bind, and matches only the end of the name.
     */
    private fun isDoc(fileName: String): Boolean {
        return fileName.endsWith(".doc") || fileName.endsWith(".docx") || fileName.endsWith(".rtf") ||
                fileName.endsWith(".dot")
    }

    private fun isPDf(fileName: String): Boolean {
        return fileName.endsWith(".pdf")
    }

    private fun isPPT(fileName: String): Boolean {
        return fileName.endsWith(".ppt") || fileName.endsWith(".pptx") || fileName.endsWith(".pps") || fileName.endsWith(".ppsx")
    }

    private fun isXLS(fileName: String): Boolean {
        return fileName.endsWith(".xls") || fileName.endsWith(".xlsx")
    }

    private fun isCompressed(fileName: String): Boolean {
        return fileName.endsWith(".zip") || fileName.endsWith(".rar") || fileName.endsWith(".7z")
    }

    override fun getItemViewType(position: Int): Int {
        // Paging may return null for a placeholder. Null is not a Group, so it gets the child type
        // and onBindViewHolder binds nothing to it.
        return if (getItem(position) is DocumentFileData.Group) {
            groupViewType
        } else {
            childViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The safe casts skip binding instead of throwing if a holder and its item ever disagree
        // on type.
        when (val item = getItem(position)) {
            is DocumentFileData.Group -> (holder as? GroupViewHolder)?.bind(item)
            is DocumentFileData.Child -> (holder as? ChildViewHolder)?.bind(item)
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == groupViewType) {
            GroupViewHolder(AdapterGroupFileTitleBinding.inflate(inflater, parent, false))
        } else {
            ChildViewHolder(AdapterChildFileItemBinding.inflate(inflater, parent, false))
        }
    }

    inner class ChildViewHolder(val vb: AdapterChildFileItemBinding) : RecyclerView.ViewHolder(vb.root) {
        fun bind(data: DocumentFileData.Child) {
            val msg = data.msg
            // Both clickable views carry the message as their tag, for code that reads it back
            // from the view.
            vb.more.tag = msg
            vb.nameLayout.tag = msg
            vb.name.text = msg.mediaField.fileName
            vb.subName.text = FileUtils.formatFileSize(msg.mediaField.fileSize)
            vb.more.setOnClickListener { onItemClickListener.onClickMore(data) }
            vb.nameLayout.setOnClickListener { onItemClickListener.onClickItem(data) }

            // Lowercasing with Locale.ROOT makes matching independent of the device language:
            // "Report.DOCX" becomes "report.docx" and gets the doc icon.
            val fileExt = msg.mediaField.fileName.lowercase(Locale.ROOT)
            // The checks run in order, with the generic file icon as the fallback, so "notes.txt"
            // or a name without a dot gets that icon.
            val iconRes = when {
                // 文件類圖檔
                isDoc(fileExt) -> {
                    R.drawable.file_icon_doc
                }
                isPDf(fileExt) -> {
                    R.drawable.file_icon_pdf
                }
                isPPT(fileExt) -> {
                    R.drawable.file_icon_ppt
                }
                isXLS(fileExt) -> {
                    R.drawable.file_icon_xls
                }
                isCompressed(fileExt) -> {
                    R.drawable.file_icon_zip
                }
                else -> {
                    R.drawable.file_icon_file
                }
            }
            vb.icon.setImageResource(iconRes)
        }
    }

    inner class GroupViewHolder(val vb: AdapterGroupFileTitleBinding) : RecyclerView.ViewHolder(vb.root) {
        fun bind(data: DocumentFileData.Group) {
            vb.title.text = data.text
        }
    }

    interface OnIemClickListener {
        fun onClickItem(data: DocumentFileData.Child)
        fun onClickMore(data: DocumentFileData.Child)
    }
}
