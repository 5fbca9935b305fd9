/*
 * Drives FreeSwitch login for a fragment. login, checkPublicAccount and checkUnreadVoiceMail each
 * launch a task on the IO dispatcher in viewModelScope, passing it this view model, so the work
 * stops when the view model is cleared. The internal helpers are synchronous and return their
 * results instead of emitting them. getPBXServer also stores any public PBX URL in enterprise
 * preferences. loginFlow, checkPublicFlow and unreadVoiceMailFlow are the public result streams,
 * and none of the shown methods emits into them.
 */
package com.ixvinix.talrenor.ui.voip.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import crypto.StringUtils
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.talrenor.R
import com.ixvinix.talrenor.api.json.FsAPIResult
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.chatroom.history.FreeSwitchApiClient
import push.PushTokenProvider
import app.task.CheckPublicTask
import app.task.CoroutineTask
import app.task.FreeSwitchLoginFlow
import java.lang.ref.WeakReference
import app.util.PrefEdits

class FreeSwitchLoginFragmentViewModel(val reference: WeakReference<Context>) : ViewModel() {

    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST", "NAME_SHADOWING")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val reference = WeakReference(checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]).applicationContext)
                return FreeSwitchLoginFragmentViewModel(reference) as T
            }
        }
    }

    /**
     * MutableSharedFlow() has no replay and no buffer. emit suspends until every subscriber has
     * taken the value, and a value emitted while nobody collects is lost.
     */
    val loginFlow: MutableSharedFlow<FreeSwitchApiResult> = MutableSharedFlow()
    val checkPublicFlow: MutableSharedFlow<FreeSwitchApiResult> = MutableSharedFlow()

    internal fun getPBXServer(
        context: Context,
        apiProcessor: FreeSwitchApiClient,
        enterpriseUserId: String,
        eaId: String,
        extension: String,
        password: String
    ): FreeSwitchApiResult {
        val url = apiProcessor.baseUrl + "/fspbx/getPBXServer"
        var request: HttpRequest? = null
        val response: String? = try {
            request = HttpRequest.create(url)
            // The connect timeout is 8 s and the read timeout is 15 s. The basic-auth user name
            // joins extension and eaId with ">@<", and the body is {"enterpriseid": eaId}.
            request.setConnectTimeout(8000)
            request.setReadTimeout(15000)
            request.setPost()
            request.setBasicAuth(extension + ">@<" + eaId, password)
            val body = JSONObject()
            body.put("enterpriseid", eaId)
            request.writeBody(body.toString())
            val result = request.execute()
            val responseCode = request.getResponseCode()
            AppLogger.logDetailed("getPBXServer", extension, responseCode, null, null)
            result
        } catch (e: Exception) {
            null
        } finally {
            request?.disconnect()
        }

        val result: FreeSwitchApiResult
        if (response != null) {
            // Parsing sits outside the try, so a non-JSON body throws JSONException to the caller.
            // optString returns "" for absent keys and returns numbers as text, so {"code":200}
            // also matches "200".
            val json = JSONObject(response)
            val code = json.optString("code")
            val message = json.optString("message")
            // Success needs code "200" and a data object; an empty pbx_public_url still succeeds
            // but stores nothing. Any other reply returns the server's message and code, e.g.
            // {"code":"401","message":"denied"} gives Fail("denied", "401").
            if (code == "200") {
                val data = json.optJSONObject("data")
                if (data != null) {
                    val publicUrl = data.optString("pbx_public_url")
                    if (!publicUrl.isNullOrEmpty()) {
                        // Remember the public PBX address for this user
                        val preference = EnterprisePreferences.getInstance(context)
                        // The URL is stored encrypted under a key suffixed with the enterprise
                        // user id, so each user keeps a separate value.
                        val storedUrl = StringUtils.encrypt(publicUrl)
                        val key = "freeSwitch_public_url_" + enterpriseUserId
                        PrefEdits.putString(preference.preferences, key, storedUrl)
                    }
                    return FreeSwitchApiResult.Success()
                }
            }
            result = FreeSwitchApiResult.Fail(message, code)
        } else {
            // A missing response maps to the localized generic failure message, with no code.
            val failMessage = context.getString(R.string.call_api_failed_msg)
            result = FreeSwitchApiResult.Fail(failMessage)
        }
        return result
    }

    internal fun updatePushToken(
        context: Context,
        apiProcessor: FreeSwitchApiClient,
        enterpriseUserId: String,
        eaId: String,
        account: String
    ): FsAPIResult? {
        // Returns null without calling the API when no push token is available. Otherwise the
        // token is sent together with the app's package name.
        val token = PushTokenProvider.getPushToken(context) ?: return null
        val packageName = context.packageName
        return apiProcessor.updatePushToken(enterpriseUserId, eaId, account, token, packageName)
    }

    internal fun bindingPublicAccount(apiProcessor: FreeSwitchApiClient, enterpriseUserId: String, eaId: String, account: String): FreeSwitchApiResult? {
        // The apiProcessor argument is not used. The call goes to the static
        // requestFreeSwitchBinding with the fixed last argument "1".
        return FreeSwitchApiClient.requestFreeSwitchBinding(enterpriseUserId, eaId, account, "1")
    }

    fun checkPublicAccount(enterpriseUserId: String, eaId: String, account: String) {
        viewModelScope.launch(Dispatchers.IO) { CheckPublicTask(this@FreeSwitchLoginFragmentViewModel, enterpriseUserId, eaId, account).execute() }
    }

    fun login(enterpriseUserId: String, eaId: String, account: String, password: String, isFreeSwitchPublic: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) { FreeSwitchLoginFlow(eaId, account, isFreeSwitchPublic, this@FreeSwitchLoginFragmentViewModel, enterpriseUserId, password).run() }
    }

    /**
     * Emits the unread voice-mail count, without replay.
     */
    val unreadVoiceMailFlow: MutableSharedFlow<Int> = MutableSharedFlow()
    /**
     * CoroutineTask is passed as the coroutine body itself and receives the credentials, this view
     * model and 0.
     */
    fun checkUnreadVoiceMail(eaId: String, account: String, password: String) {
        viewModelScope.launch(Dispatchers.IO, block = CoroutineTask(eaId, account, password, this, 0))
    }
}
