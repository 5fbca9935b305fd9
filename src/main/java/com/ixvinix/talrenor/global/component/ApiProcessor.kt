/*
 * Sends account, messaging, resource and MQTT requests to the API and account servers, and turns
 * each reply into an int status, a map, an ApiResult or a parsed object. Most requests read the
 * user id, session id, Akey, IMEI and language from AppPreferences2, encrypt the sensitive values
 * with AppUtils.encryptByKeyType under one of two AES rule constants, and post through
 * HttpProcessor, either as an ampersand-joined form string or as a JSON body. Replies go to
 * MessageParser, MemberParser, ResourceParser or SystemParser. Many methods take a confObj list,
 * usually holding their input at index 1, and a reObj list that gathers server text for the
 * caller. Several methods check AppUtils.isLoginReady first and return 619 without any network
 * call when it fails, and the network and parsing steps sit inside try blocks that fall back to
 * 999998, null, false, 2 or a "99" ApiResult.
 */
package com.ixvinix.talrenor.global.component

import android.content.Context
import android.text.TextUtils
import com.talrenor.R
import com.ixvinix.talrenor.preference.ApiPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.ChatRoomPreferences
import com.ixvinix.talrenor.preference.MqttPreferences
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import com.ixvinix.talrenor.utils.parser.MemberParser
import com.ixvinix.talrenor.utils.parser.MessageParser
import com.ixvinix.talrenor.utils.parser.ResourceParser
import app.chat.ChatRoom
import app.chat.Message2
import app.account.ChatRoomManager
import app.util.AppUtils
import app.util.CommonUtils2
import util.ListUtils
import crypto.StringUtils
import java.nio.charset.StandardCharsets
import org.json.JSONArray
import org.json.JSONObject

/**
 * The class has no fields of its own, so the instance methods behave the same on any instance; all
 * their inputs come from the arguments and from AppPreferences2.
 */
open class ApiProcessor {

