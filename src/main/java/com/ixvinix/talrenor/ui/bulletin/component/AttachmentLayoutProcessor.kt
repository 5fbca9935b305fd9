/*
 * Renders bulletin attachments as one inflated row per item inside a supplied container, and loads
 * their images. Rows for files, expired items and items still downloading are filled in at once.
 * Image rows show a cached bitmap or start a coroutine that decodes through AttachmentImageDecoder
 * and then updates that row. Decoded bitmaps sit in an LRU cache keyed by list position. Callers
 * set or append data, call process to redraw, and call release when done.
 */
package com.ixvinix.talrenor.ui.bulletin.component

import android.content.Context
import android.graphics.Bitmap
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.collection.LruCache
import androidx.core.view.isVisible
import app.bulletin.AttachmentType
import com.talrenor.R
import com.talrenor.databinding.AdapterAttachmentListBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class AttachmentLayoutProcessor(val context: Context, val targetId: String, private var container: ViewGroup?, private val isShowConfidential: Boolean = false) {

    private val tagName = "AttachmentLayoutProcessor"

    /**
     * Coroutines start on the main thread, so view updates after a decode happen there, while the
     * decode itself moves to IO.
     */
    private val scope = MainScope()
    /**
     * This list is declared as Any, but process and the delete listener cast every element to
     * AttachmentListAdapterVo.
     */
    private val attachments = ArrayList<Any>()
    /**
     * Serialises the cache check-and-put in updateImageAttachmentUI between decodes that finish at
     * the same time.
     */
    private val mutex = Mutex()
    private val imageDecoder = AttachmentImageDecoder(context, targetId)

    private var dataDeleteNotifier: OnDataDeleteNotifier<AttachmentListAdapterVo>? = null

    private val mBitmapCache = object : LruCache<Int, Bitmap>((AppPreferences2.getDisplayDensity() * 3145728).toInt()) {
        // Entries are weighed in pixels, so the capacity passed above is a pixel budget rather
        // than a byte count.
        override fun sizeOf(key: Int, value: Bitmap): Int {
            return value.width * value.height
        }
    }

    fun getCount(): Int = attachments.size

    fun setDataDeleteNotifier(dataDeleteNotifier: OnDataDeleteNotifier<AttachmentListAdapterVo>) {
        this.dataDeleteNotifier = dataDeleteNotifier
    }

    private val deleteListener = View.OnClickListener { view ->
        val position = view.tag as? Int ?: return@OnClickListener
        if (position < attachments.size) {
            val vo = attachments.removeAt(position) as AttachmentListAdapterVo
            // Cache keys are positions. After removing item 1 of three, the old item 2 becomes
            // item 1, so a kept cache would show its neighbour's bitmap.
            mBitmapCache.evictAll()
            dataDeleteNotifier?.onDelete(vo)
            process()
        }
    }

    /**
     * Only replaces the data; nothing is redrawn until process is called.
     */
    fun setData(attachmentList: List<AttachmentListAdapterVo>) {
        attachments.clear()
        attachments.addAll(attachmentList)
    }

    fun appendData(attachmentList: List<AttachmentListAdapterVo>){
        attachments.addAll(attachmentList)
    }


    fun getItem(position : Int) : Any{
        return attachments[position]
    }

    private suspend fun updateImageAttachmentUI(position: Int, binding: AdapterAttachmentListBinding, result: AttachmentImageDecoder.ImageDecodeResult) {
        binding.loadingBar.visibility = View.GONE
        if (result.isExpired) {
            binding.tvHint.visibility = View.VISIBLE
            binding.tvHint.setText(R.string.bulletin_attachment_expired)
            return
        }
        binding.imageLayout.visibility = View.VISIBLE
        var bitmap = result.bitmap
        if (bitmap == null || position < 0) {
            return
        }
        mutex.withLock { // 避免同時處理
            val cached = mBitmapCache[position]
            // If another decode already cached a different live bitmap for this position, the new
            // one is recycled and the cached one is shown and stored again.
            if (cached != null && !cached.isRecycled && cached != bitmap) {
                LogUtil.d(tagName, "use cached bitmap")
                bitmap?.recycle()
                bitmap = cached
            }
            bitmap?.let { mBitmapCache.put(position, it) }
        }
        bitmap?.let {
            binding.ivPreview.setImageDrawable(SecureBitmapDrawable(context.resources, it))
        }
    }

    fun process() {
        // Cancels decodes from the previous pass, whose bindings are about to be discarded, while
        // keeping the scope usable for new launches.
        scope.coroutineContext.cancelChildren()
        container?.removeAllViews()
        attachments.forEachIndexed { index, data ->
            val vo = data as AttachmentListAdapterVo
            AdapterAttachmentListBinding.inflate(LayoutInflater.from(context), null, false).apply {
                if (vo.isDownloading) {
                    loadingBar.visibility = View.VISIBLE
                    tvHint.visibility = View.VISIBLE
                    tvHint.setText(R.string.downloading)
                    imageLayout.visibility = View.GONE
                    fileLayout.visibility = View.GONE
                } else if (vo.isExpired) {
                    fileLayout.visibility = View.GONE
                    imageLayout.visibility = View.GONE
                    loadingBar.visibility = View.GONE
                    tvHint.visibility = View.VISIBLE
                    tvHint.setText(R.string.bulletin_attachment_expired)
                } else {
                    loadingBar.visibility = View.GONE
                    tvHint.visibility = View.GONE
                    ivConfidential.isVisible = isShowConfidential
                    if (vo.type == AttachmentType.FILE) {
                        fileLayout.visibility = View.VISIBLE
                        imageLayout.visibility = View.GONE
                        tvFile.text = vo.displayFilename
                    } else {
                        fileLayout.visibility = View.GONE
                        imageLayout.visibility = View.VISIBLE
                        // A live cached bitmap is shown without decoding again.
                        val bitmap = mBitmapCache[index]
                        if (bitmap != null && !bitmap.isRecycled) {
                            loadingBar.visibility = View.GONE
                            imageLayout.visibility = View.VISIBLE
                            ivPreview.setImageDrawable(SecureBitmapDrawable(context.resources, bitmap))
                        } else {
                            loadingBar.visibility = View.VISIBLE
                            imageLayout.visibility = View.GONE
                            ivPreview.setImageBitmap(null)
                            // The coroutine holds this row's binding and index. If process runs
                            // again before the coroutine finishes, it is cancelled with the other
                            // children.
                            scope.launch {
                                val result = imageDecoder.decode(index, vo)
                                updateImageAttachmentUI(index, this@apply, result)
                            }
                        }
                    }
                }
                btnDelete.visibility = View.VISIBLE

                (btnDelete.layoutParams as RelativeLayout.LayoutParams).let { params ->
                    if (vo.isExpired || vo.type == AttachmentType.FILE) {
                        val right = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics)
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
                        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
                        params.rightMargin = right.toInt()
                    }
                }

                btnDelete.setOnClickListener(deleteListener)
                btnDelete.isEnabled = true
                // deleteListener reads this tag to find which item to remove.
                btnDelete.tag = index

                container?.addView(root)
            }
        }
    }

    fun release() {
        // Cancels every pending decode, and later process calls on this scope start no new
        // decodes.
        scope.cancel()
        synchronized(mBitmapCache) {
            mBitmapCache.evictAll()
        }
        container?.removeAllViews()
        container = null
    }
}
