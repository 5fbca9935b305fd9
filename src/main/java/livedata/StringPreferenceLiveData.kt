/*
 * Exposes one string preference as LiveData: while observed, a listener rereads the key on each
 * change to it, and with no observers the listener is unregistered.
 */
package livedata

import android.content.SharedPreferences
import androidx.lifecycle.LiveData

/** One string preference while observed: its value at once, then each change of it. */
class StringPreferenceLiveData(
    private val preferences: SharedPreferences,
    private val key: String,
    private val defaultValue: String?
) : LiveData<String?>() {

    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) {
            value = preferences.getString(key, defaultValue)
        }
    }

    override fun onActive() {
        super.onActive()
        // Read on activation because changes made while inactive were not heard.
        value = preferences.getString(key, defaultValue)
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun onInactive() {
        super.onInactive()
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
