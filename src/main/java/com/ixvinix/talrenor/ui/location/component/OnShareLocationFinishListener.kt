/*
 * Reports a finished location share with optional bitmap and text, or cancellation.
 */
package com.ixvinix.talrenor.ui.location.component

import android.graphics.Bitmap

interface OnShareLocationFinishListener {
    fun onShareLocationFinish(locationBitmap: Bitmap?, locationText: String?)
    fun onShareLocationCanceled(): Boolean
}
