/*
 * Scrolls the grid back to its first item, but only when the stored index is positive.
 */
package app.callbacks

import androidx.compose.foundation.lazy.grid.LazyGridState

class LazyGridScrollCoroutine(
    private val scrollIndex: Int,
    private val gridState: LazyGridState,
) {
    suspend fun scrollToTop() {
        if (scrollIndex > 0) {
            gridState.scrollToItem(0)
        }
    }
}
