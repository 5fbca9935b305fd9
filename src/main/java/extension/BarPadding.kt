package extension

import android.view.View
import androidx.core.view.WindowInsetsCompat
import ui.ViewUtils

/** Keeps the view clear of the status bar, by padding (true) or by margin. */
fun View.applyStatusBarPadding(isPadding: Boolean) =
    ViewUtils.applyInsets(this, WindowInsetsCompat.Type.statusBars(), isPadding)

/** Keeps the view clear of the navigation bar, by padding (true) or by margin. */
fun View.applyNavigationBarPadding(isPadding: Boolean) =
    ViewUtils.applyInsets(this, WindowInsetsCompat.Type.navigationBars(), isPadding)
