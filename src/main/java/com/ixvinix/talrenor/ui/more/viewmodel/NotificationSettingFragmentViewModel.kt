package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the context weakly; every call dereferences it with !!, so a cleared reference throws
 * inside the launched coroutine.
 */
class NotificationSettingFragmentViewModel(private val appContextRef: WeakReference<Context>) :
    ViewModel() {

    companion object {

        const val CHAT_TYPE_GROUP = "2"
        const val CHAT_TYPE_P2P = "1"

        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(
                modelClass: Class<T>,
                extras: CreationExtras
            ): T {
                // The application from CreationExtras outlives the ViewModel; checkNotNull fails
                // fast when the factory is used without it.
                val application = checkNotNull(extras.get(ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY))
                return NotificationSettingFragmentViewModel(WeakReference(application)) as T
            }
        }
    }

    /**
     * Runs on IO and returns a Deferred that callers await to read its apiCode.
     */
    private suspend fun celebrityPush(
        context: Context,
        chatroomMemberId: String,
        chatroomId: String,
        userId: String,
        pushSetting: Int? = null,
        previewSetting: Int? = null,
        targetIds: List<String>? = null,
    ) = withContext(Dispatchers.IO) {
        async(Dispatchers.IO) {
            // The caller's userId is sent as both "userid" and "accesstoken" by the edit methods,
            // and the celebrity id goes in as "chatroom".
            val params = mutableMapOf(
                "userid" to chatroomMemberId,
                "chatroom" to chatroomId,
                "accesstoken" to userId,
            ).apply {
                if (pushSetting != null)
                    set("pushsetting", pushSetting.toString())
                if (previewSetting != null)
                    set("previewsetting", previewSetting.toString())
            }
            // Only keys whose setting was given are sent, so one call changes push or preview and
            // leaves the other untouched.
            RepositoryFactory.getSocialNetworkManager(context).updateCelebrityPush(params, targetIds)
        }
    }

    /**
     * Results of the chat-type mute switch; Success carries the chat type and the state the switch
     * was set to.
     */
    sealed class ApiResult {
        object Loading : ApiResult()
        data class Success(val chatType: String, val switchOnOff: Boolean) : ApiResult()
        data class Error(val msg: String) : ApiResult()
    }

    /**
     * Each failure object tells the UI which toggle and direction failed, so it can revert only
     * that switch.
     */
    sealed class CelebrityApiResult {
        object Loading : CelebrityApiResult()
        data class Success(val isAlertOn: Boolean, val isPreviewOn: Boolean) : CelebrityApiResult()
        data class Error(val msg: String? = null) : CelebrityApiResult()
        object TurnPreviewOnFail : CelebrityApiResult()
        object TurnPreviewOffFail : CelebrityApiResult()
        object TurnPushOnFail : CelebrityApiResult()
        object TurnPushOffFail : CelebrityApiResult()
    }

    private val _apiResult = MutableLiveData<ApiResult>()
    val apiResult: LiveData<ApiResult>
        get() = _apiResult

    private val _queryCelebrityPushResult = MutableLiveData<CelebrityApiResult>()
    val queryCelebrityPushResult: LiveData<CelebrityApiResult>
        get() = _queryCelebrityPushResult


    fun editCelebrityPushAlert(
        userId: String, celebrityUserId: String, isPushOn: Boolean, isPreviewOn: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this runs on an IO thread; rapid posts may coalesce so
            // observers can miss Loading.
            _queryCelebrityPushResult.postValue(CelebrityApiResult.Loading)
            val resp = celebrityPush(
                appContextRef.get()!!, userId, celebrityUserId, userId,
                pushSetting = if (isPushOn) 1 else 0
            )

            // await() suspends until the update call returns; Success echoes the caller's values
            // rather than re-querying, so isPreviewOn is reported unchanged from what the caller
            // passed.
            val apiCode = resp.await().apiCode
            if (apiCode == ApiCode.SUCCESS) {
                _queryCelebrityPushResult.postValue(
                    CelebrityApiResult.Success(
                        isPushOn,
                        isPreviewOn,
                    )
                )
            } else {
                // API failed
                _queryCelebrityPushResult.postValue(
                    when (isPushOn) {
                        // Failure is keyed on the requested state: asking to turn push on and
                        // failing yields TurnPushOnFail.
                        true -> CelebrityApiResult.TurnPushOnFail
                        else -> CelebrityApiResult.TurnPushOffFail
                    }
                )
            }
        }
    }

    fun editCelebrityPushPreview(
        userId: String, celebrityUserId: String, isPushOn: Boolean, isPreviewOn: Boolean
    ) { // Switch celebrity push preview on/off
        viewModelScope.launch(Dispatchers.IO) {
            _queryCelebrityPushResult.postValue(CelebrityApiResult.Loading)
            val apiCode = celebrityPush(
                appContextRef.get()!!, userId, celebrityUserId, userId,
                previewSetting = if (isPreviewOn) 1 else 0
            ).await().apiCode
            if (apiCode == ApiCode.SUCCESS) {
                // On success the state is fetched again from the server instead of echoed, so the
                // Success posted comes from queryCelebrityPush, which first posts its own Loading.
                queryCelebrityPush(
                    userId = userId,
                    celebrityUserId = celebrityUserId,
                )
            } else {
                _queryCelebrityPushResult.postValue(
                    when (isPreviewOn) {
                        true -> CelebrityApiResult.TurnPreviewOnFail
                        else -> CelebrityApiResult.TurnPreviewOffFail
                    }
                )
            }
        }
    }

    fun queryCelebrityPush(userId: String, celebrityUserId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _queryCelebrityPushResult.postValue(CelebrityApiResult.Loading)
            RepositoryFactory.getSocialNetworkManager(WeakReference(appContextRef.get()!!))
                .getIsPushPreview(userId, celebrityUserId).let {
                    _queryCelebrityPushResult.postValue(
                        CelebrityApiResult.Success(
                            it.entry.isPush, it.entry.isPreview
                        )
                    )
                }
        }
    }


    fun setPNSwitch(c: Context, chatType: String, switchOnOff: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is posted before the mute call so the UI can block repeated toggles until a
            // Success or Error arrives.
            _apiResult.postValue(ApiResult.Loading)
            val emMuteManager = SocialNetworkEMCXManager.getInstance(WeakReference(c))
            // Any chat type other than CHAT_TYPE_GROUP, including unknown values, is treated as
            // one-to-one chat.
            val emChatType =
                if (chatType == CHAT_TYPE_GROUP) SocialChatMsgManager.GroupChat else SocialChatMsgManager.SingleChat
            if (switchOnOff) {
                emMuteManager.unMuteCPPushNotify(emChatType)
                    .onSuccess {
                        _apiResult.postValue(ApiResult.Success(chatType, true))
                    }.onFailure {
                        // The !! throws if the failure has no message, and then no Error is
                        // posted.
                        _apiResult.postValue(ApiResult.Error(it.message!!))
                    }
            } else {
                emMuteManager.muteCPPushNotify(emChatType)
                    .onSuccess {
                        _apiResult.postValue(ApiResult.Success(chatType, false))
                    }.onFailure {
                        _apiResult.postValue(ApiResult.Error(it.message!!))
                    }
            }
        }

    }
}
