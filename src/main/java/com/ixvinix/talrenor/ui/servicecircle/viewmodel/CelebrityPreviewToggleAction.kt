/*
 * Switches the preview flag of a celebrity push setting through the view model's celebrityPush in
 * "edit" mode, then posts Loading and one outcome to mutableQueryCelebrityPushResult. It sends the
 * push flag along with the preview flag, so both are written on each call.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel

import com.ixvinix.talrenor.ui.servicecircle.viewmodel.FansNotificationSettingFragmentViewModel.CelebrityApiResult

class CelebrityPreviewToggleAction(
    private val viewModel: FansNotificationSettingFragmentViewModel,
    private val userId: String,
    private val ownerId: String,
    private val enable: Boolean,
    private val preview: Boolean
) {
    suspend fun execute() {
        // If the context has been released, this returns before posting anything, so observers do
        // not even see Loading.
        val context = viewModel.appContextRef.get() ?: return
        viewModel.mutableQueryCelebrityPushResult.postValue(CelebrityApiResult.Loading)

        val pushOnOff = if (enable) 1 else 0
        val previewOnOff = if (preview) 1 else 0

        val apiResult = viewModel.celebrityPush(
            context,
            userId,
            ownerId,
            updateMode = "edit",
            pushOnOff = pushOnOff,
            previewOnOff = previewOnOff
        )
        // Success passes through unchanged. Error becomes the fail case of the attempted change,
        // e.g. preview true gives flag 1 and TurnPreviewOnFail. Any other result becomes a plain
        // Error.
        val result = when (apiResult) {
            is CelebrityApiResult.Success -> {
                apiResult
            }

            is CelebrityApiResult.Error -> {
                // error
                when (previewOnOff) {
                    1 -> CelebrityApiResult.TurnPreviewOnFail
                    0 -> CelebrityApiResult.TurnPreviewOffFail
                    else -> throw IllegalStateException()
                }
            }

            else -> CelebrityApiResult.Error()
        }

        viewModel.mutableQueryCelebrityPushResult.postValue(result)
    }
}
