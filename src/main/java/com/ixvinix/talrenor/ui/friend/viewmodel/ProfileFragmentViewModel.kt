/*
 * Backs a profile screen with four jobs. It loads the user's headshot into LiveData and resets the
 * headshot through the register API, reporting Loading and then Success or Fail on a shared flow.
 * On logout it tears down the messaging services and VoIP accounts, then runs a startup coroutine
 * step. It also hands the HR attendance setting to VoipSuspendTask, which receives this view
 * model. All shared flows have replay 0, so states emitted before a collector subscribes are lost.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat2.ChatDispatcher
import app.chat.image.MessageManager
import com.talrenor.MQTTService
import app.home.compose.HomeStartupCoroutine
import com.ixvinix.talrenor.ui.voip.fragment.VoipSuspendTask
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.preference.AppPreferences2 as UserPreference
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper
import com.ixvinix.talrenor.util.PhotoUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ProfileFragmentViewModel(
    val appContextRef: WeakReference<Context>,
    val apiProcessor: RegisterApiProcessor = RegisterApiProcessor(),
    private val dispatcher: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {


    val headshotResult = MutableLiveData<Bitmap>()

    val headshotLiveData: LiveData<Bitmap> = headshotResult

    val logoutResult = MutableSharedFlow<LogoutResult>()

    val logoutResultFlow: SharedFlow<LogoutResult> = logoutResult

    val headShotResult = MutableSharedFlow<LoadHeadShotState>()

    val headShotResultFlow: SharedFlow<LoadHeadShotState> = headShotResult

    val _showHrAttendanceResult = MutableSharedFlow<Boolean?>()

    val showHrAttendanceResult: SharedFlow<Boolean?> = _showHrAttendanceResult


    /**
     * The load runs on IO, hence postValue. If the context is gone, nothing is posted.
     */
    fun loadHeadshot() {
        viewModelScope.launch(Dispatchers.IO) {
            appContextRef.get()?.let { headshotResult.postValue(PhotoUtil.loadHeadShot(it)) }
        }
    }

    /**
     * Teardown happens only for a ready account and runs on the caller's dispatcher. The startup
     * step always runs on IO, and the function returns only after it completes.
     */
    suspend fun clearUserData(context: Context) {
        // Running services, the chat socket and VoIP accounts only exist for a logged-in user
        if (UserPreference.isAccountReady()) {
            MQTTService.actionDestory(context)
            // the next login's main screen connects and logs in anew (SyncLoginThread 0)
            MessageManager.getInstance().disconnect()
            FreeSwitchAccountHelper.logout(context)
            CloudPBXAccountHelper.logout(context)
        }
        withContext(Dispatchers.IO) {
            HomeStartupCoroutine(4, context).invoke(this)
        }
    }


    /**
     * Keeps a successful server call (ApiSuccess) distinct from the end of local data clearing
     * (ClearDataFinish).
     */
    sealed class LogoutResult {
        data object Loading : LogoutResult()

        data object ApiSuccess : LogoutResult()

        data class Error(val msg: String? = null) : LogoutResult()

        data object ClearDataFinish : LogoutResult()
    }

    /**
     * Loading is emitted before the API call so the screen can show progress. Any exception
     * becomes Fail with its message.
     */
    fun resetHeadShot() {
        viewModelScope.launch(Dispatchers.IO) {
            headShotResult.emit(LoadHeadShotState.Loading)
            try {
                apiProcessor.resetHeadShot()
                headShotResult.emit(LoadHeadShotState.Success)
            } catch (e: Exception) {
                headShotResult.emit(LoadHeadShotState.Fail(e.message))
            }
        }
    }

    sealed class LoadHeadShotState {
        data object Loading : LoadHeadShotState()

        data class Fail(val msg: String? = null) : LoadHeadShotState()

        data object Success : LoadHeadShotState()
    }

    fun setShowHrAttendance(context: Context, isShow: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // The task runs inside this IO coroutine's scope and gets this view model along with
            // the chosen flag.
            VoipSuspendTask(context, isShow, this@ProfileFragmentViewModel).run(this)
        }
    }
}
