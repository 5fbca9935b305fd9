/*
 * Feeds camera frames to an ML Kit scanner that looks only for QR codes. A frame is skipped unless
 * the analyzer is enabled and has both a preview size and a scanning rect. Otherwise the scale
 * between frame and preview is worked out and the frame is processed asynchronously. Results go to
 * QrcodeCallback, and the frame is closed when the task completes or is cancelled.
 */
package com.ixvinix.talrenor.ui.more.barcode

import android.graphics.RectF
import android.net.Uri
import android.util.Size
import androidx.camera.core.ExperimentalGetImage
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import scanner.ImageProxyCloser
import scanner.QrcodeCallback

class QrcodeAnalyzer(
    val onQrcodeFound: (qrCodeResult: QrCodeResult) -> Unit,
) : ImageAnalysis.Analyzer {

    companion object {}


    /**
     * Each subclass passes its box up as boundingBox, so callers can read the region without
     * checking which kind of result they have.
     */
    sealed class QrCodeResult(val boundingBox: RectF) {

        data class Url(val url: Uri, val box: RectF) : QrCodeResult(box)

        data class Other(val text: String, val box: RectF) : QrCodeResult(box)
    }

    private val scanner: BarcodeScanner = BarcodeScanning.getClient(
        BarcodeScannerOptions.Builder().setBarcodeFormats(Barcode.FORMAT_QR_CODE)
            .enableAllPotentialBarcodes().build()
    )

    var previewSize: Size? = null
    var scanningRect: RectF? = null
    var isEnabled: Boolean = true
    var scaleFactor = 1.0f

    @ExperimentalGetImage
    override fun analyze(imageProxy: ImageProxy) {
        // Closing the skipped frame lets CameraX deliver the next one.
        if (!isEnabled || previewSize == null || scanningRect == null) {
            imageProxy.close()
            return
        }

        imageProxy.image?.let {
            val mlKitImage = InputImage.fromMediaImage(
                it,
                imageProxy.imageInfo.rotationDegrees
            )

            // 旋轉 90、270 度時影像寬高對調
            scaleFactor = when (mlKitImage.rotationDegrees) {
                0, 180 -> {
                    maxOf(
                        previewSize!!.width / mlKitImage.width.toFloat(),
                        previewSize!!.height / mlKitImage.height.toFloat()
                    )
                }
                else -> {
                    maxOf(
                        previewSize!!.width / mlKitImage.height.toFloat(),
                        previewSize!!.height / mlKitImage.width.toFloat()
                    )
                }
            }

            scanner.process(mlKitImage)
                .addOnSuccessListener(QrcodeCallback(mlKitImage, this))
                .addOnFailureListener { exception -> exception.printStackTrace() }
                .addOnCompleteListener(ImageProxyCloser(imageProxy))
                .addOnCanceledListener(ImageProxyCloser<Any?>(imageProxy))
        }
    }
}
