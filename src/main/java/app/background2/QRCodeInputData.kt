/*
 * Inputs for rendering a profile QR code; url stays null until fetched.
 */
package app.background2

import android.graphics.drawable.Drawable

data class QRCodeInputData(
    val userId: String,
    val icon: Drawable?,
    val url: String?,
    val color: Int,
    val backgroundColor: Int,
    val desiredSize: Int
)
