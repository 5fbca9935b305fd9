/*
 * Emits one boolean into the view model: kind 0 sets the original-image flag, and any other kind
 * sets the watermark flag.
 */
package app.photochooser

import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.PhotoChooserFragmentViewModel

class FlagEmitCoroutine(
    private val viewModel: PhotoChooserFragmentViewModel,
    private val flag: Boolean,
    private val kind: Int
) {
    suspend fun emit() {
        when (kind) {
            0 -> viewModel._isOriginal.emit(flag)
            else -> viewModel._isWatermark.emit(flag)
        }
    }
}
