/*
 * Starts member login and authentication requests on the IO dispatcher and exposes their outcomes
 * as ApiResult values through LiveData. Each call hands this ViewModel to a coroutine object, and
 * results arrive through mutableApiResult tagged with one of the four result codes.
 */
package com.ixvinix.talrenor.ui.register.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MplusAccountRegisterFragmentViewModel : ViewModel() {
    /**
     * Exposed as a plain Java field so Java code can post to it, while UI code observes apiResult
     * instead.
     */
    @JvmField
    val mutableApiResult = MutableLiveData<ApiResult>()
    val apiResult: LiveData<ApiResult> = mutableApiResult

    fun memberLogin(parameterMap: HashMap<String, String>) {
        // The coroutine object is cast to the block type that launch needs, and its generic
        // arguments are not checked.
        @Suppress("UNCHECKED_CAST")
        viewModelScope.launch(Dispatchers.IO, block = MemberLoginCoroutine(parameterMap, this, null) as suspend CoroutineScope.() -> Unit)
    }

    fun authentication(context: Context) {
        @Suppress("UNCHECKED_CAST")
        viewModelScope.launch(Dispatchers.IO, block = AuthenticationCoroutine(context, this, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * @param resultCode { MEMBER_LOGIN_SUCCESS, MEMBER_LOGIN_FAIL, AUTHENTICATION_SUCCESS, AUTHENTICATION_FAIL}
     */
    data class ApiResult(val resultCode: Int, val resultMap: HashMap<String, String>)

    companion object {
        const val TAG = "MplusAccountRegisterFragmentViewModel"

        const val MEMBER_LOGIN_SUCCESS = 1
        const val MEMBER_LOGIN_FAIL = 2
        const val AUTHENTICATION_SUCCESS = 3
        const val AUTHENTICATION_FAIL = 4
    }

}
