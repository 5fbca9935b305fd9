/*
 * Shows chat media as a grid of image and video thumbnails grouped under title rows, with the
 * current group's title pinned at the top by the sticky-header decoration. The list is flat,
 * mixing Header and Child entries, and each Child stores the position of its own header. Binding a
 * child first checks a shared LruCache keyed by txId. On a miss it starts a coroutine on mainScope
 * that decodes the thumbnail on Dispatchers.IO, downloading it first if needed, and stores the
 * bitmap in the cache. selectMode and selectItemList control selection, and a file that is not
 * stored locally is downloaded before it can be selected. release() cancels pending coroutines and
 * empties the cache.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.collection.LruCache
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.talrenor.R
import com.talrenor.databinding.AdapterChildImageItemBinding
import com.talrenor.databinding.AdapterGroupFileTitleBinding
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.chatroom.component.StickHeaderItemDecoration
import com.ixvinix.talrenor.ui.chatroom.component.mediacollection.SelectMode
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentImageData
import com.ixvinix.talrenor.ui.chatroom.component.vo.MediaMsgVo

import files.FileUtils
import com.ixvinix.talrenor.util.image.BitmapDecoder
import app.chat.notify.ChatMediaUtils
import com.ixvinix.talrenor.dao.main.MessageDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

/**
 * When enterpriseUserId is non-null, every full-file download goes to the enterprise file path,
 * whatever the message type.
 */
