/*
 * Backs a notification settings screen. It exposes two LiveData streams of sealed results, one for
 * chat-type push switches and one for celebrity push settings. Each public entry point launches a
 * helper on Dispatchers.IO in viewModelScope and passes the view model itself, so the helper can
 * reach the result fields. celebrityPush is a blocking call: it parses the server answer and saves
 * the accepted flags in FansPreferences, but it does not post to LiveData. The companion factory
 * builds the view model from the Application found in CreationExtras.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import com.ixvinix.talrenor.preference.FansPreferences
import java.lang.ref.WeakReference
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The Context is held only weakly, so this view model does not keep it alive; the factory always
 * passes the Application.
 */
class NotificationSettingFragmentViewModel(val appContextRef: WeakReference<Context>) :
    ViewModel() {

    companion object {

        const val CHAT_TYPE_GROUP = "2"
        const val CHAT_TYPE_P2P = "1"

        /**
         * create ignores modelClass and always returns this view model, cast to T.
         */
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(
                modelClass: Class<T>,
                extras: CreationExtras
            ): T {
                // checkNotNull throws IllegalStateException when the extras carry no
                // APPLICATION_KEY.
                val application = checkNotNull(extras.get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY))
                return NotificationSettingFragmentViewModel(WeakReference(application)) as T
            }
        }
    }

    /**
     * Sends one celebrity push request ("query" or "edit") and reads the server's answer: null when
     * no answer came, Success with the flags the server holds when its result is "00", else Error
     * with its cause. pnFlag and spFlag (1 on, 0 off) are sent only when given; deleteRoomIDs are
     * the fans rooms whose pushes the server should stop.
     */
    fun celebrityPush(
        appContext: Context,
        subscriptionToken: String,
        celebrityId: String,
        action: String,
        pnFlag: Int? = null,
        spFlag: Int? = null,
        deleteRoomIDs: List<String>? = null,
    ): CelebrityApiResult? {
        // Runs on the caller's thread. A null response returns null before any parsing or any
        // preference write.
        val response = ServiceCircleApiProcessor().celebrityPush(
            subscriptionToken, celebrityId, action, pnFlag, spFlag, deleteRoomIDs
        ) ?: return null
        return try {
            // Malformed text makes JSONObject throw, and the catch below turns that into Error
            // carrying the exception message.
            val json = JSONObject(response)
            if (json.optString("result") == "00") {
                // The switches read what the server accepted, stored for the account.
                val push = json.optInt("push", pnFlag ?: 0) == 1
                val preview = json.optInt("preview", spFlag ?: 0) == 1
                // Preferences change only on result "00", so failed or unparsable answers leave
                // the stored switches untouched.
                FansPreferences.getInstance(appContext).setAlertNotification(celebrityId, push)
                FansPreferences.getInstance(appContext).setMessagePreviewEnabled(celebrityId, preview)
                CelebrityApiResult.Success(push, preview)
            } else {
                // A missing or empty "text" becomes a null msg.
                CelebrityApiResult.Error(json.optString("text").ifEmpty { null })
            }
        } catch (e: Exception) {
            CelebrityApiResult.Error(e.message)
        }
    }

    sealed class ApiResult {
        object Loading : ApiResult()
        data class Success(val chatType: String, val switchOnOff: Boolean) : ApiResult()
        data class Error(val msg: String) : ApiResult()
    }

    sealed class CelebrityApiResult {
        object Loading : CelebrityApiResult()
        data class Success(val isAlertOn: Boolean, val isPreviewOn: Boolean) : CelebrityApiResult()
        data class Error(val msg: String? = null) : CelebrityApiResult()
        /**
         * Each of these four objects names which switch change failed, and none carries a message.
         */
        object TurnPreviewOnFail : CelebrityApiResult()
        object TurnPreviewOffFail : CelebrityApiResult()
        object TurnPushOnFail : CelebrityApiResult()
        object TurnPushOffFail : CelebrityApiResult()
    }

    /**
     * Public and mutable, so code outside the class, such as the launched helpers, can set it;
     * apiResult offers a read-only view of it.
     */
    val _apiResult = MutableLiveData<ApiResult>()
    val apiResult: LiveData<ApiResult>
        get() = _apiResult

    /**
     * Internal, so only code in the same module can write celebrity results.
     */
    internal val _celebrityApiResult = MutableLiveData<CelebrityApiResult>()
    val queryCelebrityPushResult: LiveData<CelebrityApiResult>
        get() = _celebrityApiResult


    fun editCelebrityPushAlert(
        userId: String, celebrityUserId: String, isPushOn: Boolean, isPreviewOn: Boolean
    ) {
        // viewModelScope is cancelled when the view model is cleared, which stops the launched
        // work.
        viewModelScope.launch(Dispatchers.IO) {
            celebrityPushSwitchCoroutine(this@NotificationSettingFragmentViewModel, celebrityUserId, userId, isPushOn, isPreviewOn)
        }
    }

    fun editCelebrityPushPreview(
        userId: String, celebrityUserId: String, isPushOn: Boolean, isPreviewOn: Boolean
    ) { // Switch celebrity push preview on/off
        viewModelScope.launch(Dispatchers.IO) {
            previewPushSwitchCoroutine(this@NotificationSettingFragmentViewModel, userId, celebrityUserId, isPushOn, isPreviewOn)
        }
    }

    fun queryCelebrityPush(userId: String, celebrityUserId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            celebrityQueryCoroutine(this@NotificationSettingFragmentViewModel, userId, celebrityUserId)
        }
    }


    /**
     * Unlike the celebrity calls, this one takes its Context from the caller rather than from
     * appContextRef.
     */
    fun setPNSwitch(c: Context, chatType: String, switchOnOff: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            pushSwitchSaveCoroutine(this@NotificationSettingFragmentViewModel, chatType, switchOnOff, c)
        }

    }
}
