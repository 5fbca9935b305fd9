package views

import android.view.View
import ui.ViewUtils

/**
 * Keeps this view clear of the window insets of the given types (WindowInsetsCompat.Type flags):
 * as padding when isPadding is true, else as margins.
 */
fun View.applyInsets(type: Int, isPadding: Boolean) = ViewUtils.applyInsets(this, type, isPadding)
