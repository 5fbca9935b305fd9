package scanner

import android.graphics.RectF
import android.net.Uri
import com.google.android.gms.tasks.OnSuccessListener
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.ixvinix.talrenor.ui.more.barcode.QrcodeAnalyzer

/**
 * Takes the QR codes that ML Kit found in one frame: the first one whose box, scaled onto the
 * preview, lies inside the scanning rectangle is reported to the analyzer's listener, as a URL when
 * its text has a scheme, else as plain text.
 */
class QrcodeCallback(
    private val image: InputImage,
    private val analyzer: QrcodeAnalyzer
) : OnSuccessListener<List<Barcode>>, (Any?) -> Unit {

    override fun onSuccess(barcodes: List<Barcode>) {
        val scanningRect = analyzer.scanningRect ?: return
        val scale = analyzer.scaleFactor
        for (barcode in barcodes) {
            val raw = barcode.rawValue ?: continue
            val rect = barcode.boundingBox ?: continue
            val box = RectF(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale)
            if (!scanningRect.contains(box)) continue
            val uri = Uri.parse(raw)
            analyzer.onQrcodeFound(
                if (barcode.valueType == Barcode.TYPE_URL || !uri.scheme.isNullOrEmpty()) {
                    QrcodeAnalyzer.QrCodeResult.Url(uri, box)
                } else {
                    QrcodeAnalyzer.QrCodeResult.Other(raw, box)
                }
            )
            return
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?) {
        onSuccess(result as List<Barcode>)
    }
}
