package app.crypto

/**
 * Where a value the app keeps about this device is stored: the preference file and the key in it.
 */
class CryptoSettings(
    @JvmField val prefsName: String,
    @JvmField val key: String,
)
