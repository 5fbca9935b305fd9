/*
 * LiveData that mirrors one SharedPreferences key. On activation it reads the current value and
 * registers PreferenceChangeListener; on deactivation it unregisters it. The secondary
 * constructors choose valueType from the static type of the default: Boolean gives 0, String gives
 * 2 and anything else, such as Int, gives 1. readPreference uses valueType to pick the getter.
 */
package app.ui.dialog3

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

class SharedPreferenceLiveData(
    val preferences: SharedPreferences,
    val key: String,
    val defaultValue: Any?,
    private val valueType: Int
) : LiveData<Any?>() {

    // Constructor for Int defaults
    constructor(preferences: SharedPreferences, key: String, defaultValue: Any?) :
            this(preferences, key, defaultValue, 1)

    // Constructor for String defaults
    constructor(preferences: SharedPreferences, key: String, defaultValue: String?) :
            this(preferences, key, defaultValue, 2)

    // Constructor for Boolean defaults
    constructor(preferences: SharedPreferences, key: String, defaultValue: Boolean) :
            this(preferences, key, defaultValue, 0)

    /**
     * The listener is held in a field because SharedPreferences does not keep a strong reference
     * to registered listeners.
     */
    private val listener = PreferenceChangeListener(this)

    /** Opened to the change listener, which posts from the preference callback's thread. */
    public override fun postValue(value: Any?) {
        super.postValue(value)
    }

    /**
     * The read here covers changes made while inactive. setValue delivers it to observers at once,
     * before any change callback can post.
     */
    override fun onActive() {
        super.onActive()
        val data = readPreference(preferences, key, defaultValue)
        setValue(data)
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        super.onInactive()
        // Without this, the preferences would keep posting values while no observer is active.
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }

    fun readPreference(
        preferences: SharedPreferences,
        key: String,
        defaultValue: Any?
    ): Any? {
        // The default must match valueType. A null default in case 0, or a non-Number in case 1,
        // fails the cast. In case 1 any Number works, so a default of 5L reads as getInt(key, 5).
        return when (valueType) {
            0 -> {
                // Boolean
                preferences.getBoolean(key, defaultValue as Boolean)
            }

            1 -> {
                // Int (Number)
                preferences.getInt(key, (defaultValue as Number).toInt())
            }

            2 -> {
                // String
                preferences.getString(key, defaultValue as String?)
            }

            else -> {
                // Any other type is read as a String
                preferences.getString(key, defaultValue as String?)
            }
        }
    }
}
