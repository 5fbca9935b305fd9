/*
 * Turns the view model's link into a QR code bitmap, caches it in qrCodeBitmap, and reports
 * Loading, then success or error, on _asyncTaskState.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel

class CreateQrCodeCoroutine(private val viewModel: FansCatchFragmentViewModel) {
    suspend fun run() {
        // A cached bitmap is emitted at once and reused without checking whether link has changed.
        viewModel.qrCodeBitmap?.let {
            viewModel._asyncTaskState.emit(
                FansCatchFragmentViewModel.AsyncTaskState.CreateQRCodeSuccess(
                    it
                )
            )
            return
        }
        // A null or empty link ends the call with nothing emitted.
        viewModel.link?.takeIf {
            it.isNotEmpty()
        }?.let {
            viewModel._asyncTaskState.emit(FansCatchFragmentViewModel.AsyncTaskState.Loading)
            viewModel.qrCodeBitmap = viewModel.doCreateQrCode(it)
            viewModel.qrCodeBitmap?.let {pic->
                viewModel._asyncTaskState.emit(
                    FansCatchFragmentViewModel.AsyncTaskState.CreateQRCodeSuccess(
                        pic
                    )
                )
            }?: viewModel._asyncTaskState.emit(FansCatchFragmentViewModel.AsyncTaskState.CreateQRCodeError)
        }
    }
}