    companion object {
        private const val TAG: String = "ApiProcessor"
        /**
         * Selectors passed as the first argument of AppUtils.encryptByKeyType. In this class the
         * IMEI is always encrypted with AES_RULE_GLOBAL_KEY, as are whole JSON bodies. User ids,
         * Akeys and most other form values in the query strings use AES_RULE_IMEI.
         */
        const val AES_RULE_IMEI: Int = 0
        const val AES_RULE_GLOBAL_KEY: Int = 1
        /**
         * USERID= opens a form body without an ampersand, and every Q_ constant begins with one so
         * it can be appended after it. For example, USERID + "u" + Q_CNID + "s" gives
         * "USERID=u&CNID=s".
         */
        const val USERID: String = "USERID="
        const val Q_RETURNTYPE: String = "&ReturnType="
        protected const val Q_MSISDN: String = "&MSISDN="
        protected const val Q_CNID: String = "&CNID="
        protected const val Q_ACTION: String = "&action="
        const val Q_VERSIONNAME: String = "&versionname="
        protected const val Q_USER: String = "&USER="
        protected const val Q_TOKEN: String = "&TOKEN="
        protected const val Q_OPERATOR: String = "&OPERATOR="
        const val Q_AKEY: String = "&Akey="
        protected const val Q_DEVICEUSERID: String = "&DEVICEUID="
        const val Q_LANGUAGE: String = "&LANGUAGE="
        const val Q_ENABLE: String = "&ENABLE="
        protected const val Q_LASTUPDATETIME: String = "&lastUpdateTime="
        const val Q_ENCODEFLAG: String = "&encodeFlag="
        private const val Q_TEXT: String = "&text="
        protected const val Q_USERTYPE_PHONE: String = "&userType=phone"
        protected const val Q_USERTYPE_USERID: String = "&userType=userid"
        protected const val Q_IMEI: String = "&IMEI="
        protected const val Q_FAN_OF_CELEBRITY: String = "&fanOfCelebrity="
        const val Q_CELEBRITY: String = "&celebrity="
        protected const val Q_REMOVE_NO_UID_FRIEND: String = "&removeNoUidFriend="
        private const val Q_DEVICEMODEL: String = "&devicemodel="
        const val Q_DEVICEOS: String = "&deviceos="
        private const val Q_MPID: String = "&MPID="
        private const val Q_STATUS = "&status="
        private const val Q_STATUS_UPPER = "&STATUS="
        private const val Q_NICKNAME = "&nickname="
        private const val Q_SEARCHMSISDN = "&searchMsisdn="
        private const val Q_ISLONGSMS = "&LONGSMS="
        private const val Q_TO = "&to="
        /**
         * Action names as plain strings. The request methods below build their URLs from their own
         * capitalised literals, such as "Block" or "UpdateNickname", not from these constants.
         */
        protected const val queryGroup: String = "queryGroup"
        protected const val query: String = "query"
        protected const val updatecontact: String = "updatecontact"
        protected const val sug: String = "sug"
        const val authentication: String = "authentication"
        const val emailSearch: String = "emailSearch"
        const val emailReVerifyPwd: String = "EmailReVerifyPwd"
        const val checkEaMember: String = "checkEaMember"
        const val checkRegistration: String = "checkRegistration"
        const val setPushNotifyTag: String = "setPushNotifyTag"
        const val resetAccountPassword: String = "resetAccountPassword"
        const val setEmojiPush: String = "setEmojiPush"
        const val setPNSwitch: String = "setPNSwitch"
        const val ipQueryMSISDN: String = "ipQueryMSISDN"
        const val msisdnModification: String = "msisdnModification"
        const val msisdnVerification: String = "msisdnVerification"
        const val phoneSearch: String = "phoneSearch"
        const val setBlockNonFriend: String = "setBlockNonFriend"
        const val setPNInitial: String = "setPNInitial"
        const val searchMpId: String = "searchMpId"
        const val mpIdSearch: String = "mpIdSearch"
        const val updateHeadshot: String = "updateHeadshot"
        const val updateNickname: String = "updateNickname"
        const val closeHidden: String = "closeHidden"
        const val downloadResourceSet: String = "downloadResourceSet"
        const val downloadResourceSetInfo: String = "downloadResourceSetInfo"
        const val presencePermission: String = "presencePermission"
        const val block: String = "block"
        const val unBlock: String = "unBlock"
        const val cancel: String = "cancel"
        const val createMpId: String = "createMpId"
        const val downloadResourceType: String = "downloadResourceType"
        const val getCelebrity: String = "getCelebrity"
        const val getUserInformation: String = "getUserInformation"
        const val longSms: String = "longSms"
        const val memberLogin: String = "memberLogin"
        const val sms: String = "sms"
        const val updateStatus: String = "updateStatus"
        const val msgPreviewOff: String = "msgPreviewOff"
        const val msgPreviewOn: String = "msgPreviewOn"
        const val setBindingAccount: String = "setBindingAccount"
        const val setPNHidden: String = "setPNHidden"
        const val offDutyMessage: String = "offDutyMessage"
        const val blockPush: String = "blockPush"

        /**
         * Map keys for the HashMap bodies of checkMqttStatus and releaseMqttServer, which post a
         * parameter map rather than a joined form string.
         */
        private const val MQTTIP = "mqttip"
        private const val UID = "uid"
        private const val VERSIONCODE = "versionCode"

        @JvmStatic
        fun friendNickname(friendId: String?, nickname: String?): Int {
            try {
                val actionName = "FriendNickname"

                val url = "${ServerUrls.getApiUrl()}$actionName"
                // The body is a JSON object holding the session id, both user ids and the
                // nickname. It is encrypted whole under AES_RULE_GLOBAL_KEY and posted with
                // postJson, not sent as a form string.
                val pj = JSONObject()

                pj.put("CNID", AppPreferences2.getSessionId())
                pj.put("usera", AppPreferences2.getUserId())
                pj.put("userb", friendId)
                pj.put("nickname", nickname)

                val jsonString = AppUtils.encryptByKeyType(
                    AES_RULE_GLOBAL_KEY,
                    pj.toString()
                )

                val res = HttpProcessor.postJson(
                    url,
                    jsonString, 3
                )

                // The server's cause string becomes the return value, so cause "0" returns 0. A
                // non-numeric cause throws in Integer.valueOf and lands in the empty catch.
                // Together with an empty reply or a missing cause, it ends at 999998.
                if (!TextUtils.isEmpty(res)) {
                    val root = JSONObject(res)
                    val cause = root.optString("cause")
                    if (!TextUtils.isEmpty(cause)) return Integer.valueOf(cause)
                }

            } catch (e: Exception) {
            }
            return 999998
        }

        @JvmStatic
        fun eulaRecord(context: Context?, version: String?): Int {
            try {
                val actionName = "EulaRecord"

                // This call goes to the account URL rather than the API URL. The version is passed
                // through StringUtils.encodeText before it is joined into the form string with the
                // session id.
                val url = "${ServerUrls.getAccountUrl()}$actionName"
                val encodedVersion = StringUtils.encodeText(version)

                val resO = HttpProcessor.post(
                    context, url,
                    "CNID=" + AppPreferences2.getSessionId() + "&version=" + encodedVersion,
                    3
                )

                // A null or non-JSON reply throws inside this inner try. Parse failures and a
                // reply without a result field therefore both return 999998; only an int under
                // result is passed back.
                try {
                    val root = JSONObject(resO)
                    if (root.has("result")) {
                        return root.getInt("result")
                    }
                } catch (ignored: Exception) {
                }
                return 999998
            } catch (e: Exception) {
                return 999998
            }
        }

        @JvmStatic
        fun checkMqttStatus(context: Context?): Int {
            // Read outside the try: the last master host saved in MqttPreferences, which is null
            // when nothing was stored. Null is put into the parameter map as it is.
            val mqttip = MqttPreferences.getInstance(context).preferences
                .getString("MQTT_LAST_MASTER_HOST", null)
            val q_USERID = AppPreferences2.getUserId()
            val mParams = HashMap<String?, String?>()
            mParams.put(UID, q_USERID)
            mParams.put(MQTTIP, mqttip)
            try {
                val responseText: String? = HttpProcessor.post(
                    "${ServerUrls.getApiUrl()}checkMqttStatus",
                    mParams,
                    3
                )
                // Only a non-empty reply other than the literal NO_NETWORK reaches
                // MessageParser.updateMqttConfig, whose int is returned. An empty reply,
                // NO_NETWORK and any exception all return 2.
                if (!TextUtils.isEmpty(responseText) && !responseText.equals("NO_NETWORK")) {
                    return MessageParser.updateMqttConfig(context, responseText)
                }
            } catch (e: Exception) {
            }
            return 2
        }

        @JvmStatic
        fun releaseMqttServer(uid: String?, versionCode: String?): Boolean {
            val mParams = HashMap<String?, String?>()
            mParams.put(UID, uid)
            mParams.put(VERSIONCODE, versionCode)

            try {
                val responseText: String? = HttpProcessor.post(
                    "${ServerUrls.getApiUrl()}releaseMqttServer",
                    mParams, 3
                )

                // The result is true only when MessageParser.isResultSuccess accepts a real reply.
                // No reply, NO_NETWORK and exceptions all give false, so callers cannot tell a
                // refusal from a failed request.
                if (!TextUtils.isEmpty(responseText) && !responseText.equals("NO_NETWORK")) {
                    return MessageParser.isResultSuccess(responseText)
                }
            } catch (e: Exception) {
            }

            return false
        }

        @JvmStatic
        fun deleteHistoryMessage(
            context: Context,
            array: List<Message2>,
            msgTo: String?
        ): ApiResult {
            try {
                // When AppUtils.waitUntilAppVisible reports false, no request is sent and the
                // caller gets cause 99 with the noNetwork string.
                if (!AppUtils.waitUntilAppVisible(context)) {
                    return ApiResult("99", context.getString(R.string.noNetwork))
                }

                val actionName = "DeleteHisMsg"
                val url = "${ServerUrls.getApiUrl()}$actionName"
                val userId = AppPreferences2.getUserId()

                val lang = AppPreferences2.getLanguage()

                val deleteList = JSONArray()
                for (msgO in array) {
                    val msgType: String? = msgO.type
                    val msgId: String? = msgO.txId
                    val sendTime: String = msgO.timeField.sendTime
                    var sendTimeStr = sendTime
                    // Send times longer than 10 characters are cut to their first 10. For example,
                    // "1234567890123" becomes "1234567890"; shorter values are sent unchanged.
                    if (sendTime.length > 10) {
                        sendTimeStr = sendTime.substring(0, 10)
                    }
                    // clean up old type
                    var mType = msgType
                    // Strips every "@" and "?" from the message type, so "@text?" is sent as
                    // "text"; a null type stays null.
                    if (mType != null) {
                        mType = mType.replace("@", "").replace("?", "")
                    }

                    val jsonO = JSONObject()
                    jsonO.put("msgType", mType)
                    // Every entry carries the same fromUserId and toUserId, so one call deletes
                    // only messages between the current user and msgTo. An empty list still posts
                    // a request with an empty deleteList.
                    jsonO.put("fromUserId", userId)
                    jsonO.put("toUserId", msgTo)
                    jsonO.put("msgId", msgId)
                    jsonO.put("senddt", sendTimeStr)

                    deleteList.put(jsonO)
                }

                val root = JSONObject()
                root.put("userid", userId)
                root.put("lang", lang)
                root.put("deleteList", deleteList)

                // Unlike friendNickname and recallMessage, this JSON body is posted as plain text
                // without encryptByKeyType.
                val responseStr = HttpProcessor.postJson(
                    url,
                    root.toString(),
                    3
                )

                // An ApiResult with the server's cause and text is returned only when cause is
                // non-empty. Empty replies, a missing cause and exceptions all fall through to
                // cause 99 with the serverError string.
                if (!TextUtils.isEmpty(responseStr)) {
                    val rspO = JSONObject(responseStr)
                    val rspCode = rspO.optString("cause")
                    val rspStr = rspO.optString("text")
                    if (!TextUtils.isEmpty(rspCode)) {
                        return ApiResult(rspCode, rspStr)
                    }
                }

            } catch (e: Exception) {
            }
            return ApiResult("99", context.getString(R.string.serverError))
        }

        @JvmStatic
        fun setPNInitial(context: Context?, TOALL: Boolean, includeHidden: Boolean, currRoom: ChatRoom?, confObj: ArrayList<String?>): Int {
            try {
                // If login is not ready, the method returns 619 before anything is built and
                // leaves confObj untouched.
                if (!AppUtils.isLoginReady()) {
                    return 619
                }
                // prepare chatRoom array
                val chatrooms = JSONArray()
                // When TOALL is false, currRoom must be non-null; the !! throws otherwise and the
                // catch leads to the removefailed path. hasUserId is tested first, so a room with
                // a user id is typed "01" even if it is also a trial room.
                if (!TOALL) {
                    val chatRoom = JSONObject()
                    if (currRoom!!.hasUserId()) {
                        chatRoom.put("chatRType", "01")
                    } else if (currRoom!!.isTrialRoom()) {
                        chatRoom.put("chatRType", "03")
                    } else {
                        chatRoom.put("chatRType", "02")
                    }

                    // Without a group id the room is addressed by its user id
                    if (TextUtils.isEmpty(currRoom!!.groupId)) {
                        chatRoom.put("chatRId", currRoom!!.userId)
                    } else {
                        chatRoom.put("chatRId", currRoom!!.groupId)
                    }

                    chatrooms.put(chatRoom)
                }
                val actionName = "SetPNInitial?"
                val url = "${ServerUrls.getApiUrl()}$actionName"
                // generate json obj
                val jsonObj = JSONObject()
                // Only the user id is encrypted, under AES_RULE_GLOBAL_KEY. The session id goes in
                // plain, and encodeFlag is "Y" rather than the "X" the form requests use.
                jsonObj.put("userId", AppUtils.encryptByKeyType(
                    AES_RULE_GLOBAL_KEY,
                    AppPreferences2.getUserId()))
                jsonObj.put("cnId", AppPreferences2.getSessionId())
                jsonObj.put("encodeFlag", "Y")

                val target = JSONObject()
                // The target takes one of two shapes. With TOALL true and includeHidden false it
                // is {"toAll":"Y","includeHidden":"N"}. With TOALL false it is
                // {"toAll":"N","chatrooms":[{"chatRType":"02","chatRId":groupId}]}, and
                // includeHidden is then ignored.
                target.put("toAll", if (TOALL) "Y" else "N")
                if (TOALL) {
                    target.put(
                        "includeHidden",
                        if (includeHidden) "Y" else "N"
                    )
                } else {
                    target.put("chatrooms", chatrooms)
                }
                jsonObj.put("target", target)

                val resO = HttpProcessor.postJson(
                    url,
                    jsonObj.toString(),
                    3
                )

                if (!TextUtils.isEmpty(resO)) {
                    val root = JSONObject(resO)

                    // Success means result is exactly "00", which returns 0. Any other result adds
                    // the cause field to confObj for the caller to show; optString makes that an
                    // empty string when the field is missing. It then returns 999998.
                    val result = root.optString("result")
                    val cause_text = root.optString("cause")

                    if (result.equals("00")) {
                        return 0
                    }
                    confObj.add(cause_text)
                    return 999998
                }
            } catch (e: Exception) {
            }

            // Reached on an empty reply or any exception. This line is outside the try, so context
            // must be non-null here or the !! throws to the caller.
            confObj.add(context!!.getString(R.string.removefailed))
            return 999998
        }

        @JvmStatic
        fun DownloadResourceSet(context: Context?, confObj: ArrayList<String?>, reObj: ArrayList<String?>): Int {
            try {
                val userId = AppPreferences2.getUserId()
                // This endpoint encrypts the user id with ServerUrls.payloadKey through StringUtils,
                // not through AppUtils.encryptByKeyType like the Q_ calls.
                val userId_AES = StringUtils.encryptWithKey(userId, ServerUrls.payloadKey)

                // On first login the request sends ServerUrls.defaultResourceTime. Later calls
                // send the resource time stored in AppPreferences2, so the server sees the last
                // known update point.
                val lastUpdateTime =
                    if (AppPreferences2.isFirstLogin()) ServerUrls.defaultResourceTime else AppPreferences2.getResourceTime()
                // The resolution here comes from getDpiName(true), while DownloadResourceSetInfo
                // sends getDpi().
                val resolution = AppPreferences2.getDpiName(true)
                val language = AppPreferences2.getLanguage()

                val paramString_1 = "USERID="
                val paramUserId = userId_AES
                val paramString_lastupdatetime = "&lastupdatetime="
                val paramlastupdatetime = lastUpdateTime
                val paramString_resolution = "&resolution="
                val paramresolution = resolution
                val paramString_Akey = "&Akey="
                val paramAkey = AppPreferences2.getAKey(AppPreferences2.getUserId())
                val paramString_encodeFlag = "&encodeFlag="
                val paramencodeFlag = "Y"
                val paramString_LANGUAGE = "&LANGUAGE="
                val paramLanguageId = language
                val paramString_deviceos = "&deviceos="
                val paramdeviceos = "android"

                val paramString_versionname = "&versionname="
                val paramversionname = CommonUtils2.getVersionName(context!!)
                val paramString_ReturnType = "&ReturnType="
                val paramReturnType = "json"

                val actionName = "DownloadResourceSet"

                val url = "${ServerUrls.getApiUrl()}$actionName"
                // The order is USERID, lastupdatetime, resolution, Akey, encodeFlag=Y, LANGUAGE,
                // deviceos=android, versionname and ReturnType=json. Only the user id is
                // encrypted; the Akey is sent as stored.
                val jsonString = (paramString_1 + paramUserId + paramString_lastupdatetime + paramlastupdatetime + paramString_resolution + paramresolution + paramString_Akey + paramAkey +
                    paramString_encodeFlag + paramencodeFlag + paramString_LANGUAGE + paramLanguageId + paramString_deviceos + paramdeviceos + paramString_versionname + paramversionname + paramString_ReturnType + paramReturnType)

                val resO = HttpProcessor.post(
                    context, url,
                    jsonString,
                    3
                )

                // ResourceParser.parseResourceUpdate receives the raw reply, which may be null,
                // and fills reObj. Its int is the result, and any exception, including a null
                // context at the !!, gives 999998.
                return ResourceParser.parseResourceUpdate(context!!, resO, reObj)
            } catch (e: Exception) {
                return 999998
            }
        }

        @JvmStatic
        fun DownloadResourceSetInfo(
            context: Context?,
            confObj: ArrayList<String?>,
            reObj: ArrayList<String?>
        ): Int {
            try {
                // confObj must hold the profile id at index 0 and the version at index 1. A
                // shorter list throws here and the method returns 999998.
                val profileId = confObj.get(0)
                val version = confObj.get(1)
                val resolution = AppPreferences2.getDpi()

                val userId = AppPreferences2.getUserId()
                val userId_AES = StringUtils.encryptWithKey(userId, ServerUrls.payloadKey)
                val lastUpdateTime: String = "0"
                val akey = AppPreferences2.getAKey(AppPreferences2.getUserId())
                val language = AppPreferences2.getLanguage()
                val deviceos = "android"
                val versionname = CommonUtils2.getVersionName(context!!)
                val ReturnType = "json"

                val paramString_1 = "text="
                val paramProfileId = profileId
                val paramString_resource_type = "&resource_type="
                // The version from confObj[1] goes out under the resource_type key and the profile
                // id under text. lastupdatetime is fixed at "0" and added as the last field.
                val paramVersion = version
                val paramString_resolution = "&resolution="
                val paramResolution = resolution
                val paramString_Akey = "&Akey="
                val paramAkey = akey
                val paramString_encodeFlag = "&encodeFlag="
                val paramencodeFlag = "Y"
                val paramString_LANGUAGE = "&LANGUAGE="
                val paramLanguageId = language
                val paramString_USERID = "&USERID="
                val paramUserId = userId_AES
                val paramString_deviceos = "&deviceos="
                val paramdeviceos = deviceos
                val paramString_versionname = "&versionname="
                val paramversionname = versionname
                val paramString_ReturnType = "&ReturnType="
                val paramReturnType = ReturnType
                val paramString_lastupdatetime = "&lastupdatetime="
                val paramlastupdatetime = lastUpdateTime

                val actionName = "DownloadResourceSetInfo"

                val url = "${ServerUrls.getApiUrl()}$actionName"
                val jsonString = (paramString_1 + paramProfileId + paramString_resource_type + paramVersion + paramString_resolution + paramResolution + paramString_Akey + paramAkey +
                    paramString_encodeFlag + paramencodeFlag + paramString_LANGUAGE + paramLanguageId + paramString_USERID + paramUserId + paramString_deviceos + paramdeviceos + paramString_versionname + paramversionname + paramString_ReturnType + paramReturnType + paramString_lastupdatetime + paramlastupdatetime)

                // This post passes 2 as its last argument, where most calls in this class pass 3.
                // The reply is then counted by ResourceParser.parseResourceCountResponse, which
                // also fills reObj.
                val resO = HttpProcessor.post(
                    context, url,
                    jsonString,
                    2
                )

                return ResourceParser.parseResourceCountResponse(context!!, resO, reObj)
            } catch (e: Exception) {
            }

            return 999998
        }

        @JvmStatic
        fun getCelebrity(context: Context?, confObj: ArrayList<String?>, reObj: ArrayList<String?>) {
            try {
                var fromId: String? = null
                // fromId is only set when confObj has a second entry. That entry is split on
                // commas, and the second field loses its first three characters: "a,xyz123" gives
                // "123". An entry without a comma throws and the whole call silently does nothing.
                if (confObj.size > 1) {
                    val params = confObj.get(1)!!.split(",")
                    fromId = params.get(1).substring(3)
                }

                val actionName = "GetCelebrity"

                val url = "${ServerUrls.getApiUrl()}$actionName"
                // encodeFlag is X. The user id, Akey and celebrity are encrypted under
                // AES_RULE_IMEI, the IMEI under AES_RULE_GLOBAL_KEY, and the session id and
                // language go in plain.
                var jsonString = (USERID + AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    AppPreferences2.getUserId()
                )
                        + Q_CNID + AppPreferences2.getSessionId() + Q_AKEY + AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    AppPreferences2.getAKey(AppPreferences2.getUserId())
                )
                        + Q_ENCODEFLAG + "X" + Q_IMEI + AppUtils.encryptByKeyType(
                    AES_RULE_GLOBAL_KEY,
                    AppPreferences2.getImei()
                )
                        + Q_LANGUAGE + AppPreferences2.getLanguage())

                // The celebrity field is appended only for a non-blank fromId; otherwise the
                // request goes out without it.
                if (!AppUtils.isBlank(fromId)) {
                    jsonString += Q_CELEBRITY + AppUtils.encryptByKeyType(AES_RULE_IMEI, fromId)
                }

                // When login is not ready, nothing is sent and nothing is reported. The method
                // returns no value either way, so results reach the app only through
                // MemberParser.processCelebrity, which also receives the request string.
                if (AppUtils.isLoginReady()) {
                    val respond = HttpProcessor.post(
                        context, url,
                        jsonString,
                        3
                    )

                    MemberParser.processCelebrity(context!!, respond, jsonString)
                }

            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun getLatestAppVersion(
            context: Context?,
            confObj: ArrayList<String?>,
            reObj: ArrayList<String?>
        ): Int {
            // Stays 999998 when the post or the parse throws, since the catch leaves result
            // unchanged.
            var result = 999998

            try {
                val actionName = "GetLatestAppVersion"

                val url = "${ServerUrls.getAccountUrl()}$actionName"
                // The body is only deviceos=android, with no user fields, and it goes to the
                // account URL. This lets the call run before any login data exists.
                val jsonString = "deviceos=android"

                val resO =
                    HttpProcessor.post(
                        context, url,
                        jsonString, 3
                    )

                // SystemParser.checkOsSupport reads the reply and both lists, and its int becomes
                // the result.
                result = SystemParser.checkOsSupport(resO, confObj, reObj)
            } catch (e: Exception) {
            }

            return result
        }

        @JvmStatic
        fun getOneTimePassword(paramMap: Map<String, String>): Map<String, String>? {
            // The path becomes "otps/GetOTPv2.do" and is joined to ServerUrls.apiUrls through
            // ServerUrls.buildUrl, not through getApiUrl like the other calls.
            val paramName = "GetOTPv2.do"
            val url_olympus = "otps/$paramName"

            var resultparams: HashMap<String, String>? = null

            try {
                val encodeKey = ServerUrls.payloadKey

                // paramMap is posted as given, with no fields added or encrypted here.
                val responseText = HttpProcessor.post(
                    ServerUrls.buildUrl(ServerUrls.apiUrls, url_olympus), paramMap,
                    3
                )

                // A NO_NETWORK reply returns a map whose only entry is desc=NO_NETWORK, so callers
                // can tell it apart from the null returned on an exception. Every other reply goes
                // to SystemParser.parseOneTimePassword.
                if ("NO_NETWORK".equals(responseText)) {
                    resultparams = HashMap<String, String>()
                    resultparams.put("desc", "NO_NETWORK")
                    return resultparams
                }
                return SystemParser.parseOneTimePassword(responseText)
            } catch (exp: Exception) {
                return resultparams
            }
        }

        @JvmStatic
        fun memberLogin(paramMap: Map<String, String>): Map<String, String>? {
            val paramName = "MemberLogin"

            try {
                // SystemParser.parseUserInfo's map is returned only for a non-empty reply other
                // than NO_NETWORK. No network, an empty reply and exceptions all return null, so
                // callers cannot tell them apart from this value alone.
                val responseText =
                    HttpProcessor.post("${ServerUrls.getAccountUrl()}$paramName", paramMap)

                if (!TextUtils.isEmpty(responseText) && !responseText.equals("NO_NETWORK")) {
                    return SystemParser.parseUserInfo(responseText)
                }
                return null
            } catch (exp: Exception) {
                return null
            }
        }

        @JvmStatic
        fun resetAccountPassword(paramMap: Map<String, String>?): Map<String, String>? {
            val paramName = "ResetAccountPassword"

            try {
                val responseText =
                    HttpProcessor.post("${ServerUrls.getAccountUrl()}$paramName", paramMap)

                // Same pattern as memberLogin: SystemParser.parseResultText's map for a real
                // reply, and null for an empty reply, NO_NETWORK or an exception.
                if (!TextUtils.isEmpty(responseText) && !responseText.equals("NO_NETWORK")) {
                    return SystemParser.parseResultText(responseText)
                }
                return null
            } catch (exp: Exception) {
                return null
            }
        }

        @JvmStatic
        fun longSms(context: Context?, confObj: ArrayList<String>, reObj: ArrayList<String>): Int {
            try {
                // confObj[1] is the recipient and confObj[2] is the message text; a list shorter
                // than three entries throws and returns 999998.
                val msgTo = confObj.get(1)

                val actionName = "SMS" // same action as SMS

                val url = "${ServerUrls.getApiUrl()}$actionName"
                // Form values that may carry free text are re-decoded: the encrypted string is
                // encoded to UTF-8 bytes and read back as ISO-8859-1, giving one char per byte.
                // ASCII-only output passes through unchanged, while "é" (bytes C3 A9) would become
                // "Ã©". LONGSMS carries an encrypted "Y".
                val jsonString = USERID + AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    AppPreferences2.getUserId()
                ) +
                        Q_TO + AppUtils.encryptByKeyType(AES_RULE_IMEI, msgTo) +
                        Q_TEXT + String(
                    AppUtils.encryptByKeyType(
                        AES_RULE_IMEI, confObj.get(2)
                    ).toByteArray(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1
                ) +
                        Q_ENCODEFLAG + "X" +
                        Q_CNID + AppPreferences2.getSessionId() +
                        Q_AKEY + AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    AppPreferences2.getAKey(AppPreferences2.getUserId())
                ) +
                        Q_LANGUAGE + AppPreferences2.getLanguage() +
                        Q_IMEI + AppUtils.encryptByKeyType(
                    AES_RULE_GLOBAL_KEY,
                    AppPreferences2.getImei()
                ) +
                        Q_ISLONGSMS + AppUtils.encryptByKeyType(AES_RULE_IMEI, "Y")

                // Like sms, this post passes 1 as its last argument, where most calls pass 3.
                if (AppUtils.isLoginReady()) {
                    val respond: String? = HttpProcessor.post(
                        context, url, jsonString,
                        1
                    )

                    if (!TextUtils.isEmpty(respond) && !respond.equals("NO_NETWORK")) {
                        // A cause tag of exactly "619" short-circuits to 619 before
                        // SystemParser.quota. Any other reply, including an empty one or
                        // NO_NETWORK, goes to quota together with both lists.
                        val resString_619 =
                            MessageParser.extractTagContent(respond, "cause")
                        if (!AppUtils.isBlank(resString_619) &&
                            resString_619.equals("619")
                        ) {
                            return 619
                        }
                    }

                    return SystemParser.quota(respond, confObj, reObj)
                } else {
                    return 619
                }

            } catch (e: Exception) {
                return 999998
            }
        }

