/*
 * Keeps an ordered list of campaign messages (text "T", photo "P", sticker "S") and rebuilds their
 * views inside a host LinearLayout each time refreshMessageList runs. Callers first pass the
 * layout and add button to setUIComponent, then add or replace messages and call
 * refreshMessageList; only addTextMessage and deletion refresh by themselves. In edit mode, text
 * items become EditTexts whose shared watcher writes typed text back into the CampaignMessage held
 * in the view tag. Photos and stickers are decoded on the IO dispatcher inside a MainScope that
 * release cancels. A key pad configuration built at construction inserts sticker text into
 * whichever EditText last gained focus.
 */
package com.ixvinix.talrenor.ui.servicecircle.component

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.chat.notify.ChatMediaUtils

import com.talrenor.R
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.ui.chatroom.component.OnStickerDownloadListener
import com.ixvinix.talrenor.ui.keypad.KeyPadConfiguration
import com.ixvinix.talrenor.ui.keypad.KeyPadWindow
import com.ixvinix.talrenor.ui.keypad.OnKeyPadEventListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.util.dpToPx

import files.FileUtils

import sticker.StickerItem
import sticker.StickerSet

import java.io.File

import kotlin.math.max

class ScheduleCampaignEditHelper(mContext: Context) {

    /**
     * Used for inflation, dp conversion, content resolution and file path lookup throughout the
     * class.
     */
    internal val context = mContext

    /**
     * Converted from dp to pixels once at construction and reused by updateTargetArrow and
     * updateDateArrow.
     */
    private val arrowStartPadding = dpToPx(context, 13F).toInt()
    private val arrowEndPadding = dpToPx(context, 10F).toInt()
    /**
     * End padding that updateTargetArrow applies when the arrow is hidden, wider than the padding
     * used when the arrow shows.
     */
    private val collapsedEndPadding = dpToPx(context, 35F).toInt()
    /**
     * List order is display order, and delete buttons store indices into it, so any change must be
     * followed by refreshMessageList to keep those indices valid.
     */
    val messages = ArrayList<CampaignMessage>()

    // Create a CoroutineScope for coroutine lifecycle management
    private val scope: CoroutineScope = MainScope()

    /**
     * Read only by refreshMessageList, so changing it has no visible effect until the next
     * refresh.
     */
    private var editMode = true

    /**
     * Stays null until setUIComponent is called, and until then refreshMessageList builds nothing
     * visible.
     */
    private var messageLayout: LinearLayout? = null

    private var addMessageButton: Button? = null

    /**
     * The EditText that most recently gained focus; sticker insertion and the length check in
     * textWatcher both act on this field rather than on the view whose text changed.
     */
    private var editText: EditText? = null

    /**
     * The built configuration is not stored in a field here; the listener reaches editText through
     * the enclosing instance.
     */
    init {
        KeyPadConfiguration.Builder(context).apply {
            setOnKeyPadEventListener(object : OnKeyPadEventListener {
                override fun onDismiss() {
                }

                override fun onShow() {
                }

                override fun onMoreButtonClick(keyPadWindow: KeyPadWindow?, v: View?) {
                    keyPadWindow?.dismiss()
                }

                override fun onStickerTypeClick(
                    keyPadWindow: KeyPadWindow?,
                    content: StickerSet?
                ) {
                }

                override fun onStickerClick(
                    keyPadWindow: KeyPadWindow?,
                    content: StickerSet?,
                    item: StickerItem?
                ) {
                    // Inserts the sticker text at the cursor, reapplies emoticons to the whole
                    // text, then places the cursor after the insertion, e.g. cursor at 4 with a 3
                    // character sticker text ends at 7. A null sticker text makes the !! throw,
                    // which the catch absorbs.
                    try {
                        editText?.let {
                            val selectionPos = it.selectionStart
                            editText?.editableText?.let { editable ->
                                val code = editable.insert(selectionPos, item?.text).toString()
                                // setText replaces the whole content, so textWatcher runs again
                                // and stores the converted text.
                                editText?.setText(ChatMediaUtils.applyEmoticons(context, code, false))
                                val selection = max(selectionPos + (item?.text?.length)!!, 0)
                                editText?.setSelection(selection)
                            }
                        }
                    } catch (e: Exception) {
                        // The text stays unchanged when the sticker cannot be inserted
                    }
                }
            })
            setMoreButtonIconResource(R.drawable.std_icon_close)
            setWindowMode(1)
        }.build()
    }

    /**
     * The tag is the index written during refreshMessageList; the bounds check ignores an index
     * that no longer exists, and the refresh renumbers the remaining items.
     */
    private val deleteClickListener = View.OnClickListener {
        val position = it.tag as Int
        if(position < messages.size) {
            messages.removeAt(position)
            refreshMessageList()
        }
    }

    private val stickerClickListener = View.OnClickListener {
        // Tapping a sticker leaves the text field
        editText?.clearFocus()
    }

