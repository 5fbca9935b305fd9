/*
 * Two LiveDataScope helpers that each emit one value for a group: the display name of the member
 * matching its enterprise account, or its icon bitmap.
 */
package app.background2

import android.graphics.Bitmap
import androidx.lifecycle.LiveDataScope
import app.ui.callbacks.SuspendTaskLambda
import com.ixvinix.talrenor.ui.friend.viewmodel.GroupAllInOneFragmentViewModel
import com.ixvinix.talrenor.ui.group.component.GroupObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LiveDataScope<String?>.emitEnterpriseName(
    viewModel: GroupAllInOneFragmentViewModel,
    groupObject: GroupObject?
) {
    // If appContextRef yields no context, null is emitted without a lookup.
    val context = viewModel.appContextRef.get()
    emit(
        if (context != null)
            viewModel.memberManager.getMemberByUserId2(
                context,
                groupObject?.enterpriseAccount
            )?.displayName
        else null
    )
}

suspend fun LiveDataScope<Bitmap?>.emitGroupBitmap(
    viewModel: GroupAllInOneFragmentViewModel,
    groupObject: GroupObject?
) {
    val headShotFolderPath = viewModel.headShotFolderPath
    val groupId = groupObject?.groupId
    val iconUrl = groupObject?.groupIconUrl
    // The icon is loaded on the IO dispatcher only when both group id and icon URL are non-empty;
    // otherwise null is emitted.
    val bitmap = if (groupId != null && groupId.isNotEmpty() && iconUrl != null && iconUrl.isNotEmpty())
        withContext(Dispatchers.IO) { SuspendTaskLambda(headShotFolderPath, groupId, iconUrl) }
    else null
    emit(bitmap)
}
