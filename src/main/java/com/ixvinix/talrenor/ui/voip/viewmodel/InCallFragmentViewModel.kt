/*
 * Holds the in-call screen's state as LiveData: the callee's avatar, a signal that callee member
 * details were filled in, the callee's PBX routing info and API error text. getCalleePbxInfo and
 * getCalleePbxInfoByExtension launch a PbxCalleeQueryFlow on the Default dispatcher in modes 0 and
 * 1, passing it this view model. The internal process methods turn a result code and a raw
 * response into a PbxInfo or an error. Every update uses postValue, so any thread can write, and
 * several posts made before the main thread runs deliver only the last one.
 */
package com.ixvinix.talrenor.ui.voip.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.component.PbxInfo
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import app.account.MemberManager
import app.chat.Member
import app.chatroom.history.VoipCallHelper
import app.collation.LazyFactory
import files.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.task.PbxCalleeQueryFlow
import util.TimeUtils

class InCallFragmentViewModel : ViewModel() {
    /**
     * This is internal rather than private, so code in the same module can post an avatar
     * directly.
     */
    internal val headShotSource: MutableLiveData<Bitmap?> = MutableLiveData<Bitmap?>()
    val headShot: LiveData<Bitmap?> = headShotSource

    /**
     * Carries no data. Each Unit posted tells observers that the VoipUser's member id and nickname
     * were just set.
     */
    private val calleeInfoSource: MutableLiveData<Unit?> = MutableLiveData()
    val calleeInfo: LiveData<Unit?> = calleeInfoSource

    private val calleePbxInfoSource: MutableLiveData<PbxInfo?> = MutableLiveData()
    var calleePbxInfo: LiveData<PbxInfo?> = calleePbxInfoSource

    var calleePbxInfoByExtension: LiveData<PbxInfo?> = MutableLiveData()

    private val apiErrorSource: MutableLiveData<String?> = MutableLiveData()
    var apiError: LiveData<String?> = apiErrorSource

