/*
 * Sync step that, when started, queries modified friends and then the user's own profile through
 * UserInfoApiProcessor, never reporting progress.
 */
package com.ixvinix.talrenor.ui.register.component.synctask

import android.content.Context
import com.ixvinix.talrenor.api.UserInfoApiProcessor

class FriendSyncTask(proportion: Int) : SyncTask(proportion) {
    override suspend fun startTask(
        context: Context,
        progressCallback: ((Int) -> Unit)?
    ) {
        UserInfoApiProcessor.queryModifyFriends(context, false)
        UserInfoApiProcessor.querySelf(context)


    }
}
