/*
 * Builds one object chosen by an integer kind from a source object, casting the source to the type
 * that kind expects. The instance is a no-argument function, so it can serve as a factory lambda.
 * Kinds 0 to 4 return an audio manager, a group-member callback, a removal adapter, an account
 * lookup result or a view model. Any other kind treats the source as a Coil BitmapFactoryDecoder
 * and decodes an image in stages: a bounds pass, an EXIF read, option selection, a sampled decode,
 * an orientation redraw and a DecodeResult. A source of the wrong type fails with
 * ClassCastException.
 */
package app.voip.call

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager

import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.ViewModelProvider

import app.account.AccountManager2
import app.group.callback.GroupMemberFragmentCallback
import app.ui.FragmentActions

import coil3.asImage
import coil3.decode.BitmapFactoryDecoder
import coil3.decode.DecodeResult
import coil3.decode.DecodeUtils
import coil3.decode.ExceptionCatchingSource
import coil3.decode.ExifData
import coil3.decode.ExifInterfaceInputStream
import coil3.decode.PAINT
import coil3.request.allowRgb565
import coil3.request.bitmapConfig
import coil3.request.colorSpace
import coil3.request.maxBitmapSize
import coil3.request.premultipliedAlpha
import coil3.size.Precision

import com.ixvinix.talrenor.ui.group.adapter.GroupMemberRemoveAdapter
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberRemoveFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupSearchFragment
import com.ixvinix.talrenor.ui.group.fragment.GroupTypeChooserFragment
import com.ixvinix.talrenor.ui.group.viewmodel.GroupTypeChooserFragmentViewModel
import com.ixvinix.talrenor.ui.voip.MplusCoreService

import kotlin.math.roundToInt

import okio.buffer

