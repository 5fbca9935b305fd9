/*
 * Serves as one untyped callback for the QR scanner screen, and the action fixed at construction
 * decides how the argument is cast. Action 0 returns a scanner view model built over a weak
 * reference to the application context. Action 1 handles a scan result, and any other action
 * treats the argument as a dialog and clears the fragment's scanned URI. Only action 0 returns a
 * useful value.
 */
package app.callbacks

import android.content.DialogInterface
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import com.ixvinix.talrenor.ui.more.barcode.QrcodeAnalyzer
import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment
import com.ixvinix.talrenor.ui.more.viewmodel.QRCodeScannerFragmentViewModel
import java.lang.ref.WeakReference

class QrScannerCallback(
    private val fragment: QrCodeScannerFragment,
    private val action: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (this.action) {
            0 -> {
                val savedStateHandle: SavedStateHandle = p1 as SavedStateHandle
                return QRCodeScannerFragmentViewModel(WeakReference(fragment.requireContext().applicationContext))
            }

            1 -> {
                val qrcode = p1 as QrcodeAnalyzer.QrCodeResult
                // Turns the analyzer off while this result is handled. The finally block schedules
                // scanning to resume even when drawing or handling throws.
                fragment.analyzer.isEnabled = false
                try {
                    fragment.binding.overlay.drawBoundingBox(qrcode.boundingBox)
                    when (qrcode) {
                        is QrcodeAnalyzer.QrCodeResult.Url -> {
                            fragment.vm.handleUri(qrcode.url)
                        }

                        is QrcodeAnalyzer.QrCodeResult.Other -> {
                            fragment.showResult(qrcode.text)
                        }
                    }
                } catch (e: Exception) {
                    // errors while handling a scan result are logged
                    Log.e("QrScannerCallback", "Failed to handle scan result", e)
                } finally {
                    fragment.resumeScanningLater()
                }

                return Unit
            }

            else -> {
                val dialog = p1 as DialogInterface
                fragment.scannedUri = null
            }
        }

        return Unit
    }
}
