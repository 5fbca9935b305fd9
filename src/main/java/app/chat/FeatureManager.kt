package app.chat

import android.content.Context
import app.account.AccountManager2

/**
 * Which functions the signed-in user's enterprise accounts allow (the more page's function cells).
 */
class FeatureManager private constructor() {

    /** A CloudPBX account is set up. */
    fun isCloudPbxEnabled(context: Context): Boolean = AccountManager2.getInstance().hasAnyCpbxAccount(context)

    /** A FreeSWITCH account is set up. */
    fun isFreeSwitchEnabled(context: Context): Boolean = AccountManager2.getInstance().hasAnyFreeSwitchAccount(context)

    /** M+ Pay (SoltaRel) is offered unless an enterprise account turns transfers off. */
    fun isSoltaRelEnabled(context: Context): Boolean = AccountManager2.getInstance().isAllTransferEnabled(context)

    /** Celebrity accounts are hidden while an enterprise account isolates the user. */
    fun isCelebHidden(context: Context): Boolean = AccountManager2.getInstance().hasExitIsolationAccount(context)

    companion object {
        private val instance = FeatureManager()

        @JvmStatic
        fun getInstance(): FeatureManager = instance
    }
}
