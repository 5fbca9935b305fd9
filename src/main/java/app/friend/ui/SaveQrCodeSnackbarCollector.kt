/*
 * Keeps the QR-code snackbar in step with alertState. While alert is true it shows the message and
 * suspends until the snackbar closes, then clears the alert in the view model. When alert is false
 * it dismisses any snackbar currently shown.
 */
package app.friend.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.runtime.State
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileQRCodeViewModel

suspend fun SaveQrCodeSnackbarCollector(
    snackbarHostState: SnackbarHostState,
    message: String,
    viewModel: ProfileQRCodeViewModel,
    alertState: State<QRCodeState>
) {
    if (alertState.value.alert) {
        val result = snackbarHostState.showSnackbar(message)
        // Both possible results end the alert, so a timeout or dismissal behaves the same as
        // tapping the action.
        if (result == SnackbarResult.Dismissed || result == SnackbarResult.ActionPerformed) {
            viewModel.dismissSaveQRCodeAlert()
        }
    } else {
        snackbarHostState.currentSnackbarData?.dismiss()
    }
}
