/*
 * Publishes QR code inputs in two steps: first without a URL, then the same data with the fetched
 * profile URL; a null URL leaves the first value in place.
 */
package app.background2

import android.graphics.drawable.Drawable
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileQRCodeViewModel

suspend fun refreshQRCode(
    viewModel: ProfileQRCodeViewModel,
    userId: String,
    icon: Drawable?,
    color: Int,
    backgroundColor: Int,
    desiredSize: Int,
    isForce: Boolean
) {
    val initialData = QRCodeInputData(userId, icon, null, color, backgroundColor, desiredSize)
    viewModel.qrCodeInputData.emit(initialData)
    val profileUrl = viewModel.getProfileUrl(userId, isForce) ?: return
    while (true) {
        val beforeItem = viewModel.qrCodeInputData.value
        // Retries until the swap succeeds, so a concurrent update to other fields is kept; a null
        // current value stays null.
        if (viewModel.qrCodeInputData.compareAndSet(beforeItem, beforeItem?.copy(url = profileUrl))) {
            break
        }
    }
}
