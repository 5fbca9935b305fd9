/*
 * Shows bulletin attachments in a RecyclerView, either as a filename row or as an image preview.
 * Image previews come from a position-keyed LRU bitmap cache. On a cache miss, bind starts a
 * decode on the main scope. When the decode finishes, updateImageAttachmentUI applies the result,
 * but only if the holder still shows the same item. The item list, the cache and the scope are
 * shared by every holder: setData and release both clear the cache, and release also stops pending
 * decodes.
 */
package com.ixvinix.talrenor.ui.bulletin.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.LruCache
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.bulletin.AttachmentType
import com.talrenor.R
import com.talrenor.databinding.AdapterAttachmentListBinding
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentImageDecoder
import com.ixvinix.talrenor.ui.bulletin.component.AttachmentListAdapterVo
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AttachmentListAdapter(
    val context: Context,
    val targetId: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal val tagName = "AttachmentListAdapter"
    private val items = mutableListOf<AttachmentListAdapterVo>()

    internal val imageDecoder = AttachmentImageDecoder(context, targetId)
    private val mainScope = MainScope()
    internal var onItemClickListener: OnItemClickListener? = null

    private val mutex = Mutex()

    // Budget is a 3 MB base scaled by the preference factor, measured in pixels
    private val mBitmapCache =
        object : LruCache<Int, Bitmap>((AppPreferences2.getDisplayDensity() * 3145728).toInt()) {
            // Size is counted in pixels, not bytes. With a density factor of 2, the cache holds up
            // to 6291456 pixels in total, roughly three 1024x2048 images.
            override fun sizeOf(key: Int, value: Bitmap): Int {
                return value.width * value.height
            }
        }

    interface OnItemClickListener {
        fun onItemClick(vo: AttachmentListAdapterVo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = AdapterAttachmentListBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                val data = items[position]
                holder.bind(data, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Cached bitmaps are keyed by position, so they are evicted here: once the list is replaced,
     * those positions name different items.
     */
    fun setData(data: List<AttachmentListAdapterVo>) {
        items.clear()
        items.addAll(data)
        synchronized(mBitmapCache) { mBitmapCache.evictAll() }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    fun getItem(position: Int): AttachmentListAdapterVo {
        return items[position]
    }

    /**
     * After the scope is cancelled, any later launch in bind is cancelled at once, so images
     * missing from the cache are no longer decoded by this adapter.
     */
    fun release() {
        mainScope.cancel()
        synchronized(mBitmapCache) { mBitmapCache.evictAll() }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    internal suspend fun updateImageAttachmentUI(
        position: Int,
        binding: AdapterAttachmentListBinding,
        result: AttachmentImageDecoder.ImageDecodeResult
    ) {
        binding.loadingBar.isVisible = false
        if (result.isExpired) {
            binding.tvHint.isVisible = true
            binding.tvHint.setText(R.string.bulletin_attachment_expired)
            return
        }
        binding.imageLayout.isVisible = true
        var bitmap: Bitmap? = result.bitmap
        // When no bitmap was decoded, or the position is negative, the image area stays visible
        // but empty and nothing is cached.
        if (bitmap == null || position < 0) {
            return
        }
        mutex.withLock {
            // Prefer a bitmap another job already cached for this position
            val cached = mBitmapCache.get(position)
            // If another job cached a different, still usable bitmap for this position first, the
            // fresh one is recycled and the cached one is shown. Each position then keeps a single
            // live bitmap, and put refreshes its recency.
            if (cached != null && !cached.isRecycled && cached != bitmap) {
                bitmap?.recycle()
                bitmap = cached
            }
            bitmap?.let { mBitmapCache.put(position, it) }
        }
        bitmap?.let {
            binding.ivPreview.setImageDrawable(SecureBitmapDrawable(context.resources, it))
        }
    }

    inner class ItemViewHolder(var binding: AdapterAttachmentListBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(vo: AttachmentListAdapterVo, position: Int) {
            if (vo.isDownloading) {
                binding.loadingBar.isVisible = true
                // While downloading, INVISIBLE is used instead of GONE, so the row keeps its
                // space. The expired case below uses GONE.
                binding.imageLayout.visibility = View.INVISIBLE
                binding.fileLayout.visibility = View.INVISIBLE

                binding.tvHint.isVisible = true
                binding.tvHint.setText(R.string.downloading)
            } else if (vo.isExpired) {
                binding.loadingBar.isVisible = false
                binding.imageLayout.isVisible = false
                binding.fileLayout.isVisible = false

                binding.tvHint.isVisible = true
                binding.tvHint.setText(R.string.bulletin_attachment_expired)
            } else {
                binding.loadingBar.isVisible = false
                binding.tvHint.isVisible = false
                // Every type other than FILE is treated as an image.
                when (vo.type) {
                    AttachmentType.FILE -> {
                        binding.fileLayout.isVisible = true
                        binding.imageLayout.isVisible = false
                        binding.tvFile.text = vo.displayFilename
                    }
                    else -> {
                        binding.fileLayout.isVisible = false
                        binding.imageLayout.isVisible = true
                        // The image is cleared first, so a reused holder never shows the previous
                        // item's bitmap while the new one loads.
                        binding.ivPreview.setImageBitmap(null)

                        val bitmap = mBitmapCache.get(position)
                        if (bitmap != null && !bitmap.isRecycled) {
                            binding.imageLayout.isVisible = true
                            binding.ivPreview.setImageDrawable(
                                SecureBitmapDrawable(
                                    context.resources, bitmap
                                )
                            )
                        } else {
                            binding.loadingBar.isVisible = true
                            binding.imageLayout.isVisible = false

                            // The job captures this binding and position; if the holder is rebound
                            // before decoding ends, the result is dropped.
                            mainScope.launch {
                                val result = imageDecoder.decode(position, vo)
                                // The tag is set to vo at the end of bind. If the holder has been
                                // rebound to another item before decoding ends, the tag no longer
                                // matches and the result is dropped.
                                if (binding.root.tag !== vo) return@launch
                                updateImageAttachmentUI(position, binding, result)
                            }
                        }
                    }
                }
            }

            // The tag is read both by the stale-result check above and by the click listener. A
            // click therefore always reports the item this holder last bound.
            binding.root.tag = vo
            // The delete button is hidden for every item, whatever its state.
            binding.btnDelete.visibility = View.GONE
            binding.root.setOnClickListener { view ->
                onItemClickListener?.onItemClick(view.tag as AttachmentListAdapterVo)
            }
        }
    }
}
