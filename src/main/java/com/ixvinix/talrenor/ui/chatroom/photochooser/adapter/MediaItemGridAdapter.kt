/*
 * Shows media items in a RecyclerView grid with an optional footer row after the last item. Each
 * cell's thumbnail comes from a byte-sized LRU cache keyed by position, or else the position is
 * queued to an ImageDecodeThread while a placeholder colour is shown. initUIAttrs must run before
 * any binding, since it creates the worker and cache that binding uses. Bound holders are recorded
 * by position so thumbnails arriving later through MainThreadHandler can find their cell. Cache
 * access and the holder map share the adapter's lock, and release tears down the handler, the
 * worker and the cache.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.adapter

import android.content.Context
import android.text.TextUtils
import android.util.Size
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.collection.LruCache
import androidx.recyclerview.widget.RecyclerView
import app.media.decode.ImageDecodeThread
import com.talrenor.R
import com.talrenor.databinding.AdapterMediaItemGridBinding
import com.talrenor.databinding.ViewPhotoChooserFooterBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import com.ixvinix.talrenor.ui.chatroom.photochooser.component.BitmapWrapper

class MediaItemGridAdapter(val context: Context, val choiceMode: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemLayoutParams : FrameLayout.LayoutParams? = null
    private val items = ArrayList<MediaItem>()
    private val selectedItems = ArrayList<MediaItem>()
    private var itemClickListener : View.OnClickListener? = null
    private var checkClickListener: View.OnClickListener? = null
    private var footer = false
    /**
     * Keys are adapter positions, and sizeOf counts bytes, so the capacity is a byte budget, not
     * an entry count.
     */
    private var bitmapCache: LruCache<Int, BitmapWrapper>? = null
    private var thumbnailWorker: ImageDecodeThread? = null
    internal var handler: MainThreadHandler? = MainThreadHandler(this)
    /**
     * Maps each position to the holder last bound there; a holder later rebound elsewhere can
     * remain under its old key, which is why readers check the holder's position.
     */
    private val viewHolders = SparseArray<ItemViewHolder>()
    var thumbnailSize: Size? = null
    var cacheSize = 25
    fun initUIAttrs(params: FrameLayout.LayoutParams?, columnSize: Int, cacheSize: Int) {
        itemLayoutParams = params
        this@MediaItemGridAdapter.cacheSize = cacheSize
        thumbnailSize = Size(columnSize, columnSize)
        // The byte budget assumes 4 bytes per pixel, e.g. columnSize 200 and cacheSize 25 give
        // 200*200*4*25 = 4,000,000 bytes, room for 25 full-size thumbnails.
        val size = thumbnailSize!!.width * thumbnailSize!!.height * 4 * cacheSize

        LogUtil.d("cacehSize= $cacheSize,bitmapCacheSize = $size")

        thumbnailWorker = ImageDecodeThread(this)
        thumbnailWorker!!.start()
        // The cache is only created once, so later calls keep the budget from the first call.
        if (bitmapCache == null) {
            // 此處 cache 大小採簡單的靜態配置
            val bitmapCacheSize =
                size
            bitmapCache = object : LruCache<Int, BitmapWrapper>(bitmapCacheSize) {
                override fun sizeOf(key: Int, bitmap: BitmapWrapper): Int {
                    // Must use the same 4-bytes-per-pixel measure as the budget above, or the
                    // cache would hold more or fewer thumbnails than cacheSize.
                    return getBitmapBytes(bitmap)
                }
            }

        }
    }
    fun getSelectSize() : Int {
        return selectedItems.size
    }
    fun getItemList() : List<MediaItem> {
        return items
    }
    @Synchronized
    fun getCachedBitmap(position: Int): BitmapWrapper? {
        if (bitmapCache != null) {
            // LruCache get also marks the entry as most recently used, keeping visible cells from
            // being evicted first.
            return bitmapCache!![position]
        }
        return null
    }
    private fun getBitmapBytes(value: BitmapWrapper?): Int {
        return if (value != null) {
            value.width * value.height * 4
        } else 0
    }

    fun getItem(position: Int): MediaItem? {
        // The footer position equals items.size, so it yields null here rather than an item.
        return if (position < items.size) items[position] else null
    }

    override fun getItemCount(): Int {
        // With the footer on, one extra row sits at index items.size.
        return if (footer) items.size + 1 else items.size
    }

    override fun getItemViewType(position: Int): Int {
        // View type 2 is the footer and 1 is a media cell; onCreateViewHolder relies on these same
        // two values.
        return if(isFooter(position)) {
            2
        }else{
            1
        }
    }


   fun isFooter(position: Int): Boolean{
            return footer &&  position == items.size
   }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        return if (viewType == 2) {
            FooterHolder(
                ViewPhotoChooserFooterBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        } else {
            ItemViewHolder(
                AdapterMediaItemGridBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

    }

    /**
     * An Int payload is a zero-based selection index that only updates the checkbox number, e.g.
     * payload 0 shows "1", without a full rebind. Any other payload, or a footer holder, falls
     * through to the full bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            (payloads[0] as? Int)?.let {
                val num =  it + 1
                LogUtil.d("holder=$holder,position=$position,checkNum=$num")
                if (holder is ItemViewHolder) {
                    holder.vb.checkboxText.text = (num).toString()
                    return
                }
            }
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ItemViewHolder) {
            bindItemHolder(holder, position)
        }
    }

    private fun bindItemHolder(holder: ItemViewHolder, position: Int) {
        // Both click listeners are shared by all cells, so they read the position from these tags.
        holder.vb.photoImage.tag = position
        holder.vb.checkboxText.tag = position
        // 每個 child view 共用 adapter 上的同一個 View.OnClickListener
        holder.vb.checkboxText.setOnClickListener(checkClickListener)
        holder.vb.photoImage.layoutParams = itemLayoutParams
        holder.vb.photoImage.setOnClickListener(itemClickListener)

        synchronized(this){
            // Stored under the adapter lock because MainThreadHandler reads this map through
            // getViewHolderForPosition.
            viewHolders.remove(position)
            viewHolders.put(position, holder)
        }

        val item = getItem(position)
        if (item != null) {
            var bitmapWrapper: BitmapWrapper? = null
            // A recycled bitmap is treated as missing, so the cell is queued for a fresh decode
            // instead of drawing a dead bitmap.
            if (getCachedBitmap(position).also { bitmapWrapper = it } != null &&
                !bitmapWrapper!!.isRecycled
            ) {
                holder.vb.photoImage.setImageDrawable(
                    SecureBitmapDrawable(
                        context.resources,
                        bitmapWrapper!!.mBitmap
                    )
                )
            } else {
                thumbnailWorker!!.addTask(position)
                holder.vb.photoImage.setImageResource(R.color.blackgrey)
            }

            // Type 3 shows icon_selectvideo, type 2 shows std_icon_gif, and every other type hides
            // the badge so a reused cell keeps no stale icon.
            if(item.type == 3){
                holder.vb.iconImage.visibility =View.VISIBLE
                holder.vb.iconImage.setImageResource(R.drawable.icon_selectvideo)
            }else if(item.type == 2){
                holder.vb.iconImage.visibility =View.VISIBLE
                holder.vb.iconImage.setImageResource(R.drawable.std_icon_gif)
            }else{
                holder.vb.iconImage.visibility = View.GONE
            }
            // In choiceMode 2 a selected item is dimmed to half alpha and numbered by its order in
            // selectedItems, e.g. the third selected item shows "3".
            if(choiceMode == 2){
                holder.vb.photoImage.alpha = if(item.isSelected) 0.5f else 1.0f
                holder.vb.checkboxText.visibility = View.VISIBLE
                val num = if(item.isSelected) (selectedItems.indexOf(item) + 1).toString() else ""
                holder.vb.checkboxText.text = num
                holder.vb.checkboxText.setBackgroundResource(if(item.isSelected) R.drawable.std_icon_checkbox_fill else R.drawable.std_icon_checkbox_nor )
            }else{
                holder.vb.checkboxText.visibility = View.GONE
            }
            // The empty branch also clears the text so a reused cell never shows another item's
            // duration.
            if (TextUtils.isEmpty(item.duration)) {
                holder.vb.durationTxt.visibility = View.GONE
                holder.vb.durationTxt.text = null
            } else {
                holder.vb.durationTxt.visibility = View.VISIBLE
                holder.vb.durationTxt.text = item.duration
            }
        }
    }

    /**
     * Copies the contents into the adapter's own list and does not notify the RecyclerView; the
     * caller has to do that.
     */
    fun setData(list: List<MediaItem>?) {
        items.clear()
        list?.let { items.addAll(it) }

    }

    fun setFooter(isFooter: Boolean) {
        footer = isFooter
    }

    fun setOnCheckClickListener(listener: View.OnClickListener?) {
        checkClickListener = listener
    }

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        itemClickListener = listener
    }

    fun setSelected(data: List<MediaItem>?) {
        selectedItems.clear()
        data?.let { selectedItems.addAll(it) }
    }

    /**
     * The handler goes first so no pending message draws into the grid, then the worker stops,
     * then the cache empties. After this putBitmapToCache returns null, and binding again would
     * fail because thumbnailWorker is null.
     */
    fun release() {
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }
        try {
            if (thumbnailWorker != null) {
                thumbnailWorker!!.stopWork()
                thumbnailWorker!!.interrupt()
                thumbnailWorker = null
            }
        } catch (e: Exception) {
            LogUtil.e(e.message)
        }
        try {
            if (bitmapCache != null) {
                bitmapCache!!.evictAll()
                bitmapCache = null
            }
        } catch (e: Exception) {
            LogUtil.e(e.message)
        }

        itemClickListener = null
        checkClickListener = null
    }

    @Synchronized
    internal fun putBitmapToCache(pos: Int, wrapper: BitmapWrapper?): BitmapWrapper? {
        try {
            // release 之後 bitmapCache 可能已為 null
            if(bitmapCache == null || wrapper == null || wrapper.isRecycled) return null
            val holder = bitmapCache!![pos]
            return if(holder == null || holder.isRecycled) {
                bitmapCache?.put(pos, wrapper)
                wrapper
            }else{
                holder
            }
        } catch (e: Exception) {
            LogUtil.e(e.message)
            return null
        }
    }
    @Synchronized
    internal fun getViewHolderForPosition(position: Int): ItemViewHolder? {
        return viewHolders[position]
    }

    companion object

    class FooterHolder(val vb: ViewPhotoChooserFooterBinding) : RecyclerView.ViewHolder(vb.root) {
    }
    class ItemViewHolder(val vb : AdapterMediaItemGridBinding) : RecyclerView.ViewHolder(vb.root){
    }

}
