/*
 * Keeps a list of graphics drawn on top of this view and redraws all of them whenever the view is
 * invalidated. Graphics are added, removed or cleared under a shared lock. onDraw walks the same
 * list under that lock and hands each graphic the latest box set by drawBoundingBox.
 */
package com.ixvinix.talrenor.ui.more.barcode

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class GraphicOverlay(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

    private val lock = Any()
    private val graphics = ArrayList<Graphic>()
    private var boundingBox: RectF? = null

    abstract class Graphic(private val overlay: GraphicOverlay) {

        val applicationContext: Context
            get() = overlay.context.applicationContext

        abstract fun draw(canvas: Canvas, boundingBox: RectF?)
    }

    fun add(graphic: Graphic) {
        // Adding does not request a redraw, so the graphic appears on the next invalidation.
        synchronized(lock) {
            graphics.add(graphic)
        }
    }

    fun remove(graphic: Graphic) {
        synchronized(lock) {
            graphics.remove(graphic)
        }
        postInvalidate()
    }

    fun clear() {
        synchronized(lock) {
            graphics.clear()
        }
        postInvalidate()
    }

    fun drawBoundingBox(box: RectF) {
        boundingBox = box
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        synchronized(lock) {
            for (graphic in graphics) {
                graphic.draw(canvas, boundingBox)
            }
        }
    }
}
