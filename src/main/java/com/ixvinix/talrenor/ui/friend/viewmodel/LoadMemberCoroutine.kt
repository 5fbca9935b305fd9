/*
 * Loads one member into the celebrity view model, moving status to Progress, then to Complete with
 * selectMember set, or to Error carrying a message string.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import app.util.AppUtils

suspend fun CelebrityAllInOneFragmentViewModel.LoadMemberCoroutine(userId: String) {
    val context = appContextRef.get() ?: return

    // A non-null status means a load already ran or is running, so repeat calls stop here.
    if (status.value != null) return

    if (!AppUtils.waitUntilAppVisible(context)) {
        status.value = CelebrityAllInOneFragmentViewModel.Status.Error(
            context.getString(R.string.noNetwork)
        )
        return
    } else if (!AppUtils.isLoginReady()) {
        LogUtil.dateFormat
        return
    }

    status.value = CelebrityAllInOneFragmentViewModel.Status.Progress

    // getMember is only read after this query succeeds.
    if (!queryMemberData(context, userId)) {
        status.value = CelebrityAllInOneFragmentViewModel.Status.Error(
            context.getString(R.string.call_api_failed_msg)
        )
        return
    }

    val member = getMember(context, userId)
    if (member != null) {
        status.value = CelebrityAllInOneFragmentViewModel.Status.Complete
        selectMember.value = member
    } else {
        status.value = CelebrityAllInOneFragmentViewModel.Status.Error(
            context.getString(R.string.add_on_tool_error_msg)
        )
    }
}
