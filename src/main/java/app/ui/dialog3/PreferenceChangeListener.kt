/*
 * Relays preference changes to its owning SharedPreferenceLiveData: when the changed key matches
 * the owner's key, it rereads that value and posts it.
 */
package app.ui.dialog3

import android.content.SharedPreferences

class PreferenceChangeListener(
    private val owner: SharedPreferenceLiveData
) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, changedKey: String?) {
        if (changedKey == owner.key) {
            val data = owner.readPreference(sharedPreferences!!, changedKey!!, owner.defaultValue)
            owner.postValue(data)
        }
    }
}
