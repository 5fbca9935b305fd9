/*
 * Supplies two rendering helpers: one emits the chat-background item list picked by a tool
 * position, and the other draws a styled QR code into a new bitmap. The QR path encodes the text
 * with ZXing at medium error correction and fills the background. It then draws the three finder
 * squares through the options' drawer, optionally centres a scaled logo in a rounded cut-out, and
 * joins the remaining dark modules into one path of round-capped strokes. The drawer's
 * modulePoints list is cleared at the start and filled during the scan, so after a call it holds
 * that render's dark-module centres.
 */
package app.background

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size

import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.encoder.Encoder

import app.executor.QRCodeOptions

import com.ixvinix.talrenor.global.component.logd
import com.ixvinix.talrenor.ui.more.component.ChatRoomBackgroundItemData
import com.ixvinix.talrenor.ui.more.viewmodel.ChatRoomBackgroundFragmentViewModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Position 1 yields the colour list and 2 the image list; any other position still emits, sending
 * an empty list.
 */
internal suspend fun FlowCollector<List<*>>.emitBackgroundItems(
    selectDisplayToolCurrentPosition: Int,
    viewModel: ChatRoomBackgroundFragmentViewModel,
) {
    val colorData = when (selectDisplayToolCurrentPosition) {
        1 -> ChatRoomBackgroundItemData.colorData
        2 -> ChatRoomBackgroundItemData.imageData
        else -> emptyList()
    }

    // The view model's class name is used only to prefix the size log line.
    val TAG = viewModel.javaClass.simpleName
    (TAG + "colorData 長度: ${colorData.size}").logd()
    emit(colorData)
}

/**
 * Throws IllegalStateException when the encoder yields no matrix; the returned bitmap is created
 * at the requested width and height.
 */
