/*
 * Starts fetching booking conference info and verifying its password, each on the IO dispatcher.
 * Each worker is built on the caller's thread and receives this ViewModel as an argument. Its
 * fetch or verify call then runs in viewModelScope, so the work is tied to the ViewModel's
 * lifetime.
 */
package com.ixvinix.talrenor.ui.webrtc.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import conference.ConferenceInfoFetcher
import conference.PasswordVerifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InsurancePasswordViewModel : ViewModel() {

    val name = MutableLiveData<String>()

    val infoResult: MutableLiveData<ApiResult> =
        MutableLiveData<ApiResult>()
    val verifyResult: MutableLiveData<ApiResult> =
        MutableLiveData<ApiResult>()

    fun getBookingRtcInfo(context: Context, urlEntry: String) {
        // run makes fetch resolve to the new fetcher; the object exists before the coroutine
        // starts.
        ConferenceInfoFetcher(context, urlEntry, this).run {
            viewModelScope.launch(Dispatchers.IO) { fetch() }
        }
    }

    fun verifyBookingRtc(
        context: Context,
        urlEntry: String,
        password: String
    ) {
        PasswordVerifier(
            urlEntry,
            password,
            context,
            this
        ).run {
            viewModelScope.launch(Dispatchers.IO) { verify() }
        }
    }

}