        @JvmStatic
        fun queryOperator(context: Context?, phoneNo: String?): String? {
            var mOperator: String? = null

            try {
                val actionName = "QueryOperator"

                val url = "${ServerUrls.getApiUrl()}$actionName"
                // This body has no USERID or CNID. It starts with LANGUAGE and carries the last
                // app version plus the phone number, which is encrypted under AES_RULE_IMEI as
                // MSISDN.
                val jsonString = ("LANGUAGE=" + AppPreferences2.getLanguage() +
                        Q_AKEY + AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    AppPreferences2.getAKey(AppPreferences2.getUserId())
                ) + Q_ENCODEFLAG + "X" +
                        Q_IMEI + AppUtils.encryptByKeyType(
                    AES_RULE_GLOBAL_KEY,
                    AppPreferences2.getImei()
                ) +
                        "&appversion=" + AppPreferences2.getLastAppVersion() +
                        Q_MSISDN + AppUtils.encryptByKeyType(AES_RULE_IMEI, phoneNo))

                val responseStr: String? = HttpProcessor.post(
                    context, url,
                    jsonString,
                    3
                )

                // SystemParser.parseOperator runs only for a non-empty reply other than
                // NO_NETWORK; otherwise mOperator stays null.
                if (!TextUtils.isEmpty(responseStr) && !responseStr.equals("NO_NETWORK")) {
                    mOperator = SystemParser.parseOperator(responseStr)
                }

            } catch (e: Exception) {
                // An exception returns null here, before the timestamp block, so a failed call
                // never updates query_operator_last_time.
                return null
            }

