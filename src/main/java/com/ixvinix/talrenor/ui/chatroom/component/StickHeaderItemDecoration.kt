package com.ixvinix.talrenor.ui.chatroom.component

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

@StabilityInferred(parameters = 0)
class StickHeaderItemDecoration(val mListener: StickyHeaderInterface) : RecyclerView.ItemDecoration() {
    
    private var headerHeight: Int = 0
    
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // An empty list has no child at index zero, so nothing is drawn.
        val topChild = parent.getChildAt(0) ?: return
        val topChildPosition = parent.getChildAdapterPosition(topChild)
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return
        }
        if (mListener.shouldDrawHeaderForItemPosition(topChildPosition)) {
            val headerPosition = mListener.getHeaderPositionForItem(topChildPosition)
            val headerLayout = mListener.getHeaderLayout(headerPosition)
            // The header is inflated and bound again on every draw pass; it is never attached to
            // the parent, only drawn onto the canvas.
            val header = LayoutInflater.from(parent.context).inflate(headerLayout, parent, false)
            // Setup is done here
            mListener.bindHeaderData(header, headerPosition)
            
            val widthSpec: Int = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
            val heightSpec: Int = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
            // Padding is subtracted so the header measures as a child inside the parent's padded
            // area, with unbounded height.
            val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, header.layoutParams.width)
            val childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, header.layoutParams.height)
            
            header.measure(childWidth, childHeight)
            
            headerHeight = header.measuredHeight
            // Laid out at the origin; drawHeader and moveUp place it on the canvas by translation.
            header.layout(0, 0, header.measuredWidth, headerHeight)
            
            val childInContact: View? = getChildInContact(parent, headerPosition)
            
            // When the next header touches the sticky one, the sticky header is pushed up instead
            // of drawn at the top.
            if (childInContact != null && mListener.isHeader(parent.getChildAdapterPosition(childInContact))) {
                moveUp(c, header, childInContact)
                return
            }
            
            drawHeader(c, header)
        }
    }
    
    private fun drawHeader(c: Canvas, header: View) {
        c.save()
        c.translate(0f, 0f)
        header.draw(c)
        c.restore()
    }
    
    private fun moveUp(c: Canvas, header: View, childInContact: View) {
        c.save()
        // Negative once the next header's top is above the header height, e.g. top 20 and height
        // 48 gives -28, sliding it off screen.
        val topMargin: Int = childInContact.top - header.height
        c.translate(0f, topMargin.toFloat())
        header.draw(c)
        c.restore()
    }
    
    private fun getChildInContact(parent: RecyclerView, headerPosition: Int): View? {
        var childInContact: View? = null
        val bound = headerHeight
        for (i in 0 until parent.childCount) {
            // Compares the header position with a child index, not an adapter position; for
            // another header row the bound is widened by header height minus row height.
            val headBound: Int = if (headerPosition != i && mListener.isHeader(parent.getChildAdapterPosition(parent.getChildAt(i)))) headerHeight - parent.getChildAt(i).height else 0
            val child: View = parent.getChildAt(i)
            val top = child.top
            val childBottom: Int = if (top > 0) child.bottom + headBound else child.bottom
            // Picks the first child spanning the line at the header's bottom edge.
            if (childBottom > bound && child.top <= bound) {
                childInContact = child
                break
            }
        }
        return childInContact
    }
    
    interface StickyHeaderInterface {
        /**
         * This method gets called by [StickHeaderItemDecoration] to fetch the position of the header item in the adapter
         * that is used for (represents) item at specified position.
         *
         * @param itemPosition int. Adapter's position of the item for which to do the search of the position of the header item.
         * @return int. Position of the header item in the adapter.
         */
        fun getHeaderPositionForItem(itemPosition: Int): Int
        
        /**
         * This method gets called by [StickHeaderItemDecoration] to get layout resource id for the header item at specified adapter's position.
         *
         * @param headerPosition int. Position of the header item in the adapter.
         * @return int. Layout resource id.
         */
        fun getHeaderLayout(headerPosition: Int): Int
        
        /**
         * This method gets called by [StickHeaderItemDecoration] to setup the header View.
         *
         * @param header         View. Header to set the data on.
         * @param headerPosition int. Position of the header item in the adapter.
         */
        fun bindHeaderData(header: View?, headerPosition: Int)
        
        /**
         * This method gets called by [StickHeaderItemDecoration] to verify whether the item represents a header.
         *
         * @param itemPosition int.
         * @return true, if item at the specified adapter's position represents a header.
         */
        fun isHeader(itemPosition: Int): Boolean
        
        /**
         * 用来判断是否需要为RecyclerView顶部的itemPosition绘制header
         *
         * @param itemPosition 　itemPosition
         * @return 默认是true，表示需要绘制
         */
        fun shouldDrawHeaderForItemPosition(itemPosition: Int): Boolean = true
    }
}