class DocumentMediaListAdapter(
    val mContext: Context,
    val enterpriseUserId: String?
) : ListAdapter<DocumentImageData, RecyclerView.ViewHolder>(diffCallback),
    StickHeaderItemDecoration.StickyHeaderInterface {
    /**
     * The three listeners start out null and are called with safe calls, so leaving one unset
     * turns that event into a no-op.
     */
    internal var onItemClickListener: OnItemClickListener? = null
    internal var onItemLongClickListener: OnItemLongClickListener? = null
    internal var onItemSelectChangeListener: OnItemSelectChangeListener? = null
    /**
     * Holds the last dialog shown so showAlertDialog can dismiss it first, keeping only one of
     * this adapter's dialogs open at a time.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Keyed by message txId and shared by all child holders. Rows showing the same message reuse
     * one decoded bitmap.
     */
    private val mBitmapCache: LruCache<String, Bitmap>
    /**
     * Coroutines here resume on the main thread after each withContext(Dispatchers.IO) block, so
     * the view and list updates that follow run on the UI thread.
     */
    internal val mainScope = MainScope()
    var selectMode: SelectMode = SelectMode.None
        set(value) {
            // Leaving a selectable mode drops the current selection. Switching between selectable
            // modes keeps it.
            if (value.isSelectable.not()) {
                selectItemList.clear()
            }
            field = value
            // Every row is rebound because checkbox visibility, masks and click handlers all
            // depend on the mode.
            notifyItemRangeChanged(0, currentList.size)
        }
    /**
     * Order matters: outside Delete mode, the first element decides which media type may still be
     * selected, through isDifferentType. contains and remove use MediaMsgVo equality.
     */
    internal val selectItemList = ArrayList<MediaMsgVo>()
    /**
     * txIds with a full download in progress. It is only read and written on the main thread, from
     * click handlers and mainScope coroutines.
     */
    private val downloadingTxIds = HashSet<String>()

    init {
        // The budget is in bytes and scales with screen density. A density of 2 gives 6 × 1024 ×
        // 1024 × 2 = 12,582,912 bytes.
        val size = (6 * 1024 * 1024 * AppPreferences.getDisplayDensity()).toInt()
        mBitmapCache = object : LruCache<String, Bitmap>(size) {
            override fun sizeOf(key: String, value: Bitmap): Int {
                // The cache size is measured in bytes rather than number of items.
                return value.allocationByteCount
            }
        }
    }

    /**
     * Returns the adapter's own list object, not a snapshot, so later selection changes show
     * through it.
     */
    fun getSelectItemList(): List<MediaMsgVo> = selectItemList

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        onItemLongClickListener = listener
    }

    fun setOnItemSelectChangeListener(listener: OnItemSelectChangeListener) {
        onItemSelectChangeListener = listener
    }

    /**
     * Every pinned header uses the same title layout as the inline header rows.
     */
    override fun getHeaderLayout(headerPosition: Int): Int {
        return R.layout.adapter_group_file_title
    }

    /**
     * Called by the decoration to fill the pinned view. A Child position is ignored because the
     * decoration first maps items to their header via getHeaderPositionForItem.
     */
    override fun bindHeaderData(header: View?, headerPosition: Int) {
        when (val headerValue = getItem(headerPosition)) {
            is DocumentImageData.Header -> header?.findViewById<TextView>(R.id.title)?.text = headerValue.text
            is DocumentImageData.Child -> Unit
        }
    }

    override fun isHeader(itemPosition: Int): Boolean {
        return getItemViewType(itemPosition) == ITEM_TYPE_HEADER
    }

    /**
     * For a child, returns the stored headerPosition, which must index the Header above it in
     * currentList. In [Header, Child, Child], item 2 would carry headerPosition 0.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        return if (isHeader(itemPosition)) {
            itemPosition
        } else {
            val item: DocumentImageData = getItem(itemPosition)
            (item as DocumentImageData.Child).headerPosition
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so DocumentImageData has exactly these two subtypes and
        // every position maps to type 1 or 2.
        return when (getItem(position)) {
            is DocumentImageData.Header -> ITEM_TYPE_HEADER
            is DocumentImageData.Child -> ITEM_TYPE_CHILD
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts below hold because onCreateViewHolder picks the holder class from the same
        // view type that getItemViewType derives from the item.
        if (holder is GroupViewHolder) {
            val item: DocumentImageData = getItem(position)
            val headerViewItem = item as DocumentImageData.Header
            holder.bind(headerViewItem.text)
        } else if (holder is ChildViewHolder) {
            val item: DocumentImageData = getItem(position)
            val childViewItem = item as DocumentImageData.Child

            holder.bind(position, childViewItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ITEM_TYPE_HEADER ->
                GroupViewHolder(AdapterGroupFileTitleBinding.inflate(layoutInflater, parent, false))

            ITEM_TYPE_CHILD ->
                ChildViewHolder(AdapterChildImageItemBinding.inflate(layoutInflater, parent, false))

            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    internal fun addSelectItemList(msgVo: MediaMsgVo) {
        // The click paths check contains before calling this, so the list does not receive the
        // same message twice from taps.
        selectItemList.add(msgVo)
        // The first selection changes which items can be selected, so refresh all of them
        if (selectItemList.size == 1) {
            notifyItemRangeChanged(0, currentList.size)
        }
    }

    internal fun removeSelectItemList(msgVo: MediaMsgVo) {
        selectItemList.remove(msgVo)
        // Removing the last selection lifts the type restriction, so every row is rebound to clear
        // masks on items of the other type.
        if (selectItemList.isEmpty()) {
            notifyItemRangeChanged(0, currentList.size)
        }
    }

    private fun decodeNormalImageThumbnail(msgVo: MediaMsgVo): Bitmap? {
        // decodeWithContext tries the original image only when this returns null.
        return BitmapDecoder.decode(FileUtils.getThumbnailPath(mContext, msgVo.txId), null)
    }

    /**
     * Blocking network and disk work, called only from decodeWithContext on Dispatchers.IO. A
     * missing or zero-length file is deleted and fetched again from iconUrl. The base URL is the
     * secure one when isSecurity is set.
     */
    private fun decodeOriginalImageThumbnail(msgVo: MediaMsgVo): Bitmap? {
        val path = FileUtils.getOriginalImageFilePath(mContext, msgVo.txId, msgVo.filename)
        var file = File(path)
        if (!file.exists() || file.length() <= 0L) {
            val url = if (msgVo.isSecurity) {
                "${ServerUrls.getSecureBaseUrl()}${msgVo.iconUrl}"
            } else {
                "${ServerUrls.getBaseUrl()}${msgVo.iconUrl}"
            }
            try {
                if (file.exists()) {
                    file.delete()
                }
                ImageFileUtil.postAndDownloadFile(url, path, null)
                file = File(path)
            } catch (e: Exception) {
                if (file.exists()) {
                    file.delete()
                }
            }
        }
        // Checked again after the download, since the download may leave no file or an empty one.
        return if (file.exists() && file.length() > 0L) BitmapDecoder.decode(path, null) else null
    }

    /**
     * Works like decodeOriginalImageThumbnail, but it stores the file at the video thumbnail path
     * and always uses the regular base URL.
     */
    private fun decodeVideoThumbnail(msgVo: MediaMsgVo): Bitmap? {
        val path = FileUtils.getVideoThumbnailPath(mContext, msgVo.txId)
        var file = File(path)
        if (!file.exists() || file.length() <= 0L) {
            val url = "${ServerUrls.getBaseUrl()}${msgVo.iconUrl}"
            try {
                if (file.exists()) {
                    file.delete()
                }
                ImageFileUtil.postAndDownloadFile(url, path, null)
                file = File(path)
            } catch (e: Exception) {
                if (file.exists()) {
                    file.delete()
                }
            }
        }
        return if (file.exists() && file.length() > 0L) BitmapDecoder.decode(path, null) else null
    }

    /**
     * Fetches the full file, not the thumbnail, so the item can be selected. The position captured
     * by the caller comes back in the result so the caller can tell whether this holder still
     * shows the item. Success means a non-empty file exists afterwards. A null url or path reports
     * failure without any network call.
     */
    private suspend fun download(position: Int, msgVo: MediaMsgVo): DownloadResult =
        withContext(Dispatchers.IO) {
            val url = getDownloadUrl(msgVo.txId)
            val path = getDownloadPath(msgVo.txId, msgVo.type, msgVo.filename)
            var isDownloadSuccess = false
            if (url != null && path != null) {
                val file = File(path)
                try {
                    // A stale file is removed first so that leftover bytes cannot make a failed
                    // download look successful.
                    if (file.exists()) {
                        file.delete()
                    }
                    ImageFileUtil.postAndDownloadFile(url, path, null)
                    val downloaded = File(path)
                    isDownloadSuccess = downloaded.exists() && downloaded.length() > 0L
                } catch (e: Exception) {
                    if (file.exists()) {
                        file.delete()
                    }
                }
            }
            DownloadResult(position, msgVo.txId, isDownloadSuccess)
        }

    private fun getDownloadPath(txId: String, type: String?, filename: String): String? {
        if (enterpriseUserId != null) {
            return FileUtils.getEnterpriseFilePath(mContext, enterpriseUserId, txId, filename)
        }
        if ("@image?" == type) {
            return FileUtils.getImageFilePath(mContext, txId, filename)
        }
        return FileUtils.getAttachmentFilePath(mContext, txId, filename)
    }

    private fun getDownloadUrl(txId: String): String? {
        // A blocking database read. It is reached only from download, which runs on
        // Dispatchers.IO.
        val message = MessageDao.getInstance().getMessageByTxId(mContext, txId)
        if (message != null) {
            val file = message.mediaField
            // Only "@image?" and "@oriimage?" messages produce a URL. Other types, or a txId with
            // no stored message, return null, which makes download report failure.
            if ("@image?" == message.type) {
                return ChatMediaUtils.buildDownloadUrl(mContext, message)
            }
            if ("@oriimage?" == message.type) {
                if (message.isSecurity) {
                    return "${ServerUrls.getSecureBaseUrl()}${file.fileUrl}"
                }
                return "${ServerUrls.getBaseUrl()}${file.fileUrl}"
            }
        }
        return null
    }

    // Videos and delete mode are always selectable; other items only once their file is stored locally
    internal fun itemSelectable(msgVo: MediaMsgVo): Boolean {
        if (selectMode != SelectMode.Delete && !msgVo.isVideo) {
            // Selectability is just whether a file exists at the download target path.
            val path = getDownloadPath(msgVo.txId, msgVo.type, msgVo.filename) ?: return false
            return ImageFileUtil.fileExists(path)
        }
        return true
    }

    internal fun showAlertDialog(message: String) {
        alertDialog?.dismiss()
        val builder = AlertDialog.Builder(mContext)
        builder.setTitle(R.string.app_name)
        builder.setMessage(message)
        // The positive button has no listener, so it only closes the dialog.
        builder.setPositiveButton(R.string.confirm, null)
        alertDialog = builder.show()
    }

    inner class ChildViewHolder(internal val binding: AdapterChildImageItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(
            position: Int,
            item: DocumentImageData.Child
        ) = with(item.msgVo) {
            // Holders are recycled, so handlers from the previous item are cleared first. The
            // branches below attach only the ones the current state needs.
            binding.ivImage.setOnClickListener(null)
            binding.ivImage.setOnLongClickListener(null)
            // Captured at bind time so the decode result can later be matched against the holder's
            // position.
            val refreshPos = absoluteAdapterPosition
            val cached = mBitmapCache[txId]
            if (cached != null) {
                binding.ivImage.setImageBitmap(cached)
            } else {
                if (isVideo) {
                    // The placeholder replaces whatever bitmap the recycled view still showed from
                    // another item.
                    binding.ivImage.setImageResource(R.drawable.video_default)
                } else {
                    binding.ivImage.setImageResource(R.drawable.pic_default)
                }
                // Each cache miss starts its own coroutine. If the same txId is bound twice before
                // decoding finishes, checkCache keeps whichever bitmap reached the cache first.
                mainScope.launch {
                    val result = decodeWithContext(refreshPos, this@with)
                    val bitmap = checkCache(result.msgId, result.bitmap)
                    // The holder may have been rebound to another item while decoding
                    if (bitmap != null && absoluteAdapterPosition == result.position) {
                        binding.ivImage.setImageBitmap(bitmap)
                    }
                }
            }
            if (isVideo) {
                binding.tvTag.visibility = View.VISIBLE
                binding.tvTag.text = null
                binding.tvTag.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_collection_video,
                    0,
                    0,
                    0
                )
            } else {
                binding.tvTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                // The match is case-sensitive, so a name ending in ".GIF" gets no tag.
                if (filename.endsWith(".gif")) {
                    binding.tvTag.visibility = View.VISIBLE
                    binding.tvTag.text = mContext.getString(R.string.gif)
                } else {
                    binding.tvTag.visibility = View.GONE
                }
            }
            // Reset on every bind, since a recycled view may still show the progress or mask of
            // another item.
            binding.progress.visibility = View.GONE
            binding.viewMask.visibility = View.GONE
            // An expired item only gets the mask. No click or long-click handler is attached,
            // because both were cleared above.
            if (item.isExpired) {
                binding.viewMask.visibility = View.VISIBLE
            } else if (selectMode.isSelectable) {
                binding.ivCheckbox.visibility = View.VISIBLE
                // Delete mode has no type restriction, so firstSelectType is null there and
                // nothing is masked.
                val firstSelectType =
                    if (selectMode != SelectMode.Delete) selectItemList.firstOrNull() else null
                // Items of a different type than the first selection get a mask and no checkbox.
                // With no click handler attached, they cannot be tapped into the selection.
                if (firstSelectType?.isDifferentType(this) == true) {
                    binding.ivCheckbox.visibility = View.GONE
                    binding.viewMask.visibility = View.VISIBLE

                } else {
                    if (selectItemList.contains(this)) {
                        binding.ivCheckbox.setImageResource(R.drawable.std_icon_checkbox_prs)
                    } else {
                        binding.ivCheckbox.setImageResource(R.drawable.std_icon_checkbox_nor)
                    }
                    binding.ivCheckbox.tag = position
                    // A tap unselects a selected item, selects an item whose file is stored, or
                    // else starts a download. downloadingTxIds.add returns false for a txId
                    // already downloading, so repeated taps start only one download.
                    binding.ivImage.setOnClickListener {
                        if (selectItemList.contains(this)) {
                            removeSelectItemList(this)
                            binding.ivCheckbox.setImageResource(R.drawable.std_icon_checkbox_nor)
                            onItemSelectChangeListener?.onItemSelectChange(this, false)
                        } else if (itemSelectable(this)) {
                            addSelectItemList(this)
                            binding.ivCheckbox.setImageResource(R.drawable.std_icon_checkbox_prs)
                            onItemSelectChangeListener?.onItemSelectChange(this, true)
                        } else if (downloadingTxIds.add(txId)) {
                            // The file has to be stored locally before it can be selected
                            binding.progress.visibility = View.VISIBLE
                            mainScope.launch {
                                // The holder's position when the download starts is carried
                                // through and compared afterwards, so views are updated only if
                                // the holder still shows this item.
                                val result = download(absoluteAdapterPosition, this@with)
                                // Removed whatever the outcome, so a failed download can be
                                // retried with another tap.
                                downloadingTxIds.remove(this@with.txId)
                                val samePosition = absoluteAdapterPosition == result.position
                                if (samePosition) {
                                    binding.progress.visibility = View.GONE
                                }
                                // The state is checked again after the suspension because the
                                // mode, the selection or the first selected type may have changed
                                // during the download.
                                if (result.isDownloadSuccess &&
                                    selectMode.isSelectable &&
                                    !selectItemList.contains(this@with) &&
                                    !isDifferentTypeFromFirstSelectItem(this@with)
                                ) {
                                    addSelectItemList(this@with)
                                    if (samePosition) {
                                        binding.ivCheckbox.setImageResource(R.drawable.std_icon_checkbox_prs)
                                    }
                                    onItemSelectChangeListener?.onItemSelectChange(this@with, true)
                                }
                            }
                        }
                    }
                }
            } else {
                // Outside selection, a tap opens the item through onItemClickListener. Returning
                // true from the long-click handler consumes the event even when no listener is
                // set.
                binding.ivCheckbox.visibility = View.GONE
                binding.ivImage.setOnClickListener {
                    onItemClickListener?.onItemClick(this)
                }
                binding.ivImage.setOnLongClickListener { view ->
                    onItemLongClickListener?.onItemLongClick(view)
                    true
                }
            }
        }

        // Keeps a single bitmap per key, recycling a newly decoded duplicate
        private fun checkCache(key: String, bitmap: Bitmap?): Bitmap? {
            val cached = mBitmapCache[key]
            if (cached != null) {
                // The newly decoded bitmap has not been set on any view yet, so recycling it
                // leaves the cached bitmap in use. This runs on the main thread inside mainScope
                // coroutines.
                bitmap?.recycle()
                return cached
            }
            if (bitmap != null) {
                mBitmapCache.put(key, bitmap)
            }
            return bitmap
        }

        private suspend fun decodeWithContext(position: Int, msgVo: MediaMsgVo): DecodeImageResult =
            withContext(Dispatchers.IO) {
                // Images try the stored thumbnail first, and fall back to the original image only
                // when that yields null. The fallback may download the original.
                val bitmap = if (msgVo.isVideo) {
                    decodeVideoThumbnail(msgVo)
                } else {
                    decodeNormalImageThumbnail(msgVo) ?: decodeOriginalImageThumbnail(msgVo)
                }
                DecodeImageResult(position, msgVo.txId, bitmap)
            }

        /**
         * Applies the same rule as the firstSelectType check in bind, but against the selection as
         * it stands after a download has finished.
         */
        private fun isDifferentTypeFromFirstSelectItem(msgVo: MediaMsgVo): Boolean {
            if (selectMode != SelectMode.Delete) {
                val firstSelectItem = selectItemList.firstOrNull()
                if (firstSelectItem != null) {
                    return firstSelectItem.isDifferentType(msgVo)
                }
            }
            return false
        }
    }

    inner class GroupViewHolder(private val binding: AdapterGroupFileTitleBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(name: String) {
            binding.title.text = name
        }
    }

    fun interface OnItemClickListener {
        fun onItemClick(msgVo: MediaMsgVo)
    }

    fun interface OnItemLongClickListener {
        fun onItemLongClick(view: View)
    }

    fun interface OnItemSelectChangeListener {
        fun onItemSelectChange(msg: MediaMsgVo, isSelect: Boolean)
    }

    fun release() {
        // After cancel, coroutines launched in mainScope never run their body, so the adapter
        // should not be bound again after release.
        mainScope.cancel()
        synchronized(mBitmapCache) {
            mBitmapCache.evictAll()
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<DocumentImageData>() {
            override fun areItemsTheSame(
                oldItem: DocumentImageData,
                newItem: DocumentImageData
            ): Boolean {
                // Headers match by title text and children by txId. A Header compared with a Child
                // yields false through the safe casts.
                return when (oldItem) {
                    is DocumentImageData.Header -> oldItem.text == (newItem as? DocumentImageData.Header)?.text
                    is DocumentImageData.Child -> oldItem.msgVo.txId == (newItem as? DocumentImageData.Child)?.msgVo?.txId
                }
            }

            override fun areContentsTheSame(
                oldItem: DocumentImageData,
                newItem: DocumentImageData
            ): Boolean {
                // Any change in an item's contents rebinds that row, for example a change in
                // isExpired.
                return oldItem == newItem
            }
        }
        /**
         * These values are what getItemViewType returns and onCreateViewHolder switches on.
         */
        const val ITEM_TYPE_HEADER = 1
        const val ITEM_TYPE_CHILD = 2

    }

    /**
     * position is the holder position captured when the download started, compared afterwards with
     * absoluteAdapterPosition.
     */
    data class DownloadResult(
        val position: Int,
        val msgId: String,
        val isDownloadSuccess: Boolean
    )

    /**
     * msgId is the txId that checkCache uses as the cache key, and bitmap is null when neither
     * decoding nor downloading produced an image.
     */
    data class DecodeImageResult(
        val position: Int,
        val msgId: String,
        val bitmap: Bitmap?
    )
}
