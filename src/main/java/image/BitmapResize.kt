package image

import android.graphics.Bitmap
import android.graphics.Matrix

/**
 * The bitmap scaled to width (the height keeps the aspect ratio) and turned by degrees; null when
 * the bitmap can't be made.
 */
fun resizeBitmap(bitmap: Bitmap, width: Int, degrees: Float): Bitmap? {
    val scale = width.toFloat() / bitmap.width
    val matrix = Matrix()
    matrix.postScale(scale, scale)
    matrix.postRotate(degrees)
    return try {
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    } catch (e: Exception) {
        null
    }
}
