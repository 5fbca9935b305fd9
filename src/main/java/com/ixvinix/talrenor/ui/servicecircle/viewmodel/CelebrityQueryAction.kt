/*
 * Reads the current celebrity push setting with celebrityPush in "query" mode, posting Loading and
 * then the call's result to mutableQueryCelebrityPushResult.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel

import com.ixvinix.talrenor.ui.servicecircle.viewmodel.FansNotificationSettingFragmentViewModel.CelebrityApiResult

class CelebrityQueryAction(
    private val viewModel: FansNotificationSettingFragmentViewModel,
    private val userId: String,
    private val ownerId: String
) {
    suspend fun execute() {
        val context = viewModel.appContextRef.get() ?: return
        viewModel.mutableQueryCelebrityPushResult.postValue(CelebrityApiResult.Loading)

        val apiResult = viewModel.celebrityPush(
            context,
            userId,
            ownerId,
            updateMode = "query"
        )
        // A null result is posted as Error, so Loading is still followed by a final state.
        apiResult.let { viewModel.mutableQueryCelebrityPushResult.postValue(it ?: CelebrityApiResult.Error()) }
    }
}
