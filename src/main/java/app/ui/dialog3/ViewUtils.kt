/*
 * View extensions that react to window insets. Each one installs the view's only ViewCompat insets
 * listener, so calling two of them on the same view leaves only the last. Each returns the insets
 * it received, so child views still get them. The margin variants assume MarginLayoutParams and
 * fail on other layout params.
 */
package app.ui.dialog3

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding

/**
 * The lambda's return value becomes the listener's result, so it decides which insets the children
 * receive.
 */
fun View.setInsetsListener(onInsets: WindowInsetsCompat.() -> WindowInsetsCompat) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets -> insets.onInsets() }
}

fun View.applyBottomInsets(applyPadding: Boolean) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
        if (applyPadding) {
            view.updatePadding(bottom = insets.bottom)
        } else {
            view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = insets.bottom
            }
        }
        windowInsets
    }
}

fun ViewGroup.applyClipToPaddingInsets() {
    // Turning off clipping lets content draw through the bottom padding, above the navigation bar.
    // Only the bottom padding changes; the other sides keep their values.
    clipToPadding = false
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, windowInsets ->
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
        updatePadding(bottom = insets.bottom)
        windowInsets
    }
}

fun View.applyTopInsets(applyPadding: Boolean) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val insets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        )
        if (applyPadding) {
            view.updatePadding(top = insets.top)
        } else {
            view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = insets.top
            }
        }
        windowInsets
    }
}
