/*
 * Lays out the more-function grid as a function object that is invoked with a
 * BoxWithConstraintsScope, a composer and change flags. It derives a per-item width from the box's
 * maxWidth. It then passes that width, the fragment and the six held states to MoreFunctionRow
 * inside a FlowRow capped at four items per row.
 */
package app.home.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment

/**
 * More function area content inside a BoxWithConstraints: a FlowRow with four items per row.
 */
class MoreFunctionArea(
    private val serviceCircleState: State<Any>,
    private val fragment: HomePageFragment,
    private val deviceCountState: State<Any>,
    private val groupState: State<Any>,
    private val bannerState: State<Any>,
    private val menuState: State<Any>,
    private val moreState: State<Any>
) : (BoxWithConstraintsScope, Composer, Int) -> Unit {
    /**
     * Builds the composable body, then calls it with the caller's composer and flags, so it
     * composes in place within the caller's composition.
     */
    override fun invoke(boxScope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        // Item width is the width left after three 10dp gaps, split four ways, minus half a dp.
        // For example, a maxWidth of 360dp gives (360 - 30) / 4 - 0.5 = 82dp, and four 82dp items
        // plus 30dp of gaps come to 358dp, which stays under the box width.
        val content: @Composable BoxWithConstraintsScope.() -> Unit = {
            val spacing = 10.dp
            val totalSpacing = spacing * 3

            val itemWidth = (boxScope.maxWidth - totalSpacing) / 4 - 0.5.dp

            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                maxItemsInEachRow = 4
            ) {
                // Whatever MoreFunctionRow emits wraps after every fourth item, with 10dp gaps
                // between items and 12dp gaps between rows.
                MoreFunctionRow(
                    serviceCircleState = serviceCircleState,
                    fragment = fragment,
                    itemWidth = itemWidth,
                    deviceCountState = deviceCountState,
                    groupState = groupState,
                    bannerState = bannerState,
                    menuState = menuState,
                    moreState = moreState
                )
            }
        }

        // A composable lambda compiles to a function that takes the composer and change flags
        @Suppress("UNCHECKED_CAST")
        val body = content as (BoxWithConstraintsScope, Composer, Int) -> Unit
        // The body reads maxWidth from the captured boxScope, which is the same scope passed here
        // as its receiver.
        body(boxScope, composer, changed)
    }
}
