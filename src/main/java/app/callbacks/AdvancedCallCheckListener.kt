/*
 * Persists a switch change to one of three call preferences, picked by the position given at
 * construction: 0 for is_force_use_ipv4, 1 for is_call_echo_eliminate and any other value for
 * is_using_telecom_manager. Each branch reads the stored value and stops if it already matches the
 * new state. Otherwise it writes the new state and asks the fragment's view model to load that
 * setting again.
 */
package app.callbacks

import android.widget.CompoundButton
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.more.fragment.AdvancedCallSettingFragment

class AdvancedCallCheckListener(
    val fragment: AdvancedCallSettingFragment,
    val position: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (position) {
            0 -> fragment.apply {
                // Any exception ends the branch silently, and the switch keeps its new visual
                // state even if nothing was stored.
                try {
                    // Each key has its own default: true, false and true. With no stored key,
                    // checking the IPv4 switch matches the default true, so nothing is written.
                    val value = VoipPreferences.getInstance(activity)
                        .preferences.getBoolean("is_force_use_ipv4", true)
                    // This skip stops a programmatic set that mirrors the stored value from
                    // causing a second write and reload. return@apply leaves only the apply block,
                    // which also ends the callback.
                    if (isChecked == value) {
                        return@apply
                    }
                    // apply() updates the in-memory preferences at once and saves to disk in the
                    // background, so the load call below runs after the new value is in place.
                    VoipPreferences.getInstance(activity).preferences.edit()
                        .putBoolean("is_force_use_ipv4", isChecked).apply()
                    viewModel.loadForceIpV4Setting(buttonView.context)
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            1 -> fragment.apply {
                try {
                    val value = VoipPreferences.getInstance(activity).preferences
                        .getBoolean("is_call_echo_eliminate", false)
                    if (isChecked == value) {
                        return@apply
                    }
                    VoipPreferences.getInstance(activity).preferences.edit()
                        .putBoolean("is_call_echo_eliminate", isChecked).apply()
                    viewModel.loadCallEchoEliminateSetting(buttonView.context)
                } catch (e: Exception) {
                    // errors are ignored
                }
            }

            else -> fragment.apply {
                try {
                    val value = VoipPreferences.getInstance(activity).preferences
                        .getBoolean("is_using_telecom_manager", true)
                    if (isChecked == value) {
                        return@apply
                    }
                    VoipPreferences.getInstance(activity).preferences.edit()
                        .putBoolean("is_using_telecom_manager", isChecked).apply()
                    viewModel.loadUsingTelecomSetting(buttonView.context)
                } catch (e: Exception) {
                    // errors are ignored
                }
            }
        }
    }

}
