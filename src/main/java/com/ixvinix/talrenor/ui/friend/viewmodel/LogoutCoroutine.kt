/*
 * Logs the user out on the server and clears local user data when the call succeeds or reports
 * cause "619". Progress goes to logoutResult: Loading, then on success ApiSuccess followed by
 * ClearDataFinish, otherwise a single final state.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import android.content.Context
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult

fun ProfileFragmentViewModel.logout() {
    safeAsync {
        val context: Context? = appContextRef.get()
        // With no context, nothing is emitted and no request is made.
        if (context == null) return@safeAsync

        logoutResult.emit(ProfileFragmentViewModel.LogoutResult.Loading) // Show loading state

        val result: ApiResult? = apiProcessor.multiDevLogout()
        val logoutState = when {
            result == null -> ProfileFragmentViewModel.LogoutResult.Error()
            result.isSuccess() -> {
                //API success
                logoutResult.emit(ProfileFragmentViewModel.LogoutResult.ApiSuccess)
                //clear data
                clearUserData(context)
                ProfileFragmentViewModel.LogoutResult.ClearDataFinish
            }

            // Cause "619" clears data like success but skips the ApiSuccess emission.
            result.cause == "619" -> {
                //clear data
                clearUserData(context)
                ProfileFragmentViewModel.LogoutResult.ClearDataFinish
            }

            else -> ProfileFragmentViewModel.LogoutResult.Error(result.text)
        }
        logoutResult.emit(logoutState) // Show final logout state
    }
}
