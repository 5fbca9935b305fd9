package extension

import android.view.View
import ui.ViewUtils

/**
 * Keeps a full-screen page clear of the system bars of the given inset types (ViewUtils.applyInsets):
 * as padding when edgeWindow is true (the page draws under the bars), else as margins.
 */
fun View.edgeToEdgeDialogFragment(type: Int, edgeWindow: Boolean) = ViewUtils.applyInsets(this, type, edgeWindow)
