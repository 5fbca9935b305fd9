/*
 * Measures the children of a lazy-layout item once per index and caches the resulting placeables.
 * Subclasses supply `getAndMeasure__hBUhpc`, which builds a typed measured item.
 */
package androidx.compose.foundation.lazy.layout

import androidx.collection.MutableIntObjectMap
import androidx.collection.mutableIntObjectMapOf
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable

abstract class LazyLayoutMeasuredItemProvider<T : LazyLayoutMeasuredItem> {
    /**
     * Keyed only by item index; constraints are not part of the key.
     */
    private val placeablesCache: MutableIntObjectMap<List<Placeable>> = mutableIntObjectMapOf()

    abstract fun getAndMeasure__hBUhpc(index: Int, lane: Int, span: Int, constraints: Long): T

    /**
     * On a cache hit, the stored list is returned as is, even if the constraints differ from the
     * first call. On a miss, the item's measurables are composed, each one is measured into a new
     * list, and that list is cached.
     */
    fun getPlaceables_3p2s80s(lazyLayoutMeasureScope: LazyLayoutMeasureScope, index: Int, constraints: Long): List<Placeable> {
        val cached = this.placeablesCache.get(index)
        if (cached != null) {
            return cached
        }
        val compose: List<Measurable> = lazyLayoutMeasureScope.compose(index)
        val arrayList = ArrayList<Placeable>(compose.size)
        val size = compose.size
        var itemIndex = 0
        // The loop ends once the index returned by `i.g` reaches the number of composed
        // measurables. With no measurables, an empty list is cached.
        while (itemIndex < size) {
            // Measures the item, adds its placeable and returns the next index.
            itemIndex = i.g(compose[itemIndex], constraints, arrayList, itemIndex, 1)
        }
        this.placeablesCache.set(index, arrayList)
        return arrayList
    }
}