    /**
     * Writes into calleePbxInfoSource, so its result reaches observers of calleePbxInfo. Code "00"
     * resolves the callee to a member, "47" builds the info from stored enterprise settings, and
     * any other code posts the response's error text.
     */
    internal fun processPbxCalleeByExtResponse(context: Context, user: VoipUser, resultCode: String?, response: String?) {
        val pbxInfoSource = calleePbxInfoSource
        if ("00" == resultCode) {
            var member: Member? = null
            try {
                if (!TextUtils.isEmpty(response)) {
                    val json = JSONObject(response)
                    // The member lookup needs a non-empty body whose own result is also "00" and
                    // which holds a user object. Otherwise member stays null.
                    if (json.optString("result") == "00") {
                        val userJson = json.optJSONObject("user")
                        if (userJson != null) {
                            val userId = userJson.optString("userId")
                            val nickname = userJson.optString("nickname")
                            val domainIp = userJson.optString("domainIp")
                            val fromAddr = userJson.optString("fromAddr")
                            // Use the known member, or register the callee as a new one
                            val existing = MemberManager.getInstance().findMember(context, userId)
                            member = existing ?: MemberManager.getInstance().createMember(
                                context, userId, -1, -1, null, false, 0, null, domainIp, fromAddr, nickname, 0,
                                null, TimeUtils.now(), nickname, null, true
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // An unreadable response leaves the callee as a non-member
            }
            val info: PbxInfo
            // With a member, its id and nickname are copied onto the VoipUser, and calleeInfo
            // fires before the PBX info is posted. EUser is "N" for a member and "Y" otherwise,
            // and both branches let VoipCallHelper add fields from the same response.
            if (member != null) {
                user.memberUserId = member.userId
                user.memberUserNickName = member.nickName
                calleeInfoSource.postValue(Unit)
                val builder = PbxInfo.Builder(PbxInfo.INFO.TO_HEADER)
                builder.setPbxEUser("N")
                builder.setPbxEUId(user.enterpriseAccountId)
                builder.setPbxCallType(user.callType)
                VoipCallHelper.applyPbxInfo(builder, response)
                info = builder.build()
            } else {
                val builder = PbxInfo.Builder(PbxInfo.INFO.TO_HEADER)
                builder.setPbxCallType(user.callType)
                builder.setPbxEUser("Y")
                builder.setPbxEUId(user.enterpriseAccountId)
                VoipCallHelper.applyPbxInfo(builder, response)
                info = builder.build()
            }
            pbxInfoSource.postValue(info)
            return
        }
        if ("47" == resultCode) {
            // Fall back to the domain stored for the enterprise account
            val builder = PbxInfo.Builder(PbxInfo.INFO.TO_HEADER)
            val preference = EnterprisePreferences.getInstance(context)
            builder.setPbxCallType(user.callType)
            builder.setPbxDomain(preference.getPbxDomain(user.enterpriseAccountId))
            builder.setPbxCallNumber(user.phoneNumber)
            builder.setPbxDomainAddress(preference.getPbxAddress(user.enterpriseAccountId))
            // The prefix is the literal "none" and the number is the user's own phoneNumber.
            // Domain and address come from preferences keyed by enterpriseAccountId.
            builder.setPbxPrefix("none")
            builder.setPbxEUser("Y")
            builder.setPbxEUId(user.enterpriseAccountId)
            val info = builder.build()
            pbxInfoSource.postValue(info)
            return
        }
        // Any other code posts the response's text field. A body without that field posts "", and
        // a null or non-JSON body posts null.
        var errorText: String? = null
        try {
            errorText = JSONObject(response).optString("text")
        } catch (e: Exception) {
        }
        apiErrorSource.postValue(errorText)
    }

    /**
     * No member lookup happens here. The builder starts with EUser "N" when isMPlusUser is true
     * and "Y" otherwise, and a non-empty cpbxAccount forces "Y"; for example, isMPlusUser true
     * with cpbxAccount "a1" yields "Y".
     */
    internal fun processPbxCalleeResponse(user: VoipUser, resultCode: String?, response: String?) {
        if ("00" == resultCode) {
            val builder = PbxInfo.Builder(PbxInfo.INFO.TO_HEADER)
            builder.setPbxEUser(if (user.isMPlusUser) "N" else "Y")
            builder.setPbxEUId(user.enterpriseAccountId)
            builder.setPbxCallType(user.callType)
            // If parsing fails partway, the fields set so far remain and the info is still posted.
            // Absent keys are set as empty strings.
            try {
                if (!TextUtils.isEmpty(response)) {
                    val json = JSONObject(response)
                    if (json.optString("result") == "00") {
                        val domain = json.optString("domain")
                        val address = json.optString("address")
                        val callNumber = json.optString("callNumber")
                        val callPrefix = json.optString("callPrefix")
                        val cpbxAccount = json.optString("cpbxAccount")
                        builder.setPbxDomain(domain)
                        builder.setPbxDomainAddress(address)
                        builder.setPbxCallNumber(callNumber)
                        builder.setPbxPrefix(callPrefix)
                        if (!TextUtils.isEmpty(cpbxAccount)) {
                            builder.setPbxEUser("Y")
                        }
                    }
                }
            } catch (e: Exception) {
            }
            val info = builder.build()
            calleePbxInfoSource.postValue(info)
            return
        }
        // Codes other than "00" post the text field, or null when the body is null or not JSON.
        val errorText: String? = try {
            JSONObject(response).optString("text")
        } catch (e: Exception) {
            null
        }
        apiErrorSource.postValue(errorText)
    }

    fun getCalleePbxInfo(context: Context, callUser: VoipUser) {
        // Runs on the Default dispatcher, not IO. The first argument selects the query mode: 0
        // here and 1 in the extension variant.
        viewModelScope.launch(Dispatchers.Default) { PbxCalleeQueryFlow(0, context, callUser, this@InCallFragmentViewModel).run() }
    }

    fun getCalleePbxInfoByExtension(context: Context, callUser: VoipUser) {
        viewModelScope.launch(Dispatchers.Default) { PbxCalleeQueryFlow(1, context, callUser, this@InCallFragmentViewModel).run() }
    }

    fun getHeadShot(context: Context, userId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            // A missing or unreadable avatar posts null, which leaves the default image.
            val bitmap = try {
                LazyFactory.loadBitmap(FileUtils.getAvatarPath(context, userId), 80, true)
            } catch (e: Exception) {
                null
            }
            headShotSource.postValue(bitmap)
        }
    }


}
