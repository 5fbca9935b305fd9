/*
 * Keeps the tutorial's pagination dots in step with ViewPager2, redrawing every dot each time a
 * page is selected.
 */
package app.onboarding

import androidx.viewpager2.widget.ViewPager2
import com.talrenor.R
import com.ixvinix.talrenor.ui.TutorialActivity

/** Moves the tutorial's selected pagination dot to the page shown. */
class TutorialPageChangeListener(private val activity: TutorialActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        // Null dots are skipped, but their index still counts, so positions stay aligned.
        activity.paginationDots.forEachIndexed { index, dot ->
            dot?.setImageResource(if (index == position) R.drawable.icon_pagination_prs else R.drawable.icon_pagination_nor)
        }
    }
}
