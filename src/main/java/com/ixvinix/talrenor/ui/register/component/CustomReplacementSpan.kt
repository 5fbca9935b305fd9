/*
 * Span that draws its covered characters as copies of a replacement string while the underlying
 * text stays unchanged; getSize measures the same masked run that draw paints, so the layout
 * reserves the drawn width.
 */
package com.ixvinix.talrenor.ui.register.component

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

class CustomReplacementSpan(
    val replacement: String,
) : ReplacementSpan() {
    override fun draw(

        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        if (text != null) {
            // Each covered character gets one copy of replacement, e.g. a span over 5..6 with "*"
            // replaces index 5, and only that replaced run is drawn.
            val repeatString = replacement.repeat(end - start)
            val maskString = text.replaceRange(start, end, repeatString)

            canvas.drawText(maskString, start, start + repeatString.length, x, y.toFloat(), paint)
        }
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {

        val repeatString = replacement.repeat(end - start)
        val maskString = text?.replaceRange(start, end, repeatString)
        return paint.measureText(maskString, start, start + repeatString.length).toInt()
    }
}
