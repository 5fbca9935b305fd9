/*
 * Asks the server to reset the user's headshot and, on success, wipes every local trace of it: the
 * stored headshot value, the member cache entry for self and the big and small image files.
 * Progress goes to headShotResult as Loading followed by one final state.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import app.account.MemberManager
import android.content.Context
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import files.FileUtils

fun ProfileFragmentViewModel.loadHeadShot() {
    safeAsync {
        headShotResult.emit(ProfileFragmentViewModel.LoadHeadShotState.Loading)

        // A null result means no usable response and becomes Fail without a message.
        val result: ApiResult? = apiProcessor.resetHeadShot()

        val headShotState: ProfileFragmentViewModel.LoadHeadShotState = when {
            result == null -> ProfileFragmentViewModel.LoadHeadShotState.Fail()
            result.isSuccess() -> {
                //API success
                AppPreferences2.setHeadshot(0)
                MemberManager.getInstance().removeSelfFromCache()
                // headshotResult is a separate holder from headShotResult; it gets null here,
                // while headShotResult receives the final state below.
                headshotResult.postValue(null)

                val context: Context? = appContextRef.get()
                // If the context has been released, the files stay on disk, but the state still
                // reports Success.
                if (context != null) {
                    val bigFilePath: String =
                        FileUtils.getBigHeadshotPath(context, AppPreferences2.getUserId())
                    ImageFileUtil.deleteFileAtPath(bigFilePath)
                    val smallFilePath: String =
                        FileUtils.getSmallHeadshotPath(context, AppPreferences2.getUserId())
                    ImageFileUtil.deleteFileAtPath(smallFilePath)
                }

                ProfileFragmentViewModel.LoadHeadShotState.Success
            }

            else -> ProfileFragmentViewModel.LoadHeadShotState.Fail(result.text)
        }

        headShotResult.emit(headShotState)
    }
}
