package imaging

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/** Decoding pictures at a size that fits, turned upright by their EXIF orientation. */
object BitmapUtils {

    /**
     * The sample size (a power of two from 8 on, else a multiple of 8) that keeps a decoded picture
     * within maxNumOfPixels pixels and its shorter side near minSideLength (-1 for no limit).
     */
    @JvmStatic
    fun computeSampleSize(options: BitmapFactory.Options, minSideLength: Int, maxNumOfPixels: Int): Int {
        val initial = computeInitialSampleSize(options, minSideLength, maxNumOfPixels)
        if (initial > 8) return (initial + 7) / 8 * 8
        var size = 1
        while (size < initial) size = size shl 1
        return size
    }

    private fun computeInitialSampleSize(options: BitmapFactory.Options, minSideLength: Int, maxNumOfPixels: Int): Int {
        val w = options.outWidth.toDouble()
        val h = options.outHeight.toDouble()
        val lower = if (maxNumOfPixels == -1) 1 else ceil(sqrt(w * h / maxNumOfPixels)).toInt()
        val upper = if (minSideLength == -1) 128 else min(floor(w / minSideLength), floor(h / minSideLength)).toInt()
        if (upper < lower) return lower
        return when {
            maxNumOfPixels == -1 && minSideLength == -1 -> 1
            minSideLength == -1 -> lower
            else -> upper
        }
    }

    /** The clockwise turn (0, 90, 180 or 270) the picture's EXIF orientation asks for; 0 when unreadable. */
    @JvmStatic
    fun getRotationDegrees(path: String?): Int {
        if (path.isNullOrEmpty()) return 0
        return try {
            degreesOf(ExifInterface(path))
        } catch (e: Exception) {
            0
        }
    }

    private fun degreesOf(exif: ExifInterface): Int =
        when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }

    /** A power-of-two sample size that brings the longer side down to about maxSide. */
    private fun sampleFor(width: Int, height: Int, maxSide: Int): Int {
        var sample = 1
        while (max(width, height) / (sample * 2) >= maxSide) sample *= 2
        return sample
    }

    private fun rotate(bitmap: Bitmap?, degrees: Int): Bitmap? {
        if (bitmap == null || degrees == 0) return bitmap
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /** The file's picture with its longer side about maxSide, upright; null when it can't be decoded. */
    @JvmStatic
    fun decodeScaledFile(maxSide: Int, filePath: String?): Bitmap? {
        if (filePath.isNullOrEmpty()) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(filePath, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        val options = BitmapFactory.Options().apply { inSampleSize = sampleFor(bounds.outWidth, bounds.outHeight, maxSide) }
        return rotate(BitmapFactory.decodeFile(filePath, options), getRotationDegrees(filePath))
    }

    @JvmStatic
    fun decodeSampledBitmap(maxSide: Int, filePath: String?): Bitmap? = decodeScaledFile(maxSide, filePath)

    /** A picked picture with its longer side about maxSide, upright; null when it can't be read. */
    @JvmStatic
    fun decodeScaledUri(context: Context, uri: Uri?, maxSide: Int): Bitmap? {
        if (uri == null) return null
        return try {
            val resolver = context.contentResolver
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
            val options = BitmapFactory.Options().apply { inSampleSize = sampleFor(bounds.outWidth, bounds.outHeight, maxSide) }
            val bitmap = resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            val degrees = resolver.openInputStream(uri)?.use { degreesOf(ExifInterface(it)) } ?: 0
            rotate(bitmap, degrees)
        } catch (e: Exception) {
            null
        }
    }
}
