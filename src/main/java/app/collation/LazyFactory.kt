/*
 * Decodes image files, file descriptors and content URIs into bitmaps sized for display. Each
 * decoder reads only the image bounds first, picks an inSampleSize from them, decodes, applies the
 * EXIF or given rotation, then scales or square-crops the result. Because the rotation, scaling
 * and cropping steps recycle the bitmap they replace, a caller must not keep using a bitmap it has
 * handed to them. Alongside these sit collation helpers that order strings by the Zhuyin or Pinyin
 * position of their first character, choosing the scheme from the language preference and looking
 * each character up in DynamicData tables before the database helper. The remaining companion
 * functions are small independent utilities for argument checks, read-only copies, URL parameters,
 * analytics, thumbnail and cache paths and dp conversion.
 */
package app.collation

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapFactory.Options
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.exifinterface.media.ExifInterface
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import okhttp3.internal.closeQuietly
import java.io.BufferedReader
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.util.Collections
import kotlin.math.max

/**
 * Abstract base whose only instance behaviour is routing toString through describe; everything
 * else lives in the companion and needs no instance.
 */
abstract class LazyFactory {
    companion object {
        /**
         * Process-wide context slot that callers may set; it stays null until they do.
         */
        var appContext: Context? = null

        // 依最小邊長與最大像素數估算取樣倍率
        fun calculateSampleSize(opts: Options, minSideLength: Int, maxNumOfPixels: Int): Int {
            val w = opts.outWidth.toDouble()
            val h = opts.outHeight.toDouble()

            // The pixel budget gives the shrink factor as the ceiling of the square root of the
            // area ratio. For example, 4000x3000 with a budget of 1,000,000 gives sqrt(12) ≈ 3.46,
            // rounded up to 4; -1 means no budget, which gives 1.
            var sampleSize = if (maxNumOfPixels == -1) 1 else Math.ceil(Math.sqrt(w * h / maxNumOfPixels)).toInt()
            // A minimum side of -1 leaves the bound at 128. Otherwise the bound is the largest
            // factor that keeps both sides at or above minSideLength: 4000x3000 with 500 gives
            // min(8, 6) = 6.
            val upperBound = if (minSideLength == -1) {
                128
            } else {
                Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength)).toInt()
            }

            // When the bound allows it, a given minimum side overrides the pixel estimate: with
            // the numbers above, 6 >= 4, so sampleSize becomes 6. With neither limit given, the
            // factor resets to 1.
            if (upperBound >= sampleSize) {
                if (maxNumOfPixels == -1 && minSideLength == -1) {
                    sampleSize = 1
                } else if (minSideLength != -1) {
                    sampleSize = upperBound
                }
            }