internal suspend fun renderQRCode(
    content: String,
    qrCodeOptions: QRCodeOptions,
    width: Int,
    height: Int,
): Bitmap {
    var width = width
    var height = height
    var iconBitmap: Bitmap?
    val hints = mutableMapOf(
        EncodeHintType.CHARACTER_SET to "UTF-8"
    )
    // Content is encoded as UTF-8 at error-correction level M, and the matrix grows with the
    // content length.
    val result = Encoder.encode(
        content,
        ErrorCorrectionLevel.M,
        hints
    )


    iconBitmap = qrCodeOptions.logo

    // 创建底层透明Bitmap
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    // 绘制背景
    val backgroundColor = qrCodeOptions.backgroundColor
    canvas.drawColor(backgroundColor)

    val qrCodeGen = qrCodeOptions.bundle

    val drawer = qrCodeGen.drawer.apply {
        // Points from an earlier render are dropped so the neighbour lookups below cannot link to
        // stale modules.
        this.modulePoints.clear()
        this.foregroundColor = qrCodeOptions.foregroundColor
        this.backgroundColor = qrCodeOptions.backgroundColor
    }

    val matrix = result.matrix

    if (matrix == null) {
        throw IllegalStateException()
    }
    val matrixWidth = matrix.width
    val matrixHeight = matrix.height
    // 尺寸至少與矩陣相同
    width = if (width < matrixWidth) matrixWidth else width
    height = if (height < matrixHeight) matrixHeight else height
    // Pixels per module on each axis; for example, 300x250 over a 25x25 matrix gives 12 and 10.
    var bitMapCodeWidthEvery = width / matrixWidth
    var bitMapCodeHeightEvery = height / matrixHeight
    // 取得寬高比較小邊
    var compareIndex =
        if (bitMapCodeWidthEvery > bitMapCodeHeightEvery) bitMapCodeHeightEvery else bitMapCodeWidthEvery
    // 置中繪製偏移量
    var leftOffset = (width - compareIndex * matrixWidth) / 2
    // In that example the smaller value, 10, becomes the module size, giving leftOffset (300 -
    // 250) / 2 = 25 and topOffset 0.
    var topOffset = (height - compareIndex * matrixHeight) / 2

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    paint.style =  Paint.Style.FILL
    paint.color = qrCodeOptions.foregroundColor
    paint.style = Paint.Style.FILL
    // Each finder square is 7 modules wide. They go top-left, then top-right at x = (matrixWidth -
    // 7) * size + leftOffset (205 in the example), then bottom-left.
    drawer.drawFinderPattern(
        canvas,
        paint,
        leftOffset,
        topOffset,
        7 * compareIndex
    )
    drawer.drawFinderPattern(
        canvas, paint,
        (matrixWidth - 7) * compareIndex + leftOffset,
        topOffset,
        7 * compareIndex
    )
    drawer.drawFinderPattern(
        canvas, paint,
        leftOffset,
        (matrixHeight - 7) * compareIndex + topOffset,
        7 * compareIndex
    )
    // 將 icon 比例縮小並置中繪製在 QRCode
    var iconSize = Size(0, 0)

    iconBitmap?.apply {
        // 使用 canvas 顯示浮水印
        val maxWid = (canvas.width * 0.3f).toInt()
        val maxHei = (canvas.height * 0.3f).toInt()
        // Each axis is clamped to 30% of the canvas on its own, so a 120x60 logo on a 300x300
        // canvas becomes 90x60 at (105, 120), and its aspect ratio can change.
        val iconWid = if (this.width > maxWid) maxWid else this.width
        val iconHei = if (this.height > maxHei) maxHei else this.height
        val targetSize = Size(iconWid, iconHei)
        iconSize = targetSize
        val targetP = PointF(
            (canvas.width - targetSize.width) / 2f,
            (canvas.height - targetSize.height) / 2f
        )
        // The corner radius is 30% of the logo width, which is 27 px for the 90-px example.
        val roundWH = (targetSize.width * 0.6f) / 2f
        // A transparent colour draws nothing under normal blending, so CLEAR mode erases the area
        // behind the logo instead; the mode is reset afterwards so later drawing blends normally.
        if (drawer.backgroundColor == Color.TRANSPARENT) {
            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        }
        paint.setColor(drawer.backgroundColor)
        canvas.drawRoundRect(
            RectF(
                targetP.x, targetP.y,
                targetSize.width + targetP.x,
                targetSize.height + targetP.y
            ), roundWH, roundWH, paint
        )
        if (drawer.backgroundColor == Color.TRANSPARENT) {
            paint.setXfermode(null)
        }

        paint.setColor(drawer.foregroundColor)
        canvas.drawBitmap(
            this,
            null,
            RectF(
                targetP.x, targetP.y,
                targetSize.width + targetP.x,
                targetSize.height + targetP.y
            ), paint
        )
    }

    // 獲取圓點大小
    var radius: Int = compareIndex / 2
    // The stroke width equals the module size. A zero-length round-capped segment therefore draws
    // a dot one module across, and joined segments form solid bars. The radius of half a module
    // puts each centre inside its cell.
    var stroke = (compareIndex * 1.0F).toInt()

    val modulePointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    modulePointPaint.style = Paint.Style.FILL
    modulePointPaint.color = qrCodeOptions.foregroundColor

    val centerPoint = Point(canvas.width / 2, canvas.height / 2)
    // 用一個正方形都覆蓋在 logo 上
    val centerRect = Rect(
        centerPoint.x - iconSize.width / 2,
        centerPoint.y - iconSize.height / 2,
        centerPoint.x + iconSize.width / 2,
        centerPoint.y + iconSize.height / 2
    )
    val path = Path()
    for (y in 0 until matrixHeight) {
        val columnY = y * compareIndex + topOffset + radius
        for (x in 0 until matrixWidth) {
            val rowX: Int = x * compareIndex + leftOffset + radius
            // The cell rectangle is shrunk by one pixel per side, so cells that only touch the
            // logo square are still drawn.
            val linePoint = Rect(
                rowX - radius + 1,
                columnY - radius + 1,
                rowX + radius - 1,
                columnY + radius - 1
            )
            // Dark modules are skipped inside the three corner regions already painted by
            // drawFinderPattern and wherever the cell overlaps the logo square.
            if (matrix[x, y].toInt() == 1
                // 排除左上
                && !(x <= 7 && y <= 7)
                // 排除右上
                && !(x >= matrixWidth - 7 && y <= 7)
                // 排除左下
                && !(x <= 7 && y >= matrixHeight - 7)
                && !Rect.intersects(centerRect, linePoint)
            ) {
                modulePointPaint.style = Paint.Style.FILL_AND_STROKE
                modulePointPaint.strokeCap = Paint.Cap.ROUND
                modulePointPaint.strokeJoin = Paint.Join.ROUND
                modulePointPaint.isAntiAlias = true
                modulePointPaint.strokeWidth = stroke.toFloat()

                // 获取当前模块的中心坐标并转为浮点数
                val currentPoint = PointF(rowX.toFloat(), columnY.toFloat())
                // Rows are scanned top to bottom and left to right, so the left and upper
                // neighbours are already recorded when this point is checked against them.
                drawer.modulePoints.add(currentPoint)

                // 绘制水平连接
                PointF(
                    rowX.toFloat() - compareIndex,
                    columnY.toFloat()
                ).takeIf { drawer.modulePoints.contains(it) }
                    ?.let { prevPoint ->
                        // 绘制从前一个点到当前点的连接线
                        path.moveTo(prevPoint.x, prevPoint.y)
                        path.lineTo(currentPoint.x, currentPoint.y)
                    }
                    ?: kotlin.run {
                        // 无相邻点时只画当前点
                        path.moveTo(currentPoint.x, currentPoint.y)
                        path.lineTo(currentPoint.x, currentPoint.y)
                    }

                // 绘制垂直连接
                PointF(
                    rowX.toFloat(),
                    columnY.toFloat() - compareIndex
                ).takeIf {
                    drawer.modulePoints.contains(it)
                }?.let { prevPoint ->
                    // 绘制从前一个点到当前点的连接线
                    path.moveTo(prevPoint.x, prevPoint.y)
                    path.lineTo(currentPoint.x, currentPoint.y)

                }
                    ?: kotlin.run {
                        // 无相邻点时只画当前点
                        path.moveTo(currentPoint.x, currentPoint.y)
                        path.lineTo(currentPoint.x, currentPoint.y)
                    }
            }
        }
    }
    // All segments are drawn in one call after the scan, using the stroke settings applied in the
    // loop.
    canvas.drawPath(path, modulePointPaint)
    return bitmap
}
