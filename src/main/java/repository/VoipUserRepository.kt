package repository

import android.content.Context
import com.google.gson.Gson
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.voip.component.VoipUser

/**
 * The call profile kept for each enterprise account (VOIP_USER_<enterprise account id>), in the
 * VoIP preferences as JSON.
 */
object VoipUserRepository {
    @JvmStatic
    fun saveUser(context: Context, user: VoipUser) {
        VoipPreferences.getInstance(context).preferences.edit()
            .putString("VOIP_USER_" + user.enterpriseAccountId, Gson().toJson(user)).apply()
    }
}
