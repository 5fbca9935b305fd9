/*
 * Checks an enterprise member and then authenticates, running each step on Dispatchers.IO inside
 * viewModelScope. Each step first posts Loading to its LiveData. The internal mutable holders let
 * code in this module publish the later state, while the view sees only read-only LiveData.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class EnterpriseAccountRegisterFragmentViewModel : ViewModel() {

    companion object

    // Exposed Properties
    internal val mutableCheckEaResult = MutableLiveData<CheckEaResult>()
    val checkEaResult: LiveData<CheckEaResult> = mutableCheckEaResult
    internal val mutableAuthResult = MutableLiveData<AuthResult>()   // 處理登入結果
    val authResult: LiveData<AuthResult> = mutableAuthResult


    /**
     * Either email or employeeId may be null, and both are passed on unchanged.
     */
    fun checkEaMember(context: Context, email: String?, employeeId: String?) {
        mutableCheckEaResult.postValue(CheckEaResult.Loading)
        viewModelScope.launch(
            Dispatchers.IO
        ) {
            checkEnterpriseMember(
                email,
                employeeId,
                context
            )
        }
    }

    fun authentication(
        context: Context
    ) {
        mutableAuthResult.postValue(AuthResult.Loading)                 // 如果不是在 Lifecycle 的地方，要用 postValue 來 emit 值
        viewModelScope.launch(
            Dispatchers.IO
        ) {
            // Unlike the email flow, this call does not pass the view model, only the context.
            authenticateEnterpriseAccount(
                context
            )
        }
    }


    sealed class CheckEaResult {
        object Loading : CheckEaResult()

        /**
         * Email stays nullable on success, matching the nullable input.
         */
        data class Success(val userid: String, val email: String?) :
            CheckEaResult()

        data class Error(
            val msg: String
        ) : CheckEaResult()

    }

    sealed class AuthResult {
        object Loading : AuthResult()

        object Success : AuthResult()

        data class Error(val msg: String) : AuthResult()

    }
}
