/*
 * Saves a change to a celebrity's preview setting through an "edit" request that also resends the
 * current push flag. Loading is posted first, then one final result on the celebrity result
 * LiveData. Unlike the push switch, it sends no room ids and changes no local notification state.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

internal suspend fun previewPushSwitchCoroutine(
    viewModel: NotificationSettingFragmentViewModel,
    userToken: String,
    celebrityId: String,
    isPushEnabled: Boolean,
    isPreviewEnabled: Boolean
) {
    val context = viewModel.appContextRef.get() ?: return
    viewModel._celebrityApiResult.postValue(NotificationSettingFragmentViewModel.CelebrityApiResult.Loading)

    val pushFlag = if (isPushEnabled) 1 else 0
    val previewFlag = if (isPreviewEnabled) 1 else 0

    val result = viewModel.celebrityPush(
        appContext = context,
        subscriptionToken = userToken,
        celebrityId = celebrityId,
        action = "edit",
        pnFlag = pushFlag,
        spFlag = previewFlag
    )

    val finalResult = if (result is NotificationSettingFragmentViewModel.CelebrityApiResult.Success) {
        result
    } else if (result is NotificationSettingFragmentViewModel.CelebrityApiResult.Error) {
        // The failure depends on previewFlag: true gives TurnPreviewOnFail and false gives
        // TurnPreviewOffFail.
        when (previewFlag) {
            1 -> NotificationSettingFragmentViewModel.CelebrityApiResult.TurnPreviewOnFail
            0 -> NotificationSettingFragmentViewModel.CelebrityApiResult.TurnPreviewOffFail
            else -> throw NoWhenBranchMatchedException()
        }
    } else {
        NotificationSettingFragmentViewModel.CelebrityApiResult.Error()
    }
    viewModel._celebrityApiResult.postValue(finalResult)
}
