package extensions

import android.view.View
import ui.ViewUtils

/**
 * Keeps the view clear of the system bars of the given inset types, as margins or as padding (see
 * ViewUtils.applyInsets).
 */
fun View.newAnimation(type: Int, isPadding: Boolean) = ViewUtils.applyInsets(this, type, isPadding)
