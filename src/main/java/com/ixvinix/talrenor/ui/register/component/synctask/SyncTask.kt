/*
 * Base for sync steps: each has a proportion and a suspending startTask whose progress callback
 * defaults to null.
 */
package com.ixvinix.talrenor.ui.register.component.synctask

import android.content.Context

abstract class SyncTask(val proportion: Int) {
    abstract suspend fun startTask(
        context: Context,
        progressCallback: ((Int) -> Unit)? = null
    )
}
