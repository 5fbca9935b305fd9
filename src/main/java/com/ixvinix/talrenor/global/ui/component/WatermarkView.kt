/*
 * Shows a faint, rotated and enlarged watermark made of repeated text over a target view.
 * applyWatermark finds the text through AccountManager2, using the display name if one is given
 * and the default lookup otherwise. It then picks the text colour: the given colour if any, or
 * else black or white at low alpha, chosen from the average colour of the target's own drawn
 * pixels. If the target has not finished layout, the work is handed to a WatermarkLayoutListener
 * instead. fillRepeatedText sizes the repeated string from the target's width and height, and
 * empty text hides the view.
 */
package com.ixvinix.talrenor.global.ui.component

import app.account.AccountManager2
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import app.loadstate.WatermarkLayoutListener

class WatermarkView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7f)
        // The tilt and the threefold scale are applied when the view is drawn, so fillRepeatedText
        // measures text bounds with the unscaled paint.
        rotation = -30f
        scaleX = 3f
        scaleY = 3f
        setLineSpacing(10f, 2f)
        isFocusableInTouchMode = false
    }

    fun fillRepeatedText(viewWidth: Int, viewHeight: Int, text: String) {
        val bound = Rect()
        // The wide space after the text separates each copy from the next in the repeated string.
        val content = "$text　"
        paint.getTextBounds(content, 0, content.length, bound)

        val width = bound.width()
        // Counts how many text boxes fit in the area. For example, a 1080x1920 target and a 200x20
        // text box give 2073600 / 4000 = 518.
        val cnt = (viewWidth * viewHeight) / (width * bound.height())

        // Repeat the text so that it covers the target area
        val result = StringBuilder()
        (0..(cnt / 3)).forEach {
            result.append(content)
        }
        setText(result.toString())
    }

    fun applyWatermark(target: View, displayName: String?, colorInt: Int?) {

        // Null and empty display names both take the default lookup.
        val text = if (TextUtils.isEmpty(displayName)) {
            AccountManager2.getInstance().findWatermarkText(context)
        } else {
            AccountManager2.getWatermarkText(context, displayName)
        }

        if (text != null && !TextUtils.isEmpty(text)) {

            if (colorInt != null) {

                setTextColor(colorInt)
                fillRepeatedText(target.width, target.height, text)
                visibility = View.VISIBLE

            } else {

                // Colour is sampled only when the target has a settled layout, because its width,
                // height and drawing may not be final before that.
                if (target.isLaidOut && !target.isLayoutRequested) {
                    val bitmap = captureViewBitmap(this, target)
                    val meanColor = if (bitmap != null) {
                        // Scaling to one pixel with filtering gives roughly the mean colour, and
                        // Color.rgb then drops its alpha.
                        val resizedBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true)
                        val color = resizedBitmap.getPixel(0, 0)
                        Color.rgb(Color.red(color), Color.green(color), Color.blue(color))
                    } else {
                        // If the target has zero width or height there is no bitmap, and the
                        // background is treated as black.
                        Color.rgb(0f, 0f, 0f)
                    }
                    // White is used when it contrasts with the background by more than 4.5,
                    // otherwise black, both at alpha 20 of 255. On a black background the contrast
                    // is 21, so the text is white.
                    setTextColor(
                        ColorUtils.setAlphaComponent(
                            if (ColorUtils.calculateContrast(meanColor, Color.WHITE).toFloat() > 4.5f) Color.WHITE else Color.BLACK, 20
                        )
                    )
                    fillRepeatedText(target.width, target.height, text)
                    visibility = View.VISIBLE

                } else {
                    // Layout is not ready, so the text is passed to a listener that runs once the
                    // target lays out.
                    target.addOnLayoutChangeListener(WatermarkLayoutListener(this, text))
                }
            }
        } else {
            // With no watermark text, the old content is cleared and the view takes no space.
            setText("")
            visibility = View.GONE
        }
    }

    companion object {
        fun captureViewBitmap(watermark: WatermarkView, view: View): Bitmap? {
            if (view.width > 0 && view.height > 0) {
                // Draws the view at its current size into an ARGB_8888 bitmap. A view with zero
                // width or height returns null.
                val viewBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(viewBitmap)
                // Calls layout again at the view's current bounds before drawing it onto the
                // canvas.
                view.layout(view.left, view.top, view.right, view.bottom)
                view.draw(canvas)

                return viewBitmap
            }
            return null
        }
    }
}