            // Only an operator longer than one character records the time. For "A" or an empty
            // string the value is still returned, but no time is saved.
            if ((mOperator != null) && (mOperator.length > 1)) {
                // remember when the operator was last queried
                val apiPreferences = ApiPreferences.getInstance(context)
                // The stored value is wall-clock milliseconds. apply writes it to the
                // ApiPreferences file in the background without blocking this call.
                val tyrCurrentTime = System.currentTimeMillis()
                val editor = apiPreferences.preferences.edit()
                editor.putLong("query_operator_last_time", tyrCurrentTime)
                editor.apply()
            }

            return mOperator
        }

        @JvmStatic
        fun recallMessage(
            context: Context,
            message: Message2,
            currRoom: ChatRoom
        ): ApiResult {
            try {
                // Same guard as deleteHistoryMessage: if the app never becomes visible, the caller
                // gets cause 99 with the noNetwork string and nothing is sent.
                if (!AppUtils.waitUntilAppVisible(context)) {
                    return ApiResult("99", context.getString(R.string.noNetwork))
                }

                val userId = AppPreferences2.getUserId()
                val msgId = message.txId

                val groupId = currRoom.groupId

                // The sender comes from ListUtils.getSenderId, and the target is the room name
                // built by currRoom.buildRoomName rather than a raw user or group id.
                val from = ListUtils.getSenderId()

                val to = currRoom.buildRoomName(context)

                // timestamp is the current time in epoch seconds from AppUtils. senttime and
                // orisenttime both carry the message's own send time, cut to 10 characters as in
                // deleteHistoryMessage.
                val timestamp = AppUtils.getCurrentEpochSeconds()

                val sendTime: String = message.timeField.sendTime
                var sendTimeStr = sendTime
                if (sendTime.length > 10) {
                    sendTimeStr = sendTime.substring(0, 10)
                }
                val lang = AppPreferences2.getLanguage()

                val actionName = "RecallMessage"
                val url = "${ServerUrls.getApiUrl()}$actionName"
                val jsonObj = JSONObject()
                jsonObj.put("userid", userId)
                jsonObj.put("msgid", msgId)
                jsonObj.put("groupid", groupId)
                jsonObj.put("from", from)
                jsonObj.put("to", to)
                jsonObj.put("timestamp", timestamp)
                jsonObj.put("senttime", sendTimeStr)
                jsonObj.put("orisenttime", sendTimeStr)
                jsonObj.put("lang", lang)

                // The whole JSON is encrypted under AES_RULE_GLOBAL_KEY before postJson, matching
                // friendNickname and postChatRoomAction.
                val jsonString = AppUtils.encryptByKeyType(
                    AES_RULE_GLOBAL_KEY,
                    jsonObj.toString()
                )

                val respond = HttpProcessor.postJson(
                    url, jsonString,
                    3
                )

                // The server's cause and text are returned only when cause is non-empty;
                // everything else ends as cause 99 with the serverError string.
                if (!TextUtils.isEmpty(respond)) {
                    val resObj = JSONObject(respond)
                    val resCause = resObj.optString("cause")
                    val resText = resObj.optString("text")

                    if (!TextUtils.isEmpty(resCause)) return ApiResult(resCause, resText)
                }
            } catch (e: Exception) {
            }

            return ApiResult("99", context.getString(R.string.serverError))
        }

        /**
         * Posts an action of the chat room to the API server as recallMessage does, and gives the
         * reply's JSON, or null when there is none.
         */
        private fun postChatRoomAction(actionName: String, jsonObj: JSONObject): JSONObject? {
            try {
                // The caller's jsonObj is changed in place: userid and lang are added, replacing
                // any keys of those names, before the whole object is encrypted under
                // AES_RULE_GLOBAL_KEY.
                jsonObj.put("userid", AppPreferences2.getUserId())
                jsonObj.put("lang", AppPreferences2.getLanguage())
                val jsonString = AppUtils.encryptByKeyType(AES_RULE_GLOBAL_KEY, jsonObj.toString())
                val respond = HttpProcessor.postJson("${ServerUrls.getApiUrl()}$actionName", jsonString, 3)
                // A malformed reply throws inside the try. A bad reply, an empty reply and an
                // exception therefore all give null to the wrappers below.
                if (!TextUtils.isEmpty(respond)) return JSONObject(respond)
            } catch (e: Exception) {
            }
            return null
        }

        /** How many bulletins the member's profile has unread (0 when the server gives none). */
        @JvmStatic
        fun getProfileBulletinCount(member: app.chat.Member): Int =
            postChatRoomAction("BulletinCount", JSONObject().put("target", member.userId))?.optInt("count", 0) ?: 0

        /** How many bulletins the group has unread (0 when the server gives none). */
        @JvmStatic
        fun getGroupBulletinCount(groupId: String?): Int =
            postChatRoomAction("BulletinCount", JSONObject().put("groupid", groupId ?: ""))?.optInt("count", 0) ?: 0

        /** The sticker set the server recommends for a sticker message, or null. */
        @JvmStatic
        fun getRecommendSticker(context: Context, chatRoomId: String, txId: String): sticker.StickerSet? {
            // RecommendSticker sends the room id and message id, and a null reply returns null at
            // once.
            val reply = postChatRoomAction(
                "RecommendSticker", JSONObject().put("roomid", chatRoomId).put("msgid", txId)
            ) ?: return null
            // Only cause exactly "00" counts. The set field is then handed to
            // ResourceParser.parseStickerSetDetail as a string, which is empty when the reply
            // lacks it.
            if (reply.optString("cause") != "00") return null
            return ResourceParser.parseStickerSetDetail(context, reply.optString("set"))
        }

        /** The token that opens a link of a message signed in, or null. */
        @JvmStatic
        fun queryToken(chatRoom: ChatRoom, linkObject: com.ixvinix.talrenor.ui.chatroom.component.vo.OpenLinkObject): String? {
            // QueryToken sends the room id, the link's message id and its url.
            val reply = postChatRoomAction(
                "QueryToken",
                JSONObject().put("roomid", chatRoom.id).put("msgid", linkObject.messageId).put("url", linkObject.url)
            ) ?: return null
            if (reply.optString("cause") != "00") return null
            // takeIf turns an empty token into null, so {"cause":"00","token":""} gives null and
            // {"cause":"00","token":"t1"} gives "t1".
            return reply.optString("token").takeIf { it.isNotEmpty() }
        }

        @JvmStatic
        fun setBindingAccount(paramMap: Map<String, String>?): Map<String, String>? {
            val paramName = "SetBindingAccount"

            try {
                val responseText =
                    HttpProcessor.post("${ServerUrls.getAccountUrl()}$paramName", paramMap)

                // Same pattern as memberLogin: SystemParser.setBindingAccount's map for a real
                // reply, and null for an empty reply, NO_NETWORK or an exception.
                if (!TextUtils.isEmpty(responseText) && !responseText.equals("NO_NETWORK")) {
                    return SystemParser.setBindingAccount(responseText)
                }
                return null
            } catch (exp: Exception) {
                return null
            }
        }

        @JvmStatic
        fun sendHelperMessage(
            context: Context?,
            confObj: ArrayList<String?>,
            reObj: ArrayList<String?>
        ): Int {
            try {
                val actionName = "SendHelperMessage"

                val url = "${ServerUrls.getApiUrl()}$actionName"
                // The form has the user id and Akey under AES_RULE_IMEI, the IMEI under
                // AES_RULE_GLOBAL_KEY, and the session id and language in plain, with encodeFlag
                // X.
                val jsonString = (USERID + AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    AppPreferences2.getUserId()
                ) +
                        Q_ENCODEFLAG + "X" +
                        Q_CNID + AppPreferences2.getSessionId() +
                        Q_IMEI + AppUtils.encryptByKeyType(
                    AES_RULE_GLOBAL_KEY,
                    AppPreferences2.getImei()
                ) +
                        Q_AKEY + AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    AppPreferences2.getAKey(AppPreferences2.getUserId())
                ) +
                        Q_LANGUAGE + AppPreferences2.getLanguage())

                if (AppUtils.isLoginReady()) {
                    val respond: String? = HttpProcessor.post(
                        context, url,
                        jsonString,
                        3
                    )

                    // A cause tag of exactly "619" returns 619 at once, before the numeric
                    // handling below.
                    if (!TextUtils.isEmpty(respond) && !respond.equals("NO_NETWORK")) {
                        val resString_619 =
                            MessageParser.extractTagContent(respond, "cause")
                        if (!AppUtils.isBlank(resString_619) &&
                            resString_619.equals("619")
                        ) {
                            return 619
                        }
                    }

                    // A cause that parses to 0 stores IS_SEND_HELP_MESSAGE as true in
                    // messagePrefs. Any other numeric cause is returned as is, and the reply's
                    // text is added to reObj: cause "5" returns 5. A missing or non-numeric cause
                    // leaves this block and returns 999998.
                    try {
                        val causeText = MessageParser.extractTagContent(respond, "cause")
                        if (causeText != null) {
                            if (causeText.toInt() == 0) {
                                val editor = AppPreferences2.messagePrefs.edit()
                                editor.putBoolean("IS_SEND_HELP_MESSAGE", true)
                                editor.apply()
                            } else {
                                reObj.add(MessageParser.extractTagContent(respond, "text"))
                            }
                            return causeText.toInt()
                        }
                    } catch (ignored: Exception) {
                    }
                    return 999998

                } else {
                    return 619
                }
            } catch (e: Exception) {
                return 999998
            }
        }

        @JvmStatic
        fun searchAccountInfo(reObj: ArrayList<String>, searchFlag: String?, type: String?): Int {
            try {
                // Nothing is sent, and 619 is returned, unless login is ready.
                if (AppUtils.isLoginReady()) {
                    val actionName = "AccInfoSearch"

                    val url = "${ServerUrls.getApiUrl()}$actionName"
                    // The JSON names the search type and the Y/N flag. It is encrypted by
                    // StringUtils.encryptJson rather than encryptByKeyType before being posted
                    // with an application/json content type.
                    val jsonObj_org = JSONObject()
                    jsonObj_org.put("userid", AppPreferences2.getUserId())
                    jsonObj_org.put("lang", AppPreferences2.getLanguage())
                    jsonObj_org.put("searchType", type)
                    jsonObj_org.put("enableSearch", searchFlag)

                    // the response is a plain JSON object
                    val responseText = HttpProcessor.postBody(
                        url,
                        StringUtils.encryptJson(jsonObj_org.toString()),
                        "application/json"
                    )

                    // JSONObject throws on a null or non-JSON reply, and getString throws on a
                    // missing cause; both end in the outer catch with 999998.
                    val jsonObj = JSONObject(responseText)

                    val resString = jsonObj.getString("cause")

                    // Success means cause is exactly "0", the string form of 0, so a cause of "00"
                    // does not count as success here.
                    if (resString.equals(0.toString())) {
                        // save search flag
                        val enabled = searchFlag.equals("Y")

                        // The flag is true only for "Y"; "N" or null saves false. Type "01" goes
                        // through setAllowSearchMid, "02" and "03" are written straight into
                        // statusPrefs, and any other type saves nothing but still returns 0.
                        when (type) {
                            "01" -> AppPreferences2.setAllowSearchMid(enabled)
                            "02" -> {
                                val prefEd = AppPreferences2.statusPrefs.edit()
                                prefEd.putBoolean("ALLOW_SEARCH_MNUMBER", enabled)
                                prefEd.apply()
                            }
                            "03" -> {
                                val prefEd = AppPreferences2.statusPrefs.edit()
                                prefEd.putBoolean("ALLOW_SEARCH_EMAIL", enabled)
                                prefEd.apply()
                            }
                        }

                        return 0
                    } else {
                        // On a non-zero cause the server text is added to reObj before 999998 is
                        // returned. A missing text field throws instead, and reObj gets nothing.
                        reObj.add(jsonObj.getString("text"))
                        return 999998
                    }
                } else {
                    return 619
                }
            } catch (e: Exception) {
                return 999998
            }
        }

        @JvmStatic
        fun cancel(context: Context?, confObj: ArrayList<String?>?, reObj: ArrayList<String?>?): Int {
            try {
                val actionName = "Cancel"

                // Unlike most calls in this class, Cancel goes to the account URL.
                val url = "${ServerUrls.getAccountUrl()}$actionName"

                val query_key = (
                        USERID + AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    AppPreferences2.getUserId()
                ) +
                                Q_AKEY + AppUtils.encryptByKeyType(
                            AES_RULE_IMEI,
                            AppPreferences2.getAKey(AppPreferences2.getUserId())
                        ) +
                                Q_LANGUAGE + AppPreferences2.getLanguage() +
                                Q_ENCODEFLAG + "X" +
                                Q_CNID + AppPreferences2.getSessionId() +
                                Q_IMEI + AppUtils.encryptByKeyType(
                            AES_RULE_GLOBAL_KEY,
                            AppPreferences2.getImei()
                        ))

                if (AppUtils.isLoginReady()) {
                    val respond: String? =
                        HttpProcessor.post(context, url, query_key, 3)
                    // A cause tag of exactly "619" returns 619. Any other reply, including an
                    // empty one, goes to SystemParser.cancel with reObj, which may be null since
                    // the parameter is nullable.
                    if (!TextUtils.isEmpty(respond) && !respond.equals("NO_NETWORK")) {
                        val resString_619 =
                            MessageParser.extractTagContent(respond, "cause")
                        if (!AppUtils.isBlank(resString_619) &&
                            resString_619.equals("619")
                        ) {
                            return 619
                        }
                    }

                    return SystemParser.cancel(respond, reObj)
                } else {
                    return 619
                }
            } catch (e: Exception) {
                return 999998
            }
        }
    }

    fun block(context: Context?, confObj: ArrayList<String?>, reObj: ArrayList<String?>): Int {
        try {
            // confObj[1] is the friend to block; a list with fewer than two entries throws and
            // returns 999998.
            val mTmpFriendId = confObj.get(1)
            val actionName = "Block"

            val url = "${ServerUrls.getApiUrl()}$actionName"

            // A carries the encrypted user id and B the encrypted friend id. The other keys are
            // written inline as literals, not through the Q_ constants.
            val jsonString = ("A=" + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                AppPreferences2.getUserId()
            ) +
                    "&B=" + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                mTmpFriendId
            ) +
                    "&encodeFlag=X" +
                    "&CNID=" + AppPreferences2.getSessionId() +
                    "&IMEI=" + AppUtils.encryptByKeyType(
                AES_RULE_GLOBAL_KEY,
                AppPreferences2.getImei()
            ) +
                    "&Akey=" + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                AppPreferences2.getAKey(AppPreferences2.getUserId())
            ) +
                    "&LANGUAGE=" + AppPreferences2.getLanguage())

            if (AppUtils.isLoginReady()) {
                // The two-argument post takes no context and no trailing count. The raw reply goes
                // to SystemParser.block, which fills reObj and supplies the result.
                val res = HttpProcessor.post(url, jsonString)
                return SystemParser.block(res, reObj)
            } else {
                return 619
            }

        } catch (e: Exception) {
            return 999998
        }
    }

    fun closeHidden(context: Context?, confObj: ArrayList<String>, reObj: ArrayList<String>): Int {
        try {
            var result = 999998

            // Same SetPNHidden action as setPNHidden, but with an encrypted DISABLE=Y field and no
            // FROMID, GROUPID or STATUS, so the request names no single room.
            val actionName = "SetPNHidden"
            val paramString_1 = "USERID="
            val paramUserId = AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                AppPreferences2.getUserId()
            )
            val paramString_DISABLE = "&DISABLE="
            val paramDISABLE = AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                "Y")
            val paramString_2 = "&encodeFlag=X"

            val paramString_CNID = "&CNID="
            val paramCNID = AppPreferences2.getSessionId()
            val paramString_IMEI = "&IMEI="
            val paramIMEI = AppUtils.encryptByKeyType(
                AES_RULE_GLOBAL_KEY,
                AppPreferences2.getImei()
            )
            val paramString_Akey = "&Akey="
            val paramAkey = AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                AppPreferences2.getAKey(AppPreferences2.getUserId())
            )
            val paramString_LANGUAGE = "&LANGUAGE="
            val paramLANGUAGE = AppPreferences2.getLanguage()

            val url = "${ServerUrls.getApiUrl()}$actionName"
            val jsonString = ( paramString_1 + paramUserId + paramString_DISABLE + paramDISABLE + paramString_2 + paramString_CNID
            + paramCNID + paramString_IMEI + paramIMEI + paramString_Akey + paramAkey + paramString_LANGUAGE + paramLANGUAGE )

            if (AppUtils.isLoginReady()) {
                val res = HttpProcessor.post(
                    url,
                    jsonString
                )

                // A non-zero numeric cause adds the reply's text to reObj and is returned. Cause 0
                // returns 0, and a missing or non-numeric cause leaves result at 999998.
                try {
                    val causeText = MessageParser.extractTagContent(res, "cause")
                    if (causeText != null) {
                        if (causeText.toInt() != 0) {
                            reObj.add(MessageParser.extractTagContent(res, "text"))
                        }
                        result = causeText.toInt()
                    }
                } catch (ignored: Exception) {
                }
                return result
            }
            // Reached only when login is not ready; the request is built but never sent.
            return 619
        } catch (e: Exception) {
            return 999998
        }
    }

    fun createMpId(context: Context?, confObj: ArrayList<String>, reObj: ArrayList<String>): Int {
        try {
            val actionName = "CreateMPID"

            val url = "${ServerUrls.getApiUrl()}$actionName"
            // confObj[1] is the requested id. It is encrypted under AES_RULE_IMEI and re-decoded
            // as ISO-8859-1, like the other free-text fields.
            val jsonString = (USERID + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                AppPreferences2.getUserId()
            ) +
                    Q_MPID + String(
                AppUtils.encryptByKeyType(
                    AES_RULE_IMEI, confObj.get(1)
                ).toByteArray(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1
            ) +
                    Q_AKEY + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                AppPreferences2.getAKey(AppPreferences2.getUserId())
            ) +
                    Q_ENCODEFLAG + "X" +
                    Q_CNID + AppPreferences2.getSessionId() +
                    Q_IMEI + AppUtils.encryptByKeyType(
                AES_RULE_GLOBAL_KEY,
                AppPreferences2.getImei()
            ) +
                    Q_LANGUAGE + AppPreferences2.getLanguage())

            if (AppUtils.isLoginReady()) {
                val respond: String? = HttpProcessor.post(
                    context, url, jsonString,
                    3
                )

                // MemberParser.processCreateMpId receives the reply and both lists, and its int is
                // the result.
                return MemberParser.processCreateMpId(respond, confObj, reObj)
            } else {
                return 619
            }
        } catch (e: Exception) {
            return 999998
        }
    }

    fun emailSearch(context: Context?, confObj: ArrayList<String>, reObj: ArrayList<String>): Int {
        // The three search methods differ only in type: "01" for mpIdSearch, "02" for phoneSearch
        // and "03" for emailSearch. Each forwards confObj[1] as the flag to searchAccountInfo.
        val searchType = "03"
        // Only "Y" turns the search on inside searchAccountInfo; any other value saves false on
        // success.
        val searchFlag = confObj.get(1)
        val cause = searchAccountInfo(reObj, searchFlag, searchType)
        return cause
    }

    fun mpIdSearch(context: Context?, confObj: ArrayList<String>, reObj: ArrayList<String>): Int {
        val searchType = "01"
        val searchFlag = confObj.get(1)
        val cause = searchAccountInfo(reObj, searchFlag, searchType)
        return cause
    }

    fun phoneSearch(context: Context?, confObj: ArrayList<String>, reObj: ArrayList<String>): Int {
        val searchType = "02"
        val searchFlag = confObj.get(1)
        val cause = searchAccountInfo(reObj, searchFlag, searchType)
        return cause
    }

    fun presencePermission(context: Context?, confObj: ArrayList<String?>, reObj: ArrayList<String?>): Int {
        try {
            // confObj[1] is sent, encrypted, as YESORNO.
            val permission = confObj.get(1)
            val actionName = "PresencePermission"

            val url = "${ServerUrls.getApiUrl()}$actionName"
            val jsonString = (USERID + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                AppPreferences2.getUserId()
            ) +
                    "&YESORNO=" + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                permission
            ) +
                    Q_ENCODEFLAG + "X" +
                    Q_IMEI + AppUtils.encryptByKeyType(
                AES_RULE_GLOBAL_KEY,
                AppPreferences2.getImei()
            ) +
                    Q_CNID + AppPreferences2.getSessionId() +
                    Q_AKEY + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                AppPreferences2.getAKey(AppPreferences2.getUserId())
            ) +
                    Q_LANGUAGE + AppPreferences2.getLanguage())

            if (AppUtils.isLoginReady()) {
                val respond = HttpProcessor.post(url, jsonString)
                // MemberParser.updatePresencePermission receives the reply and reObj, and its int
                // is the result.
                return MemberParser.updatePresencePermission(respond, reObj)
            } else {
                return 619
            }
        } catch (e: Exception) {
            return 999998
        }
    }

    fun searchMpId(context: Context?, confObj: ArrayList<String?>, reObj: ArrayList<String?>): Int {
        try {
            val actionName = "SearchMPID"

            val url = "${ServerUrls.getApiUrl()}$actionName"
            val jsonString = (USERID + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                AppPreferences2.getUserId()
            ) +
                    Q_MPID + String(
                AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    confObj.get(1)
                ).toByteArray(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1
            ) +
                    Q_AKEY + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                AppPreferences2.getAKey(AppPreferences2.getUserId())
            ) +
                    Q_ENCODEFLAG + "X" +
                    Q_CNID + AppPreferences2.getSessionId() +
                    Q_IMEI + AppUtils.encryptByKeyType(
                AES_RULE_GLOBAL_KEY,
                AppPreferences2.getImei()
            ) +
                    Q_LANGUAGE + AppPreferences2.getLanguage() +
                    Q_SEARCHMSISDN + "Y") // extra param only used by the MPID search

            if (AppUtils.isLoginReady()) {
                val respond: String? =
                    HttpProcessor.post(context, url, jsonString, 3)

                // MemberParser.processSearchFriends receives only the context and the reply, so
                // reObj gets nothing from this method. context must be non-null for the !!.
                return MemberParser.processSearchFriends(context!!, respond)
            } else {
                return 619
            }
        } catch (e: Exception) {
            return 999998
        }
    }

    fun setPNHidden(context: Context?, confObj: ArrayList<String?>, reObj: ArrayList<String?>): Int {
        // This split and the room lookup run outside the try, so a missing confObj[1] or an entry
        // without a comma throws to the caller. For example, ",Y" gives an empty group id and
        // status "Y", which then selects the current room.
        val params = confObj.get(1)!!.split(",")
        // the caller passes the group id and the status
        val mGroupId = params[0]
        val mStatus = params[1]

        var mCurrRoom: ChatRoom?
        if (TextUtils.isEmpty(mGroupId)) {
            // use current room
            val mCurrId = ChatRoomPreferences.getInstance(context).getCurrentChatRoomId()
            // The room is looked up by the group id through ChatRoomManager. When that id is not
            // found, the next step falls back to the current room.
            mCurrRoom = ChatRoomManager.getInstance().getRoomById(context, mCurrId)
        } else {
            mCurrRoom = ChatRoomManager.getInstance().getRoomById(context, mGroupId)
        }
        // use the current chat room if the provided group id is not in db
        if (mCurrRoom == null) {
            val mCurrId = ChatRoomPreferences.getInstance(context).getCurrentChatRoomId()
            mCurrRoom = ChatRoomManager.getInstance().getRoomById(context, mCurrId)
        }

        var cause = 999998
        // When neither lookup finds a room, nothing is sent and 999998 is returned.
        if (mCurrRoom == null) return 999998

        try {
            var paramFromId = ""

            // A room with a user id is addressed by an encrypted FROMID; any other room is
            // addressed by its encrypted GROUPID.
            if (mCurrRoom.hasUserId()) {
                val mTopic = mCurrRoom.userId
                paramFromId += "&FROMID=" + AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    mTopic
                )
            } else {
                val groupid = mCurrRoom.groupId
                paramFromId += "&GROUPID=" + AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    groupid
                )
            }

            val actionName = "SetPNHidden"

            val url = "${ServerUrls.getApiUrl()}$actionName"
            // The status goes under upper-case STATUS, whereas updateStatus uses lower-case
            // status.
            val jsonString = (USERID + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                AppPreferences2.getUserId()
            ) +
                    paramFromId +
                    Q_CNID + AppPreferences2.getSessionId() +
                    Q_IMEI + AppUtils.encryptByKeyType(
                AES_RULE_GLOBAL_KEY,
                AppPreferences2.getImei()
            ) +
                    Q_AKEY + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                AppPreferences2.getAKey(AppPreferences2.getUserId())
            ) +
                    Q_STATUS_UPPER + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                mStatus
            ) +
                    Q_ENCODEFLAG + "X" +
                    Q_LANGUAGE + AppPreferences2.getLanguage())

            // The login check comes after the string is built, and a not-ready login still returns
            // 619 without a request.
            if (!AppUtils.isLoginReady()) {
                return 619
            }

            val respond: String? = HttpProcessor.post(
                url, jsonString
            )

            // Same cause handling as closeHidden: a non-zero numeric cause adds the text to reObj,
            // and a missing or non-numeric cause keeps 999998.
            try {
                val causeText = MessageParser.extractTagContent(respond, "cause")
                if (causeText != null) {
                    if (causeText.toInt() != 0) {
                        reObj.add(MessageParser.extractTagContent(respond, "text"))
                    }
                    cause = causeText.toInt()
                }
            } catch (ignored: Exception) {
            }
        } catch (e: Exception) {
        }

        return cause
    }

    fun sms(context: Context, confObj: ArrayList<String?>, reObj: ArrayList<String?>): Int {
        try {
            val msgTo = confObj.get(1)
            // The SMS text is always the msgForFreeSMS resource string, not caller input;
            // confObj[1] supplies only the recipient.
            val msgText = context.resources.getString(R.string.msgForFreeSMS)
            val actionName = "SMS"

            val url = "${ServerUrls.getApiUrl()}$actionName"
            val builder = StringBuilder(USERID)
                .append(AppUtils.encryptByKeyType(AES_RULE_IMEI, AppPreferences2.getUserId()))
                .append(Q_TO).append(AppUtils.encryptByKeyType(AES_RULE_IMEI, msgTo))
                .append(Q_TEXT)
                .append(String(
                    AppUtils.encryptByKeyType(AES_RULE_IMEI, msgText).toByteArray(StandardCharsets.UTF_8),
                    StandardCharsets.ISO_8859_1
                ))
                .append("&encodeFlag=X&CNID=").append(AppPreferences2.getSessionId())
                .append(Q_IMEI).append(AppUtils.encryptByKeyType(AES_RULE_GLOBAL_KEY, AppPreferences2.getImei()))
                .append(Q_AKEY).append(AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    AppPreferences2.getAKey(AppPreferences2.getUserId())
                ))
                .append(Q_LANGUAGE).append(AppPreferences2.getLanguage())
                .append(Q_LASTUPDATETIME)
            // load the cached user info time on first use
            if (AppPreferences2.getUserInfoLastTime == 0L) {
                // getUserInfoLastTime is shared state on AppPreferences2. If messagePrefs also
                // holds 0, it stays 0 and this read repeats on the next call. The value is
                // appended last, right after lastUpdateTime=.
                AppPreferences2.getUserInfoLastTime =
                    AppPreferences2.messagePrefs.getLong("GETUSERINFO_LASTTIME", 0L)
            }
            val jsonString = builder.append(AppPreferences2.getUserInfoLastTime).toString()

            if (AppUtils.isLoginReady()) {
                // Unlike longSms there is no 619 check on the reply here; SystemParser.quota reads
                // it directly together with both lists.
                return SystemParser.quota(HttpProcessor.post(context, url, jsonString, 1), confObj, reObj)
            }
            return 619
        } catch (e: Exception) {
            return 999998
        }
    }

    fun unBlock(context: Context?, confObj: ArrayList<String?>, reObj: ArrayList<String?>): Int {
        try {
            // Same request as block except for the UnBlock action and IMEI coming before CNID.
            // SystemParser.unBlock reads the reply into reObj.
            val mTmpFriendId = confObj.get(1)
            val actionName = "UnBlock"

            val url = "${ServerUrls.getApiUrl()}$actionName"

            val jsonString = (
                    "A=" + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                AppPreferences2.getUserId()
            ) +
                            "&B=" + AppUtils.encryptByKeyType(
                        AES_RULE_IMEI,
                        mTmpFriendId
                    ) +
                            "&encodeFlag=X" +
                            "&IMEI=" + AppUtils.encryptByKeyType(
                        AES_RULE_GLOBAL_KEY,
                        AppPreferences2.getImei()
                    ) +
                            "&CNID=" + AppPreferences2.getSessionId() +
                            "&Akey=" + AppUtils.encryptByKeyType(
                        AES_RULE_IMEI,
                        AppPreferences2.getAKey(AppPreferences2.getUserId())
                    ) +
                            "&LANGUAGE=" + AppPreferences2.getLanguage())

            if (AppUtils.isLoginReady()) {
                val res = HttpProcessor.post(url, jsonString)
                return SystemParser.unBlock(res, reObj)
            } else {
                return 619
            }

        } catch (e: Exception) {
            return 999998
        }
    }

    fun updateNickname(context: Context?, confObj: ArrayList<String?>, reObj: ArrayList<String?>): Int {
        try {
            val actionName = "UpdateNickname"

            val url = "${ServerUrls.getApiUrl()}$actionName"
            // With an account ready, the request carries CNID and encodeFlag X and still needs
            // isLoginReady, returning 619 otherwise. Without a ready account, it falls to the
            // second form below, which has no login check.
            if (AppPreferences2.isAccountReady()) {
                val jsonString = (USERID + AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    AppPreferences2.getUserId()
                ) +
                        Q_AKEY + AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    AppPreferences2.getAKey(AppPreferences2.getUserId())
                ) +
                        Q_LANGUAGE + AppPreferences2.getLanguage() +
                        Q_ENCODEFLAG + "X" +
                        Q_CNID + AppPreferences2.getSessionId() +
                        Q_IMEI + AppUtils.encryptByKeyType(
                    AES_RULE_GLOBAL_KEY,
                    AppPreferences2.getImei()
                ) +
                        Q_NICKNAME + String(
                    AppUtils.encryptByKeyType(
                        AES_RULE_IMEI, confObj.get(1)
                    ).toByteArray(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1
                ))

                if (AppUtils.isLoginReady()) {
                    val respond = HttpProcessor.post(context, url, jsonString, 3)
                    return MemberParser.updateNickname(respond, confObj, reObj)
                }
                return 619
            }

            // otherwise the request goes out with encodeFlag Z and without CNID
            val respond = HttpProcessor.post(
                context, url,
                USERID + AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    AppPreferences2.getUserId()
                ) +
                        Q_AKEY + AppUtils.encryptByKeyType(
                    AES_RULE_IMEI,
                    AppPreferences2.getAKey(AppPreferences2.getUserId())
                ) +
                        Q_LANGUAGE + AppPreferences2.getLanguage() +
                        Q_ENCODEFLAG + "Z" +
                        Q_IMEI + AppUtils.encryptByKeyType(
                    AES_RULE_GLOBAL_KEY,
                    AppPreferences2.getImei()
                ) +
                        Q_NICKNAME + String(
                    AppUtils.encryptByKeyType(
                        AES_RULE_IMEI, confObj.get(1)
                    ).toByteArray(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1
                ),
                3
            )
            // Both branches hand the reply, confObj and reObj to MemberParser.updateNickname, so
            // its int is the result either way.
            return MemberParser.updateNickname(respond, confObj, reObj)
        } catch (e: Exception) {
            return 999998
        }
    }

    fun updateStatus(context: Context?, confObj: ArrayList<String?>, reObj: ArrayList<String?>): Int {
        try {
            val actionName = "UpdateStatus"

            val url = "${ServerUrls.getApiUrl()}$actionName"
            // confObj[1] is the new status text. It is encrypted and re-decoded as ISO-8859-1,
            // then sent under lower-case status together with CNID and encodeFlag X.
            val jsonString = (USERID + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                AppPreferences2.getUserId()
            ) +
                    Q_CNID + AppPreferences2.getSessionId() +
                    Q_STATUS + String(
                AppUtils.encryptByKeyType(
                    AES_RULE_IMEI, confObj.get(1)
                ).toByteArray(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1
            ) +
                    Q_AKEY + AppUtils.encryptByKeyType(
                AES_RULE_IMEI,
                AppPreferences2.getAKey(AppPreferences2.getUserId())
            ) +
                    Q_ENCODEFLAG + "X" +
                    Q_IMEI + AppUtils.encryptByKeyType(
                AES_RULE_GLOBAL_KEY,
                AppPreferences2.getImei()
            ) +
                    Q_LANGUAGE + AppPreferences2.getLanguage())

            if (AppUtils.isLoginReady()) {
                val respond = HttpProcessor.post(context, url, jsonString, 3)
                // MemberParser.updateStatusMessage receives the reply and both lists, and its int
                // is the result.
                return MemberParser.updateStatusMessage(respond, confObj, reObj)
            }
            return 619
        } catch (e: Exception) {
            return 999998
        }
    }
}
