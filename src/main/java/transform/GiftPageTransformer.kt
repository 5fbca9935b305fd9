package transform

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Page transition of the gift picture pager: a page sliding away shrinks and fades, the centred
 * page stays at full size.
 */
class GiftPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val offset = abs(position).coerceAtMost(1f)
        val scale = 1f - offset * (1f - MIN_SCALE)
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1f - offset * (1f - MIN_ALPHA)
    }

    companion object {
        private const val MIN_SCALE = 0.85f
        private const val MIN_ALPHA = 0.5f
    }
}
