/*
 * Holds the state for the call settings screen: one LiveData per setting, a visibility flag paired
 * with a value where a setting can be hidden, and a shared flow for the result of changing the PBX
 * setting. Each load method starts a coroutine on the IO dispatcher in viewModelScope and runs a
 * loader object's body through invokeSuspend, passing this view model and a null continuation.
 * Three settings share CallSettingCoroutine and differ only by its integer argument, while the
 * others have their own loader classes. Because the work is tied to viewModelScope, pending loads
 * are cancelled when the view model is cleared.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.background.CallSettingCoroutine

class CallSettingFragmentViewModel : VoipViewModel() {
    private val tag: String = "CallSettingFragmentViewModel"

    /**
     * Emitted through setPbxSetting. Success carries a string and Error carries nothing.
     */
    sealed class PbxSettingResult {
        object Error : PbxSettingResult()

        data class Success(val value: String) : PbxSettingResult()
    }

    /**
     * isShow decides whether the row appears at all, and value is the switch state. The two
     * classes below use the same pair.
     */
    data class PbxSetting(val isShow: Boolean, val value: Boolean)

    data class AccessPhoneBookSetting(val isShow: Boolean, val value: Boolean)

    data class DefaultCallVoipSetting(val isShow: Boolean, val value: Boolean)

    val pbxSetting: MutableLiveData<PbxSetting> = MutableLiveData()
    val accessPhoneBookSetting: MutableLiveData<AccessPhoneBookSetting> = MutableLiveData()
    /**
     * Each LiveData here is created without a value, so observers receive nothing until a loader
     * sets one.
     */
    val forceIpV4Setting: MutableLiveData<Boolean?> = MutableLiveData()
    val defaultCallVoipSetting: MutableLiveData<DefaultCallVoipSetting?> = MutableLiveData()
    val callEchoEliminateSetting: MutableLiveData<Boolean?> = MutableLiveData()
    val usingTelecomSetting: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Created with no replay, so a result emitted while nobody is collecting is lost to later
     * collectors.
     */
    val setPbxSetting: MutableSharedFlow<PbxSettingResult> = MutableSharedFlow()

    fun loadPbxSetting(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            PbxSettingLoader(context, this@CallSettingFragmentViewModel, null).invokeSuspend(Unit)
        }
    }

    // The last argument selects which setting is loaded
    fun loadCallEchoEliminateSetting(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // For the index, 0 is used for echo elimination, 1 for force IPv4 and 2 for the
            // telecom setting.
            CallSettingCoroutine(context, this@CallSettingFragmentViewModel, null, 0).invokeSuspend(Unit)
        }
    }

    fun loadDefaultCallVoipSetting(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            DefaultCallVoipSettingLoader(context, this@CallSettingFragmentViewModel, null).invokeSuspend(Unit)
        }
    }

    fun loadForceIpV4Setting(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            CallSettingCoroutine(context, this@CallSettingFragmentViewModel, null, 1).invokeSuspend(Unit)
        }
    }

    fun loadAccessPhoneBookSetting(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            AccessPhoneBookSettingLoader(context, this@CallSettingFragmentViewModel, null).invokeSuspend(Unit)
        }
    }

    fun loadUsingTelecomSetting(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            CallSettingCoroutine(context, this@CallSettingFragmentViewModel, null, 2).invokeSuspend(Unit)
        }
    }

    fun setPbxSetting(context: Context, isPbxSetting: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Builds SetPnsSwitchCoroutine from the requested state and the context only. Unlike
            // the loaders, no view model reference is passed.
            SetPnsSwitchCoroutine(isPbxSetting, context)
        }
    }
}
