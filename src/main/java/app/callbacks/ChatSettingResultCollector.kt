/*
 * Handles each badge setting result. A Success writes isEnabled to the general preferences, and
 * any other result shows a failure alert and then reloads the setting.
 */
package app.callbacks

import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.ChatSettingFragment
import com.ixvinix.talrenor.ui.more.viewmodel.ChatSettingFragmentViewModel
import kotlinx.coroutines.flow.FlowCollector
import app.util.PrefEdits

// Stores the badge setting on success; otherwise shows an error and reloads the setting.
class ChatSettingResultCollector(private val fragment: ChatSettingFragment) : FlowCollector<ChatSettingFragmentViewModel.ApiResult> {

    override suspend fun emit(apiResult: ChatSettingFragmentViewModel.ApiResult) {
        when (apiResult) {
            is ChatSettingFragmentViewModel.ApiResult.Success -> {
                // The key must match wherever this setting is read, or the stored value will not
                // be found.
                PrefEdits.putBoolean(fragment.generalPreferences.preferences, "ENABLE_BADGE_UPDATE_ON_SILENT", apiResult.isEnabled)
            }
            else -> {
                fragment.showAlertDialog(fragment.getString(R.string.call_api_failed_msg))
                fragment.loadBadgeUpdateOnSilent()
            }
        }
    }
}