    /**
     * Only gaining focus updates editText; losing focus keeps the previous reference.
     */
    private val focusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            editText = v as EditText
        }
    }

    /**
     * The only add method that refreshes on its own.
     */
    fun addTextMessage() {
        messages.add(CampaignMessage("T", true))
        refreshMessageList()
    }

    /**
     * Does not refresh; content is later resolved to a ".png" file by decodeSticker.
     */
    fun addStickerMessage(content: String?) {
        messages.add(CampaignMessage("S", true).apply {
            this.content = content
        })
    }

    /**
     * photoUri takes precedence over fileName in both decodePhoto and isPhotoOverTotalSize.
     */
    fun addPhotoMessage(uri: Uri) {
        messages.add(CampaignMessage("P", true).apply {
            photoUri = uri
        })
    }

    /**
     * The path is resolved with a ".jpg" extension when decoded or measured.
     */
    fun addPhotoMessage(filePath: String) {
        messages.add(CampaignMessage("P", true).apply {
            fileName = filePath
        })
    }

    /**
     * Replaces the contents without refreshing; the list itself is not shared afterwards, but the
     * CampaignMessage objects are.
     */
    fun addMessageList(list: ArrayList<CampaignMessage>) {
        messages.clear()
        messages.addAll(list)
    }

    /**
     * Returns the same live list as messages, so edits through it affect this helper directly.
     */
    val messageList: ArrayList<CampaignMessage> get() {
        return messages
    }

    fun hasMessage(): Boolean {
        return messages.isNotEmpty()
    }

    var isEditMode: Boolean get() {
        return editMode
    }
    set(mode) {
        editMode = mode
    }

    /**
     * Adds up photo sizes only; text and sticker messages count as zero, and a missing file counts
     * as zero since File.length returns 0. Example: two 9,000,000 byte photos total 18,000,000,
     * which exceeds 16,777,216 (16 × 1024 × 1024), so the result is true.
     */
    val isPhotoOverTotalSize: Boolean get() {
        var result = 0

        messages.forEach {
            if (it.photoUri != null) {
                result = (result + ImageFileUtil.getUriFileSize(context, it.photoUri)).toInt()
            }
            else if(it.fileName != null) {
                val filePath = FileUtils.getFileAbsPath(context, it.fileName, ".jpg")
                val file = File(filePath)
                result = (file.length() + result).toInt()
            }
        }

        return result > 16777216 //photoMaxSize 16MB
    }

    /**
     * In edit mode the add button shows while fewer than three messages exist and has a white
     * background only when the list is empty. Every existing item view is then discarded and
     * inflated again, so focus, scroll position and listeners are rebuilt from the data.
     */
    fun refreshMessageList() {
        if (editMode) {
            if (messages.size < 3) {
                addMessageButton?.visibility = View.VISIBLE
            }
            else {
                addMessageButton?.visibility = View.GONE
            }

            if (messages.isEmpty()) {
                addMessageButton?.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
            else {
                addMessageButton?.background = null
            }
        }

        messageLayout?.removeAllViews()

        messages.forEachIndexed { index, data ->
            var layoutId: View? = null

            // A type other than "T", "P" or "S" leaves layoutId null, so that message gets no
            // view.
            when(data.type) {
                "T" -> layoutId = LayoutInflater.from(context).inflate(R.layout.view_schedule_text_item, null)
                "P" -> layoutId = LayoutInflater.from(context).inflate(R.layout.view_schedule_image_item, null)
                "S" -> layoutId = LayoutInflater.from(context).inflate(R.layout.view_schedule_sticker_item, null)
            }
            // Every item is 160dp tall and as wide as its content, with 20dp below it.
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(context, 160F).toInt())
            lp.bottomMargin = dpToPx(context, 20F).toInt()
            layoutId?.let {
                messageLayout?.addView(it, lp)
            }
            layoutId?.let {
                when(data.type) {
                    "T" -> {
                        val editText: EditText? = it.findViewById(R.id.editText)
                        val textView: TextView? = it.findViewById(R.id.textView)
                        if(editMode) {
                            editText?.visibility = View.VISIBLE
                            textView?.visibility = View.GONE
                            editText?.setText(ChatMediaUtils.applyEmoticons(context, data.content, false))
                            editText?.addTextChangedListener(textWatcher)
                            editText?.onFocusChangeListener = focusChangeListener
                            editText?.setOnTouchListener(touchListener)
                            // The tag lets textWatcher find the CampaignMessage to update when
                            // this field is the focused editText.
                            editText?.tag = data
                            editText?.requestFocus()
                        }
                        else {
                            editText?.visibility = View.GONE
                            textView?.visibility = View.VISIBLE
                            textView?.setOnTouchListener(touchListener)
                            textView?.movementMethod = ScrollingMovementMethod.getInstance()
                            textView?.text = ChatMediaUtils.applyEmoticons(context, data.content, false)
                        }
                    }
                    "P" -> {
                        val imageView: ImageView? = it.findViewById(R.id.imageView)
                        // Runs on the main thread, suspends while decodePhoto works on IO, then
                        // sets the bitmap; a failed decode sets null and leaves the image empty.
                        scope.launch(Dispatchers.Main) {
                            imageView?.setImageBitmap(decodePhoto(data))
                        }
                        imageView?.requestFocus()
                    }
                    "S" -> {
                        val imageView: ImageView? = it.findViewById(R.id.stickerImageView)
                        imageView?.tag = data.content
                        imageView?.setOnClickListener(stickerClickListener)
                        imageView?.requestFocus()
                        val content = data.content
                        // Content is captured before launching, so the decode uses the value
                        // present when this item was built.
                        scope.launch(Dispatchers.Main) {
                            imageView?.setImageBitmap(decodeSticker(content, index))
                        }
                    }
                }

                val deleteView: ImageView? = it.findViewById(R.id.deleteView)
                if(editMode) {
                    deleteView?.visibility = View.VISIBLE
                    // The index lets deleteClickListener remove the matching message.
                    deleteView?.tag = index
                    deleteView?.setOnClickListener(deleteClickListener)
                }
                else {
                    deleteView?.visibility = View.GONE
                }
            }
        }
    }

    // Loads the photo of a message off the main thread
    private suspend fun decodePhoto(message: CampaignMessage): Bitmap? = withContext(Dispatchers.IO) {
        // A Uri is read through the content resolver; otherwise fileName is resolved to a ".jpg"
        // path. With neither set, or if decoding fails, the result is null.
        val photoUri = message.photoUri
        if (photoUri != null) {
            context.contentResolver.openInputStream(photoUri)?.use { BitmapFactory.decodeStream(it) }
        } else {
            message.fileName?.let { BitmapFactory.decodeFile(FileUtils.getFileAbsPath(context, it, ".jpg")) }
        }
    }

    // Loads the sticker image of a message off the main thread
    suspend fun decodeSticker(content: String?, position: Int): Bitmap? = withContext(Dispatchers.IO) {
        // A null or empty content returns null without touching the disk.
        if (content.isNullOrEmpty()) {
            null
        } else {
            BitmapFactory.decodeFile(FileUtils.getFileAbsPath(context, content, ".png"))
        }
    }

    // Returning true consumes the touch event; returning false lets it continue to the view
    private val touchListener = object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Stops parent containers from intercepting the gesture, so the text can scroll inside
            // its fixed 160dp item.
            v.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action and MotionEvent.ACTION_MASK) {
                // Every action returns false, so the event still reaches the view.
                MotionEvent.ACTION_UP -> {// lifting the finger lets the parent intercept touches again
                    v.parent.requestDisallowInterceptTouchEvent(false)
                    return false
                }
            }
            return false
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // When the text exceeds 500 characters the extra is deleted, which calls this watcher
        // again with exactly 500 characters, and that nested call stores the content. Example:
        // pasting to 520 characters deletes 500 to 520, the nested pass saves 500 characters, then
        // this pass shows the dialog and returns.
        override fun afterTextChanged(s: Editable) {
            editText?.let {
                val length = it.text.length
                // Text messages are limited to 500 characters
                if (length > 500) {
                    s.delete(500, s.length)
                    val mAlertDialog = AlertDialog.Builder(context)
                    mAlertDialog.setTitle(R.string.app_name)
                    mAlertDialog.setMessage(R.string.reachedLimit)
                    mAlertDialog.setPositiveButton(R.string.confirm, null)
                    mAlertDialog.show()
                    return
                }
                val data = editText?.tag as CampaignMessage?
                data?.content = s.toString()
            }
        }
    }

    /**
     * After cancel the scope runs no new launches, so refreshes after release still rebuild views
     * but load no images.
     */
    fun release() {
        scope.cancel()
    }

    /**
     * Must be called before refreshMessageList for any views or button state to appear.
     */
    fun setUIComponent(layout: LinearLayout, addMessageButton: Button) {
        messageLayout = layout
        this.addMessageButton = addMessageButton
    }

    /**
     * Shows or hides the trailing disclosure icon; without it the end padding grows to
     * collapsedEndPadding.
     */
    fun updateTargetArrow(textView: TextView, isShow: Boolean) {
        if (isShow) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, R.drawable.std_icon_disclosure_indicator, 0)
            textView.setPadding(arrowStartPadding, 0, arrowEndPadding, 0)
        }
        else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            textView.setPadding(arrowStartPadding, 0, collapsedEndPadding, 0)
        }
    }

    /**
     * Same as updateTargetArrow except that hiding the icon removes the end padding entirely.
     */
    fun updateDateArrow(textView: TextView, isShow: Boolean) {
        if (isShow) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0, 0, R.drawable.std_icon_disclosure_indicator, 0)
            textView.setPadding(arrowStartPadding, 0, arrowEndPadding, 0)
        }
        else {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            textView.setPadding(arrowStartPadding, 0, 0, 0)
        }
    }

    /**
     * A completed download rebuilds the whole list so sticker images are decoded again from disk;
     * the work is posted to the main dispatcher so view changes run on the main thread whatever
     * thread calls it. Errors leave the list unchanged.
     */
    val stickerDownloadListener = object : OnStickerDownloadListener {
        override fun onComplete(position: Int, stickerId: String?) {
            scope.launch(Dispatchers.Main) {
                refreshMessageList()
            }
        }

        override fun onError(position: Int, stickerId: String?) {
        }
    }

    companion object
}
