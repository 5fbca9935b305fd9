/*
 * Adds grid spacing to document items. Every item gets space on top, middle columns also get space
 * on the left and right, and edge columns get none, while view type 1 items get no spacing at all.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DocumentImageSpacesItemDecoration(
    private val space: Int,
    private val spanCount: Int,
) : RecyclerView.ItemDecoration() {
    /**
     * The column counter persists across calls and is used only when the layout params give no span index.
     */
    private var spanIndex = 0

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val viewType = parent.layoutManager?.getItemViewType(view)
        // view type 1 gets no spacing and restarts the span counting
        if (viewType != null && viewType == 1) {
            outRect.left = 0
            outRect.right = 0
            outRect.bottom = 0
            outRect.top = 0
            spanIndex = 0
            return
        }
        // The span index from GridLayoutManager is preferred, and the counter stands in only when
        // it is missing. With spanCount 3, columns 0 and 2 get no side space and column 1 gets
        // space on both sides.
        val position = (view.layoutParams as? GridLayoutManager.LayoutParams)?.spanIndex ?: spanIndex
        val base = space
        if (position == 0 || spanCount - 1 == position) {
            outRect.left =
                0
            outRect.right =
                0
        } else {
            outRect.left = base
            outRect.right = base
        }
        outRect.bottom =
            0
        outRect.top = base
        // After the last column the counter wraps back to 0.
        if (spanCount - 1 == position) {
            spanIndex = 0
        } else {
            spanIndex++
        }
    }
}
