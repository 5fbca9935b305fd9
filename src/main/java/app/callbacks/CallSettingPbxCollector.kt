/*
 * Handles each PBX setting result sent to the call setting fragment, after first passing the
 * fragment to FragmentArgs.update. A success stores the flag under VOIP_PBX_SETTING and then asks
 * the view model to reload the PBX setting. An error reloads as well and then shows a server error
 * alert.
 */
package app.callbacks

import android.app.AlertDialog
import extensions.FragmentArgs
import com.talrenor.R
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.more.fragment.CallSettingFragment
import com.ixvinix.talrenor.ui.more.viewmodel.CallSettingFragmentViewModel.PbxSettingResult
import kotlinx.coroutines.flow.FlowCollector

class CallSettingPbxCollector(
    private val fragment: CallSettingFragment
): FlowCollector<PbxSettingResult> {
    override suspend fun emit(value: PbxSettingResult) {
        FragmentArgs.update(fragment)
        when (value) {
            is PbxSettingResult.Success -> {
                value.toString()
                val voipPreferences = VoipPreferences.getInstance(fragment.requireContext())
                // Only "Y" maps to true; every other value, including lowercase "y", stores false.
                val isPbxOn = value.value == "Y"
                val editor = voipPreferences.preferences.edit()
                editor.putBoolean("VOIP_PBX_SETTING", isPbxOn)
                // apply changes the in-memory preferences immediately and writes to disk in the
                // background, so the flag is already readable when the reload below starts.
                editor.apply()
                fragment.viewModel.loadPbxSetting(fragment.requireContext())
            }
            PbxSettingResult.Error -> {
                fragment.viewModel.loadPbxSetting(fragment.requireContext())
                val mess = fragment.activity?.getString(R.string.serverError)
                AlertDialog.Builder(
                    fragment.activity
                ).apply {
                    // The back button cannot close this alert; the confirm button, with no
                    // listener, just dismisses it.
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
