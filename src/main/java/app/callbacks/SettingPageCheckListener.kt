/*
 * Reacts to the two lock switches on the settings page: mode 0 is the app lock switch, and any
 * other mode is the biometric unlock switch. A toggle that already matches the stored preference
 * does nothing. Turning the lock on opens password setup. Turning it off clears the password only
 * when both message preview flags are on; otherwise it asks the server to turn on whichever
 * preview is off. Exceptions are caught, so the listener never throws.
 */
package app.callbacks

import android.widget.CompoundButton
import androidx.biometric.BiometricManager
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.PushApiProcessor
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.more.fragment.MplusLockSettingFragment
import com.ixvinix.talrenor.ui.more.fragment.SettingPageFragment

/**
 * SettingPageFragment 的 CheckChangedListener
 */
class SettingPageCheckListener(
    private val fragment: SettingPageFragment,
    private val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (mode) {
            0 -> {
                // Compares against the stored lock state, so setting the switch to the value
                // already saved has no effect.
                if (isChecked != AppPreferences.getInstance(fragment.activity).isLocked) {
                    try {
                        // Turning the switch on does not lock yet; MplusLockSettingFragment opens
                        // in fragmentArea to collect the password first.
                        if (isChecked) {
                            // Set password
                            CommonUtils2.openFragment(fragment.parentFragmentManager, MplusLockSettingFragment::class.java, R.id.fragmentArea, null)
                        } else if (AppPreferences2.isMessagePreviewP2p() && AppPreferences2.isMessagePreviewGroup()) {
                            // Disable mplus lock
                            AppPreferences.getInstance(fragment.activity).setLockPassword(null)
                            // Biometric unlock is turned off together with the password, so it
                            // cannot stay enabled without a lock.
                            AppPreferences.getInstance(fragment.activity).setUnlockByBiometric(false)
                            fragment.refreshLockState()
                        } else {
                            // Turn message preview on where it is off
                            if (!AppPreferences2.isMessagePreviewP2p()) {
                                // Each preview type that is off gets its own "msgPreviewOn"
                                // request, tagged "p2p" or "group", with its own fragment
                                // callback. When both are off, two requests go out. The lock stays
                                // set on this path.
                                val message = fragment.activity?.resources?.getString(R.string.proccessing)
                                ApiCoroutineTask((PushApiProcessor::class.java), message, fragment.messagePreviewP2PCallback, true, ("p2p"))
                                    .execute(fragment, "msgPreviewOn")
                            }

                            if (!AppPreferences2.isMessagePreviewGroup()) {
                                val message = fragment.activity?.resources?.getString(R.string.proccessing)
                                ApiCoroutineTask((PushApiProcessor::class.java), message, fragment.messagePreviewGroupCallback, true, ("group"))
                                    .execute(fragment, "msgPreviewOn")
                            }
                        }
                    } catch (ex: Exception) {
                        ex.message
                    }
                }
            }

            else -> {
                // Reads the stored biometric flag, which defaults to false when unset, and acts
                // only when the switch differs from it.
                if (isChecked != AppPreferences.getInstance(fragment.activity).preferences.getBoolean("MPLUS_UNLOCK_BY_BIOMETRIC", false)) {
                    try {
                        // The new value is saved only if strong biometrics can authenticate right
                        // now. With no supported sensor or nothing enrolled, nothing is stored and
                        // the lock state is not refreshed.
                        if (BiometricManager.from((buttonView.context))
                                .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS
                        ) {
                            // Update scan Fingerprint/Face auto lock
                            AppPreferences.getInstance(fragment.activity).setUnlockByBiometric(isChecked)
                            fragment.refreshLockState()
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }
        }
    }
}
