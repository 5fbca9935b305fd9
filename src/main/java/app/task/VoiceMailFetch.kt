/*
 * Queries the extension-config endpoint with the fixed extension name "voicemail" and publishes
 * the result on voiceMailUnreadFlow.
 */
package app.task

import app.chatroom.history.FreeSwitchApiClient
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchAccountSettingFragmentViewModel

    suspend fun fetchVoiceMail(
        username: String,
        password: String,
        domain: String,
        model: FreeSwitchAccountSettingFragmentViewModel
    ) {
        val result = FreeSwitchApiClient().fetchExtConfig(username, password, domain, "voicemail")
        // No Processing or Fail is emitted, so a null result leaves the flow unchanged.
        if (result == null) {
            return
        }
        // result.code is not checked, so any non-null result is emitted as Success.
        model.voiceMailUnreadFlow.emit(FreeSwitchApiResult.Success(extConfig = result))
    }
