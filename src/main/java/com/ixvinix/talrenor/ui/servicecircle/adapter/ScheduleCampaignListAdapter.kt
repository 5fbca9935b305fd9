/*
 * Shows scheduled campaigns in a RecyclerView, with each row giving the send target, a message
 * preview, the send time and an optional photo that is loaded off the main thread. On bind, a row
 * with a photo is served from the position-keyed bitmap cache, or else its position is queued on
 * the background loader. Finished bitmaps come back through postBackPhoto to the handler on the
 * adapter's thread. The handler caches each bitmap and shows it only if the holder recorded for
 * that position is still bound there. setData and release both drop all position-based state, so
 * stale bitmaps never reach rows with new data.
 */
package com.ixvinix.talrenor.ui.servicecircle.adapter

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.collection.LruCache
import androidx.recyclerview.widget.RecyclerView
import app.ui.callbacks.PayloadClickDispatcher
import app.chat.notify.ChatMediaUtils
import com.talrenor.R
import com.talrenor.databinding.AdapterScheduleCampaignListItemBinding
import com.ixvinix.talrenor.ui.servicecircle.component.Campaign
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignListFragment
import callbacks.PermissionRequester
import java.util.Date

class ScheduleCampaignListAdapter(
    val context: Context,
    val serviceCircleManagerId: String?,
    fragment: ScheduleCampaignListFragment
) : RecyclerView.Adapter<ScheduleCampaignListAdapter.ViewHolder>() {

    companion object {
        /**
         * Budget in bytes, because sizeOf reports each bitmap's byteCount: 512 * 1024 = 524,288
         * bytes, so three 200x200 ARGB_8888 bitmaps of 160,000 bytes each fit and a fourth evicts
         * the least recently used.
         */
        private const val CACHE_SIZE = 1 * 512 * 1024
    }

    private val items = ArrayList<Campaign>()

    /**
     * Returns null for positions at or past the end instead of throwing, so a bind that arrives
     * after the list has shrunk does nothing.
     */
    fun getItem(position: Int): Campaign? {
        return if (position < items.size) {
            items[position]
        } else {
            null
        }
    }

    // 依位置保存已綁定的ViewHolder
    private val holders = HashMap<Int, ViewHolder>()

    /**
     * Once set, late handler messages are ignored so that no bitmap is cached or shown after
     * teardown.
     */
    private var released = false

    /**
     * Handler() binds to the looper of the thread that builds the adapter, which is where decoded
     * bitmaps are applied to views.
     */
    private val handler = MyHandler(this)
    /**
     * The loader is started in init and gets a reference back to this adapter.
     */
    private val photoLoader = CampaignPhotoLoader("PhotoDecodeThread", 0).also { it.adapter = this }

    // 以位置為鍵的位圖快取，大小以位元組數計算
    val photoCache: LruCache<Int, Bitmap> =
        object : LruCache<Int, Bitmap>(CACHE_SIZE) {
            override fun sizeOf(key: Int, value: Bitmap): Int {
                return value.byteCount
            }
        }

    init {
        photoLoader.start()
    }

    // 將解碼完成的位圖交回主執行緒處理
    fun postBackPhoto(position: Int, bitmap: Bitmap) {
        // The position travels in the Bundle and the bitmap in obj; what = 1 is the only case
        // handleMessage acts on.
        val bundle = Bundle()
        bundle.putInt("bundle_key_position", position)
        val message = Message.obtain()
        message.what = 1
        message.data = bundle
        message.obj = bitmap
        handler.sendMessage(message)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Clears holders, pending messages and cached bitmaps, then stops the loader; the adapter is
     * not meant to be used afterwards.
     */
    fun release() {
        released = true
        holders.clear()
        handler.removeCallbacksAndMessages(null)
        synchronized(photoCache) {
            photoCache.evictAll()
        }
        photoLoader.stopWork()
    }

    var isHistory: Boolean = false

    fun setData(data: ArrayList<Campaign>, isHistory: Boolean) {
        items.clear()
        items.addAll(data)
        this.isHistory = isHistory
        // Positions refer to the old list, so cached bitmaps, holder entries, queued decode
        // tasks and decoded bitmaps not yet delivered are all discarded before the new data is
        // shown.
        holders.clear()
        synchronized(photoCache) {
            photoCache.evictAll()
            handler.removeCallbacksAndMessages(null)
        }
        photoLoader.clearTask()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)?.let { item ->
            holder.targetText.text =
                when (item.targetType) {
                    0 -> "${context.getString(R.string.send_target)}:${
                        context.getString(R.string.all_fans)
                    }"

                    1 ->
                        "${context.getString(R.string.send_target)}: ${
                            context.getString(R.string.fans_friend)
                        }"

                    else -> null
                }

            // Resets a reused holder to the placeholder first, so the previous row's photo never
            // shows while this row's photo is pending.
            holder.photoView.setImageResource(R.drawable.pic_default)

            if (item.hasPhotoMessage()) {
                (photoCache[position])?.let {
                    // 在快取中找到了合適的位圖，立刻在ImageView顯示
                    holder.photoView.setImageBitmap(it)
                } ?: run {
                    // 若快取中沒有合適的位圖，觸發背景處理工作
                    photoLoader.addTask(position)
                }
            }

            when {
                // Order matters: a text message wins over the multi-message label, which wins over
                // the "P" and "S" labels; any other case clears the text.
                item.hasTextMessage() ->
                    holder.messageText.text =
                        ChatMediaUtils.applyEmoticons(
                            context,
                            item.firstTextMessageContent,
                            false
                        )

                item.isMultiMessage ->
                    holder.messageText.text = context.getString(R.string.multiple_messages)

                item.displayMessageType == "P" ->
                    holder.messageText.text = context.getString(R.string.image)

                item.displayMessageType == "S" ->
                    holder.messageText.text = context.getString(R.string.stickerMessage)

                else -> holder.messageText.text = null
            }

            val formatter = PermissionRequester.formatDate(Date(item.sendTime), "yyyy/MM/dd HH:mm")
            holder.sendTimeText.text = "${context.getString(R.string.send_time)}: $formatter"

            // The holder is recorded under its position so the handler can find it, and
            // boundPosition lets the handler tell when a holder has since been rebound elsewhere.
            holders[position] = holder
            holder.boundPosition = position

            // The campaign goes on the row as its tag, and every row shares the single
            // itemClickListener instance.
            with(holder.itemLayout) {
                tag = item
                setOnClickListener(itemClickListener)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            AdapterScheduleCampaignListItemBinding
                .inflate(LayoutInflater.from(context), parent, false)
        )
    }

    private val itemClickListener = PayloadClickDispatcher(10, this, fragment)

    class ViewHolder(binding: AdapterScheduleCampaignListItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        var boundPosition: Int? = null
        val itemLayout: RelativeLayout = binding.itemLayout
        val photoView: ImageView = binding.photoView
        val targetText: TextView = binding.targetText
        val messageText: TextView = binding.messageText
        val sendTimeText: TextView = binding.sendTimeText
    }

    class MyHandler(val mAdapter: ScheduleCampaignListAdapter) : Handler() {

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // Messages already queued when release ran are dropped here.
                    if (mAdapter.released) return
                    val position = msg.data.getInt("bundle_key_position")
                    val bitmap = msg.obj as Bitmap
                    // 若快取中已有另一張未回收的位圖，回收新位圖並略過
                    synchronized(mAdapter.photoCache) {
                        mAdapter.photoCache[position]?.let {
                            if (!it.isRecycled && !it.equals(bitmap)) {
                                bitmap.recycle()
                                return
                            }
                        }
                        mAdapter.photoCache.put(position, bitmap)
                    }
                    // 若該位置的ViewHolder仍綁定同一位置，顯示位圖
                    mAdapter.holders[position]?.let { holder ->
                        holder.boundPosition
                            ?.takeIf { it == position }
                            ?.let { holder.photoView.setImageBitmap(bitmap) }
                    }
                }
            }
        }
    }
}
