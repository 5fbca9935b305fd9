/*
 * Builds and shows a popup for one chat message, with a row of emoji reactions and a list of the
 * message's context actions. `show` looks up the message by transaction id through
 * `MessageManager` and picks a layout placed above or below the target view. It fills two
 * RecyclerViews, one through `EmojiAdapter` and one through `MenuAdapter`, and positions the
 * window. Taps in either list go back through `emojiListener` or `menuListener` to the fragment,
 * and then the popup is dismissed. `popupWindow` is the only shared state: `show` creates it,
 * `onDismiss` clears it, and `isShowing` and `dismiss` read it.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.PopupWindow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.account.MessageManager
import app.util.dpToPx
import callbacks.PermissionRequester
import app.util.AppUtils
import com.talrenor.R
import com.talrenor.databinding.AdapterChatRoomContextMenuItemBinding
import com.talrenor.databinding.AdapterEmojiReactionSelectListItemBinding
import com.talrenor.databinding.ViewChatRoomContextMenuAboveBinding
import com.talrenor.databinding.ViewChatRoomContextMenuBelowBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment

/**
 * Holds one message's popup and listens for its dismissal; each `show` call builds a new
 * `PopupWindow`.
 */
class ChatRoomContextMenu(val mFragment: ChatRoomFragment, val mTargetView : View, val mTxId : String) : PopupWindow.OnDismissListener {

    private val TAG = "ChatRoomContextMenu"
    /**
     * Compared against pixels measured from the target view's bottom to the screen height; below
     * this value the layout that sits above the target is used.
     */
    private val BELOW_SPACE_THRESHOLD: Int = 1000 // 觸發顯示額外畫面所需的下方空間
    /**
     * `show` tests `message.type` against this list with `contains`, so the emoji row appears only
     * when the type equals an entry exactly.
     */
    private val attachmentPrefixList = listOf("@chat?",
        "@gchat?",
        "@file?",
        "sticker=",
        "@oriimage?",
        "@image?",
        "@video?",
        "@location?",
        "@redenv?",
        "@transfer?",
        "@gift?",
        "@audio?")

    /**
     * Looked up once, when the menu is built; when it is null, `show` shows nothing and both
     * listeners skip their fragment calls.
     */
    private val reactionMessage = MessageManager.getInstance().findMessage(mFragment.context,
        mFragment.getCurrentChatRoom(),
        mTxId)

    /**
     * Null until `show` runs and again after `onDismiss`, so `dismiss` and `isShowing` are no-ops
     * or false at those times.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Tapping the emoji that is already the user's own reaction sends null, which toggles the
     * reaction off; any other emoji replaces it.
     */
    private val emojiListener: OnEmojiItemClickListener = object : OnEmojiItemClickListener {
        override fun onEmojiItemClick(emoji: String) {
            LogUtil.log(TAG, "onEmojiClick $emoji")
            reactionMessage?.let { message ->
                val areSameEmoji: Boolean = emoji == message.tagHolder.selfEmoji
                val finalEmoji = if(areSameEmoji) { null } else { emoji }
                mFragment.emojiReaction(message, finalEmoji)
                mFragment.refreshAdapter()
                popupWindow?.dismiss()
            }
        }
    }

    /**
     * The popup is dismissed even when the fragment adapter or the message is missing and nothing
     * is processed.
     */
    private val menuListener: OnMenuItemClickListener = object : OnMenuItemClickListener {
        override fun onMenuClick(menuItem : MenuItem) {
            LogUtil.log(TAG, "onMenuClick ${menuItem.title}")
            mFragment.adapter?.let { adapter ->
                reactionMessage?.let { message ->
                    mFragment.operationHelper.processContextItemSelected(adapter, message, menuItem, mTargetView)
                }
            }
            popupWindow?.dismiss()
        }
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }

    fun isShowing() : Boolean {
        return popupWindow?.isShowing ?: false
    }

