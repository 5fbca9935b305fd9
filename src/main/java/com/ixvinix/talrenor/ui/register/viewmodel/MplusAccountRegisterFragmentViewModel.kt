package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MplusAccountRegisterFragmentViewModel : ViewModel() {
    /**
     * postValue is used because the work runs on Dispatchers.IO; if two posts come before the main
     * thread applies them, only the later value is delivered.
     */
    private val mutableApiResult = MutableLiveData<ApiResult>()
    val apiResult: LiveData<ApiResult> = mutableApiResult

    fun memberLogin(parameterMap: HashMap<String, String>) {
        viewModelScope.launch(Dispatchers.IO) {
            mutableApiResult.postValue(MemberLoginCoroutine(parameterMap))
        }
    }

    fun authentication(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            mutableApiResult.postValue(AuthenticationCoroutine(context))
        }
    }

    /**
     * @param resultCode { MEMBER_LOGIN_SUCCESS, MEMBER_LOGIN_FAIL, AUTHENTICATION_SUCCESS, AUTHENTICATION_FAIL}
     */
    data class ApiResult(val resultCode: Int, val resultMap: HashMap<String, String>)

    companion object {
        const val TAG = "MplusAccountRegisterFragmentViewModel"

        /**
         * Result codes carried in ApiResult.resultCode, one success/fail pair per call.
         */
        const val MEMBER_LOGIN_SUCCESS = 1
        const val MEMBER_LOGIN_FAIL = 2
        const val AUTHENTICATION_SUCCESS = 3
        const val AUTHENTICATION_FAIL = 4
    }

}
