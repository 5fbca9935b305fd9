package app.ui.dialog3

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding

/**
 * Only top and bottom are applied, while left and right insets are ignored. Margin mode needs
 * MarginLayoutParams on this view, or the cast in updateLayoutParams fails.
 */
fun View.applyInsets(
    applyPadding: Boolean = false,
    withIme: Boolean = false
) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val types = WindowInsetsCompat.Type.systemBars()  // Status bar, navigation bar and caption bar
            .or(WindowInsetsCompat.Type.displayCutout()) // Display cutouts such as notches
            .or(WindowInsetsCompat.Type.navigationBars()) // The system navigation bar
        val insets = if (withIme) {
            windowInsets.getInsets(types.or(WindowInsetsCompat.Type.ime())) // Add the insets of the IME (input method editor, like the software keyboard)
        } else {
            windowInsets.getInsets(types)
        }
        if (applyPadding) {
            view.updatePadding(top = insets.top, bottom = insets.bottom)
        } else {
            view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = insets.top
                bottomMargin = insets.bottom
            }
        }
        // Returned unconsumed so child views still receive the insets.
        windowInsets
    }
}
