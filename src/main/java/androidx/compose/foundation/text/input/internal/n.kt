/*
 * Function object with two captured ints, `d` and `f`, and one captured object, `g`; tag `c` picks
 * the body. Tags 0 to 2 forward these values and the argument to static helpers. The remaining tag
 * records the draw content into an `android.graphics.Picture` of size `d` by `f`, then draws that
 * picture onto the original canvas.
 */
package androidx.compose.foundation.text.input.internal

import android.graphics.Picture
import androidx.compose.foundation.text.input.TextFieldBuffer
import androidx.compose.material3.carousel.KeylineList
import androidx.compose.material3.carousel.KeylineListScope
import androidx.compose.material3.carousel.a
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.text.MultiParagraph
import androidx.compose.ui.text.ParagraphInfo

// c selects which of the captured lambda bodies runs.
class n(val d: Int, val f: Int, val c: Int, val g: Any?) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        // The argument `o` is cast to the receiver type that the selected branch expects.
        when (this.c) {
            0 -> return b(this.g as ImeEditCommandScope, this.d, this.f, o as TextFieldBuffer)
            1 -> return a(this.g as KeylineList, this.d, this.f, o as KeylineListScope)
            2 -> return MultiParagraph.b(this.g as Path, this.d, this.f, o as ParagraphInfo)
            else -> {
                val picture = this.g as Picture
                val contentDrawScope = o as ContentDrawScope
                // In this branch, `d` and `f` are the recording width and height given to
                // `beginRecording`.
                val beginRecording = picture.beginRecording(this.d, this.f)
                val canvas = Canvas(beginRecording)
                val layoutDirection = contentDrawScope.layoutDirection
                val size = contentDrawScope.size
                // Saves every draw-context property before redirecting drawing, so that all of
                // them can be put back afterwards.
                val previousDensity = contentDrawScope.drawContext.density
                val previousLayoutDirection = contentDrawScope.drawContext.layoutDirection
                val previousCanvas = contentDrawScope.drawContext.canvas
                val previousSize = contentDrawScope.drawContext.size
                val previousGraphicsLayer = contentDrawScope.drawContext.graphicsLayer
                val drawContext = contentDrawScope.drawContext
                // The content draw scope is itself a `Density`, so it serves as the density while
                // recording.
                drawContext.density = contentDrawScope
                drawContext.layoutDirection = layoutDirection
                drawContext.canvas = canvas
                drawContext.size = size
                // Clearing the graphics layer during recording stops content from drawing into the
                // previous layer.
                drawContext.graphicsLayer = null
                canvas.save()
                try {
                    contentDrawScope.drawContent()
                } finally {
                    canvas.restore()
                    val restoredContext = contentDrawScope.drawContext
                    restoredContext.density = previousDensity
                    restoredContext.layoutDirection = previousLayoutDirection
                    restoredContext.canvas = previousCanvas
                    restoredContext.size = previousSize
                    restoredContext.graphicsLayer = previousGraphicsLayer
                }
                picture.endRecording()
                // Recording alone shows nothing on screen, so the finished picture is replayed
                // onto the restored canvas to make the content visible.
                contentDrawScope.drawContext.canvas.nativeCanvas.drawPicture(picture)
                return Unit
            }
        }
    }
}
