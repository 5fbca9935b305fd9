package display

import android.content.res.Resources

object DisplayUtils {

    /** Pixels of dp at the screen's density. */
    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
