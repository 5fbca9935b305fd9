/*
 * States of a big head-shot load: byte progress with its display text, the resulting bitmap, or
 * failure carrying the requested head-shot type.
 */
package com.ixvinix.talrenor.ui.friend.component

import android.graphics.Bitmap

sealed class LoadBigHeadShotState {
    data class Loading(
        val currentBytes: Long,
        val totalBytes: Long,
        val text: String
    ) : LoadBigHeadShotState()
    data class Success(val bitmap: Bitmap) : LoadBigHeadShotState()
    data class Fail(val headShotType: HeadShotType) : LoadBigHeadShotState()
}
