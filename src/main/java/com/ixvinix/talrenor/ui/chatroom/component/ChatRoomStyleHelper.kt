/*
 * Applies the chat room's look by reading the saved background item, writing bubble drawables,
 * text colors and font sizes into fields on the fragment, loading the background image, and then
 * asking the fragment to refresh its adapter. Separately, filterMsg picks a seasonal effect for a
 * message, and setChatRoomBackgroundEffect plays that effect on the optional Lottie view. A
 * listener hides the view again when the run ends or is cancelled. release cancels any run in
 * progress, and through that same listener the view is hidden.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.animation.Animator
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import coil3.load
import coil3.request.crossfade
import com.airbnb.lottie.LottieAnimationView
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.ChatRoomPreferences
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.more.component.ChatRoomBackgroundItemData
import app.chat.Message2 as Message

// ─────────────────────────────────────────────────────────────────────────────
//  ChatRoomStyleHelper
//
//  Responsibility:
//    Manages the chat background image, bubble drawables, text colors,
//    and the seasonal Lottie overlay animation.
// ─────────────────────────────────────────────────────────────────────────────
internal class ChatRoomStyleHelper(
    private val mFragment: ChatRoomFragment,
    private val mIvBackground: ImageView,
    private val lottieAnimationView: LottieAnimationView?,
    private val isServiceCircleStyle: Boolean,
) {

    /**
     * Only messages of the two listed chat types are checked, and a null message also returns null
     * because its type reads as null. XMAS is the only effect the when tests.
     */
    fun filterMsg(msg: Message?): BackgroundEffect? {
        if (msg?.type != "@chat?"
            && msg?.type != "@gchat?"
        ) return null

        // 僅做一件事: 找出 -> 哪一個特定時間播放哪一個節慶動畫
        return when {
            BackgroundEffect.XMAS.canApply(msg) -> BackgroundEffect.XMAS
            else -> null
        }
    }

    fun release() {
        lottieAnimationView?.apply {
            if (isAnimating) cancelAnimation()
        }
    }

    /**
     * Does nothing when no Lottie view was supplied. The running animation is cancelled before the
     * view is shown because cancelling fires onAnimationCancel on the listener from an earlier
     * call, which hides the view. Showing the view only afterwards keeps the new run visible.
     */
    fun setChatRoomBackgroundEffect(backgroundEffect: BackgroundEffect) {
        val sn = lottieAnimationView ?: return
        if (sn.isAnimating) sn.cancelAnimation()

        sn.isVisible = true

        sn.setAnimation(backgroundEffect.animationJson)
        sn.scaleType = ImageView.ScaleType.CENTER_CROP

        // 播完或取消就隱藏
        sn.addAnimatorListener(object : Animator.AnimatorListener {

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                finish()
            }

            override fun onAnimationCancel(animation: Animator) {
                finish()
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            // The listener removes itself so that repeated calls do not leave old listeners
            // attached that would hide the view during a later run.
            private fun finish() {

                // 隱藏並移除監聽
                sn.isVisible = false

                sn.removeAnimatorListener(this)
            }
        })
        sn.playAnimation()
    }


    /**
     * Returns without any change when the fragment has no activity. All values are written into
     * the fragment before refreshAdapter, so the rebind picks up the new style.
     */
    fun setChatRoomStyle() {
        val activity = mFragment.activity ?: return

        val preferences = ChatRoomPreferences.getInstance(activity).preferences
        val itemName = preferences.getString("background_item_name", null)
        var item = ChatRoomBackgroundItemData.findItemByName(itemName)
        LogUtil.d(
            TAG, "setChatRoomStyle() 1-item=$item, itemName=$itemName"
        )

        mFragment.run {
            mAdapterFromMeBackground = R.drawable.chat_bubble_clear_r
            mAdapterFromMeNoPaddingBackground = R.drawable.chat_bubble_clear_r_no_padding
            mAdapterFromHimBackground = R.drawable.chat_bubble_clear_l
            mAdapterFromHimNoPaddingBackground = R.drawable.chat_bubble_clear_l_no_padding

            // The service circle style ignores the saved item and shows its fixed background
            // centered inside the view. Otherwise the item's own background fills the view,
            // cropped.
            val backgroundResId = when (isServiceCircleStyle) {
                true -> R.drawable.chat_img_bk_servicecircle
                false -> item.backgroundResId
            }
            val scaleType = when (isServiceCircleStyle) {
                true -> ImageView.ScaleType.CENTER_INSIDE
                false -> ImageView.ScaleType.CENTER_CROP
            }
            mIvBackground.scaleType = scaleType
            mIvBackground.load(backgroundResId) {
                crossfade(false)

                listener(
                    onStart = {

                    },
                    onSuccess = { request, result ->
                        LogUtil.d(
                            TAG,
                            "onResourceReady() w=${result.image.width}, h=${result.image.height}, dataSource=${result.dataSource.name}",
                        )
                    },
                    onError = { _, result ->

                        LogUtil.e(TAG, result.throwable.message, result.throwable)
                    },
                    onCancel = { _ ->
                        LogUtil.e(TAG, "onCancel()")
                    },

                    )
            }

            mAdapterHighLightTextColor =
                ContextCompat.getColor(activity, R.color.no_bg_color_nor)
            // One color from the item serves the item text, the other party's name, and the file
            // name and size. The unread status uses the item's separate time color.
            val textColor = ContextCompat.getColor(activity, item.textColorRes)
            mAdapterItemTextColor = textColor
            mAdapterHimNameTextColor = textColor
            mAdapterFileNameColor = textColor
            mAdapterFileSizeColor = textColor
            mAdapterUnreadStatusTextColor = ContextCompat.getColor(activity, item.timeColorRes)

            val fontSize = AppPreferences2.getFontSize()
            mAdapterItemFontSize = fontSize
            mAdapterAudioHimTxtFontSize = fontSize
            mAdapterAudioMeTxtFontSize = fontSize
            // Info push text is two units smaller than the chosen size, so 16 becomes 14, and the
            // text below it uses the same value.
            mAdapterInfoPushTextFontSize = fontSize - 2
            mAdapterInfoPushBelowTextFontSize = mAdapterInfoPushTextFontSize

            setWaterMark()
        }


        mFragment.refreshAdapter()
    }

    companion object {
        private val TAG = ChatRoomStyleHelper::class.simpleName!!
    }
}
