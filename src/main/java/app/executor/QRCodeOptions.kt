package app.executor

import android.graphics.Bitmap
import com.ixvinix.talrenor.global.component.DispatcherProvider
import qrshape.QRCodeShape

/**
 * How renderQRCode draws a code: the shape (whose drawer paints the modules), the colours, and
 * the logo put in the middle, null for none.
 */
class QRCodeOptions(
    val shape: QRCodeShape,
    color: Int,
    val backgroundColor: Int,
    icon: Bitmap?,
    val dispatcher: DispatcherProvider
) {
    val foregroundColor: Int = color
    val logo: Bitmap? = icon
    val bundle: QRCodeShape get() = shape
}
