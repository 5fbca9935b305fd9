/*
 * Collects one of two flows from the QR scanner fragment's vm, chosen by position. Position 0
 * collects qrCodeAction and any other position collects qrCodeUserIdState. doJob suspends until
 * the collected flow completes or the calling coroutine is cancelled.
 */
package app.callbacks

import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment

class QrCodeScanCollectorJob(private val fragment: QrCodeScannerFragment, private val position: Int) {
    suspend fun doJob() {
        when (position) {
            0 -> {
                fragment.vm.qrCodeAction.collect(QrCodeActionCollector(fragment))
            } else -> {
                fragment.vm.qrCodeUserIdState.collect(QrCodeUserIdStateCollector(fragment))
            }
        }
    }
}
