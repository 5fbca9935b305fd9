package qrshape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF

/**
 * The look of a rendered QR code. DEFAULT draws the data modules as round dots joined into lines
 * and the three finder patterns as rounded squares; renderQRCode reads its drawer.
 */
enum class QRCodeShape {
    DEFAULT;

    val drawer = Drawer()

    /**
     * Holds the colours of one render and the centres of the dark modules drawn so far, which the
     * renderer clears before each render.
     */
    class Drawer {
        val modulePoints = ArrayList<PointF>()
        var foregroundColor: Int = 0
        var backgroundColor: Int = 0

        /**
         * Draws a finder pattern of size pixels (7 modules) at left, top: a dark ring one module
         * wide, a light ring, and a dark 3x3 centre.
         */
        fun drawFinderPattern(canvas: Canvas, paint: Paint, left: Int, top: Int, size: Int) {
            val module = size / 7f
            val color = paint.color
            val outer = RectF(left.toFloat(), top.toFloat(), left + size.toFloat(), top + size.toFloat())
            paint.color = foregroundColor
            canvas.drawRoundRect(outer, module * 2, module * 2, paint)
            paint.color = backgroundColor
            val ring = RectF(outer.left + module, outer.top + module, outer.right - module, outer.bottom - module)
            canvas.drawRoundRect(ring, module * 1.5f, module * 1.5f, paint)
            paint.color = foregroundColor
            val centre = RectF(ring.left + module, ring.top + module, ring.right - module, ring.bottom - module)
            canvas.drawRoundRect(centre, module, module, paint)
            paint.color = color
        }
    }
}
