package util

import android.content.Context
import android.content.SharedPreferences
import com.ixvinix.talrenor.preference.AppPreferences2

/**
 * Opens the app's preference stores, and writes single flags to the message store
 * (AppPreferences2.messagePrefs, the store ApiProcessor writes the same flags to).
 */
object PreferenceHelper {

    @JvmStatic
    fun getSharedPreferences(context: Context, name: String): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        AppPreferences2.messagePrefs.edit().putBoolean(key, value).apply()
    }
}