internal class DependencyProvider(
    private val source: Any,
    private val kind: Int,
) : () -> Any? {
    /**
     * Each call builds a new object and nothing is cached, so a caller that needs one shared
     * instance must keep the result.
     */
    override fun invoke(): Any? =
        when (kind) {
            0 -> (source as MplusCoreService).getSystemService("audio") as AudioManager
            1 -> {
                val fragment = source as GroupMemberFragment
                GroupMemberFragmentCallback(fragment, FragmentActions(fragment, 2))
            }
            2 -> GroupMemberRemoveAdapter((source as GroupMemberRemoveFragment).requireContext())
            3 -> AccountManager2.getInstance().obtain((source as GroupSearchFragment).requireContext())
            4 -> ViewModelProvider(source as GroupTypeChooserFragment).get(GroupTypeChooserFragmentViewModel::class.java)
            else -> {
                val decoder = source as BitmapFactoryDecoder

                val newOptions = BitmapFactory.Options()
                val param = decoder.options

                // The wrapper records read errors instead of letting BitmapFactory hide them, so
                // after each pass the recorded exception is checked and rethrown.
                val errorCapturingSource = ExceptionCatchingSource(decoder.source.source())
                val bufferedSource = errorCapturingSource.buffer()

                // First pass only reads the bounds and mime type.
                newOptions.inJustDecodeBounds = true
                // peek() reads ahead without consuming, which leaves the same bytes available for
                // the EXIF read and the final decode.
                BitmapFactory.decodeStream(bufferedSource.peek().inputStream(), null, newOptions)
                val exception = errorCapturingSource.exception
                if (exception != null) throw exception
                newOptions.inJustDecodeBounds = false
                val bitmapPaint = PAINT

                val fileFormat = newOptions.outMimeType
                // Orientation is read only for these four formats. Every other type, or an unknown
                // one, gets ExifData.NONE, meaning no flip and zero rotation.
                val exifInfo2: ExifData =
                    if (fileFormat != null && (fileFormat.equals("image/jpeg") || fileFormat.equals("image/webp") || fileFormat.equals("image/heic") || fileFormat.equals("image/heif"))) {
                        val exifInterface = ExifInterface(
                            ExifInterfaceInputStream(
                                bufferedSource.peek().inputStream()
                            )
                        )
                        val key1 = exifInterface.isFlipped
                        val key2 = exifInterface.rotationDegrees
                        ExifData(key1, key2)
                    } else {
                        ExifData.NONE
                    }
                val exifException = errorCapturingSource.exception
                if (exifException != null) throw exifException
                newOptions.inMutable = false

                val colorSpace = param.colorSpace
                val context = param.context

                if (colorSpace != null) {
                    val colorSpace1: ColorSpace? = param.colorSpace
                    newOptions.inPreferredColorSpace = colorSpace1
                }

                val preferQualityOverSpeed = param.premultipliedAlpha
                newOptions.inPremultiplied = preferQualityOverSpeed

                var preferredConfig: Bitmap.Config? = param.bitmapConfig

                // A flipped or rotated image is redrawn later, which a hardware bitmap does not allow.
                if (exifInfo2.isFlipped || exifInfo2.rotationDegrees > 0) {
                    if (preferredConfig == null || preferredConfig == Bitmap.Config.HARDWARE) {
                        preferredConfig = Bitmap.Config.ARGB_8888
                    }
                }

                // When the request allows RGB_565, a JPEG that would decode as ARGB_8888 uses
                // RGB_565 instead. JPEG carries no alpha, so no transparency is lost and each
                // pixel takes half the memory.
                val canUseHardwareBitmap = param.allowRgb565
                if (canUseHardwareBitmap) {
                    if (preferredConfig == Bitmap.Config.ARGB_8888 && newOptions.outMimeType == "image/jpeg") {
                        preferredConfig = Bitmap.Config.RGB_565
                    }
                }

                var outConfig = newOptions.outConfig

                // If the bounds pass reports RGBA_F16 and the target is not HARDWARE, F16 is kept
                // so the decode preserves the source's wider range.
                newOptions.inPreferredConfig = if (outConfig == Bitmap.Config.RGBA_F16 && preferredConfig != Bitmap.Config.HARDWARE) Bitmap.Config.RGBA_F16 else preferredConfig
                val outWidth = newOptions.outWidth
                val outHeight = newOptions.outHeight
                // If the bounds are unknown, the image is decoded at full size with no density
                // scaling.
                if (outWidth <= 0 || outHeight <= 0) {
                    newOptions.inSampleSize = 1
                    newOptions.inScaled = false
                } else {
                    // Width and height swap for 90 and 270 degrees so the target is compared with
                    // the image as it will be shown. For example, a 4000x3000 photo rotated 90
                    // degrees counts as 3000 wide and 4000 tall.
                    val srcWidth = if (exifInfo2.rotationDegrees == 90 || exifInfo2.rotationDegrees == 270) outHeight else outWidth
                    val srcHeight = if (exifInfo2.rotationDegrees == 90 || exifInfo2.rotationDegrees == 270) outWidth else outHeight
                    val calcSampleSize = DecodeUtils.computeDstSize(srcWidth, srcHeight, param.size, param.scale, param.maxBitmapSize)
                    // The destination width and height come packed into one long.
                    val targetWidth = (calcSampleSize shr 32).toInt()
                    val targetHeight = (calcSampleSize and 4294967295L).toInt()

                    // Each ratio is rounded down to a power of two, as inSampleSize expects. With
                    // a source of 4000x3000 and a target of 1200x900, both ratios are 3, so both
                    // values are 2.
                    val highestOneBit = Integer.highestOneBit(srcWidth / targetWidth)
                    val highestOneBit2 = Integer.highestOneBit(srcHeight / targetHeight)
                    // Ordinal 0 takes the smaller power, so both sampled sides stay at or above
                    // their targets. Ordinal 1 takes the larger, so only the side with the bigger
                    // ratio is guaranteed that.
                    val sampleSize = when (param.scale.ordinal) {
                        0 -> Math.min(highestOneBit, highestOneBit2).coerceAtLeast(1)
                        1 -> Math.max(highestOneBit, highestOneBit2).coerceAtLeast(1)
                        else -> throw NoWhenBranchMatchedException()
                    }.coerceAtLeast(1)

                    newOptions.inSampleSize = sampleSize

                    // The remaining fractional scale is computed after sampling. In the example,
                    // 1200/(4000/2) gives 0.6, and so does 900/(3000/2).
                    val sampleSizeDouble = sampleSize.toDouble()
                    val widthScale = targetWidth / (srcWidth / sampleSizeDouble)
                    val heightScale = targetHeight / (srcHeight / sampleSizeDouble)
                    var scale = when (param.scale.ordinal) {
                        0 -> kotlin.math.max(widthScale, heightScale)
                        1 -> Math.min(widthScale, heightScale)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // Inexact requests are capped at 1.0, so the image is never enlarged.
                    if (param.precision == Precision.INEXACT) {
                        scale = scale.coerceAtMost(1.0)
                    }
                    val exactSize = scale == 1.0
                    newOptions.inScaled = !exactSize
                    // BitmapFactory scales by inTargetDensity/inDensity, and putting
                    // Integer.MAX_VALUE on one side keeps the ratio fine-grained. For a scale of
                    // 0.6 the target density is round(2147483647 * 0.6) = 1288490188 over
                    // MAX_VALUE. For a scale of 2, MAX_VALUE sits over 1073741824.
                    if (!exactSize) {
                        if  (scale > 1.0) {
                            newOptions.inDensity = (2_147_483_647 / scale).roundToInt()
                            newOptions.inTargetDensity = Integer.MAX_VALUE
                        } else {
                            newOptions.inDensity = Integer.MAX_VALUE
                            newOptions.inTargetDensity = (Integer.MAX_VALUE * scale).roundToInt()
                        }
                    }
                }

                // use closes the source once the final decode is done, and this pass consumes the
                // remaining bytes.
                val decodedBitmap = bufferedSource.use {
                    BitmapFactory.decodeStream(it.inputStream(), null, newOptions)
                }

                val exception2 = errorCapturingSource.exception
                if (exception2 != null) throw exception2
                if (decodedBitmap == null) throw IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the image source (e.g. network, disk, or memory) as it's not encoded as a valid image format.".toString())
                // Setting the display density stops BitmapDrawable from rescaling the bitmap again
                // when it is drawn.
                decodedBitmap.setDensity(context.resources.displayMetrics.densityDpi)
                val transformedBitmap =
                    if (exifInfo2.isFlipped || exifInfo2.rotationDegrees > 0) {
                        val matrix = Matrix()
                        // Flip and rotation pivot on the bitmap's center.
                        var focusX = decodedBitmap.width / 2.0F
                        var focusY = decodedBitmap.height / 2.0F
                        if (exifInfo2.isFlipped) {
                            matrix.postScale(-1.0F, 1.0F, focusX, focusY)
                        }
                        if (exifInfo2.rotationDegrees > 0) {
                            matrix.postRotate(exifInfo2.rotationDegrees.toFloat(), focusX, focusY)
                        }
                        // Turning about the center can push the bounds off the origin, so they are
                        // shifted back. A 400x300 bitmap turned 90 degrees maps to left 50 and top
                        // -50, so it is translated by (-50, 50), which yields 300x400 at the
                        // origin.
                        val mappedRect = RectF(0.0F, 0.0F, decodedBitmap.width.toFloat(), decodedBitmap.height.toFloat())
                        matrix.mapRect(mappedRect)
                        if (mappedRect.left != 0.0F || mappedRect.top != 0.0F) {
                            matrix.postTranslate(-mappedRect.left, -mappedRect.top)
                        }
                        // For 90 and 270 degrees the output swaps width and height. A missing
                        // config falls back to ARGB_8888.
                        val outBitmap = if (exifInfo2.rotationDegrees == 90 || exifInfo2.rotationDegrees == 270) {
                            Bitmap.createBitmap(decodedBitmap.height, decodedBitmap.width, decodedBitmap.config ?: Bitmap.Config.ARGB_8888)
                        } else {
                            Bitmap.createBitmap(decodedBitmap.width, decodedBitmap.height, decodedBitmap.config ?: Bitmap.Config.ARGB_8888)
                        }
                        Canvas(outBitmap).drawBitmap(decodedBitmap, matrix, bitmapPaint)
                        // Only the redrawn bitmap is returned, so the decoded one is freed as soon
                        // as it has been drawn.
                        decodedBitmap.recycle()
                        outBitmap
                    } else {
                        decodedBitmap
                    }

                val drawableImage = BitmapDrawable(context.resources, transformedBitmap).asImage()
                // The result is marked sampled if the decode subsampled or density-scaled the
                // image.
                val isSampled = newOptions.inSampleSize > 1 || newOptions.inScaled
                DecodeResult(drawableImage, isSampled)
            }
        }
}
