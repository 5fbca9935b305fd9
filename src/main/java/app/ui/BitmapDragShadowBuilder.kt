/*
 * Draws the view's default drag shadow, then overlays the bitmap, if one is set, scaled uniformly
 * to cover the view.
 */
package app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.view.View
import kotlin.math.max

class BitmapDragShadowBuilder(view: View) : View.DragShadowBuilder(view) {
    var bitmap: Bitmap? = null

    override fun onProvideShadowMetrics(
        outShadowSize: Point,
        outShadowTouchPoint: Point,
    ) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
    }

    override fun onDrawShadow(canvas: Canvas) {
        super.onDrawShadow(canvas)
        val b = bitmap ?: return
        val bw = b.width
        val bh = b.height
        val w = view.width
        val h = view.height
        val m = Matrix()
        // The larger ratio, used on both axes, keeps the aspect and fills the view: a 100x50
        // bitmap on a 200x200 view scales by 4 to 400x200.
        m.postScale(max(w.toFloat() / bw, h.toFloat() / bh), max(w.toFloat() / bw, h.toFloat() / bh))
        canvas.drawBitmap(b, m, Paint())
    }
}
