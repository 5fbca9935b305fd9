/*
 * Sync step whose only work is calling PaymentManager.queryWaitingGroup with the given context;
 * the progress callback is never used.
 */
package com.ixvinix.talrenor.ui.register.component.synctask

import android.content.Context
import app.chatroom.history.PaymentManager

class GroupAndEnterpriseAccountSyncTask(proportion: Int) : SyncTask(proportion) {
    override suspend fun startTask(
        context: Context,
        progressCallback: ((Int) -> Unit)?
        ) {
        PaymentManager.queryWaitingGroup(context);

    }

}
