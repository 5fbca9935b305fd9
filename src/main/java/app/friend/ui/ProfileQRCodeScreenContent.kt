/*
 * Lays out the body of a profile QR code screen: a user-info row on top and bottom actions below.
 * While the info row is drawn, it is recorded into the shared android Picture and then painted
 * from it, so the Picture holds the last rendering shown. The save action passes that same Picture
 * to the view model's savePictureToAlbum. qrCodeState decides whether share and save appear, and
 * loadingState's isLoading also hides save.
 */
package app.friend.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Picture
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.draw
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import com.ixvinix.talrenor.ui.friend.fragment.BottomActions
import com.ixvinix.talrenor.ui.friend.fragment.QRCodeInfo
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileQRCodeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileQRCodeScreenContent(
    val backgroundColor: Color,
    val picture: Picture,
    val context: Context,
    val qrCodeState: State<ProfileQRCodeViewModel.QRCodeState>,
    val viewModel: ProfileQRCodeViewModel,
    val userId: String,
    val size: Int,
    val nickname: String,
    val qrBitmap: State<Bitmap?>,
    val loadingState: State<ProfileQRCodeViewModel.QRCodeState.HasQRCode>,
) {
    /**
     * Called with the scaffold's inner padding, which is applied after the background so the color
     * fills the whole screen.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(backgroundColor)
                    .padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // User info section, also recorded into the picture while it is drawn
            val weightModifier = Modifier.weight(0.5f)
            Row(
                modifier =
                    weightModifier.then(
                        weightModifier.drawWithCache {
                            // Inside drawWithCache, size is the draw scope's pixel size, not the
                            // class's Int size field. The recording therefore matches the row's
                            // laid-out bounds.
                            val width = size.width.toInt()
                            val height = size.height.toInt()
                            // Each draw records the row's content into the Picture and then paints
                            // the Picture on screen. What is shown and what is saved come from the
                            // same recording.
                            onDrawWithContent {
                                val pictureCanvas =
                                    androidx.compose.ui
                                        .graphics
                                        .Canvas(
                                            picture.beginRecording(width, height),
                                        )
                                // draw redirects drawContent into the picture-backed canvas, using
                                // this scope's density, layout direction and size.
                                draw(this, this.layoutDirection, pictureCanvas, this.size) {
                                    this@onDrawWithContent.drawContent()
                                }
                                // endRecording must finish before drawPicture, or the Picture
                                // would not hold this frame's content.
                                picture.endRecording()
                                drawIntoCanvas { composeCanvas ->
                                    composeCanvas.nativeCanvas.drawPicture(picture)
                                }
                            }
                        },
                    ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Reading the State values here makes the row recompose when the QR bitmap or the
                // state changes.
                QRCodeInfo(
                    nickname,
                    qrBitmap.value,
                    qrCodeState.value,
                    backgroundColor,
                )
            }

            // Bottom actions
            val actionButtonGroup =
                remember(context, qrCodeState, viewModel, userId, size, picture) {
                    { _: Any? ->
                        if (qrCodeState.value is ProfileQRCodeViewModel.QRCodeState.HasQRCode) {
                            // qrCodeState.value is read at click time, so the remembered lambda
                            // checks the latest state. Nothing is saved unless that state is
                            // HasQRCode.
                            CoroutineScope(Dispatchers.Main).launch {
                                // The file name mixes the user id and current millis. For example,
                                // user "u1" at 12345 ms gives "qrcode_u1_12345.png". Width and
                                // height both use the class's size field, so the saved image is
                                // square.
                                viewModel.savePictureToAlbum(
                                    context,
                                    picture,
                                    fileName = "qrcode_${userId}_${System.currentTimeMillis()}.png",
                                    width = size,
                                    height = size,
                                )
                            }
                        }
                    }
                }
            // Share appears whenever a QR code exists, and save appears only once loading has
            // finished. onShare receives actionButtonGroup, which saves the recorded picture.
            BottomActions(
                showShare = qrCodeState.value is ProfileQRCodeViewModel.QRCodeState.HasQRCode,
                showSave =
                    qrCodeState.value is ProfileQRCodeViewModel.QRCodeState.HasQRCode &&
                        !loadingState.value.isLoading,
                onShare = actionButtonGroup,
            )
        }
    }
}
