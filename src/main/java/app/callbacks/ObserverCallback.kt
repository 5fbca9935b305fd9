/*
 * Observer function for NotificationSettingFragment that turns view model results into UI updates.
 * Kind 0 expects ApiResult: Loading shows the progress layout, Success hides it, stores the switch
 * through setAlertP2p for chat type "1" or setAlertGroup for "2" and refreshes the sub-settings,
 * and Error hides it, refreshes and shows the message. Any other kind expects CelebrityApiResult:
 * every result first hides the progress layout, Loading shows it again, and each remaining case
 * refreshes the sub-settings and the preview switch, with failures also showing a message. binding
 * must be non-null while results arrive.
 */
package app.callbacks

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.more.fragment.NotificationSettingFragment
import com.ixvinix.talrenor.ui.more.viewmodel.NotificationSettingFragmentViewModel

class ObserverCallback(
    val fragment: NotificationSettingFragment,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // kind 0 observes the chat alert switch results, any other kind the celebrity settings results
        when (kind) {
            0 -> {
                // A result of the wrong class for this kind throws ClassCastException, and a null
                // result throws as well; past this line result is smart-cast for the when below.
                result as NotificationSettingFragmentViewModel.ApiResult
                when (result) {
                    is NotificationSettingFragmentViewModel.ApiResult.Loading -> {
                        fragment.binding!!.progressDialog.progressLayout.visibility = View.VISIBLE
                    }
                    is NotificationSettingFragmentViewModel.ApiResult.Success -> {
                        fragment.binding!!.progressDialog.progressLayout.visibility = View.GONE
                        // A chatType other than "1" or "2" writes no preference but still
                        // refreshes the sub-settings.
                        when (result.chatType) {
                            "1" -> AppPreferences2.setAlertP2p(result.switchOnOff)
                            "2" -> AppPreferences2.setAlertGroup(result.switchOnOff)
                        }
                        fragment.updateSubSettingsVisibility()
                    }
                    is NotificationSettingFragmentViewModel.ApiResult.Error -> {
                        fragment.binding!!.progressDialog.progressLayout.visibility = View.GONE
                        fragment.updateSubSettingsVisibility()
                        fragment.showDialog(result.msg)
                    }
                }
            }
            else -> {
                result as NotificationSettingFragmentViewModel.CelebrityApiResult
                // Hiding first for every result means the non-loading branches need no hide of
                // their own; Loading turns the layout back on straight away.
                fragment.binding!!.progressDialog.progressLayout.visibility = View.GONE
                when (result) {
                    is NotificationSettingFragmentViewModel.CelebrityApiResult.Loading -> {
                        fragment.binding!!.progressDialog.progressLayout.visibility = View.VISIBLE
                    }
                    is NotificationSettingFragmentViewModel.CelebrityApiResult.Success -> {
                        fragment.updateSubSettingsVisibility()
                        fragment.updatePreviewSwitch()
                    }
                    is NotificationSettingFragmentViewModel.CelebrityApiResult.TurnPushOnFail -> {
                        fragment.updateSubSettingsVisibility()
                        fragment.updatePreviewSwitch()
                        // The four Turn Fail cases differ only in which string resource they show.
                        val msg = fragment.getString(R.string.settingsAlertOnFailed)
                        fragment.showDialog(msg)
                    }
                    is NotificationSettingFragmentViewModel.CelebrityApiResult.TurnPushOffFail -> {
                        fragment.updateSubSettingsVisibility()
                        fragment.updatePreviewSwitch()
                        val msg = fragment.getString(R.string.settingsAlertOffFailed)
                        fragment.showDialog(msg)
                    }
                    is NotificationSettingFragmentViewModel.CelebrityApiResult.TurnPreviewOnFail -> {
                        fragment.updateSubSettingsVisibility()
                        fragment.updatePreviewSwitch()
                        val msg = fragment.getString(R.string.settingsMsgPreviewOnFailed)
                        fragment.showDialog(msg)
                    }
                    is NotificationSettingFragmentViewModel.CelebrityApiResult.TurnPreviewOffFail -> {
                        fragment.updateSubSettingsVisibility()
                        fragment.updatePreviewSwitch()
                        val msg = fragment.getString(R.string.settingsMsgPreviewOffFailed)
                        fragment.showDialog(msg)
                    }
                    is NotificationSettingFragmentViewModel.CelebrityApiResult.Error -> {
                        fragment.updateSubSettingsVisibility()
                        fragment.updatePreviewSwitch()
                        // When the error carries no message, the generic server error text is
                        // shown instead.
                        val msg = result.msg ?: fragment.getString(R.string.serverError)
                        fragment.showDialog(msg)
                    }
                }
            }
        }
    }
}
