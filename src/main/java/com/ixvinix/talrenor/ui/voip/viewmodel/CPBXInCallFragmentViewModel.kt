package com.ixvinix.talrenor.ui.voip.viewmodel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.ContactManager
import app.chatroom.history.VoipCallHelper
import com.ixvinix.talrenor.preference.VoipPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Names the other party of a cloud PBX or FreeSwitch call: callName carries (phone, name) pairs.
 */
class CPBXInCallFragmentViewModel : ViewModel() {
    internal val callerInfo = MutableLiveData<Pair<String?, String?>?>()
    val callName: LiveData<Pair<String?, String?>?> = callerInfo

    /**
     * A local contact name is used when contacts may be read and the phonebook preference allows
     * it; otherwise the enterprise directory is asked. A failed lookup still posts the number with
     * a null name.
     */
    fun requestMplusMemberName(context: Context, enterpriseUserId: String?, callNum: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
            if (hasPermission && VoipPreferences.getInstance(context).isCpbxAccessPhonebook()) {
                val name: String? = ContactManager.getInstance().getContactName(context, callNum)
                if (!TextUtils.isEmpty(name)) {
                    callerInfo.postValue(Pair(callNum, name))
                    return@launch
                }
            }
            var name: String? = null
            try {
                val result = VoipCallHelper.getInstance().queryPbxCallee(context, enterpriseUserId, callNum)
                if (!TextUtils.isEmpty(result)) {
                    val responseJson = JSONObject(result)
                    // Only result "00" names the callee.
                    if (responseJson.optString("result") == "00") {
                        name = responseJson.optJSONObject("user")?.optString("empName")
                    }
                }
            } catch (e: Exception) {
            }
            callerInfo.postValue(Pair(callNum, name))
        }
    }
}
