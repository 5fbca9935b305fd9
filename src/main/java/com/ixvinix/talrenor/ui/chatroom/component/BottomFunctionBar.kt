/*
 * Shows a bottom action bar for choosing chat messages to delete or forward. The bar goes into a
 * parent layout supplied by the caller, and a full-screen focusable PopupWindow is shown with it.
 * When that popup closes, onDismiss() removes the bar and then tells the caller. Call show()
 * before updateSelectedItem(), because the confirm button only exists once the layout is inflated.
 * A functionType of 1 means delete mode and any other value means forward mode; the mode picks the
 * button background and label.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil

/**
 * functionType is read once in show() for the background and again on every updateSelectedItem(),
 * so changing it after show() updates the label but not the background.
 */
class BottomFunctionBar(private val context: Context, @JvmField var functionType: Int) : PopupWindow.OnDismissListener {

    private var parentView: ViewGroup? = null

    @JvmField var listener: OnBottomBarClickListener? = null //監聽點選事件

    private var dismissListener: OnDismissListener? = null //監聽隱藏事件

    private var barView: View? = null //選單UI

    private var popupWindow: PopupWindow? = null //全畫面點選隱藏背景用

    private var confirmButton: Button? = null //按鈕

    private val confirmListener: BottomBarClickListener = BottomBarClickListener(this, TYPE_CONFIRM_CLICK)

    private val cancelListener: BottomBarClickListener = BottomBarClickListener(this, TYPE_CANCEL_CLICK)


    companion object {

        //確認鈕
        const val TYPE_CONFIRM_CLICK = 0

        //取消鈕
        const val TYPE_CANCEL_CLICK = 1
    }

    /**
     * 點擊事件監聽
     */
    interface OnBottomBarClickListener {
        /**
         * @param type 點選的功能鈕
         * */
        fun onClick(type: Int)
    }

    /**
     * 欄位取消事件監聽
     */
    interface OnDismissListener {
        fun onDismiss()
    }

    /**
     * Closing the popup calls onDismiss(), which runs this method a second time; on that pass
     * parentView is null, so the bar is not removed again.
     */
    fun dismiss() {
        LogUtil.i()

        if (barView != null) {
            //移除選單
            parentView?.removeView(barView)
            // barView keeps its value, so clearing parentView is what makes a repeated removal do
            // nothing.
            parentView = null
        }

        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow?.dismiss()
        }

    }

    /**
     * The PopupWindow calls this whenever it closes, even when dismiss() closed it, so the
     * caller's dismiss listener runs once each time the popup closes.
     */
    override fun onDismiss() {
        LogUtil.i()

        dismiss()

        dismissListener?.onDismiss()
    }

    /**
     *
     * @param root 父畫面Layout
     * @param onBottomBarClickListener 監聽按鈕事件
     * @param onDismissListener 監聽隱藏事件
     */
    @SuppressLint("InflateParams")
    fun show(root: ViewGroup, onBottomBarClickListener: OnBottomBarClickListener, onDismissListener: OnDismissListener) {

        parentView = root
        this.listener = onBottomBarClickListener
        this.dismissListener = onDismissListener

        LogUtil.i()

        //讀取選單UI
        barView = LayoutInflater.from(context).inflate(R.layout.chat_dialog_bottom_function_bar, null)
        // This reference is kept so that updateSelectedItem() can change the button's text and
        // enabled state later.
        confirmButton = barView?.findViewById(R.id.confirmButton)
        barView?.findViewById<Button>(R.id.cancelButton)?.setOnClickListener(cancelListener)
        //將選單塞入父畫面
        root.addView(barView, 0, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
        // 將選單移到最前方
        barView?.bringToFront();

        confirmButton?.let {
            it.setOnClickListener(confirmListener)
            // Delete mode (1) uses no_btn_bg, and every other mode uses yes_btn_bg.
            it.setBackgroundResource(if (functionType == 1) R.drawable.no_btn_bg else R.drawable.yes_btn_bg)
            val padding = CommonUtils2.dpToPx(context, 10f).toInt()
            it.setPadding(0, padding, 0, padding)
        }

        //全畫面「隱藏」popup
        val popupView = FrameLayout(context)
        // The window is not touchable, but it is focusable and has a background drawable, so it
        // can still close, which leads to onDismiss().
        popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true).apply {
            isTouchable = false
            setBackgroundDrawable(ColorDrawable())
            setOnDismissListener(this@BottomFunctionBar)
            //顯示選單
            showAtLocation(root, Gravity.NO_GRAVITY, 0, 0)
        }

    }

    fun updateFunctionType(functionType: Int) {
        this.functionType = functionType
    }

    /**
     * Example: in delete mode with 3 items selected, the label is multi_delete formatted with 3
     * and the button is enabled. With 0 items, the label is plain delete and the button is
     * disabled.
     */
    fun updateSelectedItem(selectedItems: Int) {
        var isConfirmEnable = false
        // 1 為刪除模式，其餘為轉傳模式
        val confirmText = if (functionType == 1) {
            if (selectedItems == 0) {
                context.getString(R.string.delete)
            } else {
                isConfirmEnable = true
                String.format(context.getString(R.string.multi_delete), selectedItems)
            }
        } else {
            if (selectedItems == 0) {
                context.getString(R.string.forward)
            } else {
                isConfirmEnable = true
                String.format(context.getString(R.string.multi_forward), selectedItems)
            }
        }

        confirmButton?.isEnabled = isConfirmEnable
        confirmButton?.text = confirmText
    }

}
