/*
 * Fetches a one-time password once the DS login is done and maps the response to
 * OneTimePasswordState values on the view model's flow. A null response map emits Fail. Otherwise
 * status "0" emits Success and then Reset a minute later, status "4" emits InvalidSessionId, a
 * desc of "NO_NETWORK" emits NoNetwork, and anything else emits Fail. The status checks come
 * before the desc check, so a status of 0 or 4 wins even when desc reports no network.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import app.util.AppUtils
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.preference.AppPreferences2
import kotlinx.coroutines.delay

class OneTimePasswordCoroutine(private val viewModel: WebClientFragmentViewModel) {



    suspend fun run(){

        viewModel.mutableOneTimePasswordState.emit(WebClientFragmentViewModel.OneTimePasswordState.Loading)

        //等待DS登入
        viewModel.waitDSLogin()

        //重寄一次參數
        val param = mapOf("userId" to AppUtils.encryptByKeyType(1, AppPreferences2.getUserId()) ,"cnid" to AppPreferences2.getSessionId())

        //API OTP
        val otpResultMap = ApiProcessor.getOneTimePassword(param)

        otpResultMap ?: kotlin.run {

            viewModel.mutableOneTimePasswordState.emit(WebClientFragmentViewModel.OneTimePasswordState.Fail)

            return
        }

        val status      = otpResultMap["status"]

        val desc        = otpResultMap["desc"]

        //0
        if(status == "0"){

            // Both fields are cast straight to String, so the Success path expects the server to
            // return them as strings.
            val otpPw       = otpResultMap["verificationCode"] as String

            val expiredTime = otpResultMap["expiredTime"] as String

            viewModel.mutableOneTimePasswordState.emit(WebClientFragmentViewModel.OneTimePasswordState.Success(otpPw, expiredTime))

            //一分鐘後OTP倒數恢復至0:00
            delay(60000)

            // On success, run stays suspended for 60000 ms before this Reset; if the coroutine is
            // cancelled during the delay, Reset is never emitted.
            viewModel.mutableOneTimePasswordState.emit(WebClientFragmentViewModel.OneTimePasswordState.Reset)

        }
        //4
        else if(status == "4"){

            viewModel.mutableOneTimePasswordState.emit(WebClientFragmentViewModel.OneTimePasswordState.InvalidSessionId)


        }
        //（Network issue)
        else if(desc == "NO_NETWORK"){

            viewModel.mutableOneTimePasswordState.emit(WebClientFragmentViewModel.OneTimePasswordState.NoNetwork)

        }else{

            viewModel.mutableOneTimePasswordState.emit(WebClientFragmentViewModel.OneTimePasswordState.Fail)

        }


    }

}
