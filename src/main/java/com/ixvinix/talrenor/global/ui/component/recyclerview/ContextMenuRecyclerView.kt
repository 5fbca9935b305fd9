/*
 * A RecyclerView that supplies context menu info for the child that opened a menu. Each
 * showContextMenuForChild call records that child's adapter position and view, and
 * getContextMenuInfo later returns the record.
 */
package com.ixvinix.talrenor.global.ui.component.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.ContextMenu
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import contextmenu.ViewContextMenuInfo

class ContextMenuRecyclerView : RecyclerView {
    /**
     * Holds the last child that asked for a menu. It is null until the first request.
     */
    private var contextMenuInfo: ViewContextMenuInfo? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun getContextMenuInfo(): ContextMenu.ContextMenuInfo? = contextMenuInfo

    override fun showContextMenuForChild(originalView: View): Boolean {
        // Only direct children of a RecyclerView are handled. Any other view gets no menu, and the
        // stored info stays as it was.
        return if (originalView.parent is RecyclerView) {
            contextMenuInfo = ViewContextMenuInfo(getChildAdapterPosition(originalView), originalView)
            super.showContextMenuForChild(originalView)
        } else {
            false
        }
    }

    override fun showContextMenuForChild(originalView: View, x: Float, y: Float): Boolean {
        return if (originalView.parent is RecyclerView) {
            contextMenuInfo = ViewContextMenuInfo(getChildAdapterPosition(originalView), originalView)
            super.showContextMenuForChild(originalView, x, y)
        } else {
            false
        }
    }
}