    /**
     * Dropping the reference lets `isShowing` report false and lets a later `show` start fresh.
     */
    override fun onDismiss() {
        try {
            popupWindow = null
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when the fragment has no context or the message was not found; otherwise the
     * layout, list contents and placement all follow the steps below.
     */
    fun show(isShowEmoji: Boolean = true, isShowMenu: Boolean = true, isLongClick: Boolean = true) {
        mFragment.context?.let { context ->
            reactionMessage?.let { message ->

                val senderInfo = message.timeField
                // 判斷是否為橫向模式
                val isLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

                // The limit is in minutes and defaults to 10080 when the preference is unset; an
                // unparsable or missing send time becomes 0.
                val emojiReactionLimitInMinutes = AppPreferences.getInstance(context).preferences.getInt("EMOJI_REACTION_LIMIT", 10080)
                val lastTime = senderInfo.sendTime?.toLongOrNull() ?: 0L
                val isOverTime = PermissionRequester.isReactionExpired(emojiReactionLimitInMinutes, lastTime)

                val screenHeight = Resources.getSystem().displayMetrics.heightPixels
                val points = IntArray(2) // 记录位置的数组
                mTargetView.getLocationInWindow(points)
                // Example: screen height 2400, view top 1200, view height 300 gives 900, which is
                // below 1000, so the above layout is chosen.
                val spaceBelowTargetWidget = screenHeight - (points[1] + mTargetView.height)
                val isBelowSpaceNotEnough = spaceBelowTargetWidget < BELOW_SPACE_THRESHOLD

                // 下方空間足夠且非橫向時顯示在下方，否則顯示在上方
                val binding: ViewBinding = if (!isBelowSpaceNotEnough && !isLandscape) {
                    ViewChatRoomContextMenuBelowBinding.inflate(LayoutInflater.from(context))
                }
                else {
                    ViewChatRoomContextMenuAboveBinding.inflate(LayoutInflater.from(context))
                }

                // Built focusable here, but the `apply` block further down sets `isFocusable` back
                // to false before showing.
                popupWindow = PopupWindow(
                    binding.root,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    true
                )

                // Taps on the popup's background that no child handles close the popup.
                binding.root.setOnClickListener { popupWindow?.dismiss() }

                val emojiList = binding.root.findViewById<RecyclerView>(R.id.emojiList)!!
                // The six fixed reaction strings, shown in this order.
                val items = listOf("\ud83d\udc4d", "\u2764\ufe0f", "\ud83d\ude0d", "\ud83d\ude02", "\ud83d\ude2e", "\ud83d\ude21")
                val adapter = EmojiAdapter(context, items, message.tagHolder.selfEmoji)
                adapter.setEmojiOnClickListener(emojiListener)
                emojiList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL,false)
                emojiList.adapter = adapter
                // All four conditions must hold; INVISIBLE keeps the row's space in the layout
                // rather than collapsing it.
                emojiList.visibility = if(attachmentPrefixList.contains(message.type) && isShowEmoji && !AppUtils.isBlank(senderInfo.sendTime) && !isOverTime) { View.VISIBLE } else { View.INVISIBLE }

                val menuList = binding.root.findViewById<RecyclerView>(R.id.menuList)!!

                // The `PopupMenu` is never shown; it only supplies a `Menu` to inflate the XML
                // into and for the helper to adjust.
                val pmenu = PopupMenu(context, mTargetView)
                val inflater = MenuInflater(context)
                inflater.inflate(R.menu.context_menu_chat_room, pmenu.menu)

                // A long click gets the general item menu and any other click gets the single-item
                // menu; without a fragment adapter the inflated menu is kept as is.
                mFragment.adapter?.let { adapter ->
                    if(isLongClick) {
                        mFragment.operationHelper.onCreateGeneralItemContextMenu(mFragment, adapter, pmenu.menu, message)
                    }
                    else {
                        mFragment.operationHelper.createSingleItemContextMenu(pmenu.menu, message)
                    }
                }

                // 計算一下這個menu中有幾個顯示的項目
                val visibleItems = mutableListOf<MenuItem>()
                // Only items left visible by the helper go into the list, in menu order.
                for (i in 0 until pmenu.menu.size()) {
                    val item = pmenu.menu.getItem(i)
                    if (item.isVisible) {
                        visibleItems.add(item)
                    }
                }

                val menuAdapter = MenuAdapter(visibleItems)
                menuAdapter.setMenuOnClickListener(menuListener)
                val linearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                menuList.layoutManager = linearLayoutManager
                menuList.adapter = menuAdapter

                // 根據左右side去設定[靠近/靠遠]另一側
                val isOwnMessage = message.binaryField.isLocal
                // Set margins
                val params = menuList.layoutParams as ConstraintLayout.LayoutParams
                // A 42dp gap is left on the right for others' messages and on the left for one's
                // own.
                if(!isOwnMessage) {
                    params.setMargins(0, 4.dpToPx(), 42.dpToPx(), 4.dpToPx()) // 右顯示(左邊訊息)
                }
                else {
                    params.setMargins(42.dpToPx(), 4.dpToPx(), 0, 4.dpToPx()) // 左顯示(自己的訊息)
                }

                // Apply margins
                menuList.layoutParams = params
                menuList.visibility = if(isShowMenu) { View.VISIBLE } else { View.INVISIBLE }

                // 當recyclerview設定matchConstraintMaxHeight時，橫向要把它設為maxHeight 80%的螢幕高度
                val heightParams = menuList.layoutParams as ConstraintLayout.LayoutParams
                if(isLandscape) {
                    // Example: a screen height of 1080 pixels gives a maximum list height of 864.
                    heightParams.matchConstraintMaxHeight = (Resources.getSystem().displayMetrics.heightPixels * 0.8).toInt()
                }
                else {
                    // 直向的話就不設定比例
                    heightParams.matchConstraintMaxHeight = Int.MAX_VALUE
                }
                menuList.layoutParams = heightParams

                popupWindow?.apply {
                    // Sets up the animation, outside-touch dismissal and background, and registers
                    // this class so `onDismiss` clears the reference.
                    animationStyle = android.R.style.Animation_Dialog
                    isOutsideTouchable = true
                    isFocusable = false
                    setBackgroundDrawable(ColorDrawable())
                    setOnDismissListener(this@ChatRoomContextMenu)
                }

                popupWindow?.let {
                    // 取得觸發元件的位置和尺寸
                    val location = IntArray(2)
                    mTargetView.getLocationInWindow(location)
                    val x = location[0]
                    val y = location[1]

                    val contentView = it.contentView
                    // UNSPECIFIED lets the content report its natural size before it is shown, so
                    // the height can feed the offset below.
                    contentView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )

                    // 測量內容視圖
                    val contentHeight = contentView.measuredHeight
                    val contentWidth = contentView.measuredWidth

                    // 在元件上方顯示PopupWindow
                    val offsetX = x
                    // Puts the popup's bottom 50 pixels below the target's top; for example, y
                    // 1500 and content height 600 give 950.
                    val offsetY = y - contentHeight + 50

                    if(isLandscape) {
                        it.showAtLocation(mTargetView, Gravity.NO_GRAVITY, offsetX, offsetY)
                    }
                    else if(isBelowSpaceNotEnough) {
                        it.showAtLocation(mTargetView, Gravity.NO_GRAVITY, offsetX, offsetY)
                    }
                    else {
                        // With room below in portrait, the popup hangs from the target and is
                        // raised 50 pixels to overlap it.
                        it.showAsDropDown(mTargetView, 0, -50)
                    }
                }
            }
        }
    }

