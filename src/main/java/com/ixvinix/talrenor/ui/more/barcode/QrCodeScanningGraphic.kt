/*
 * Draws a scanning frame in three steps: it dims the whole overlay, cuts a clear rounded window in
 * the middle and outlines the window in white. It then erases the middle of each edge, so only
 * corner brackets remain. The window rectangle is fixed once, from the overlay's size when the
 * graphic is built. Erasing uses CLEAR-mode painting, so each draw first gives the overlay a layer
 * that matches the canvas. With isDebug set, the box passed in by the overlay is also filled.
 */
package com.ixvinix.talrenor.ui.more.barcode

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.View
import androidx.core.content.ContextCompat
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil

class QrCodeScanningGraphic(
    overlay: GraphicOverlay
) : GraphicOverlay.Graphic(overlay) {

    companion object

    private val graphicOverlay = overlay

    private val strokePaint = Paint().apply {
        color = ContextCompat.getColor(overlay.context, R.color.white)
        style = Paint.Style.STROKE
        strokeWidth = Resources.getSystem().displayMetrics.density * 4
    }

    private val backgroundPaint = Paint().apply {
        color = ContextCompat.getColor(overlay.context, R.color.black_a40)
    }

    /**
     * This is one pixel wider than the white stroke, so erasing along an edge removes the outline
     * completely.
     */
    private val clearPaint = Paint().apply {
        strokeWidth = strokePaint.strokeWidth + 1
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    private val fillPaint = Paint().apply {
        color = ContextCompat.getColor(overlay.context, R.color.white_a50)
        style = Paint.Style.FILL
    }

    private val cornerRadius = Resources.getSystem().displayMetrics.density * 16

    /**
     * The box is centred and covers 75% of the width and 60% of the height. For a 1080x1920
     * overlay it spans 135..945 horizontally and 384..1536 vertically. An overlay that has not
     * been laid out yet has zero size and gives an empty box at the origin.
     */
    val boxRect: RectF = run {
        val overlayWidth = overlay.width.toFloat()
        val overlayHeight = overlay.height.toFloat()

        val boxLeft = overlayWidth / 2f
        val boxTop = overlayHeight / 2f

        val boxWidth: Float = 75 * overlayWidth / 100f - 0 * 2f
        val boxHeight: Float = 60 * overlayHeight / 100f - 0 * 2f

        RectF(
            boxLeft - boxWidth / 2f,
            boxTop - boxHeight / 2f,
            boxLeft + boxWidth / 2f,
            boxTop + boxHeight / 2f,
        )
    }

    var isDebug = false

    override fun draw(canvas: Canvas, boundingBox: RectF?) {
        LogUtil.log("QrCodeScanningGraphic", "canvas.isHardwareAccelerated=${canvas.isHardwareAccelerated}")
        // CLEAR needs an offscreen layer so that it erases only this view's own pixels, not
        // whatever lies beneath the view.
        if (canvas.isHardwareAccelerated) {
            graphicOverlay.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            graphicOverlay.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }

        canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), backgroundPaint)

        // Filling and then stroking with clearPaint erases the window plus a band around its edge.
        // The white outline drawn next therefore sits on transparent pixels.
        clearPaint.style = Paint.Style.FILL
        canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, clearPaint)

        clearPaint.style = Paint.Style.STROKE
        canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, clearPaint)

        canvas.drawRoundRect(boxRect, cornerRadius, cornerRadius, strokePaint)

        // Each corner keeps this much of the outline along both of its edges. At density 3 this is
        // 96px, so the left edge is erased from top+96 down to bottom-96.
        val cornerLineLength = Resources.getSystem().displayMetrics.density * 32

        clearPaint.style = Paint.Style.FILL
        canvas.drawLine(
            boxRect.left, boxRect.top + cornerLineLength,
            boxRect.left, boxRect.bottom - cornerLineLength, clearPaint
        )
        canvas.drawLine(
            boxRect.left + cornerLineLength, boxRect.top,
            boxRect.right - cornerLineLength, boxRect.top, clearPaint
        )
        canvas.drawLine(
            boxRect.right, boxRect.top + cornerLineLength,
            boxRect.right, boxRect.bottom - cornerLineLength, clearPaint
        )
        canvas.drawLine(
            boxRect.left + cornerLineLength, boxRect.bottom,
            boxRect.right - cornerLineLength, boxRect.bottom, clearPaint
        )

        clearPaint.style = Paint.Style.STROKE
        canvas.drawLine(
            boxRect.left, boxRect.top + cornerLineLength,
            boxRect.left, boxRect.bottom - cornerLineLength, clearPaint
        )
        canvas.drawLine(
            boxRect.left + cornerLineLength, boxRect.top,
            boxRect.right - cornerLineLength, boxRect.top, clearPaint
        )
        canvas.drawLine(
            boxRect.right, boxRect.top + cornerLineLength,
            boxRect.right, boxRect.bottom - cornerLineLength, clearPaint
        )
        canvas.drawLine(
            boxRect.left + cornerLineLength, boxRect.bottom,
            boxRect.right - cornerLineLength, boxRect.bottom, clearPaint
        )

        // In debug mode only, this fills the box last set through drawBoundingBox.
        if (isDebug && boundingBox != null) {
            canvas.drawRect(boundingBox, fillPaint)
        }
    }
}