            // Factors up to 8 round up to the next power of two, so 6 becomes 8 and 3 becomes 4.
            if (sampleSize <= 8) {
                var roundedSampleSize = 1
                while (roundedSampleSize < sampleSize) {
                    roundedSampleSize = roundedSampleSize shl 1
                }
                return roundedSampleSize
            }
            // Larger factors round up to a multiple of 8: 12 gives (12 + 7) / 8 * 8 = 16, and 16
            // stays 16.
            return (sampleSize + 7) / 8 * 8
        }

        /**
         * Shrinks a bitmap so its longer side is at most max, keeping the aspect ratio, and never
         * enlarges it. When a new bitmap is drawn, the input is recycled, so the caller must
         * switch to the returned one.
         */
        fun scaleBitmapDown(max: Int, inputBitmap: Bitmap?): Bitmap? {
            val bm: Bitmap?
            if (inputBitmap == null) {
                return null
            }

            bm = inputBitmap

            // The longer side drives the scale. For 4000x3000 with max 1000, scale is 4 and the
            // result is 1000x750; anything already within max comes back as the same object.
            val width = if (bm!!.width > bm.height) bm.width else bm.height
            if (width <= max) {
                return bm
            }

            val scale = width.toFloat() / max
            val nw = (bm.width / scale).toInt()
            val nh = (bm.height / scale).toInt()
            val resized = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(resized)

            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            paint.isDither = true

            canvas.drawBitmap(bm, null, Rect(0, 0, nw, nh), paint)

            // The input is recycled only when a distinct bitmap was created, which is every case
            // that reaches this point.
            if (resized != bm) {
                bm.recycle()
            }

            return resized
        }

        /** Decodes the whole image file at path; null when there is none or it does not decode. */
        @JvmStatic
        fun decodeBitmap(path: String?, opts: Options?): Bitmap? =
            if (TextUtils.isEmpty(path)) null else BitmapFactory.decodeFile(path, opts)

        /** Decodes the whole image file at path in the given pixel config (null: the default). */
        @JvmStatic
        fun decodeFile(path: String?, config: Bitmap.Config?): Bitmap? =
            decodeBitmap(path, config?.let { Options().apply { inPreferredConfig = it } })

        /** The avatar/notification name of decodeScaledBitmap. */
        @JvmStatic
        fun loadBitmap(path: String?, max: Int, autoCompress: Boolean): Bitmap? = decodeScaledBitmap(path, max, autoCompress)

        /** decodeScaledBitmap under the name the head shot decoders call it by. */
        @JvmStatic
        fun decodeSampledBitmap(path: String?, max: Int, autoCompress: Boolean): Bitmap? =
            decodeScaledBitmap(path, max, autoCompress)

        /**
         * Decodes a square bitmap of side target, corrected for EXIF rotation, for avatar-style
         * use. It returns null for an empty path, a non-positive max, or a file ImageFileUtil
         * reports missing.
         */
        @JvmStatic
        fun decodeScaledBitmap(
            path: String?,
            max: Int,
            autoCompress: Boolean
        ): Bitmap? {
            if (TextUtils.isEmpty(path) || max <= 0) {
                return null
            }

            if (!ImageFileUtil.fileExists(path)) {
                return null
            }

            val opts = Options()
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, opts)
            val w = opts.outWidth
            val h = opts.outHeight
            var target = max
            // target follows the shorter side. With autoCompress, a max larger than that side is
            // lowered to it, so the result is never upscaled: a 3000x2000 image with max 3000
            // gives target 2000.
            val minLen = Math.min(w, h)
            if (autoCompress && max > minLen) {
                target = minLen
            }
            // The sample factor is the truncated ratio of the shorter side to target. For
            // 3000x2000 and target 500, it is 4, so the decode comes out near 750x500; a ratio
            // below 1 is raised to 1.
            val scale = minLen.toFloat() / target
            var sampleSize = scale.toInt()
            if (sampleSize <= 0) sampleSize = 1
            opts.inJustDecodeBounds = false
            opts.inSampleSize = sampleSize
            val bmp = BitmapFactory.decodeFile(path, opts)
            // cropBitmapSquare applies the EXIF rotation and the exact scaling, then recycles the
            // decoded bitmap, and it returns null when the decode produced nothing.
            val degree = getExifRotation(path!!)
            return cropBitmapSquare(bmp, target, degree)
        }

        /**
         * Decodes filePath, corrects EXIF rotation, and limits the longer side to max through
         * scaleBitmapDown. It returns null for a missing file, a failed decode, or a failed
         * rotation.
         */
        @JvmStatic
        fun decodeScaledFile(max: Int, filePath: String): Bitmap? {
            if (!ImageFileUtil.fileExists(filePath)) {
                return null
            }
            val opts = Options()
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, opts)
            // scale is the factor needed to bring the longer side to max, floored at 1 so that
            // small images give targets equal to their own size.
            val maxDim = Math.max(opts.outWidth, opts.outHeight)
            var scale = maxDim / max.toFloat()
            if (scale <= 1) {
                scale = 1f
            }
            opts.inJustDecodeBounds = false
            // The targets are the final size; calculateInSampleSize halves only while the result
            // stays above them. For 4000x3000 with max 1000, the targets are 1000x750, giving
            // inSampleSize 2 and a 2000x1500 decode that scaleBitmapDown then brings to 1000x750.
            val sampleSize = calculateInSampleSize(
                opts,
                (opts.outWidth / scale).toInt(),
                (opts.outHeight / scale).toInt()
            )
            opts.inSampleSize = sampleSize
            var bm = BitmapFactory.decodeFile(filePath, opts)
            if (bm == null) {
                return null
            }

            // A non-zero EXIF angle rotates through a filtered copy, and the unrotated decode is
            // recycled once the copy exists.
            val exifDegree = getExifRotation(filePath)
            if (exifDegree != 0f) {
                val m = Matrix()
                m.postRotate(exifDegree)
                val transformed =
                    Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, m, true)
                if (transformed != null && transformed != bm) {
                    bm.recycle()
                }
                if (transformed == null) {
                    return null
                }
                bm = transformed
            }
            return scaleBitmapDown(max, bm)
        }

        /**
         * Returns 90, 180 or 270 for the pure EXIF rotations, and 0 otherwise or when the file's
         * EXIF can't be read.
         */
        @JvmStatic
        fun getExifRotation(path: String): Float {
            try {
                val exif = ExifInterface(path)
                return getRotationFromExif(exif)
            } catch (e: IOException) {
                // 讀取失敗時視為未旋轉
            }
            return 0f
        }

        /**
         * Same decode, sample and EXIF rotation path as decodeScaledFile, but it ends with
         * scaleBitmapToWidth. The result's width is always exactly widthPx, so a narrow image is
         * enlarged rather than left as is.
         */
        fun decodeAndScaleFile(widthPx: Int, filePath: String?): Bitmap? {
            if (filePath == null) {
                return null
            }
            if (!ImageFileUtil.fileExists(filePath)) {
                return null
            }
            val opts = Options()
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, opts)
            val maxDim = Math.max(opts.outWidth, opts.outHeight)
            var scale = maxDim / widthPx.toFloat()
            if (scale <= 1) {
                scale = 1f
            }
            opts.inJustDecodeBounds = false

            val sampleSize = calculateInSampleSize(
                opts,
                (opts.outWidth / scale).toInt(),
                (opts.outHeight / scale).toInt()
            )

            opts.inSampleSize = sampleSize

            var bm = BitmapFactory.decodeFile(filePath, opts)
            if (bm == null) {
                return null
            }

            val exifDegree = getExifRotation(filePath)
            if (exifDegree != 0f) {
                val m = Matrix()
                m.postRotate(exifDegree)
                val transformed =
                    Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, m, true)
                if (transformed != null && transformed != bm) {
                    bm.recycle()
                }
                if (transformed == null) {
                    return null
                }
                bm = transformed
            }

            // The rotated or decoded bitmap is released here, because releaseSource is true.
            return scaleBitmapToWidth(widthPx, bm, true)
        }

        /**
         * Content URI version of decodeAndScaleFile: the same descriptor serves the bounds read,
         * the full decode and the EXIF read. Any failure, including a descriptor that won't open,
         * returns null.
         */
        fun decodeUriScaledRotated(context: Context, uri: Uri, widthPx: Int): Bitmap? {
            var pfd: ParcelFileDescriptor? = null
            try {
                try {
                    // Opening may throw for unknown or unreadable URIs, and that case returns null
                    // instead of propagating.
                    pfd = context.contentResolver.openFileDescriptor(uri, "r")
                } catch (e: Exception) {
                    return null
                }

                if (pfd == null) {
                    return null
                }

                val fd = pfd.fileDescriptor

                val opts = Options()
                opts.inJustDecodeBounds = true
                BitmapFactory.decodeFileDescriptor(fd, null, opts)
                val maxDim = Math.max(opts.outWidth, opts.outHeight)
                var scale = maxDim / widthPx.toFloat()
                if (scale <= 1) {
                    scale = 1f
                }
                opts.inJustDecodeBounds = false

                val sampleSize = calculateInSampleSize(
                    opts,
                    (opts.outWidth / scale).toInt(),
                    (opts.outHeight / scale).toInt()
                )

                opts.inSampleSize = sampleSize

                var bitmap =
                    BitmapFactory.decodeFileDescriptor(fd, null, opts)
                if (bitmap == null) {
                    return null
                }

                var rotate = 0f
                try {
                    // EXIF is read from the same descriptor after the two decodes. An IOException
                    // leaves the rotation at 0 rather than failing the decode.
                    val exif = ExifInterface(fd)
                    rotate = getRotationFromExif(exif)
                } catch (e: IOException) {
                    // 讀取失敗時視為未旋轉
                }

                if (rotate != 0f) {
                    val m = Matrix()
                    m.postRotate(rotate)
                    val transformed =
                        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
                    if (transformed != null && transformed != bitmap) {
                        bitmap.recycle()
                    }
                    if (transformed == null) {
                        return null
                    }
                    bitmap = transformed
                }
                return scaleBitmapToWidth(widthPx, bitmap, true)
            } catch (e: Exception) {
                return null
            } finally {
                // The descriptor is closed on every exit path, including the early returns inside
                // the try.
                pfd?.closeQuietly()
            }
        }

        /**
         * Scales source to exactly maxWidth with a proportional height, enlarging or shrinking as
         * needed. For example, 2160x1440 with maxWidth 1080 gives scale 2 and 1080x720. source is
         * recycled only when releaseSource is true.
         */
        fun scaleBitmapToWidth(maxWidth: Int, source: Bitmap, releaseSource: Boolean): Bitmap {
            val origWidth = source.width
            // An exact width match returns source itself, and source is not recycled even when
            // releaseSource is true.
            if (origWidth == maxWidth) {
                return source
            }

            val scale = origWidth.toFloat() / maxWidth
            val newHeight = (source.height / scale).toInt()
            val newBitmap = Bitmap.createBitmap(maxWidth, newHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(newBitmap)

            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            paint.isDither = true

            canvas.drawBitmap(source, null, Rect(0, 0, maxWidth, newHeight), paint)

            if (newBitmap != source && releaseSource) {
                source.recycle()
            }

            return newBitmap
        }

        // 將圖片從指定的路徑讀取並解碼，然後根據需要進行縮放和旋轉。
        @JvmStatic
        fun decodeFileSafely(
            filePath: String,
            preferredConfig: Bitmap.Config?
        ): Bitmap? {
            // Decodes filePath sized against the larger window dimension from AppPreferences2,
            // then applies EXIF rotation. Exceptions and OutOfMemoryError are swallowed, and
            // whatever bmp holds at that moment is returned.
            var inputStream: FileInputStream? = null
            var bmp: Bitmap? = null

            try {
                if (!File(filePath).exists()) {
                    return null
                }

                val opts = Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFile(filePath, opts)

                val maxDim = kotlin.math.max(opts.outWidth, opts.outHeight)
                val devicePixelRatio =
                    kotlin.math.max(AppPreferences2.getWindowWidth(), AppPreferences2.getWindowHeight())
                // Here scale is not floored at 1, so an image smaller than the window gives
                // targets larger than the image, and calculateInSampleSize then returns 1.
                val scale = maxDim / devicePixelRatio.toFloat()

                val decodeOptions = createDecodeOptions(
                    sampleSize = calculateInSampleSize(
                        opts,
                        (opts.outWidth / scale).toInt(),
                        (opts.outHeight / scale).toInt()
                    ),
                    config = preferredConfig
                )

                // The pixel decode goes through a stream and is skipped for an empty file, which
                // leaves bmp null and returns null.
                val file = File(filePath)
                if (file.exists() && file.length() > 0L ) {
                    inputStream = FileInputStream((file))
                    bmp = BitmapFactory.decodeStream(inputStream, null, decodeOptions)
                }

                if (bmp == null) {
                    return null
                }

                val degree = getExifRotation(filePath)
                if (degree != 0f) {
                    val matrix = Matrix()
                    matrix.postRotate(degree)
                    val transformed =
                        Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
                    if (transformed != null && transformed != bmp) {
                        bmp.recycle()
                    }
                    bmp = transformed
                }
            } catch (e: Exception) {
            } catch (e: OutOfMemoryError) {
            } finally {
                inputStream?.closeQuietly()
            }

            // If the rotation copy throws, bmp still refers to the unrotated decode, and that
            // bitmap is what comes back.
            return bmp
        }

        /**
         * Decodes a content URI with a sample size from maxWidthPx, applies EXIF rotation, then
         * limits the longer side to maxWidthPx with scaleBitmapDown. Any failure returns null, and
         * the descriptor is always closed.
         */
        fun decodeScaledUri(
            context: Context,
            imageUri: Uri,
            maxWidthPx: Int
        ): Bitmap? {
            var pfd: ParcelFileDescriptor? = null
            try {
                try {
                    pfd = context.contentResolver.openFileDescriptor(imageUri, "r")
                } catch (e: Exception) {
                    return null
                }

                if (pfd == null) {
                    return null
                }

                val fd = pfd.fileDescriptor

                val opts = Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFileDescriptor(fd, null, opts)

                val maxDim = kotlin.math.max(opts.outWidth, opts.outHeight)
                var scale = maxDim / maxWidthPx.toFloat()
                if (scale <= 1f) scale = 1f

                opts.inJustDecodeBounds = false
                opts.inSampleSize = calculateInSampleSize(
                    opts,
                    (opts.outWidth / scale).toInt(),
                    (opts.outHeight / scale).toInt()
                )

                var bmp: Bitmap? = BitmapFactory.decodeFileDescriptor(fd, null, opts)
                if (bmp == null) {
                    return null
                }

                var rotation = 0f
                try {
                    val exif = ExifInterface(fd)
                    rotation = getRotationFromExif(exif)
                } catch (e: IOException) {
                    // 讀取失敗時視為未旋轉
                }
                if (rotation != 0f) {
                    val matrix = Matrix().apply {
                        postRotate(rotation)
                    }
                    val transformed = Bitmap.createBitmap(
                        bmp!!,
                        0, 0, bmp.width, bmp.height, matrix, true
                    )
                    if (transformed != null && transformed != bmp) {
                        bmp.recycle()
                    }
                    if (transformed == null) {
                        return null
                    }
                    bmp = transformed
                }

                // Because this limits the longer side, a portrait image ends up with height
                // maxWidthPx and a smaller width.
                bmp = scaleBitmapDown(maxWidthPx, bmp)

                return bmp

            } catch (e: Exception) {
                return null
            } finally {
                pfd?.closeQuietly()
            }
        }

        /**
         * Decodes from an already open descriptor and rotates by the caller's angle instead of
         * EXIF. The descriptor is not closed here; it stays with the caller. On an exception,
         * whatever bmp holds is returned, and an OutOfMemoryError is also logged.
         */
        fun decodeDescriptorRotated(
            fd: FileDescriptor?,
            rotateAngle: Int
        ): Bitmap? {
            if (fd == null) return null

            var bmp: Bitmap? = null
            var originalBmp: Bitmap? = null

            try {
                val opts = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFileDescriptor(fd, null, opts)
                val maxDim = max(opts.outWidth, opts.outHeight)

                // Despite its name, shortSide takes the larger of the two window dimensions, so
                // this sizes against the window's longer side, as decodeFileSafely does.
                val shortSide = max(
                    AppPreferences2.getWindowWidth(),
                    AppPreferences2.getWindowHeight()
                )
                val scale = maxDim / shortSide.toFloat()
                val decodeOpts = createDecodeOptions(
                    sampleSize = calculateInSampleSize(
                        opts,
                        (opts.outWidth / scale).toInt(),
                        (opts.outHeight / scale).toInt()
                    ),
                    config = null
                )

                bmp = BitmapFactory.decodeFileDescriptor(fd, null, decodeOpts)
                if (bmp != null) {
                    originalBmp = bmp

                    // The rotated copy replaces bmp, and the decoded original is recycled only
                    // when a different bitmap came back.
                    if (rotateAngle.toFloat() != 0f) {
                        val matrix = Matrix().apply {
                            postRotate(rotateAngle.toFloat())
                        }
                        bmp = Bitmap.createBitmap(
                            bmp,
                            0, 0,
                            bmp.width, bmp.height,
                            matrix,
                            true // 使用過濾提升品質
                        )

                        if (bmp != null && bmp != originalBmp) {
                            originalBmp.recycle()
                        }
                    }
                }
            } catch (e: Exception) {
            } catch (error: OutOfMemoryError) {
                LogUtil.logError(error)
            }
            return bmp
        }

        /**
         * Builds full-decode options with the given sample factor and optional pixel config; a
         * null config keeps the platform default. The purgeable and shareable flags are
         * deprecated, which is why their warnings are suppressed.
         */
        fun createDecodeOptions(sampleSize: Int, config: Bitmap.Config?): Options {
            val options = Options()
            @Suppress("DEPRECATION")
            options.inPurgeable = true
            @Suppress("DEPRECATION")
            options.inInputShareable = true
            @Suppress("DEPRECATION")
            options.inDither = false
            options.inSampleSize = sampleSize
            if (config != null) {
                options.inPreferredConfig = config
            }
            return options
        }

        /**
         * Builds a matrix that scales the image, moves its centre to the origin, rotates about
         * that centre, then moves it back into positive coordinates.
         */
        fun createRotationMatrix(
            imageWidth: Int,
            imageHeight: Int,
            rotationDegrees: Float,
            scale: Float
        ): Matrix {
            val matrix = Matrix()

            // 先縮放至目標尺寸
            matrix.preScale(scale, scale)

            // 計算中心點
            val offsetX = imageWidth * scale / 2f
            val offsetY = imageHeight * scale / 2f
            // After this translate, the scaled image's centre sits at the origin, so the following
            // rotation turns it about its own middle.
            matrix.postTranslate(-offsetX, -offsetY)

            // 旋轉後重置位移
            matrix.postRotate(rotationDegrees)
            // Odd multiples of 90 swap the offsets because width and height trade places. With
            // 400x300 at scale 1, a 90° turn translates by (150, 200), while 180° gives 1 % 2 = 0
            // and keeps (200, 150).
            val is90Rotation = (rotationDegrees / 90f) % 2 != 0f
            matrix.postTranslate(
                if (is90Rotation) offsetY else offsetX,
                if (is90Rotation) offsetX else offsetY
            )

            return matrix
        }

        // 將 Bitmap 圖片根據旋轉角度進行處理，並裁剪為正方形。以及將圖片尺寸調整為正方形，確保長寬一致。
        fun cropBitmapSquare(
            inputBmp: Bitmap?,
            targetSize: Int,
            rotationAngle: Float
        ): Bitmap? {
            if (inputBmp == null || targetSize <= 0) return null

            // 計算縮放比例
            val scaleFactor = targetSize.toFloat() / minOf(inputBmp.width, inputBmp.height)
            // Rotating and scaling the shorter side to targetSize gives one dimension equal to
            // targetSize and the other at least as large. The input is recycled once a new bitmap
            // is created.
            val processedBmp = createRotationMatrix(
                imageWidth = inputBmp.width,
                imageHeight = inputBmp.height,
                rotationDegrees = rotationAngle,
                scale = scaleFactor
            ).let { matrix ->
                Bitmap.createBitmap(
                    inputBmp,
                    0, 0,
                    inputBmp.width,
                    inputBmp.height,
                    matrix,
                    true
                ).also { newBmp ->
                    if (newBmp != null && newBmp != inputBmp) {
                        inputBmp.recycle()
                    }
                }
            } ?: return null

            // The centre square of the processed bitmap is copied into a new targetSize square,
            // and the processed bitmap is recycled afterwards.
            return Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888).apply result@{
                Canvas(this).apply {
                    // Centering example: a 750x500 bitmap with targetSize 500 gives left 125 and
                    // top 0, so the source rectangle is (125, 0, 625, 500).
                    val left = (processedBmp.width - targetSize) / 2
                    val top = (processedBmp.height - targetSize) / 2
                    val srcRect = Rect(
                        left,
                        top,
                        left + targetSize,
                        top + targetSize
                    )

                    drawBitmap(
                        processedBmp,
                        srcRect,
                        Rect(0, 0, targetSize, targetSize),
                        Paint(Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG) // 使用內建濾鏡
                    )

                    if (processedBmp !== this@result) {
                        processedBmp.recycle()
                    }
                }
            }
        }

        // 計算適當的縮放比例，以在不超過指定尺寸的情況下將圖片正確縮放
        @JvmStatic
        fun calculateInSampleSize(opts: Options, targetW: Int, targetH: Int): Int {
            var inSample = 1
            try {
                val height = opts.outHeight
                val width = opts.outWidth
                // A failed bounds read leaves a negative size, and in that case the factor stays
                // 1.
                if (height < 0 || width < 0) {
                    return inSample
                }
                // Halving continues while both half-dimensions divided by the current factor still
                // exceed their targets. For 4000x3000 with targets 1000x750, factor 1 passes (2000
                // > 1000, 1500 > 750) and factor 2 stops, so the result is 2.
                if (height >= targetH || width >= targetW) {
                    val halfHeight = height / 2
                    val halfWidth = width / 2
                    while (halfHeight / inSample > targetH && halfWidth / inSample > targetW) {
                        inSample *= 2
                    }
                }
            } catch (e: Exception) {
                return inSample
            }
            return inSample
        }

        /**
         * Reads TAG_ORIENTATION with normal as the default and maps it to clockwise degrees.
         */
        fun getRotationFromExif(exifInterface: ExifInterface): Float {
            val orientation =
                exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            var rotation = 0f
            when (orientation) {
                // Only the pure rotations turn. Every other value, including the mirrored ones and
                // a missing tag read as normal, gives 0.
                ExifInterface.ORIENTATION_ROTATE_90 -> rotation = 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> rotation = 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> rotation = 270f
            }
            return rotation
        }

        /**
         * Where the thumbnail of the image or video at path is kept in thumbDir: the MD5 of the
         * path names the file, so each source keeps one thumbnail. Null without a path.
         */
        @JvmStatic
        fun getThumbnailPath(thumbDir: String, path: String?): String? =
            if (path.isNullOrEmpty()) null else thumbDir + crypto.StringUtils.digest(path) + ".jpg"

        // 將圖片以 JPEG 格式寫入指定路徑
        @JvmStatic
        fun saveBitmapAsJpeg(
            quality: Int,
            outputPath: String?,
            bitmap: Bitmap?
        ): Boolean {
            // A null or already recycled bitmap is refused before any file is opened, so nothing
            // is created on disk in that case.
            if (bitmap == null || bitmap.isRecycled) {
                return false
            }
            var out: FileOutputStream? = null
            // The result is compress's own Boolean. A false return leaves the partly written file
            // in place, while an exception deletes it.
            return try {
                out = FileOutputStream(outputPath)
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            } catch (e: Exception) {
                ImageFileUtil.deleteFileAtPath(outputPath)
                false
            } finally {
                out?.closeQuietly()
            }
        }

        /**
         * Copies the reader into a string in DEFAULT_BUFFER_SIZE chunks until read returns -1.
         * IOExceptions propagate, and the reader is left open.
         */
        @Throws(IOException::class)
        fun readAllText(reader: BufferedReader): String {
            val sb = StringWriter()
            val buf = CharArray(DEFAULT_BUFFER_SIZE)
            var count: Int = reader.read(buf)
            while (count >= 0) {
                sb.write(buf, 0, count)
                count = reader.read(buf)
            }
            return sb.toString()
        }

        /**
         * Returns the section title for a character: the Zhuyin table when the language preference
         * is exactly "zh", otherwise the Pinyin table. It returns an empty string when no order is
         * found or on any exception.
         */
        fun getPhoneticTitle(
            context: Context,
            letter: String?
        ): String {
            try {
                if ("zh" == AppPreferences2.getLanguage()) {
                    val order =
                        getZhuyinOrder(
                            context,
                            letter
                        )
                    if (order != null) {
                        return DynamicData.bopomoTitle[order] ?: ""
                    }
                } else {
                    val order =
                        getPinyinOrder(
                            context,
                            letter
                        )
                    if (order != null) {
                        return DynamicData.pinyinTitle[order] ?: ""
                    }
                }
            } catch (e: Exception) {
            }
            return ""
        }

        /**
         * Orders two strings by the phonetic order of their first character, with the scheme
         * chosen as in getPhoneticTitle. Both strings must be non-empty, because substring(0, 1)
         * throws otherwise.
         */
        fun comparePinyin(
            context: Context,
            s1: String,
            s2: String
        ): Int {
            val isTwFlavor = "zh" == AppPreferences2.getLanguage()
            val first1 = s1.substring(0, 1)
            val first2 = s2.substring(0, 1)
            val order1: Int?
            val order2: Int?
            if (isTwFlavor) {
                order1 =
                    getZhuyinOrder(
                        context,
                        first1
                    )
                order2 =
                    getZhuyinOrder(
                        context,
                        first2
                    )
            } else {
                order1 =
                    getPinyinOrder(
                        context,
                        first1
                    )
                order2 =
                    getPinyinOrder(
                        context,
                        first2
                    )
            }

            // A character with a known order sorts before one without. When both are unknown or
            // share an order, the plain string comparison decides, so "ab" and "ac" with equal
            // orders fall back to compareTo.
            if (order1 != null && order2 == null) {
                return -1
            } else if (order1 == null && order2 != null) {
                return 1
            } else if (order1 != null && order1 != order2) {
                return order1.compareTo(order2!!)
            }

            return s1.compareTo(s2)
        }

        /**
         * Looks the character up in the DynamicData Zhuyin map first, then in the database helper.
         * The database result is not stored back in the map, and any exception gives null.
         */
        fun getZhuyinOrder(
            context: Context,
            letter: String?
        ): Int? {
            return try {
                // containsKey is checked separately, so a key explicitly mapped to null returns
                // null without reaching the database.
                if (DynamicData.orderZuing.containsKey(letter)) {
                    DynamicData.orderZuing[letter]
                } else {
                    val dao =
                        MessagePlusLegacyDaoHelper.getInstance(context)
                    dao.getZhuYinOrder(letter)
                }
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Pinyin counterpart of getZhuyinOrder, with the same map-then-database lookup, no
         * write-back and null on any exception.
         */
        fun getPinyinOrder(
            context: Context,
            letter: String?
        ): Int? {
            try {
                if (DynamicData.orderPinyin.containsKey(letter)) {
                    return DynamicData.orderPinyin[letter]
                } else {
                    val dao =
                        MessagePlusLegacyDaoHelper.getInstance(context)
                    return dao.getPinYinOrder(letter)
                }
            } catch (e: Exception) {
                return null
            }
        }

        /**
         * True when target contains the stored user ID from AppPreferences2 or, failing that, the
         * given userId. Both checks are case-sensitive substring matches, and a null or empty
         * target is always false.
         */
        fun containsUserId(
            target: String?,
            userId: String?
        ): Boolean {
            val phone = AppPreferences2.getUserId()
            if (target == null || target.isEmpty()) {
                return false
            }
            if (target.contains(phone, false)) {
                return true
            }
            if (!userId.isNullOrEmpty()) {
                return target.contains(userId, false)
            }
            return false
        }

        /**
         * Loads the class without running its static initializers, because initialize is false. It
         * returns null only for ClassNotFoundException; other loading errors propagate.
         */
        fun getClassLoaderOrNull(
            classLoader: ClassLoader?,
            fqName: String
        ): Class<*>? {
            return try {
                Class.forName(fqName, false, classLoader)
            } catch (e: ClassNotFoundException) {
                null
            }
        }

        /**
         * Wraps the initializer in Kotlin's lazy with the caller's thread-safety mode.
         */
        fun createLazy(mode: LazyThreadSafetyMode, initializer: () -> Any?): Lazy<Any?> {
            return lazy(mode, initializer)
        }

        /**
         * Uses Kotlin's default lazy mode, which is synchronized.
         */
        fun createUnsafeLazy(initializer: () -> Any?): Lazy<Any?> {
            return lazy(initializer)
        }

        // 以目錄路徑加上檔案路徑與修改時間的雜湊值組成快取鍵
        fun buildCacheKey(dirPath: String, filePath: String?): String? {
            // The key joins dirPath and the hash of the file path plus its modification time, so
            // editing the file changes the key. A missing file uses time 0, and a missing
            // directory or empty path gives null.
            if (!TextUtils.isEmpty(filePath)) {
                val dir = File(dirPath)
                if (dir.isDirectory && dir.exists()) {
                    val file = File(filePath)
                    return dirPath + (filePath + (if (file.exists()) file.lastModified() else 0L)).hashCode()
                }
            }
            return null
        }

        // 只讀取圖片尺寸，回傳 [寬, 高]
        @JvmStatic
        fun getImageSize(context: Context, uri: Uri): IntArray {
            // Reads only the bounds of the image at uri. It returns [0, 0] when the stream can't
            // be opened or the read throws, and the stream is always closed.
            val size = intArrayOf(0, 0)
            var stream: InputStream? = null
            try {
                stream = context.contentResolver.openInputStream(uri)
                val options = Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeStream(stream, null, options)
                size[0] = options.outWidth
                size[1] = options.outHeight
            } catch (e: Exception) {
            } finally {
                stream?.closeQuietly()
            }
            return size
        }

        /**
         * Appends each key/value pair as a query parameter. Keys and values must be Strings, or
         * the casts throw ClassCastException.
         */
        fun appendQueryParameters(url: String, vararg params: Pair<*, *>): String {
            val builder = Uri.parse(url).buildUpon()
            for (param in params) {
                val key = param.first as String
                val value = param.second as String
                // 網址已含此參數時直接回傳原網址
                if (url.contains(key, false)) {
                    // The check is a substring test against the whole original URL. A key
                    // appearing anywhere, even inside a value or path, returns url unchanged and
                    // drops any pairs already appended.
                    return url
                }
                builder.appendQueryParameter(key, value)
            }
            return builder.build().toString()
        }

        /**
         * Each of the next checks throws IllegalArgumentException with the given name or message
         * when its condition fails, and returns normally otherwise.
         */
        fun requireNotNegative(value: Int, name: String) {
            if (value < 0) {
                throw IllegalArgumentException(name + " may not be negative")
            }
        }

        fun checkNotNullArgument(value: Any?, name: String) {
            if (value == null) {
                throw IllegalArgumentException(name + " may not be null")
            }
        }

        fun requirePositive(value: Int, name: String) {
            if (value <= 0) {
                throw IllegalArgumentException(name + " may not be negative or zero")
            }
        }

        fun checkArgument(message: String, condition: Boolean) {
            if (!condition) {
                throw IllegalArgumentException(message)
            }
        }

        /**
         * DrawableCompat.wrap may return a different object than the one passed in, so the caller
         * must use the returned drawable for the tint to show.
         */
        fun tintDrawable(drawable: Drawable, color: Int): Drawable {
            val wrapped = DrawableCompat.wrap(drawable)
            wrapped.setTint(color)
            return wrapped
        }

        /**
         * Two or more elements are copied before wrapping, so later changes to the source list
         * don't show through. Empty and single-element lists use the compact immutable forms.
         */
        fun toReadOnlyList(list: List<*>): List<*> {
            return when (list.size) {
                0 -> emptyList<Any?>()
                1 -> Collections.singletonList(list.first())
                else -> Collections.unmodifiableList(ArrayList<Any?>(list))
            }
        }

        /**
         * A LinkedHashMap copy keeps the source's iteration order for maps with two or more
         * entries. Single-entry and empty maps use immutable forms.
         */
        fun toReadOnlyMap(map: Map<*, *>): Map<*, *> {
            return when (map.size) {
                0 -> emptyMap<Any?, Any?>()
                1 -> {
                    val entry = map.entries.first()
                    Collections.singletonMap(entry.key, entry.value)
                }
                else -> Collections.unmodifiableMap(LinkedHashMap<Any?, Any?>(map))
            }
        }

        /**
         * Sends the event to Firebase Analytics with the bundle keys "action" and "value"; action
         * may be null.
         */
        fun logAnalyticsEvent(eventName: String, action: String?, values: String) {
            val bundle = bundleOf("action" to action, "value" to values)
            Firebase.analytics.logEvent(eventName, bundle)
        }

        /**
         * Uses the system display density and truncates toward zero. For example, 3 dp at density
         * 2.625 gives 7.875, which becomes 7.
         */
        fun dpToPx(dp: Int): Int {
            return (dp * Resources.getSystem().displayMetrics.density).toInt()
        }
    }

    /**
     * Each subclass supplies its string form through describe.
     */
    override fun toString(): String {
        return describe()
    }

    abstract fun describe(): String
}
