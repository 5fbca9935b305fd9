package extensions

import android.content.Context
import com.ixvinix.talrenor.preference.CelebrityPreferences

/**
 * The service accounts that this user manages, as the server signed them to the user
 * ("service_club_manager_user_id": user ids joined by "@").
 */
class AccountInfo(val managerUserIds: List<String>) {
    /** More than one managed account: the pages let the user pick one first. */
    val multipleAccounts: Boolean
        get() = managerUserIds.size > 1

    /** Same rule as multipleAccounts, as the service-circle pages name it. */
    val isEnterprise: Boolean
        get() = multipleAccounts
}

fun Context.getAccountInfo(): AccountInfo {
    val ids = CelebrityPreferences.getInstance(this).serviceClubManagerUserId
    return AccountInfo(ids?.split("@")?.filter { it.isNotEmpty() } ?: emptyList())
}
