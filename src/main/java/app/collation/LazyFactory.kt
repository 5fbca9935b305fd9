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
import annotations.AnnotationDescriptor
import annotations.Annotations
import archives.ArchiveException
import builtins.BuiltInTypes
import callers.BoundFieldGetter
import callers.BoundFieldSetter
import callers.BoundInlineUnboxCaller
import callers.BoundJvmStaticCaller
import callers.BoundJvmStaticFieldGetter
import callers.BoundJvmStaticFieldSetter
import callers.BoundMethodCaller
import callers.BoundStaticCaller
import callers.Caller
import callers.FieldCaller
import callers.FieldGetter
import callers.FieldSetter
import callers.InlineUnboxCaller
import callers.MethodCaller
import callers.NoOpCaller
import callers.ValueClassAwareCaller
import channels.BufferedQueue
import channels.ChannelDefaults
import channels.DroppingQueue
import channels.OverflowPolicy
import charsets.CharsetConstants
import checks.Check
import classids.ClassIds
import codecs.DecoderContext
import codecs.EncoderContext
import com.google.android.gms.internal.mlkit_vision_barcode.b_2
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import deserialization.DeserializedProperty
import descriptors.CallableDescriptor
import descriptors.ClassDescriptor
import descriptors.ClassKind
import descriptors.ConstructorDescriptor
import descriptors.DeclarationDescriptor
import descriptors.MultiFieldValueClassRepresentation
import descriptors.PropertyDescriptor
import descriptors.Visibilities
import errors.UnmatchedBranchException
import functions.FunctionCandidate
import javadescriptors.JavaTypeParameter
import jvmproto.JvmMethodSignatureProto
import jvmproto.JvmPropertySignatureProto
import jvmproto.JvmProtoExtensions
import jvmsignatures.SignatureResolver
import jvmtypes.JvmPrimitiveType
import jvmtypes.JvmType
import jvmtypes.JvmTypeFactory
import jvmtypes.MemberSignature
import lazyvalues.Block
import app.imageloader.ImageLoader2
import logging.Logger
import metadata.NameResolver
import metadataproto.PropertyProto
import modules.SerialModuleImpl
import names.QualifiedName
import primitives.JvmClassNames
import progress.ProgressTracker
import app.chat.image.TcpObject
import records.TcpRecord
import reflectapi.ClassRef
import reflectapi.Classifier
import reflectapi.PropertyRef
import reflectapi.PropertySignature
import reflectapi.TypeParameterRef
import reflectapi.TypeRef
import reflectimpl.DeclarationContainer
import reflectimpl.JavaFieldSignature
import reflectimpl.JavaMethodSignature
import reflectimpl.KTypeImpl
import reflectimpl.KotlinPropertySignature
import reflectimpl.MappedPropertySignature
import reflectimpl.PropertyAccessor
import reflectimpl.ReflectionError
import reflectimpl.ReflectionUtils
import reflectimpl.SignatureMapper
import reflectimpl.TypeParameterImpl
import serialization.PolymorphicSerializerBase
import serialization.SerializerErrors
import serializers.Deserializer
import serializers.DualSerializer
import serializers.PolymorphicSerializer
import serializers.Serializer
import signatures.MemberSignatures
import text.TextNormalizer
import typeattributes.TypeAttributes
import types.KotlinType
import types.SimpleType
import types.TypeHelpers
import types.TypeNullability
import types.TypeUsage
import typetables.TypeTable
import utilities.SharedUtils
import valueclasses.DeclarationChecks
import valueclasses.DescriptorChecks
import java.io.BufferedReader
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.Arrays
import java.util.Collections
import java.util.zip.CRC32
import kotlin.math.max

abstract class LazyFactory {
    companion object {
        @Volatile
        var publicSuffixList: ImageLoader2? = null
        var appContext: Context? = null

        @Throws(IOException::class)
        fun parsePublicSuffixList(`is`: InputStream): ImageLoader2 {
            val reader: BufferedReader
            var line: String
            var listType: DomainSection? = null
            var normalExceptionList: ArrayList<String>? = null
            var exceptionList: ArrayList<String>? = null
            // Sized for the two sections, ICANN and PRIVATE, in file order.
            val publicSuffixListSb = ArrayList<SuffixRuleSet>(2)
            // The reader is not closed here. The caller owns and closes the stream.
            reader = BufferedReader(InputStreamReader(`is`, CharsetConstants.READ_CHARSET))
            while (true) {
                line = reader.readLine() ?: break
                if (line.isEmpty()) {
                    continue
                } else if (line.startsWith("//")) {
                    // BEGIN markers are only recognised outside a section and END markers only
                    // inside one. Comment lines are otherwise skipped.
                    if (listType == null) {
                        if (line.contains("===BEGIN ICANN DOMAINS===")) {
                            listType = DomainSection.ICANN
                        } else if (line.contains("===BEGIN PRIVATE DOMAINS===")) {
                            listType = DomainSection.PRIVATE
                        }
                    } else if (line.contains("===END ICANN DOMAINS===") || line.contains("===END PRIVATE DOMAINS===")) {
                        // A section that held only "!" exception rules and no normal rules is not
                        // stored.
                        if (normalExceptionList != null) {
                            publicSuffixListSb.add(
                                SuffixRuleSet(
                                    listType,
                                    normalExceptionList,
                                    exceptionList
                                )
                            )
                        }
                        // 區段結束後重置，繼續讀取下一個區段
                        listType = null
                        normalExceptionList = null
                        exceptionList = null
                    }
                    continue
                }
                // Rules before the first BEGIN marker, or between sections, are ignored. A section
                // still open at end of input is dropped.
                if (listType == null) {
                    continue
                }
                // A leading dot is dropped first and then a leading "!", so "!" rules go to
                // exceptionList and all others to normalExceptionList.
                if (line.startsWith(".")) {
                    line = line.substring(1)
                }
                val isException = line.startsWith("!")
                if (isException) {
                    line = line.substring(1)
                }
                if (isException) {
                    if (exceptionList == null) {
                        exceptionList = ArrayList<String>()
                    }
                    exceptionList.add(line)
                } else {
                    if (normalExceptionList == null) {
                        normalExceptionList = ArrayList<String>()
                    }
                    normalExceptionList.add(line)
                }
            }
            return ImageLoader2(publicSuffixListSb)
        }

        fun loadPublicSuffixList() {
            // Double-checked locking. publicSuffixList is @Volatile, so a fully parsed list is
            // visible to other threads before they skip the lock.
            if (publicSuffixList == null) {
                synchronized(LazyFactory::class.java) {
                    if (publicSuffixList == null) {
                        val publicSuffixListResource =
                            LazyFactory::class.java.getResource("/mozilla/public-suffix-list.txt")
                        if (publicSuffixListResource != null) {
                            try {
                                val `is` = FirebasePerfUrlConnection.openStream(
                                    publicSuffixListResource
                                )
                                val parsed = try {
                                    parsePublicSuffixList(`is`)
                                } finally {
                                    `is`.close()
                                }
                                // Assigned only after a full parse. On IOException it stays null,
                                // so the next call tries again.
                                publicSuffixList = parsed
                            } catch (e: IOException) {
                                Logger.fail()
                            }
                        } else {
                            // With no bundled resource, a one-entry list is used instead of
                            // leaving the value null.
                            publicSuffixList = ImageLoader2(Arrays.asList("com"))
                        }
                    }
                }
            }

        }

        // 依最小邊長與最大像素數估算取樣倍率
        fun calculateSampleSize(opts: Options, minSideLength: Int, maxNumOfPixels: Int): Int {
            val w = opts.outWidth.toDouble()
            val h = opts.outHeight.toDouble()

            // For example, a 4000x3000 image with maxNumOfPixels 1000000 gives ceil(sqrt(12)) = 4;
            // -1 in maxNumOfPixels means no pixel limit and starts from 1.
            var sampleSize = if (maxNumOfPixels == -1) 1 else Math.ceil(Math.sqrt(w * h / maxNumOfPixels)).toInt()
            val upperBound = if (minSideLength == -1) {
                128
            } else {
                Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength)).toInt()
            }

