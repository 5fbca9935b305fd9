/*
 * Waits for a keyboard inset animation to end, then unregisters itself from the view and runs the
 * given action after the current frame's work.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat

class ImeAnimationEndCallback(
    private val view: View,
    private val onImeAnimationEnd: () -> Unit
) : WindowInsetsAnimationCompat.Callback(WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_STOP) {

    override fun onProgress(
        insets: WindowInsetsCompat,
        runningAnimations: MutableList<WindowInsetsAnimationCompat>
    ): WindowInsetsCompat {
        // Insets are returned unchanged, so the animation does not affect layout.
        return insets
    }

    override fun onEnd(animation: WindowInsetsAnimationCompat) {
        super.onEnd(animation)
        // 判斷這次的動畫是否跟 IME（鍵盤）相關
        if (animation.typeMask and WindowInsetsCompat.Type.ime() != 0) {
            // 解除 WindowInsetsAnimationCallback
            ViewCompat.setWindowInsetsAnimationCallback(view, null)
            // 使用 post 延遲回呼，確保在當前的 measure、layout、draw 都完成後執行
            view.post { onImeAnimationEnd() }
        }
    }
}
