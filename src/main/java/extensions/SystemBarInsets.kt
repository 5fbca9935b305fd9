package extensions

import android.view.View
import ui.ViewUtils

/** Pads the view clear of the status and navigation bars. */
fun View.applySystemBarInsets() = ViewUtils.applyInsets(this, true)
