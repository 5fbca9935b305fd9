package app.share

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.api.RegisterApiProcessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import state.LoadingState
import state.SuccessState

/** The password check asked of a signed-in device (VerifyNewPasswordDialogFragment). */
class RegisterViewModel : ViewModel() {
    private val loginState = MutableLiveData<UiState>()
    val loginStateLiveData: LiveData<UiState> = loginState

    /**
     * Sends the bound account's password to the server again (EmailReVerifyPwd): Loading, then
     * Success, or the server's text as an error (null when no answer came).
     */
    fun verifyNewPassword(account: String, password: String) {
        loginState.value = LoadingState
        viewModelScope.launch(Dispatchers.IO) {
            val result = RegisterApiProcessor().emailReVerifyPwd(account, password)
            loginState.postValue(
                when {
                    result == null -> ErrorState(null)
                    result.isSuccess() -> SuccessState
                    else -> ErrorState(result.text)
                }
            )
        }
    }
}
