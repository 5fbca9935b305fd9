/*
 * Asks the server for a celebrity's current push settings with the "query" action. Loading is
 * posted first, then the result, or a plain Error when celebrityPush returns null.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

internal suspend fun celebrityQueryCoroutine(
    viewModel: NotificationSettingFragmentViewModel,
    userToken: String,
    celebrityId: String
) {
    val context = viewModel.appContextRef.get() ?: return
    viewModel._celebrityApiResult.postValue(NotificationSettingFragmentViewModel.CelebrityApiResult.Loading)

    val result = viewModel.celebrityPush(
        appContext = context,
        subscriptionToken = userToken,
        celebrityId = celebrityId,
        action = "query"
    ) ?: NotificationSettingFragmentViewModel.CelebrityApiResult.Error()

    viewModel._celebrityApiResult.postValue(result)
}
