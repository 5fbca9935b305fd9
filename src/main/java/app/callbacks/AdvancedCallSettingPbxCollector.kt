/*
 * Handles each PBX setting result sent to the advanced call setting fragment, after first passing
 * the fragment to FragmentArgs.update. A success saves the returned flag in the VoIP preferences
 * and asks the view model to load the PBX setting again. An error also triggers that reload and
 * then shows a blocking alert.
 */
package app.callbacks

import android.app.AlertDialog
import extensions.FragmentArgs
import com.talrenor.R
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.more.fragment.AdvancedCallSettingFragment
import com.ixvinix.talrenor.ui.more.viewmodel.CallSettingFragmentViewModel.PbxSettingResult
import kotlinx.coroutines.flow.FlowCollector

class AdvancedCallSettingPbxCollector(
    private val fragment: AdvancedCallSettingFragment
): FlowCollector<PbxSettingResult> {
    override suspend fun emit(value: PbxSettingResult) {
        FragmentArgs.update(fragment)
        when (value) {
            is PbxSettingResult.Success -> {
                value.toString()
                val voipPreferences = VoipPreferences.getInstance(fragment.requireContext())
                // Only the exact string "Y" turns PBX on; "N", "y" or any other value stores
                // false.
                val isPbxOn = value.value == "Y"
                val editor = voipPreferences.preferences.edit()
                editor.putBoolean("VOIP_PBX_SETTING", isPbxOn)
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // new flag is readable by the time the reload below runs.
                editor.apply()
                fragment.viewModel.loadPbxSetting(fragment.requireContext())
            }
            PbxSettingResult.Error -> {
                fragment.viewModel.loadPbxSetting(fragment.requireContext())
                val mess = fragment.activity?.getString(R.string.serverError)
                AlertDialog.Builder(
                    fragment.activity
                ).apply {
                    // The dialog cannot be cancelled, so the user must press confirm; its null
                    // listener only dismisses the dialog.
                    setCancelable(false)
                    setTitle(R.string.MessagePlusMessage)
                    setMessage(mess)
                    setPositiveButton(fragment.activity?.getString(R.string.confirm), null)
                    create()
                    show()
                }
            }
        }
    }
}
