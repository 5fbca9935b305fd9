/*
 * Composable content for the user's own profile QR code. It passes the stored user id and nickname
 * to QRCodeScreen as the link and title, along with the fragment's view model and the primary
 * color.
 */
package app.friend.ui

import android.graphics.Picture
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.colorResource
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.friend.fragment.ProfileQRCodeFragment
import com.ixvinix.talrenor.ui.friend.fragment.QRCodeScreen

class ProfileQrCodeContent(private val fragment: ProfileQRCodeFragment){

    @Composable
    operator fun invoke(){
        val picture = remember {
            Picture()
        }
        val qrCodePrefix: String = AppPreferences2.getUserId()
        val name: String = AppPreferences2.getNickname()

        // Result 1 makes a back click pop the back stack. The action is rebuilt only when the
        // fragment changes.
        val onAction = remember(fragment) { QrCodeFragmentAction(fragment = fragment, result = 1) }
        QRCodeScreen(
            deepLinkRedirectUrl = qrCodePrefix,
            title = name,
            viewModel = fragment.vm,
            backgroundColor = colorResource(R.color.colorPrimary),
            onPictureDrawn = picture,
            onBackClick = { onAction() },
        )

    }

}
