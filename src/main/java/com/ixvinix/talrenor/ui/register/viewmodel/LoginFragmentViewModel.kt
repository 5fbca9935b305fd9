package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginFragmentViewModel : ViewModel() {

    sealed class AccountStatus {
        object AccountNotFound : AccountStatus()
        object NoPassword : AccountStatus()
        object Success : AccountStatus()
        data class Error(val msg: String) : AccountStatus()
    }

    /**
     * No replay: statuses emitted before the screen subscribes are dropped.
     */
    private val _result = MutableSharedFlow<AccountStatus>()
    /**
     * Exposed as mutable, so outside code can also emit statuses into this flow.
     */
    val result: MutableSharedFlow<AccountStatus> = _result

    private val tag = "LoginFragmentViewModel"

    fun checkLegacyData(context: Context): Flow<String> {
        return flow {
            // The flow is cold; the event flow is built and run only when a collector subscribes,
            // each time anew.
            emitAll(eventLogin(context, this@LoginFragmentViewModel).createEventFlow1(countryCode = "0"))
        }
    }

    fun checkLatestAppVersion(context: Context): Flow<String> {
        return flow {
            emitAll(eventLogin(context, this@LoginFragmentViewModel).createEventFlow2(countryCode = "0"))
        }
    }

    fun checkAccount(
        context: Context,
        countryCode: String? = null,
        phone: String? = null,
        email: String? = null,
        mplusId: String? = null
    ) {
        viewModelScope.launch(Dispatchers.Default) {
            // In debug builds the account check request is skipped entirely and no AccountStatus
            // is emitted.
            if(DEBUGGER){
                closureLogFlow(context)
            }else{
                withContext(Dispatchers.IO) {
                    val response = RemoteRepositoryApi.getAccountCheck(
                        countryCode = countryCode,
                        phone = phone,
                        email = email,
                        mplusHireId = mplusId
                    )
                    if (response.isSuccessful) {
                        _result.emit(AccountStatus.Success)
                    } else {
                        // Logs the full code, while the branch below matches on the short code
                        // only.
                        Log.e(tag, "【Account】: ${response.fullCode}")
                        // FY0039 and FY0102 map to dedicated states; any other code becomes a
                        // generic Error with a parsed message.
                        when (response.code) {
                            "FY0039" -> {
                                _result.emit(AccountStatus.NoPassword)
                            }

                            "FY0102" -> {
                                _result.emit(AccountStatus.AccountNotFound)
                            }

                            else -> {
                                val msg = StringFormatter.parseFYReason(response)
                                _result.emit(AccountStatus.Error(msg))
                            }
                        }
                    }
                }
            }
        }
    }
}
