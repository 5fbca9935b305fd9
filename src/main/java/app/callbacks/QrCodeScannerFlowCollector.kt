package app.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.broadcast.listener.ActionCoroutine
import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Collects the scanner fragment's flows only while its view is at least STARTED, so nothing is
 * collected after the view is destroyed.
 */
class QrCodeScannerFlowCollector(private val `$parent`: QrCodeScannerFragment) :
    suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    // Uses the view lifecycle owner, not the fragment itself, so collection follows the view and
    // stops when it is recreated.
    `$parent`.getViewLifecycleOwner().repeatOnLifecycle(Lifecycle.State.STARTED,
        ActionCoroutine(10, `$parent`, null) as suspend CoroutineScope.() -> Unit)
  }
}