    // EmojiAdapter
    class EmojiAdapter internal constructor(val context: Context, private val items: List<String>, private val selfSelectEmoji: String?) : RecyclerView.Adapter<EmojiAdapter.ViewHolder>() {

        /**
         * Null until set; taps are then ignored.
         */
        internal var emojiOnClickListener: OnEmojiItemClickListener? = null

        fun setEmojiOnClickListener(listener: OnEmojiItemClickListener) {
            emojiOnClickListener = listener
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val emoji = items[position]
            holder.binding.tvEmoji.text = emoji
            // The emoji that matches the user's current reaction is drawn at 32dp so it stands
            // out.
            if(emoji == selfSelectEmoji) {
                holder.binding.tvEmoji.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f)
            }

            holder.binding.tvEmoji.setOnClickListener {
                emojiOnClickListener?.onEmojiItemClick(emoji)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = AdapterEmojiReactionSelectListItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false)
            return ViewHolder(binding)
        }

        class ViewHolder (val binding: AdapterEmojiReactionSelectListItemBinding) : RecyclerView.ViewHolder(binding.root)
    }

    // MenuAdapter
    class MenuAdapter internal constructor(private val items: List<MenuItem>) : RecyclerView.Adapter<MenuAdapter.ViewHolder>() {

        /**
         * Null until set; taps are then ignored.
         */
        internal var menuOnClickListener: OnMenuItemClickListener? = null

        fun setMenuOnClickListener(listener: OnMenuItemClickListener) {
            menuOnClickListener = listener
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.binding.tvItem.text = item.title
            // The whole item area is the tap target, and it passes the original `MenuItem` so the
            // helper can act on its id.
            holder.binding.itemArea.setOnClickListener {
                menuOnClickListener?.onMenuClick(item)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = AdapterChatRoomContextMenuItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ViewHolder(binding)
        }

        inner class ViewHolder(val binding: AdapterChatRoomContextMenuItemBinding) : RecyclerView.ViewHolder(binding.root)
    }

    // Emoji linstener
    interface OnEmojiItemClickListener {
        fun onEmojiItemClick(emoji: String)
    }

    // Menu linstener
    interface OnMenuItemClickListener {
        fun onMenuClick(menuItem: MenuItem)
    }

}
