package app.notification

import android.content.Context
import app.crypto.CryptoSettings

/**
 * Keeps the device token that the push service gave this device. The token is the device id the
 * app sends to its servers (push registration, MQTT client id, feedback mails).
 */
object DeviceIdProvider {
    @JvmField
    val settings = CryptoSettings("device_id", "DEVICE_TOKEN")

    /** The stored token, or null when none was saved yet (or it was reset). */
    @JvmStatic
    fun getDeviceId(context: Context): String? =
        context.getSharedPreferences(settings.prefsName, Context.MODE_PRIVATE).getString(settings.key, null)

    @JvmStatic
    fun saveDeviceId(context: Context, deviceId: String) {
        context.getSharedPreferences(settings.prefsName, Context.MODE_PRIVATE).edit()
            .putString(settings.key, deviceId).apply()
    }

    @JvmStatic
    fun saveDeviceToken(context: Context, deviceToken: String) {
        saveDeviceId(context, deviceToken)
    }

    @JvmStatic
    fun resetDeviceToken(context: Context) {
        context.getSharedPreferences(settings.prefsName, Context.MODE_PRIVATE).edit()
            .remove(settings.key).apply()
    }
}
