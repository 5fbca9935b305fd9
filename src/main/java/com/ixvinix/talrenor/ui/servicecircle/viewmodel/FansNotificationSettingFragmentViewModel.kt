/*
 * Reads and changes one user's push alert and preview switches for a celebrity through the gateway
 * server, and publishes each step as a CelebrityApiResult on one LiveData. Each public method
 * launches on Dispatchers.IO in viewModelScope and posts Loading. It then loads token and msisdn
 * from UserProfileRepository, sends the request and posts a failure or Success from the post
 * callback. Both edit methods send the same request and differ only in which failure state they
 * report. All three share mutableQueryCelebrityPushResult, so states of overlapping calls
 * interleave.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.R
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FansNotificationSettingFragmentViewModel(val appContextRef: WeakReference<Context>) : ViewModel() {


    /**
     * The four Turn*Fail objects tell the observer which requested switch change failed, and
     * Success carries both switch values to show.
     */
    sealed class CelebrityApiResult {
        object Loading : CelebrityApiResult()
        object TurnPushOnFail : CelebrityApiResult()
        object TurnPushOffFail : CelebrityApiResult()
        object TurnPreviewOnFail : CelebrityApiResult()
        object TurnPreviewOffFail : CelebrityApiResult()
        data class Error(val msg: String? = null) : CelebrityApiResult()
        data class Success(val isAlertOn: Boolean, val isPreviewOn: Boolean) : CelebrityApiResult()
    }

    companion object

    /**
     * 加選/剔除
     */
    private suspend fun celebrityPush(
        context: Context,
        token: String,
        msisdn: String,
        celebrityId: String,
        pushLimit: Int? = null,
        previewLimit: Int? = null,
        celebrityList: List<String>? = null
    ) = withContext(Dispatchers.IO) {

        // On failure it logs and shows a toast built from sc_celebrity_api_msg and the server
        // text. When that text is null, return@post leaves the callback with no toast. Nothing is
        // posted to the LiveData here.
        MPlusServer(CelebrityPushSetting(token, msisdn, celebrityId, pushLimit, previewLimit, celebrityList))
            .post { result ->
                when (result) {
                    is ApiResult.Fail -> {
                        Logger.e(result.toString())
                        context.getString(
                            R.string.sc_celebrity_api_msg,
                            result.text ?: return@post
                        ).showSafetyToast(context)
                    }
                    is ApiResult.Success -> {
                        Logger.d(result.toString())
                    }
                }
            }
    }

    /**
     * Written only with postValue from IO coroutines. postValue hands values to the main thread,
     * and when several are posted before it runs, only the last is delivered, so a quick Loading
     * can be skipped.
     */
    val mutableQueryCelebrityPushResult = MutableLiveData<CelebrityApiResult>()
    val queryCelebrityPushResult: LiveData<CelebrityApiResult> =
        mutableQueryCelebrityPushResult

    /**
     * Sends the full requested state of both switches for celebrityUserId. On success it posts
     * those requested values back as Success, not values read from the server.
     */
    fun editCelebrityPushAlert(
        userId: String,
        celebrityUserId: String,
        isPushOn: Boolean,
        isPreviewOn: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {

            mutableQueryCelebrityPushResult.postValue(CelebrityApiResult.Loading)

            val userInfo = UserProfileRepository.instance().getUserInfo()
            MPlusGwServer(
                toGetAddQCelebrityPushSetting(
                    userInfo.token,
                    userInfo.msisdn,
                    userId,
                    celebrityUserId,
                    when(isPushOn){
                        // The request encodes on as 0 and off as 1, matching queryCelebrityPush,
                        // which reads "0" as on; isPushOn = true and isPreviewOn = false send 0
                        // and 1.
                        true -> 0
                        else -> 1
                    },
                    when(isPreviewOn){
                        true -> 0
                        else -> 1
                    },
                )
            ).post { queryResult ->
                when (queryResult) {
                    is ApiResult.Fail -> {
                        Logger.e("Fail: $queryResult")

                        // isPushOn is the state just requested, so a failure while turning it on
                        // is reported as TurnPushOnFail and the reverse.
                        mutableQueryCelebrityPushResult.postValue(
                            if (isPushOn){
                                CelebrityApiResult.TurnPushOnFail
                            } else {
                                CelebrityApiResult.TurnPushOffFail
                            }
                        )
                    }

                    is ApiResult.Success -> {

                        mutableQueryCelebrityPushResult.postValue(
                            CelebrityApiResult.Success(
                                isPushOn,
                                isPreviewOn
                            )
                        )
                    }
                }
            }
        }
    }



    /**
     * Same request as editCelebrityPushAlert; only the failure branch differs, choosing the
     * preview failure state from isPreviewOn, the preview value just requested.
     */
    fun editCelebrityPushPreview(
        userId: String,
        celebrityUserId: String,
        isPushOn: Boolean,
        isPreviewOn: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {

            mutableQueryCelebrityPushResult.postValue(CelebrityApiResult.Loading)

            val userInfo = UserProfileRepository.instance().getUserInfo()
            MPlusGwServer(
                toGetAddQCelebrityPushSetting(
                    userInfo.token,
                    userInfo.msisdn,
                    userId,
                    celebrityUserId,
                    when(isPushOn){
                        true -> 0
                        else -> 1
                    },
                    when(isPreviewOn){
                        true -> 0
                        else -> 1
                    },

                )
            ).post { queryResult ->
                when (queryResult) {
                    is ApiResult.Fail -> {
                        Logger.e("Fail: $queryResult")

                        mutableQueryCelebrityPushResult.postValue(
                            if (isPreviewOn){
                                CelebrityApiResult.TurnPreviewOnFail
                            } else {
                                CelebrityApiResult.TurnPreviewOffFail
                            }

                        )
                    }

                    is ApiResult.Success -> {

                        mutableQueryCelebrityPushResult.postValue(
                            CelebrityApiResult.Success(
                                isPushOn,
                                isPreviewOn
                            )
                        )
                    }
                }
            }
        }
    }



    /**
     * Reads the saved alert and preview switches for celebrityUserId; any request failure posts
     * Error with a null message.
     */
    fun queryCelebrityPush(
        userId: String,
        celebrityUserId: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {

            mutableQueryCelebrityPushResult.postValue(CelebrityApiResult.Loading)

            val userInfo = UserProfileRepository.instance().getUserInfo()
            MPlusGwServer(
                toGetQCelebrityPushSetting(
                    userInfo.token,
                    userInfo.msisdn,
                    userId,
                    celebrityUserId
                )
            ).post { queryResult ->
                when (queryResult) {
                    is ApiResult.Fail -> {
                        Logger.e("Fail: $queryResult")

                        mutableQueryCelebrityPushResult.postValue(
                            CelebrityApiResult.Error()
                        )
                    }

                    is ApiResult.Success -> {
                        // data is the parsed map, or null when parsing the response yields
                        // nothing.
                        val data = queryResult.data.safeLet {
                            UserDataParser(it).DataPraser().getOrNull()
                        }.nullSafetyLet()

                        // Each flag is on only when its key holds exactly "0". A null map, a
                        // missing key or any other value gives false, so that switch shows as off.
                        mutableQueryCelebrityPushResult.postValue(
                            CelebrityApiResult.Success(
                                data?.get("isalertOnOff").equals("0"),
                                data?.get("isPreviewOnOff").equals("0")
                            )
                        )
                    }
                }
            }
        }
    }

}
