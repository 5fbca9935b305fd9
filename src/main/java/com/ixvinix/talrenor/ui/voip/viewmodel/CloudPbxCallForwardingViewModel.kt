/*
 * Loads and updates the four cloud PBX call-forwarding settings (always, no answer, busy, not
 * reachable) for one enterprise user and exposes them to a screen. Each load runs on the injected
 * IO dispatcher and calls CloudPbxApi. It unwraps a Success result into its CPBXJson type and
 * posts that type's isActive flag to its own LiveData. isCallForwardingActive recomputes from all
 * four flags whenever any of them delivers a value. Progress and raw results go out separately on
 * apiState, as Loading followed by Finish, LoadFinish or UpdateFinish. Update calls only send the
 * change; the flags move only on a later load.
 */
package com.ixvinix.talrenor.ui.voip.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.api.json.CPBXJson
import com.ixvinix.talrenor.global.component.DispatcherProvider
import app.chat2.ChatDispatcher
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.chatroom.history.AccountSettingResult
import app.chatroom.history.ApiRequestHelper as CloudPbxApi
import app.chatroom.history.Success

class CloudPbxCallForwardingViewModel(
    private val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher(),
) : ViewModel() {

    /**
     * Events on apiState. Each public load or update emits Loading and then one closing state once
     * its API calls return. If the context has already been collected, nothing is emitted at all.
     */
    sealed class ApiState {

        /**
         * Carries the raw result of a single-kind load. The matching flag LiveData has already had
         * its value posted by the time this is emitted.
         */
        data class LoadFinish(val result: AccountSettingResult<*>) : ApiState()

        /**
         * Carries the raw result of an update. No flag LiveData is touched on this path.
         */
        data class UpdateFinish(val result: AccountSettingResult<*>) : ApiState()

        object Loading : ApiState()

        /**
         * Closes loadCallForwarding, which reads all four kinds and so has no single result to
         * carry.
         */
        object Finish : ApiState()
    }

    /**
     * Returns the same weak reference the constructor received; get() on it gives null once the
     * context is collected.
     */
    internal val contextRef: WeakReference<Context> get() = appContextRef

    // Api 執行狀態
    internal val _apiState = MutableSharedFlow<ApiState>()

    val apiState: SharedFlow<ApiState> = _apiState

    /**
     * Each flag holds the last isActive read for its kind. It is null before any load, and it is
     * set to null after a load whose result was not a Success carrying CPBXJson data.
     */
    internal val alwaysData = MutableLiveData<Boolean>()
    internal val noAnswerData = MutableLiveData<Boolean>()
    internal val busyData = MutableLiveData<Boolean>()
    internal val notReachableData = MutableLiveData<Boolean>()

    val isForwardingAlwaysActive: LiveData<Boolean> = alwaysData
    val isForwardingNoAnswerActive: LiveData<Boolean> = noAnswerData
    val isForwardingBusyActive: LiveData<Boolean> = busyData
    val isForwardingNotReachableActive: LiveData<Boolean> = notReachableData

    /**
     * True when at least one of the four flags is true, kept in step by the sources added in init.
     * Like any MediatorLiveData, it only listens to its sources while it has an active observer.
     */
    val isCallForwardingActive = MediatorLiveData<Boolean>()

    /**
     * The four flags have no value yet at construction, so the starting value is false. Each
     * source re-runs the OR over all four flags rather than using only the changed value. For
     * example, busy=true followed by always=false still gives true.
     */
    init {
        // 初始狀態
        isCallForwardingActive.value = isAnyForwardingActive()

        // 當任一原始 LiveData 改變時，更新整合狀態
        isCallForwardingActive.addSource(isForwardingAlwaysActive) {
            isCallForwardingActive.value = isAnyForwardingActive()
        }
        isCallForwardingActive.addSource(isForwardingNoAnswerActive) {
            isCallForwardingActive.value = isAnyForwardingActive()
        }
        isCallForwardingActive.addSource(isForwardingBusyActive) {
            isCallForwardingActive.value = isAnyForwardingActive()
        }
        isCallForwardingActive.addSource(isForwardingNotReachableActive) {
            isCallForwardingActive.value = isAnyForwardingActive()
        }
    }

    /** Sets the combined state as the settings page found it (any of the four kinds on). */
    fun setCallForwardingActive(isActive: Boolean) {
        // postValue delivers later on the main thread. Any of the four sources changing afterwards
        // recomputes and overwrites this value, so it holds only until the next flag update.
        isCallForwardingActive.postValue(isActive)
    }

    // 輔助函數，檢查任一選項是否為 true
    private fun isAnyForwardingActive(): Boolean {
        // Comparing with true makes a null or unset flag count as off.
        return alwaysData.value == true ||
            noAnswerData.value == true ||
            busyData.value == true ||
            notReachableData.value == true
    }

    fun loadCallForwarding(enterpriseUserId: String) {
        // The four reads run one after another in the same coroutine, and each posts its flag as
        // soon as it returns. Finish comes only after the last read, and the individual results
        // are not passed on.
        viewModelScope.launch(dispatcher.io) {
            // A collected context ends the job before Loading, so the screen sees no state for
            // this call; every other load and update below does the same.
            val context = appContextRef.get() ?: return@launch
            _apiState.emit(ApiState.Loading)
            doGetCallForwardingAlways(context, enterpriseUserId)
            doGetCallForwardingNoAnswer(context, enterpriseUserId)
            doGetCallForwardingBusy(context, enterpriseUserId)
            doGetCallForwardingNotReachable(context, enterpriseUserId)
            _apiState.emit(ApiState.Finish)
        }
    }

    /**
     * The result goes out as LoadFinish so the caller can check for failure, while the flag itself
     * arrives through isForwardingAlwaysActive.
     */
    fun loadForwardingAlwaysData(enterpriseUserId: String) {
        viewModelScope.launch(dispatcher.io) {
            val context = appContextRef.get() ?: return@launch
            _apiState.emit(ApiState.Loading)
            val result = doGetCallForwardingAlways(context, enterpriseUserId)
            _apiState.emit(ApiState.LoadFinish(result))
        }
    }

    fun loadNoAnswerData(enterpriseUserId: String) {
        viewModelScope.launch(dispatcher.io) {
            val context = appContextRef.get() ?: return@launch
            _apiState.emit(ApiState.Loading)
            val result = doGetCallForwardingNoAnswer(context, enterpriseUserId)
            _apiState.emit(ApiState.LoadFinish(result))
        }
    }

    fun loadBusyData(enterpriseUserId: String) {
        viewModelScope.launch(dispatcher.io) {
            val context = appContextRef.get() ?: return@launch
            _apiState.emit(ApiState.Loading)
            val result = doGetCallForwardingBusy(context, enterpriseUserId)
            _apiState.emit(ApiState.LoadFinish(result))
        }
    }

    fun loadNotReachableData(enterpriseUserId: String) {
        viewModelScope.launch(dispatcher.io) {
            val context = appContextRef.get() ?: return@launch
            _apiState.emit(ApiState.Loading)
            val result = doGetCallForwardingNotReachable(context, enterpriseUserId)
            _apiState.emit(ApiState.LoadFinish(result))
        }
    }

    /**
     * Sends the new always-forwarding setting and emits the API result as UpdateFinish. alwaysData
     * keeps its old value until loadForwardingAlwaysData or loadCallForwarding runs again.
     */
    fun updateForwardingAlways(enterpriseUserId: String, isActive: Boolean, phoneNumber: String?, ringSplash: Boolean) {
        viewModelScope.launch(dispatcher.io) {
            val context = appContextRef.get() ?: return@launch
            _apiState.emit(ApiState.Loading)
            val result = CloudPbxApi.updateCallForwardingAlways(
                context,
                enterpriseUserId,
                isActive,
                phoneNumber,
                ringSplash,
            )
            _apiState.emit(ApiState.UpdateFinish(result))
        }
    }

    /**
     * numberOfRings is passed through unchanged as a string, with no range check here.
     */
    fun updateNoAnswer(enterpriseUserId: String, isActive: Boolean, phoneNumber: String?, numberOfRings: String) {
        viewModelScope.launch(dispatcher.io) {
            val context = appContextRef.get() ?: return@launch
            _apiState.emit(ApiState.Loading)
            val result = CloudPbxApi.updateCallForwardingNoAnswer(
                context,
                enterpriseUserId,
                isActive,
                phoneNumber,
                numberOfRings,
            )
            _apiState.emit(ApiState.UpdateFinish(result))
        }
    }

    /**
     * Busy and not-reachable updates take no option beyond the target number, which may be null.
     */
    fun updateBusy(enterpriseUserId: String, isActive: Boolean, phoneNumber: String?) {
        viewModelScope.launch(dispatcher.io) {
            val context = appContextRef.get() ?: return@launch
            _apiState.emit(ApiState.Loading)
            val result = CloudPbxApi.updateCallForwardingBusy(
                context,
                enterpriseUserId,
                isActive,
                phoneNumber,
            )
            _apiState.emit(ApiState.UpdateFinish(result))
        }
    }

    fun updateNotReachable(enterpriseUserId: String, isActive: Boolean, phoneNumber: String?) {
        viewModelScope.launch(dispatcher.io) {
            val context = appContextRef.get() ?: return@launch
            _apiState.emit(ApiState.Loading)
            val result = CloudPbxApi.updateCallForwardingNotReachable(
                context,
                enterpriseUserId,
                isActive,
                phoneNumber,
            )
            _apiState.emit(ApiState.UpdateFinish(result))
        }
    }

    // 取得設定並更新對應的 LiveData
    internal fun doGetCallForwardingAlways(context: Context, enterpriseUserId: String): AccountSettingResult<*> {
        // Runs on the caller's thread; the load functions call it on the IO dispatcher. That is
        // why it uses postValue rather than setting value.
        val result = CloudPbxApi.getCallForwardingAlways(context, enterpriseUserId)
        // unwrapJson gives null for any non-Success result, so the flag is posted as null and
        // counts as off.
        val data = unwrapJson(result) as CPBXJson.CallForwardingAlways?
        alwaysData.postValue(data?.isActive)
        // The raw result is returned so callers can report failures that the posted flag cannot
        // show.
        return result
    }

    internal fun doGetCallForwardingNoAnswer(context: Context, enterpriseUserId: String): AccountSettingResult<*> {
        val result = CloudPbxApi.getCallForwardingNoAnswer(context, enterpriseUserId)
        val data = unwrapJson(result) as CPBXJson.CallForwardingNoAnswer?
        noAnswerData.postValue(data?.isActive)
        return result
    }

    internal fun doGetCallForwardingBusy(context: Context, enterpriseUserId: String): AccountSettingResult<*> {
        val result = CloudPbxApi.getCallForwardingBusy(context, enterpriseUserId)
        val data = unwrapJson(result) as CPBXJson.CallForwardingBusy?
        busyData.postValue(data?.isActive)
        return result
    }

    internal fun doGetCallForwardingNotReachable(context: Context, enterpriseUserId: String): AccountSettingResult<*> {
        val result = CloudPbxApi.getCallForwardingNotReachable(context, enterpriseUserId)
        val data = unwrapJson(result) as CPBXJson.CallForwardingNotReachable?
        notReachableData.postValue(data?.isActive)
        return result
    }

    /**
     * Returns null for a null or non-Success result, and for a Success whose data is not a
     * CPBXJson.
     */
    private fun unwrapJson(result: AccountSettingResult<*>?): CPBXJson? {
        return (result as? Success)?.let {
            (it.data as? CPBXJson)
        }
    }

    companion object {
        /**
         * Builds the view model from the Application in the creation extras (the screens share it
         * at activity scope). The application context is held weakly.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // checkNotNull throws IllegalStateException when the extras lack an Application.
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                // modelClass is not checked; the unchecked cast returns this class for whatever
                // type was requested.
                return CloudPbxCallForwardingViewModel(WeakReference(application.applicationContext)) as T
            }
        }
    }
}