            // When a minimum side is given and its bound is at least the pixel-based value, the
            // larger bound wins. Otherwise the pixel-based value stays.
            if (upperBound >= sampleSize) {
                if (maxNumOfPixels == -1 && minSideLength == -1) {
                    sampleSize = 1
                } else if (minSideLength != -1) {
                    sampleSize = upperBound
                }
            }

            // Values up to 8 round up to a power of two, so 3 becomes 4 and 5 becomes 8. Zero or
            // negative values return 1.
            if (sampleSize <= 8) {
                var roundedSampleSize = 1
                while (roundedSampleSize < sampleSize) {
                    roundedSampleSize = roundedSampleSize shl 1
                }
                return roundedSampleSize
            }
            // Values above 8 round up to a multiple of 8, so 12 becomes 16 and 17 becomes 24.
            return (sampleSize + 7) / 8 * 8
        }

        fun scaleBitmapDown(max: Int, inputBitmap: Bitmap?): Bitmap? {
            val bm: Bitmap?
            if (inputBitmap == null) {
                return null
            }

            bm = inputBitmap

            // Uses the longer side. For example, 2000x1500 with max 1000 gives scale 2 and
            // 1000x750.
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

            // Once a new bitmap is made, the input is recycled, so callers must not use it after
            // this call.
            if (resized != bm) {
                bm.recycle()
            }

            return resized
        }

        fun decodeScaledBitmap(
            path: String?,
            max: Int,
            autoCompress: Boolean
        ): Bitmap? {
            if (TextUtils.isEmpty(path) || max <= 0) {
                return null
            }

            if (!b_2.w(path)) {
                return null
            }

            val opts = Options()
            // The first pass only fills outWidth and outHeight without allocating pixels. It must
            // be reset to false before the real decode.
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, opts)
            val w = opts.outWidth
            val h = opts.outHeight
            var target = max
            val minLen = Math.min(w, h)
            // With autoCompress, the target never exceeds the shorter side, so the square crop is
            // never upscaled.
            if (autoCompress && max > minLen) {
                target = minLen
            }
            val scale = minLen.toFloat() / target
            // Truncates toward zero. For example, a shorter side of 3000 with target 1000 gives 3,
            // and anything below 1 is raised to 1.
            var sampleSize = scale.toInt()
            if (sampleSize <= 0) sampleSize = 1
            opts.inJustDecodeBounds = false
            opts.inSampleSize = sampleSize
            val bmp = BitmapFactory.decodeFile(path, opts)
            // The EXIF rotation is applied by cropBitmapSquare together with scaling, not on the
            // decoded bitmap.
            val degree = getExifRotation(path!!)
            return cropBitmapSquare(bmp, target, degree)
        }

        fun decodeScaledFile(max: Int, filePath: String): Bitmap? {
            if (!b_2.w(filePath)) {
                return null
            }
            val opts = Options()
            opts.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, opts)
            val maxDim = Math.max(opts.outWidth, opts.outHeight)
            // Clamped to 1 so the targets never exceed the source. For example, 4000x3000 with max
            // 1000 gives scale 4 and targets 1000x750.
            var scale = maxDim / max.toFloat()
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
                // createBitmap may hand back the same instance when no change is needed, so only a
                // different result releases the original.
                if (transformed != null && transformed != bm) {
                    bm.recycle()
                }
                if (transformed == null) {
                    return null
                }
                bm = transformed
            }
            // The sample size only brings the image near max. This final step sets the longer side
            // to exactly max after rotation.
            return scaleBitmapDown(max, bm)
        }

        fun getExifRotation(path: String): Float {
            try {
                val exif = ExifInterface(path)
                return getRotationFromExif(exif)
            } catch (e: IOException) {
                // 讀取失敗時視為未旋轉
            }
            return 0f
        }

        fun decodeAndScaleFile(widthPx: Int, filePath: String?): Bitmap? {
            if (filePath == null) {
                return null
            }
            if (!b_2.w(filePath)) {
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

            return scaleBitmapToWidth(widthPx, bm, true)
        }

        /**
         * Every return path, including the early ones, reaches the finally that closes pfd.
         */
        fun decodeUriScaledRotated(context: Context, uri: Uri, widthPx: Int): Bitmap? {
            var pfd: ParcelFileDescriptor? = null
            try {
                try {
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
                    // EXIF is read from the same descriptor after both decodes. A failed read
                    // means no rotation.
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
                PropertySignature.closeQuietly(pfd)
            }
        }

        fun scaleBitmapToWidth(maxWidth: Int, source: Bitmap, releaseSource: Boolean): Bitmap {
            val origWidth = source.width
            if (origWidth == maxWidth) {
                return source
            }

            // Scales up or down to exactly maxWidth while keeping the aspect ratio. For example,
            // 800x600 to 400 gives 400x300.
            val scale = origWidth.toFloat() / maxWidth
            val newHeight = (source.height / scale).toInt()
            val newBitmap = Bitmap.createBitmap(maxWidth, newHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(newBitmap)

            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            paint.isDither = true

            canvas.drawBitmap(source, null, Rect(0, 0, maxWidth, newHeight), paint)

            // With releaseSource false, the caller keeps the source and must release it.
            if (newBitmap != source && releaseSource) {
                source.recycle()
            }

            return newBitmap
        }

        // 將圖片從指定的路徑讀取並解碼，然後根據需要進行縮放和旋轉。
        fun decodeFileSafely(
            filePath: String,
            preferredConfig: Bitmap.Config?
        ): Bitmap? {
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
                    kotlin.math.max(AppPreferences2.getDisplayWidth(), AppPreferences2.getDisplayHeight())
                // Measured against the longer display side, with no clamp to 1. A small image
                // gives targets larger than itself, and so a sample size of 1.
                val scale = maxDim / devicePixelRatio.toFloat()

                val opts2 = createDecodeOptions(
                    sampleSize = calculateInSampleSize(
                        opts,
                        (opts.outWidth / scale).toInt(),
                        (opts.outHeight / scale).toInt()
                    ),
                    config = preferredConfig
                )

                val file = File(filePath)
                // An empty or missing file leaves bmp null, and the method returns null.
                if (file.exists() && file.length() > 0L ) {
                    inputStream = FileInputStream((file))
                    bmp = BitmapFactory.decodeStream(inputStream, null, opts2)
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
                PropertySignature.closeQuietly(inputStream)
            }

            return bmp
        }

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

                bmp = scaleBitmapDown(maxWidthPx, bmp)

                return bmp

            } catch (e: Exception) {
                return null
            } finally {
                PropertySignature.closeQuietly(pfd)
            }
        }

        fun decodeDescriptorRotated(
            fd: FileDescriptor?,
            rotateAngle: Int
        ): Bitmap? {
            // The descriptor belongs to the caller and is not closed here.
            if (fd == null) return null

            var bmp: Bitmap? = null
            var originalBmp: Bitmap? = null

            try {
                val opts = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeFileDescriptor(fd, null, opts)
                val maxDim = max(opts.outWidth, opts.outHeight)

                val shortSide = max(
                    AppPreferences2.getDisplayWidth(),
                    AppPreferences2.getDisplayHeight()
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

                    // The angle comes from the caller. EXIF is not read on this path.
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

        fun createDecodeOptions(sampleSize: Int, config: Bitmap.Config?): Options {
            val options = Options()
            // These three flags are deprecated, and the suppressions keep the build free of
            // warnings.
            @Suppress("DEPRECATION")
            options.inPurgeable = true
            @Suppress("DEPRECATION")
            options.inInputShareable = true
            @Suppress("DEPRECATION")
            options.inDither = false
            options.inSampleSize = sampleSize
            // A null config keeps the decoder's default, which is ARGB_8888.
            if (config != null) {
                options.inPreferredConfig = config
            }
            return options
        }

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
            // Moves the scaled centre to the origin so the rotation below turns the image about
            // its own middle.
            matrix.postTranslate(-offsetX, -offsetY)

            // 旋轉後重置位移
            matrix.postRotate(rotationDegrees)
            // Any angle that is not a multiple of 180 counts as a quarter turn here: 90 gives 1,
            // 270 gives 3 and 180 gives 2 % 2 = 0.
            val is90Rotation = (rotationDegrees / 90f) % 2 != 0f
            // After a quarter turn, width and height trade places, so the offsets are swapped. For
            // example, 1000x500 at scale 1 and 90 degrees moves back by (250, 500) instead of
            // (500, 250).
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

            return Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888).apply result@{
                Canvas(this).apply {
                    // Centres the crop on the longer side. With 750x500 and target 500, left = 125
                    // and top = 0, so columns 125 to 625 are kept.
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

                    // processedBmp is no longer used after this draw, so it is released once its
                    // pixels are copied into the square result.
                    if (processedBmp !== this@result) {
                        processedBmp.recycle()
                    }
                }
            }
        }

        // 計算適當的縮放比例，以在不超過指定尺寸的情況下將圖片正確縮放
        fun calculateInSampleSize(opts: Options, targetW: Int, targetH: Int): Int {
            var inSample = 1
            try {
                val height = opts.outHeight
                val width = opts.outWidth
                // Decoders report -1 for width and height when bounds could not be read. Any
                // negative size gives a sample size of 1.
                if (height < 0 || width < 0) {
                    return inSample
                }
                // Targets larger than the image in both directions skip the loop and return 1, so
                // this never upsizes.
                if (height >= targetH || width >= targetW) {
                    val halfHeight = height / 2
                    val halfWidth = width / 2
                    // Doubles only while both halves still exceed the targets, so the decoded
                    // image stays at least as large as the target. For example, 4000x3000 with
                    // target 1000x750 stops at 2 and decodes 2000x1500.
                    while (halfHeight / inSample > targetH && halfWidth / inSample > targetW) {
                        inSample *= 2
                    }
                }
            } catch (e: Exception) {
                return inSample
            }
            return inSample
        }

        fun getRotationFromExif(exifInterface: ExifInterface): Float {
            val orientation =
                exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)
            var rotation = 0f
            when (orientation) {
                // EXIF orientation 6, 3 and 8 are the pure rotations. Every other value, including
                // the mirrored ones and a missing tag read as 1, gives 0.
                6 -> rotation = 90f
                3 -> rotation = 180f
                8 -> rotation = 270f
            }
            return rotation
        }

        // 將圖片以 JPEG 格式寫入指定路徑
        fun saveBitmapAsJpeg(
            quality: Int,
            outputPath: String?,
            bitmap: Bitmap?
        ): Boolean {
            // A recycled bitmap cannot be compressed, so it is refused before any file is created.
            if (bitmap == null || bitmap.isRecycled) {
                return false
            }
            var out: FileOutputStream? = null
            return try {
                out = FileOutputStream(outputPath)
                // Returns compress's own result. quality runs from 0 to 100. On an exception the
                // partly written file is deleted.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            } catch (e: Exception) {
                ImageFileUtil.deleteFile(outputPath)
                false
            } finally {
                PropertySignature.closeQuietly(out)
            }
        }

        @Throws(IOException::class)
        fun readAllText(reader: BufferedReader): String {
            val sb = StringWriter()
            val buf = CharArray(DEFAULT_BUFFER_SIZE)
            // Reads until read returns -1. The reader is not closed here.
            var count: Int = reader.read(buf)
            while (count >= 0) {
                sb.write(buf, 0, count)
                count = reader.read(buf)
            }
            return sb.toString()
        }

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
                        // An unknown letter, a missing title or an exception all give an empty
                        // string.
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

        fun comparePinyin(
            context: Context,
            s1: String,
            s2: String
        ): Int {
            // The "zh" language uses the Zhuyin table, and every other language uses the Pinyin
            // table.
            val isTwFlavor = "zh" == AppPreferences2.getLanguage()
            // Both strings must be non-empty, since only their first character is looked up.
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

            // Characters with a known order sort before unknown ones. Equal orders, or two unknown
            // ones, fall back to plain string order.
            if (order1 != null && order2 == null) {
                return -1
            } else if (order1 == null && order2 != null) {
                return 1
            } else if (order1 != null && order1 != order2) {
                return order1.compareTo(order2!!)
            }

            return s1.compareTo(s2)
        }

        fun getZhuyinOrder(
            context: Context,
            letter: String?
        ): Int? {
            return try {
                // The in-memory map is checked first. A key mapped to null returns null without a
                // database lookup, and any exception also gives null.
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

        fun containsUserId(
            target: String?,
            userId: String?
        ): Boolean {
            val phone = AppPreferences2.getUserId()
            if (target == null || target.isEmpty()) {
                return false
            }
            // Case-sensitive substring match against the stored user id first, then against the
            // given userId.
            if (target.contains(phone, false)) {
                return true
            }
            if (!userId.isNullOrEmpty()) {
                return target.contains(userId, false)
            }
            return false
        }

        fun getClassLoaderOrNull(
            classLoader: ClassLoader?,
            fqName: String
        ): Class<*>? {
            return try {
                // initialize is false, so static initializers do not run. A null loader means the
                // bootstrap loader.
                Class.forName(fqName, false, classLoader)
            } catch (e: ClassNotFoundException) {
                null
            }
        }

        fun createLazy(mode: LazyThreadSafetyMode, initializer: () -> Any?): Lazy<Any?> {
            return lazy(mode, initializer)
        }

        fun createUnsafeLazy(initializer: () -> Any?): Lazy<Any?> {
            // lazy without a mode uses Kotlin's default synchronized mode.
            return lazy(initializer)
        }

        // 以目錄路徑加上檔案路徑與修改時間的雜湊值組成快取鍵
        fun buildCacheKey(dirPath: String, filePath: String?): String? {
            if (!TextUtils.isEmpty(filePath)) {
                val dir = File(dirPath)
                // Both a non-empty filePath and an existing directory are required, otherwise the
                // key is null.
                if (dir.isDirectory && dir.exists()) {
                    val file = File(filePath)
                    // The key is dirPath followed by the decimal hash of the path and modification
                    // time, so editing the file changes the key. A missing file hashes with time
                    // 0.
                    return dirPath + (filePath + (if (file.exists()) file.lastModified() else 0L)).hashCode()
                }
            }
            return null
        }

        // 只讀取圖片尺寸，回傳 [寬, 高]
        fun getImageSize(context: Context, uri: Uri): IntArray {
            val size = intArrayOf(0, 0)
            var stream: InputStream? = null
            try {
                stream = context.contentResolver.openInputStream(uri)
                val options = Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeStream(stream, null, options)
                // Stays [0, 0] when the stream cannot be opened. The decoder writes -1 when the
                // data is not a readable image.
                size[0] = options.outWidth
                size[1] = options.outHeight
            } catch (e: Exception) {
            } finally {
                PropertySignature.closeQuietly(stream)
            }
            return size
        }

        fun getBoundReceiver(accessor: PropertyAccessor): Any? {
            val property = accessor.getProperty()
            return unboxIfNeeded(property.boundReceiver, property.getDescriptor())
        }

        fun getExpectedReceiverType(descriptor: CallableDescriptor): KotlinType? {
            val extensionReceiver = descriptor.getExtensionReceiverParameter()
            val dispatchReceiver = descriptor.getDispatchReceiverParameter()
            // The extension receiver wins over the dispatch receiver. Constructors use the
            // dispatch receiver's own type, and other members use their containing class's default
            // type.
            if (extensionReceiver != null) {
                return extensionReceiver.getType()
            }
            if (dispatchReceiver != null) {
                if (descriptor is ConstructorDescriptor) {
                    return dispatchReceiver.getType()
                }
                val container = descriptor.getContainingDeclaration()
                val classDescriptor = container as? ClassDescriptor
                if (classDescriptor != null) {
                    return classDescriptor.getDefaultType()
                }
            }
            return null
        }

        fun getUnboxMethod(inlineClass: Class<*>, descriptor: CallableDescriptor): Method {
            try {
                // unbox-impl is the JVM name of an inline class's unboxing method. A missing one
                // is reported as a ReflectionError.
                return inlineClass.getDeclaredMethod("unbox-impl")!!
            } catch (e: NoSuchMethodException) {
                throw ReflectionError("No unbox method found in inline class: " + inlineClass + " (calling " + descriptor + ")")
            }
        }

        fun erasureOfClassifier(classifier: Classifier): ClassRef {
            if (classifier is ClassRef) {
                return classifier
            }
            if (classifier !is TypeParameterRef) {
                throw ReflectionError("Cannot calculate JVM erasure for type: $classifier")
            }
            @Suppress("UNCHECKED_CAST")
            val upperBounds = (classifier as TypeParameterImpl).upperBoundsValue.invoke() as List<TypeRef>
            // 優先取第一個非介面、非註解的類別上界
            val classBound = upperBounds.firstOrNull { bound ->
                val descriptor = (bound as KTypeImpl).type.getConstructor().getDeclarationDescriptor()
                val classDescriptor = descriptor as? ClassDescriptor
                classDescriptor != null &&
                    classDescriptor.getKind() != ClassKind.INTERFACE &&
                    classDescriptor.getKind() != ClassKind.ANNOTATION_CLASS
            }
            // Prefers the first class bound that is neither an interface nor an annotation, then
            // the first bound of any kind. With no bounds at all the erasure is Any.
            val bound = classBound ?: upperBounds.firstOrNull()
            if (bound != null) {
                return erasureOfType(bound)
            }
            return kotlin.jvm.internal.i0_2.a.b(Any::class.java)
        }

        fun erasureOfType(type: TypeRef): ClassRef {
            val classifier = type.getClassifier()
                ?: throw ReflectionError("Cannot calculate JVM erasure for type: $type")
            return erasureOfClassifier(classifier)
        }

        fun getUnboxMethods(type: SimpleType): List<Method>? {
            val names = getUnboxPropertyNames(TypeHelpers.normalize(type)) ?: return null
            // Each flattened path maps to one method on the class, such as "unbox-impl-x-a".
            val methodNames = names.map { "unbox-impl-$it" }
            val descriptor = type.getConstructor().getDeclarationDescriptor()
            val javaClass = ReflectionUtils.toJavaClass(descriptor as ClassDescriptor)!!
            return methodNames.map { javaClass.getDeclaredMethod(it) }
        }

        fun getUnboxPropertyNames(type: SimpleType): List<String>? {
            if (DescriptorChecks.isMultiFieldValueClass(type)) {
                val descriptor = type.getConstructor().getDeclarationDescriptor() as ClassDescriptor
                val representation = descriptor.getInlineRepresentation() as? MultiFieldValueClassRepresentation
                val result = ArrayList<String>()
                // Nested multi-field value classes are flattened into dash-joined paths. For
                // example, field x whose type has fields a and b yields "x-a" and "x-b", and a
                // plain field yields just its name.
                for ((name, fieldType) in representation!!.fields) {
                    val nested = getUnboxPropertyNames(fieldType as SimpleType)
                    val names = if (nested != null) {
                        nested.map { name.asString() + "-" + it }
                    } else {
                        PropertySignature.singletonListOf(name.asString())
                    }
                    result.addAll(names)
                }
                return result
            }
            return null
        }

        fun getPropertySignature(
            proto: PropertyProto,
            nameResolver: NameResolver,
            typeTable: TypeTable,
            field: Boolean,
            synthetic: Boolean,
            requireHasFieldFlag: Boolean
        ): MemberSignature? {
            val signature =
                SharedUtils.getExtension(proto, JvmProtoExtensions.propertySignature) as JvmPropertySignatureProto?
            if (signature != null) {
                // Field lookup takes priority. The synthetic method is only used when field is
                // false.
                if (field) {
                    val fieldSignature =
                        SignatureResolver.getFieldSignature(proto, nameResolver, typeTable, requireHasFieldFlag)
                    if (fieldSignature != null) {
                        return MemberSignatures.fromFieldSignature(fieldSignature)
                    }
                } else if (synthetic && (signature.bitField and 2) == 2) {
                    // Bit 2 of bitField marks a stored synthetic method. The result is name and
                    // desc joined, as in "a" + "()V" giving "a()V".
                    val syntheticMethod = signature.syntheticMethod
                    val name = nameResolver.getString(syntheticMethod.name)
                    val desc = nameResolver.getString(syntheticMethod.desc)
                    return MemberSignature(name + desc)
                }
            }
            return null
        }

        fun getPropertySignatureDefault(
            proto: PropertyProto,
            nameResolver: NameResolver,
            typeTable: TypeTable,
            mask: Int
        ): MemberSignature? {
            // Mask bit 8 turns off field lookup and bit 0x10 turns off synthetic lookup. With mask
            // 0 both are tried and the field signature wins.
            return getPropertySignature(proto, nameResolver, typeTable, (mask and 8) == 0, (mask and 0x10) == 0, true)
        }

        /**
         * property is not used. Only the block is invoked.
         */
        fun getBlockValue(block: Block, property: PropertyRef): Any? {
            return block.invoke()
        }

        fun hasAnnotationIn(annotations: Annotations, fqName: QualifiedName): Boolean {
            return annotations.findAnnotation(fqName) != null
        }

        fun findAnnotationIn(annotations: Annotations, fqName: QualifiedName): AnnotationDescriptor? {
            return annotations.firstOrNull { it.getFqName() == fqName }
        }

        fun describeFailedCheck(check: Check, function: FunctionCandidate): String? {
            if (!check.check(function)) {
                return check.getDescription()
            }
            return null
        }

        // 依容量與溢位策略建立通道
        fun createChannel(capacity: Int, mask: Int, onBufferOverflow: OverflowPolicy?): BufferedQueue {
            var requestedCapacity = capacity
            var overflow = onBufferOverflow
            // Bit 1 of mask ignores the given capacity and uses 0. Bit 2 ignores the given policy
            // and uses SUSPEND.
            if ((mask and 1) != 0) {
                requestedCapacity = 0
            }
            if ((mask and 2) != 0) {
                overflow = OverflowPolicy.SUSPEND
            }
            // The special values follow the coroutine channel constants: -2 is the default buffer,
            // -1 is conflated, 0 is rendezvous and Int.MAX_VALUE is unlimited.
            return when (requestedCapacity) {
                -2 -> if (overflow == OverflowPolicy.SUSPEND) {
                    BufferedQueue(ChannelDefaults.defaultCapacity)
                } else {
                    // A non-suspending policy cannot work without a buffer, so this case uses a
                    // single-slot dropping queue.
                    DroppingQueue(1, overflow)
                }
                -1 -> {
                    // Conflated already means keep only the newest value, so combining it with any
                    // other overflow policy is rejected.
                    if (overflow != OverflowPolicy.SUSPEND) {
                        throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                    }
                    DroppingQueue(1, OverflowPolicy.DROP_OLDEST)
                }
                0 -> if (overflow == OverflowPolicy.SUSPEND) {
                    BufferedQueue(0)
                } else {
                    DroppingQueue(1, overflow)
                }
                Int.MAX_VALUE -> BufferedQueue(Int.MAX_VALUE)
                else -> if (overflow == OverflowPolicy.SUSPEND) {
                    BufferedQueue(requestedCapacity)
                } else {
                    DroppingQueue(requestedCapacity, overflow)
                }
            }
        }

        fun createAccessorCaller(accessor: PropertyAccessor, isGetter: Boolean): Caller {
            if (DeclarationContainer.Companion.isLocalSignature(accessor.getProperty().signature)) {
                return NoOpCaller
            }
            val signature = SignatureMapper.mapPropertySignature(accessor.getProperty().getDescriptor())
            val caller: Caller
            if (signature is KotlinPropertySignature) {
                val nameResolver = signature.nameResolver
                val proto = signature.signature
                var method: Method? = null
                // In the property signature proto, bit 4 marks a stored getter and bit 8 marks a
                // stored setter. Without the bit, the lookup below falls back to other ways of
                // reaching the property.
                val accessorSignature: JvmMethodSignatureProto? = if (isGetter) {
                    if ((proto.bitField and 4) == 4) proto.getter else null
                } else if ((proto.bitField and 8) == 8) {
                    proto.setter
                } else {
                    null
                }
                if (accessorSignature != null) {
                    method = accessor.getProperty().container.findMethodBySignature(
                        nameResolver.getString(accessorSignature.name),
                        nameResolver.getString(accessorSignature.desc)
                    )
                }
                // When no accessor method exists, an inline class's underlying property is read
                // through unbox-impl, and anything else through its backing field.
                if (method == null) {
                    if (DescriptorChecks.isUnderlyingProperty(accessor.getProperty().getDescriptor()) &&
                        accessor.getProperty().getDescriptor().getVisibility() == Visibilities.STANDARD
                    ) {
                        val inlineClass =
                            toInlineClass(accessor.getProperty().getDescriptor().getContainingDeclaration())
                                ?: throw ReflectionError(
                                    "Underlying property of inline class " + accessor.getProperty() + " should have a field"
                                )
                        val unboxMethod = getUnboxMethod(inlineClass, accessor.getProperty().getDescriptor())
                        caller = if (accessor.isBound()) {
                            BoundInlineUnboxCaller(unboxMethod, getBoundReceiver(accessor))
                        } else {
                            InlineUnboxCaller(unboxMethod, PropertySignature.singletonListOf(unboxMethod.declaringClass))
                        }
                    } else {
                        // javaField is read lazily. A null field here means the property has
                        // neither accessors nor storage.
                        val field = (accessor.getProperty().javaField as Lazy<*>).value as Field?
                            ?: throw ReflectionError("No accessors or field is found for property " + accessor.getProperty())
                        caller = createFieldCaller(accessor, isGetter, field)
                    }
                } else {
                    // Instance methods take a receiver. Static methods are split by whether the
                    // property carries the static annotation named in ReflectionUtils.
                    caller = if (!Modifier.isStatic(method.modifiers)) {
                        if (accessor.isBound()) BoundMethodCaller(method, getBoundReceiver(accessor)) else MethodCaller(method)
                    } else if (accessor.getProperty().getDescriptor().getAnnotations()
                            .hasAnnotation(ReflectionUtils.staticAnnotationName)
                    ) {
                        if (accessor.isBound()) BoundJvmStaticCaller(method, false, 4) else MethodCaller(method, true, 4, 1)
                    } else {
                        if (accessor.isBound()) {
                            BoundStaticCaller(method, false, getBoundReceiver(accessor))
                        } else {
                            MethodCaller(method, false, 6, 2)
                        }
                    }
                }
            } else if (signature is JavaFieldSignature) {
                caller = createFieldCaller(accessor, isGetter, signature.field)
            } else if (signature is JavaMethodSignature) {
                // The elvis applies only to the setter branch, so only a missing setter throws
                // here. A getter is taken as it stands.
                val method = if (isGetter) signature.getterMethod else signature.setterMethod
                    ?: throw ReflectionError("No source found for setter of Java method property: " + signature.getterMethod)
                caller = if (accessor.isBound()) BoundMethodCaller(method, getBoundReceiver(accessor)) else MethodCaller(method)
            } else if (signature is MappedPropertySignature) {
                // As above, only a missing setter signature throws. A missing method throws on the
                // next step.
                val accessorSignature = if (isGetter) signature.getterSignature else signature.setterSignature
                    ?: throw ReflectionError("No setter found for property " + accessor.getProperty())
                val container = accessor.getProperty().container
                val memberSignature = accessorSignature.signature
                val method = container.findMethodBySignature(memberSignature.name, memberSignature.desc)
                    ?: throw ReflectionError("No accessor found for property " + accessor.getProperty())
                Modifier.isStatic(method.modifiers)
                // This branch returns directly, so unlike the other branches its caller is not
                // passed through wrapValueClassCaller.
                if (accessor.isBound()) {
                    return BoundMethodCaller(method, getBoundReceiver(accessor))
                }
                return MethodCaller(method)
            } else {
                throw UnmatchedBranchException(0)
            }
            // Every caller built above is wrapped when any parameter, receiver or return type
            // involves a value class.
            return wrapValueClassCaller(caller, accessor.getDescriptor(), false)
        }

        fun appendQueryParameters(url: String, vararg params: Pair<*, *>): String {
            val builder = Uri.parse(url).buildUpon()
            // Any parameter whose key already appears anywhere in url returns the original url,
            // dropping parameters added earlier in this call. Keys and values must be Strings or
            // the casts fail.
            for (param in params) {
                val key = param.first as String
                val value = param.second as String
                // 網址已含此參數時直接回傳原網址
                if (url.contains(key, false)) {
                    return url
                }
                builder.appendQueryParameter(key, value)
            }
            return builder.build().toString()
        }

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

        fun boxTypeIfNeeded(possiblyPrimitiveType: Any, needsBoxing: Boolean): Any {
            if (needsBoxing) {
                val jvmType = possiblyPrimitiveType as JvmType
                if (jvmType is JvmPrimitiveType) {
                    val primitiveKind = jvmType.primitiveKind
                    if (primitiveKind != null) {
                        val internalName =
                            JvmClassNames.byFqName(primitiveKind.wrapperFqName).getInternalName()
                        return JvmTypeFactory.createObjectType(internalName)
                    }
                }
            }
            return possiblyPrimitiveType
        }

        fun toTcpRecord(tcpObject: TcpObject): TcpRecord {
            val ownerId = tcpObject.ownerId
            val channelId = tcpObject.channelId
            val channelName = tcpObject.channelName
            val peerId = tcpObject.peerId
            val peerName = tcpObject.peerName
            val recordId = tcpObject.recordId
            val timestamp = tcpObject.timestamp
            val content = TextNormalizer.normalize(tcpObject.content)
            // The normalised content is also written back into tcpObject, so the input is changed.
            tcpObject.content = content
            val extra = tcpObject.extra
            val state = tcpObject.state
            // A null id, name, channel or timestamp throws here. All trailing columns start as
            // null.
            return TcpRecord(recordId!!, ownerId!!, peerId!!, peerName!!, channelId!!, channelName!!, timestamp!!, null, content, extra, state, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null)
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

        fun unboxIfNeeded(value: Any?, descriptor: CallableDescriptor): Any? {
            var result = value
            // An underlying property's bound receiver is passed as it stands. Other receivers
            // whose expected type is an inline class are unboxed through unbox-impl.
            if (descriptor !is PropertyDescriptor || !DescriptorChecks.isUnderlyingProperty(descriptor)) {
                val type = getExpectedReceiverType(descriptor)
                if (type != null) {
                    val inlineClass = toInlineClassOfType(type)
                    if (inlineClass != null) {
                        result = getUnboxMethod(inlineClass, descriptor).invoke(result)
                    }
                }
            }
            return result
        }

        fun tailOf(name: QualifiedName, prefix: QualifiedName): QualifiedName {
            val nameText = name.unsafe
            val prefixText = prefix.unsafe
            if (name != prefix && !prefixText.isRoot()) {
                val full = nameText.text
                val start = prefixText.text
                // The prefix must end at a dot boundary, so "a.bc" is not under "a.b" and is
                // returned unchanged.
                if (!full.startsWith(start, false) || full[start.length] != '.') {
                    return name
                }
            }
            // "a.b.c" under "a.b" yields "c", and a name equal to the prefix yields ROOT. A root
            // prefix leaves the name as it is.
            if (!prefixText.isRoot()) {
                if (name == prefix) {
                    return QualifiedName.ROOT
                }
                return QualifiedName(nameText.text.substring(prefixText.text.length + 1))
            }
            return name
        }

        fun createFieldCaller(accessor: PropertyAccessor, isGetter: Boolean, field: Field): FieldCaller {
            val descriptor = accessor.getProperty().getDescriptor()
            val container = descriptor.getContainingDeclaration()
            // 類別（非介面、非註解）之 companion 欄位，或已自 companion 移出的欄位，一律視為實例欄位
            val isInstanceCompanionField = DeclarationChecks.isCompanionObject(container) && run {
                val outer = container.getContainingDeclaration()
                !DeclarationChecks.isKind(outer, ClassKind.INTERFACE) &&
                    !DeclarationChecks.isKind(outer, ClassKind.ANNOTATION_CLASS) ||
                    descriptor is DeserializedProperty && SignatureResolver.isMovedFromCompanion(descriptor.proto)
            }
            // Static fields need no receiver, except for companion fields that were classified
            // above as instance fields.
            if (!isInstanceCompanionField && Modifier.isStatic(field.modifiers)) {
                if (accessor.getProperty().getDescriptor().getAnnotations()
                        .hasAnnotation(ReflectionUtils.staticAnnotationName)
                ) {
                    if (isGetter) {
                        if (accessor.isBound()) {
                            return BoundJvmStaticFieldGetter(field, false)
                        }
                        return FieldGetter(field, true, 1)
                    }
                    if (accessor.isBound()) {
                        val notNull = isNotNullProperty(accessor)
                        return BoundJvmStaticFieldSetter(field, notNull, false)
                    }
                    val notNull = isNotNullProperty(accessor)
                    return FieldSetter(field, notNull, true, 1)
                }
                if (isGetter) {
                    return FieldGetter(field, false, 2)
                }
                val notNull = isNotNullProperty(accessor)
                return FieldSetter(field, notNull, false, 2)
            }
            if (isGetter) {
                if (accessor.isBound()) {
                    val receiver = getBoundReceiver(accessor)
                    return BoundFieldGetter(field, receiver)
                }
                return FieldGetter(field, true, 0)
            }
            if (accessor.isBound()) {
                val notNull = isNotNullProperty(accessor)
                val receiver = getBoundReceiver(accessor)
                return BoundFieldSetter(field, notNull, receiver)
            }
            val notNull = isNotNullProperty(accessor)
            return FieldSetter(field, notNull, true, 0)
        }

        fun tintDrawable(drawable: Drawable, color: Int): Drawable {
            val wrapped = DrawableCompat.wrap(drawable)
            // wrap may return a different object, so callers must use the returned drawable.
            wrapped.setTint(color)
            return wrapped
        }

        fun isNotNullProperty(accessor: PropertyAccessor): Boolean {
            return !TypeNullability.isNullable(accessor.getProperty().getDescriptor().getType())
        }

        fun createTypeAttributes(
            usage: TypeUsage,
            isRaw: Boolean,
            typeParameter: JavaTypeParameter?,
            mask: Int
        ): TypeAttributes {
            // Mask bits act as defaults: bit 1 forces isRaw to false, bit 2 clears defaultFlag,
            // and bit 4 drops the type parameter so no visited set is built.
            val rawFlag = if ((mask and 1) != 0) false else isRaw
            val defaultFlag = (mask and 2) == 0
            var upperBound = typeParameter
            if ((mask and 4) != 0) {
                upperBound = null
            }
            val visited = if (upperBound != null) setOf(upperBound) else null
            return TypeAttributes(usage, defaultFlag, rawFlag, visited, 34)
        }

        @Throws(ArchiveException::class)
        fun calculateFileCrc(path: String?, progress: ProgressTracker?): Long {
            if (!SharedUtils.isNotEmpty(path)) {
                throw ArchiveException("input file is null or empty, cannot calculate CRC for the file")
            }
            var stream: InputStream? = null
            try {
                SharedUtils.validatePath(path)
                stream = FileInputStream(File(path))
                // Reads in 16 KB chunks and reports each chunk's byte count to progress. The
                // result is the unsigned CRC-32 held in a Long.
                val buffer = ByteArray(16384)
                val crc = CRC32()
                while (true) {
                    val read = stream.read(buffer)
                    if (read == -1) {
                        return crc.value
                    }
                    crc.update(buffer, 0, read)
                    progress?.onBytesRead(read)
                }
            } catch (e: IOException) {
                throw ArchiveException(e)
            } catch (e: Exception) {
                throw ArchiveException(e)
            } finally {
                // A failure while closing also raises ArchiveException.
                if (stream != null) {
                    try {
                        stream.close()
                    } catch (e: IOException) {
                        throw ArchiveException("error while closing the file after calculating crc")
                    }
                }
            }
        }

        fun toReadOnlyList(list: List<*>): List<*> {
            // Inputs with more than one entry are copied first, so later changes to the input do
            // not show. The map copy keeps insertion order.
            return when (list.size) {
                0 -> emptyList<Any?>()
                1 -> Collections.singletonList(list.first())
                else -> Collections.unmodifiableList(ArrayList<Any?>(list))
            }
        }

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

        fun wrapValueClassCaller(caller: Caller, descriptor: CallableDescriptor, isDefault: Boolean): Caller {
            // A wrapper is needed when the callable itself, any context receiver, value parameter,
            // return type or receiver involves a value class.
            val needsWrapper = DescriptorChecks.isValueClassCallable(descriptor) ||
                descriptor.getContextReceiverParameters().any { DescriptorChecks.isValueClassType(it.getType()) } ||
                descriptor.getValueParameters().any { DescriptorChecks.isValueClassType(it.getType()) } ||
                descriptor.getReturnType()?.let { DescriptorChecks.isReturnValueClassType(it) } == true ||
                getExpectedReceiverType(descriptor)?.let { DescriptorChecks.isValueClassType(it) } == true
            if (!needsWrapper) {
                return caller
            }
            return ValueClassAwareCaller(caller, descriptor, isDefault)
        }

        fun toInlineClassOfType(type: KotlinType): Class<*>? {
            val inlineClass = toInlineClass(type.getConstructor().getDeclarationDescriptor()) ?: return null
            // A nullable inline type whose underlying type is nullable or primitive gives null
            // here, so such a receiver is not unboxed.
            if (TypeNullability.isNullable(type)) {
                val underlying = DescriptorChecks.underlyingType(type)
                if (underlying == null || TypeNullability.isNullable(underlying) || BuiltInTypes.isPrimitive(underlying)) {
                    return null
                }
            }
            return inlineClass
        }

        fun toInlineClass(declaration: DeclarationDescriptor?): Class<*>? {
            if (declaration is ClassDescriptor && DescriptorChecks.isInlineClass(declaration)) {
                return ReflectionUtils.toJavaClass(declaration)
                    ?: throw ReflectionError(
                        "Class object for the class " + declaration.getName() + " cannot be found (classId=" +
                            ClassIds.classIdOf(declaration) + ")"
                    )
            }
            return null
        }

        fun logAnalyticsEvent(eventName: String, action: String?, values: String) {
            val bundle = bundleOf("action" to action, "value" to values)
            // A null action is stored in the bundle as null.
            Firebase.analytics.logEvent(eventName, bundle)
        }

        fun dpToPx(dp: Int): Int {
            // Truncates toward zero. For example, 3 dp at density 2.625 is 7.875, giving 7. Uses
            // the system resources, not the app's.
            return (dp * Resources.getSystem().displayMetrics.density).toInt()
        }

        fun findPolymorphicDeserializer(
            serializer: PolymorphicSerializerBase,
            decoder: DecoderContext,
            className: String?
        ): Deserializer {
            val serializersModule = decoder.getSerializersModule()
            val baseClass = (serializer as PolymorphicSerializer).baseClass
            val module = serializersModule as SerialModuleImpl
            val registered = module.namedSerializers[baseClass]?.get(className) as? DualSerializer
            // A serializer registered under className wins. Otherwise the base class's default
            // provider is asked, and if neither gives one an error is reported.
            val deserializer: Deserializer? = if (registered != null) {
                registered as Deserializer
            } else {
                @Suppress("UNCHECKED_CAST")
                val provider = module.defaultDeserializerProviders[baseClass] as? (String?) -> Any?
                provider?.invoke(className) as Deserializer?
            }
            return deserializer ?: SerializerErrors.subtypeNotRegistered(className, baseClass)
        }

        fun findPolymorphicSerializer(
            serializer: PolymorphicSerializerBase,
            encoder: EncoderContext,
            value: Any
        ): Serializer {
            val serializersModule = encoder.getSerializersModule()
            val baseClass = (serializer as PolymorphicSerializer).baseClass
            val module = serializersModule as SerialModuleImpl
            var result: Serializer? = null
            // Registered serializers and the default provider are only consulted when value is an
            // instance of the base class.
            if (baseClass.isInstance(value)) {
                val registered =
                    module.classSerializers[baseClass]?.get(kotlin.jvm.internal.i0_2.a.b(value.javaClass))
                result = registered as? Serializer
                if (result == null) {
                    @Suppress("UNCHECKED_CAST")
                    val provider = module.defaultSerializerProviders[baseClass] as? (Any) -> Any?
                    result = provider?.invoke(value) as Serializer?
                }
            }
            if (result == null) {
                val valueClass = kotlin.jvm.internal.i0_2.a.b(value.javaClass)
                val simpleName = valueClass.getSimpleName()
                SerializerErrors.subtypeNotRegistered(simpleName ?: valueClass.toString(), baseClass)
            }
            return result
        }
    }

    override fun toString(): String {
        return describe()
    }

    abstract fun describe(): String
}
