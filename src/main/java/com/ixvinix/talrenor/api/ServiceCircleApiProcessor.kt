/*
 * Wraps the server calls for service circle accounts and their fans. Each call builds a JSON
 * request, usually carrying the user id and language from AppPreferences. It encrypts the
 * request's string form, posts it with HttpProcessor.postJson to a path under
 * ServerUrls.getBaseUrl(), and compares the reply's "result" with "00". Companion functions return
 * the raw reply, null, or an int code. The instance methods read a packed argument from
 * successData[1], put the server's "text" into errorData on a refused call, and return 0 or
 * 999998. The sync functions write the fans query replies into FansInfoDao and MemberManager.
 */
package com.ixvinix.talrenor.api

import android.content.Context
import android.text.TextUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import crypto.encrypt
import app.account.MemberManager
import app.chat.FansInfo
import app.chat.Member
import com.ixvinix.talrenor.dao.main.FansInfoDao
import org.json.JSONArray
import org.json.JSONObject
import app.util.AppUtils
import java.util.ArrayList

/**
 * Only the instance methods below need an object; the rest of the calls are companion functions
 * that can be used as statics.
 */
class ServiceCircleApiProcessor : ApiProcessor() {

    companion object {

        private const val TAG = "ServiceCircleApiProcessor"

        private const val RESULT_CODE_SYSTEM_ERROR = "90"

        /**
         * Paths joined to ServerUrls.getBaseUrl() to form each request url.
         */
        private const val queryCampaignList = "AppAdmin/QueryCampaignList"
        private const val addCampaign = "AppAdmin/AddCampaign"
        private const val updateCampaign = "AppAdmin/UpdateCampaign"
        private const val deleteCampaign = "AppAdmin/DelCampaign"
        private const val celebrityCaseProcess = "CelebrityCaseProcess"
        private const val celebrityList = "CelebrityList"
        private const val fansFriend = "FansFriend"
        private const val celebrityProfile = "CelebrityProfile"
        private const val fans = "Fans"
        private const val fansBlock = "FansBlock"
        private const val celebrityStat = "CelebrityStat"

        const val blockFans = "blockFans"
        const val unblockFans = "unblockFans"
        const val unBlockAllFans = "unBlockAllFans"
        const val celebrityPreview = "celebrityPreview"
        const val celebrityPush = "celebrityPush"
        const val fansPush = "fansPush"
        const val addFansFriend = "addFansFriend"
        const val deleteFansFriend = "deleteFansFriend"
        const val updateFansMark = "updateFansMark"

        /**
         * The only "result" value treated as success. Any other value counts as a failure, and so
         * does a missing one, which optString reads as "".
         */
        const val RESULT_CODE_SUCCESS = "00"

        /**
         * Values for the action argument of requestCelebrities.
         */
        const val ACTION_SEARCH = "search"
        const val ACTION_BROWSE = "browse"

        const val ACTION_DEFAULT = "default"

        /**
         * Clears the fans push list of the account or removes some fans from it, both through
         * FansPush. isClean sends action "clean" with no fans. Otherwise the action is "del" with
         * the given ids. A null or empty fansIds then sends "del" with no "fans" key at all.
         * Returns 0 only for a non-blank reply whose result is "00". A blank reply, any other
         * result, or an exception (a reply that isn't JSON, for instance) leaves 999998.
         */
        @JvmStatic
        fun initFansPush(context: Context, celebrityUid: String?, isClean: Boolean, fansIds: List<String>?): Int {
            var result = 999998

            // When AppUtils.waitUntilAppVisible returns false, nothing is sent and the failure
            // code is returned.
            if (!AppUtils.waitUntilAppVisible(context)) {
                return result
            }

            try {
                val jsonObject = JSONObject()
                jsonObject.put("userId", AppPreferences.getUserId())
                jsonObject.put("celebrityUid", celebrityUid)
                jsonObject.put("lang", AppPreferences.getLanguage())

                if (isClean) {
                    jsonObject.put("action", "clean")
                } else {
                    jsonObject.put("action", "del")
                    val fansArray = JSONArray()
                    if (!fansIds.isNullOrEmpty()) {
                        for (fansId in fansIds) {
                            var filterdFansUserId = fansId
                            // keep only the part after the last "_"
                            if (Member.hasFansIdPrefix(filterdFansUserId)) {
                                // An id of the form p_9_42 that passes hasFansIdPrefix is sent as
                                // 42, since lastIndexOf finds the last underscore. Ids without the
                                // prefix go out unchanged.
                                filterdFansUserId = filterdFansUserId.substring(filterdFansUserId.lastIndexOf("_") + 1)
                            }
                            fansArray.put(filterdFansUserId)
                        }
                        // "fans" is added only when there is at least one id.
                        jsonObject.put("fans", fansArray)
                    }
                }

                // The third postJson argument is 1 here. The FansFriend and Fans write calls pass
                // 3.
                val encryptedString = jsonObject.toString().encrypt()
                val url = ServerUrls.getBaseUrl() + "FansPush"
                val responseStr = HttpProcessor.postJson(url, encryptedString, 1)
                if (!TextUtils.isEmpty(responseStr)) {
                    // A non-JSON reply throws here, and the catch turns that into 999998.
                    val responseObj = JSONObject(responseStr)
                    val resultCode = responseObj.optString("result")
                    if (resultCode == RESULT_CODE_SUCCESS) {
                        result = 0
                    }
                }
            } catch (ex: Exception) {
                result = 999998
            }

            return result
        }

        /**
         * The profile of a service circle account: the raw reply, or null when the call fails.
         */
        @JvmStatic
        fun getCelebrityProfile(context: Context, celebrityUid: String): String? =
            postCelebrityProfile(JSONObject().put("action", "query").put("celebrityUserId", celebrityUid))

        /**
         * Sets one field of the profile (name, status, desc, adminNickname): the raw reply, or null
         * when the call fails.
         */
        @JvmStatic
        fun updateCelebrityProfile(context: Context, celebrityUid: String, field: String, value: String?): String? =
            postCelebrityProfile(JSONObject().put("action", "update").put("celebrityUserId", celebrityUid).put(field, value ?: ""))

        /** Sends the big and small headshots, each base64 encoded. */
        @JvmStatic
        fun uploadHeadShot(context: Context, celebrityUid: String, bigHeadShot: String?, headShot: String?): String? =
            postCelebrityProfile(
                JSONObject().put("action", "headshot").put("celebrityUserId", celebrityUid)
                    .put("bigHeadshot", bigHeadShot ?: "").put("headshot", headShot ?: "")
            )

        /**
         * The official-account list (CelebrityList): action "default" gives the classes and the
         * newest accounts, "browse" the accounts of classId, "search" those matching text; start
         * is one-based and maxResult the page size. The raw reply, or null when the call fails.
         */
        @JvmStatic
        fun requestCelebrities(context: Context, action: String, classId: Int?, start: Int?, maxResult: Int?, text: String?): String? {
            // Any exception while building or posting gives null. Otherwise postJson's return is
            // handed back untouched, so a blank reply reaches the caller as it is.
            return try {
                val jsonObject = JSONObject()
                jsonObject.put("userId", AppPreferences.getUserId())
                jsonObject.put("action", action)
                jsonObject.put("lang", AppPreferences.getLanguage())
                // Only the values given are sent.
                if (classId != null) jsonObject.put("classId", classId)
                if (start != null) jsonObject.put("start", start)
                if (maxResult != null) jsonObject.put("maxResult", maxResult)
                if (text != null) jsonObject.put("text", text)
                // No result check is made here; the caller reads "result" itself.
                HttpProcessor.postJson(ServerUrls.getBaseUrl() + celebrityList, jsonObject.toString().encrypt(), 1)
            } catch (ex: Exception) {
                null
            }
        }

        /**
         * The reply a campaign call stands on when it cannot get the server's: result "99" with the
         * server error text, which the callers show as a failure.
         */
        @JvmStatic
        fun getDefaultErrorResponse(context: Context): String =
            JSONObject().put("result", "99").put("text", context.getString(R.string.serverError)).toString()

        /**
         * Returns exactly the getDefaultErrorResponse reply, result "99" with the server error
         * text; it has no text of its own.
         */
        @JvmStatic
        fun getSecurityErrorJson(context: Context): String = getDefaultErrorResponse(context)

        /**
         * Fetches the stored info of the service circle accounts the user manages (their profiles,
         * status and quotas) again: the plain GetCelebrity, which stores the list of them too (the
         * one-account form would clear that list).
         */
        @JvmStatic
        fun syncCelebrityCache(context: Context, celebrityUserId: String?) {
            if (celebrityUserId.isNullOrEmpty()) {
                return
            }
            // celebrityUserId only decides whether the call is made and is not passed on. The same
            // one-item list "getCelebrity" is given as both list arguments.
            ApiProcessor.getCelebrity(context, arrayListOf("getCelebrity"), arrayListOf("getCelebrity"))
        }

        /**
         * The account's report (CelebrityStat) over the interval from..to (times in milliseconds):
         * the raw reply, or null when the call fails.
         */
        @JvmStatic
        fun getReport(context: Context, celebrityUserId: String, fromYmd: String, toYmd: String): String? {
            // fromYmd and toYmd are sent unchanged as the string values of "from" and "to". An
            // exception gives null, as in requestCelebrities.
            return try {
                val jsonObject = JSONObject()
                jsonObject.put("userId", AppPreferences.getUserId())
                jsonObject.put("celebrityUid", celebrityUserId)
                jsonObject.put("from", fromYmd)
                jsonObject.put("to", toYmd)
                jsonObject.put("lang", AppPreferences.getLanguage())
                HttpProcessor.postJson(ServerUrls.getBaseUrl() + celebrityStat, jsonObject.toString().encrypt(), 1)
            } catch (ex: Exception) {
                null
            }
        }

        /**
         * The "fans" array of the account's "query" reply at endpoint, or null when the call fails
         * or the server refuses it.
         */
        private fun queryFans(context: Context?, celebrityUserId: String?, endpoint: String): JSONArray? {
            // Gives null without a request when the account id is null or empty, or when the app
            // does not become visible.
            if (celebrityUserId.isNullOrEmpty() || !AppUtils.waitUntilAppVisible(context)) {
                return null
            }
            return try {
                val jsonObject = JSONObject()
                jsonObject.put("userId", AppPreferences.getUserId())
                jsonObject.put("celebrityUid", celebrityUserId)
                jsonObject.put("action", "query")
                jsonObject.put("lang", AppPreferences.getLanguage())
                val responseStr = HttpProcessor.postJson(ServerUrls.getBaseUrl() + endpoint, jsonObject.toString().encrypt(), 1)
                // A null, blank or non-JSON reply throws here and ends in the catch, so the result
                // is null.
                val responseObj = JSONObject(responseStr)
                // A "00" reply without a "fans" array yields an empty array, not null. The
                // difference matters to syncFansFriends: an empty array makes it mark every stored
                // fans friend -1, while null makes it return and change nothing. Any other result
                // gives null.
                if (responseObj.optString("result") == RESULT_CODE_SUCCESS) responseObj.optJSONArray("fans") ?: JSONArray() else null
            } catch (ex: Exception) {
                null
            }
        }

        /**
         * Stores what the server holds of the account's fans (Fans "query"): for each fan
         * {"fansUid", "fansType", "label": [mark], "block": 1 when blocked}, its fans info.
         */
        @JvmStatic
        fun syncFansInfo(context: Context?, celebrityUserId: String?) {
            // ServiceCircleApiProcessor.fans names the "Fans" path constant, not a local list.
            val fans = queryFans(context, celebrityUserId, ServiceCircleApiProcessor.fans) ?: return
            for (i in 0 until fans.length()) {
                val fan = fans.getJSONObject(i)
                val fansUid = fan.optString("fansUid")
                // Entries without a fansUid are skipped, so nothing is stored under an empty key.
                if (fansUid.isEmpty()) continue
                // Only the first label is kept as the mark. A missing "label" gives null. An empty
                // label array gives "", because JSONArray.optString returns "" for an index with
                // no value.
                val mark = fan.optJSONArray("label")?.optString(0)
                // Only a block value of exactly 1 counts as blocked. A missing value reads as 0,
                // so the fan is stored as not blocked.
                val blocked = fan.optInt("block") == 1
                // fansType falls back to 0 when the entry has none.
                FansInfoDao.createOrUpdateFansInfo(context, fansUid, FansInfo(fan.optInt("fansType", 0), celebrityUserId, mark, blocked))
                // Also refreshes the member kept in memory.
                MemberManager.getInstance().updateFansFlag(context, fansUid, celebrityUserId, blocked)
            }
        }

        /**
         * Stores who the account's fans friends are (FansFriend "query", each fan {"fansUid"}):
         * fans type 0 (a fans friend) for those listed, -1 for the ones stored before and listed no
         * more.
         */
        @JvmStatic
        fun syncFansFriends(context: Context?, celebrityUserId: String?) {
            val fans = queryFans(context, celebrityUserId, fansFriend) ?: return
            // The set drops empty ids and collapses duplicates, so each fan is updated once.
            val listed = HashSet<String>()
            for (i in 0 until fans.length()) {
                fans.getJSONObject(i).optString("fansUid").takeIf { it.isNotEmpty() }?.let { listed.add(it) }
            }
            val memberManager = MemberManager.getInstance()
            // Example: stored friends {a, b} and server list {b, c}. a is set to -1 here, and then
            // b and c are set to 0 by the loop below.
            for (member in memberManager.getFansFriends2(context, celebrityUserId)) {
                if (member.userId !in listed) {
                    memberManager.updateFansValue(context, -1, member.userId, celebrityUserId)
                }
            }
            // Each listed id is set to 0, whether or not it was stored before, so new fans friends
            // are added too.
            for (userId in listed) {
                memberManager.updateFansValue(context, 0, userId, celebrityUserId)
            }
        }

        /** The fans chat rooms show the fans' names and marks, which are fetched again here. */
        @JvmStatic
        fun refreshFansChatRooms(context: Context?, celebrityUserId: String?) = syncFansInfo(context, celebrityUserId)

        /** The fans friends of the rooms (a room's friend status) are fetched again here. */
        @JvmStatic
        fun refreshFansChatRoomStatus(context: Context?, celebrityUserId: String?) = syncFansFriends(context, celebrityUserId)

        /**
         * Adds userId and sessionId to the caller's object itself, then posts it to
         * CelebrityProfile. Unlike the other requests here, it carries a sessionId and no "lang".
         * An exception gives null; otherwise the raw reply is returned.
         */
        private fun postCelebrityProfile(jsonObject: JSONObject): String? {
            return try {
                jsonObject.put("userId", AppPreferences.getUserId())
                jsonObject.put("sessionId", AppPreferences2.getSessionId())
                val url = ServerUrls.getBaseUrl() + celebrityProfile
                HttpProcessor.postJson(url, jsonObject.toString().encrypt(), 1)
            } catch (ex: Exception) {
                null
            }
        }
    }

    /**
     * Sets the account's push options through CelebrityPush. Unlike the other calls, userId comes
     * from the caller rather than from AppPreferences. The reply is returned raw without a result
     * check, and any exception gives null.
     */
    fun celebrityPush(userId: String, celebrityUserId: String, action: String, isPushOn: Int?, isPreviewOn: Int?, blockPushUserIds: List<String>?): String? {
        var responseStr: String? = null

        try {
            val jsonObject = JSONObject()
            jsonObject.put("userId", userId)
            jsonObject.put("celebrityUid", celebrityUserId)
            jsonObject.put("action", action)
            jsonObject.put("lang", AppPreferences.getLanguage())

            // "push" and "preview" are sent only when given, so null leaves that setting out of
            // the request.
            if (isPushOn != null) {
                jsonObject.put("push", isPushOn.toInt())
            }

            if (isPreviewOn != null) {
                jsonObject.put("preview", isPreviewOn.toInt())
            }

            var jsonArray: JSONArray? = null
            if (blockPushUserIds != null) {
                jsonArray = JSONArray()
                for (fansUid in blockPushUserIds) {
                    jsonArray.put(fansUid)
                }
            }

            // JSONObject.put with a null value removes the key. A null list therefore sends no
            // "blockPushUserid", while an empty list sends [].
            jsonObject.put("blockPushUserid", jsonArray)

            val encryptedString = jsonObject.toString().encrypt()
            val url = ServerUrls.getBaseUrl() + "CelebrityPush"
            responseStr = HttpProcessor.postJson(url, encryptedString, 1)
        } catch (ex: Exception) {
            responseStr = null
        }

        return responseStr
    }

    /**
     * Blocks the listed fans of an account through FansBlock, action "add". Returns 0 on a "00"
     * reply and 999998 otherwise. A null context makes c!! throw inside the try, so it also ends
     * as 999998.
     */
    fun blockFans(c: Context?, successData: ArrayList<String>, errorData: ArrayList<String>): Int {
        var result = 999998
        try {
            if (!AppUtils.waitUntilAppVisible(c!!)) {
                return result
            }

            // successData[1] holds "fan1,fan2,...,celebrityUid", as the callers join it. Example:
            // "f1,f2,c9," splits to [f1, f2, c9], because dropLastWhile removes the trailing empty
            // piece. An empty string gives an empty list, so celebrityUid is null and that key is
            // dropped from the request.
            val data = successData[1]
            val fansUids = data.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            val celebrityUserId = fansUids.lastOrNull()
            var fansId: String? = null

            val fansArray = JSONArray()
            // The last part is the celebrity, so the fans are the parts before it. A list holding
            // only the celebrity sends an empty "fans" array.
            var i = 0
            // Example: [f1, f2, c9] has size 3, so i runs 0 and 1 and puts f1 and f2.
            while (i < fansUids.size - 1) {
                fansId = fansUids[i]
                fansArray.put(fansId)
                i++
            }


            val jsonObject = JSONObject()
            jsonObject.put("userId", AppPreferences.getUserId())
            jsonObject.put("celebrityUid", celebrityUserId)
            jsonObject.put("action", "add")
            jsonObject.put("lang", AppPreferences.getLanguage())
            jsonObject.put("fans", fansArray)

            val encryptedString = jsonObject.toString().encrypt()
            val url = ServerUrls.getBaseUrl() + fansBlock
            val responseStr = HttpProcessor.postJson(url, encryptedString, 1)

            // A blank reply keeps 999998 and adds nothing to errorData, so the caller sees a
            // failure with no text.
            if (!TextUtils.isEmpty(responseStr)) {
                val responseObj = JSONObject(responseStr)
                val resultCode = responseObj.optString("result")

                if (resultCode != RESULT_CODE_SUCCESS) {
                    // optString gives "" when the reply has no "text", so errorData can get an
                    // empty entry.
                    errorData.add(responseObj.optString("text"))
                    result = 999998
                } else {
                    result = 0
                }
            }
        } catch (ex: Exception) {
            result = 999998
        }

        return result
    }

    /**
     * Unblocks the listed fans through FansBlock. It returns and fills errorData under the same
     * rules as blockFans.
     */
    fun unblockFans(c: Context?, successData: ArrayList<String>, errorData: ArrayList<String>): Int {
        var result = 999998
        try {
            if (!AppUtils.waitUntilAppVisible(c!!)) {
                return result
            }

            // Same "fan1,...,celebrityUid" layout as blockFans. Only the action differs: "del"
            // instead of "add".
            val data = successData[1]
            val fansUids = data.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            val celebrityUserId = fansUids.lastOrNull()
            var fansId: String? = null

            val fansArray = JSONArray()
            var i = 0
            while (i < fansUids.size - 1) {
                fansId = fansUids[i]
                fansArray.put(fansId)
                i++
            }

            val jsonObject = JSONObject()
            jsonObject.put("userId", AppPreferences.getUserId())
            jsonObject.put("celebrityUid", celebrityUserId)
            jsonObject.put("action", "del")
            jsonObject.put("lang", AppPreferences.getLanguage())
            jsonObject.put("fans", fansArray)

            val encryptedString = jsonObject.toString().encrypt()
            val url = ServerUrls.getBaseUrl() + fansBlock
            val responseStr = HttpProcessor.postJson(url, encryptedString, 1)

            if (!TextUtils.isEmpty(responseStr)) {
                val responseObj = JSONObject(responseStr)
                val resultCode = responseObj.optString("result")
                if (resultCode != RESULT_CODE_SUCCESS) {
                    errorData.add(responseObj.optString("text"))
                    result = 999998
                } else {
                    result = 0
                }
            }
        } catch (ex: Exception) {
            result = 999998
        }

        return result
    }

    /**
     * Removes every block of an account through FansBlock, action "clean", with no "fans" key.
     */
    fun unBlockAllFans(c: Context?, successData: ArrayList<String>, errorData: ArrayList<String>): Int {
        var result = 999998
        try {
            if (!AppUtils.waitUntilAppVisible(c!!)) {
                return result
            }
            // Here successData[1] is the account id alone and is sent without splitting.
            val celebrityUserId = successData[1]

            val jsonObject = JSONObject()
            jsonObject.put("userId", AppPreferences.getUserId())
            jsonObject.put("celebrityUid", celebrityUserId)
            jsonObject.put("action", "clean")
            jsonObject.put("lang", AppPreferences.getLanguage())

            val encryptedString = jsonObject.toString().encrypt()
            val url = ServerUrls.getBaseUrl() + fansBlock
            val responseStr = HttpProcessor.postJson(url, encryptedString, 1)
            if (!TextUtils.isEmpty(responseStr)) {
                val responseObj = JSONObject(responseStr)
                val resultCode = responseObj.optString("result")
                // result is already 999998 at this point, so a refusal still returns the failure
                // code, as in blockFans.
                if (resultCode != RESULT_CODE_SUCCESS) {
                    errorData.add(responseObj.optString("text"))
                } else {
                    result = 0
                }
            }
        } catch (ex: Exception) {
            result = 999998
        }

        return result
    }

    /**
     * Turns push for one fan on or off through FansPush, the same path initFansPush uses, with
     * action "add" or "del" for a single fan.
     */
    fun fansPush(context: Context?, successData: ArrayList<String>, errorData: ArrayList<String>): Int {

        var result = 999998

        if (!AppUtils.waitUntilAppVisible(context!!)) {
            return result
        }

        try {
            val data = successData[1]
            // The layout is "fanUid@flag@celebrityUid". Example: "u5@Y@c9" sends action "add" for
            // fan u5 of c9. A flag of "N", or anything other than "Y", sends "del". Fewer than
            // three parts throws on the index, and the catch gives 999998.
            val userInfos = data.split("@".toRegex()).dropLastWhile { it.isEmpty() }
            val fansUserId = userInfos[0]
            val isPushOn = userInfos[1]
            val celebrityUserId = userInfos[2]

            val jsonObject = JSONObject()
            jsonObject.put("userId", AppPreferences.getUserId())
            jsonObject.put("celebrityUid", celebrityUserId)
            jsonObject.put("lang", AppPreferences.getLanguage())

            if (isPushOn == "Y") {
                jsonObject.put("action", "add")
            } else {
                jsonObject.put("action", "del")
            }

            val fansArray = JSONArray()
            var filterdFansUserId = fansUserId
            // keep only the part after the last "_"
            if (Member.hasFansIdPrefix(filterdFansUserId)) {
                // Strips the id the same way as initFansPush.
                filterdFansUserId = filterdFansUserId.substring(filterdFansUserId.lastIndexOf("_") + 1)
            }
            fansArray.put(filterdFansUserId)

            jsonObject.put("fans", fansArray)

            val encryptedString = jsonObject.toString().encrypt()
            val url = ServerUrls.getBaseUrl() + "FansPush"
            val responseStr = HttpProcessor.postJson(url, encryptedString, 1)
            if (!TextUtils.isEmpty(responseStr)) {
                val responseObj = JSONObject(responseStr)
                val resultCode = responseObj.optString("result")

                if (resultCode != RESULT_CODE_SUCCESS) {
                    errorData.add(responseObj.optString("text"))
                    result = 999998
                } else {
                    result = 0
                }
            }
        } catch (ex: Exception) {
            result = 999998
        }

        return result
    }

    /**
     * Adds one fan as a fans friend of the account through FansFriend, action "add". It returns 0
     * or 999998 by the same rules as blockFans.
     */
    fun addFansFriend(c: Context?, successData: ArrayList<String>, errorData: ArrayList<String>): Int {
        var result = 999998
        try {
            if (!AppUtils.waitUntilAppVisible(c!!)) {
                return result
            }
            val data = successData[1]
            // The order here is "fansUid,celebrityUid", the fan first as in blockFans and
            // deleteFansFriend.
            val userInfos = data.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            // A string with a single part, such as "f1", throws on userInfos[1], and the catch
            // gives 999998.
            val fansUid = userInfos[0]
            val celebrityUserId = userInfos[1]

            val url = ServerUrls.getBaseUrl() + fansFriend
            val userId = AppPreferences.getUserId()
            val lang = AppPreferences.getLanguage()

            val jsonObject = JSONObject()

            jsonObject.put("userId", userId)
            jsonObject.put("celebrityUid", celebrityUserId)
            jsonObject.put("action", "add")
            jsonObject.put("lang", lang)

            val jsonArray = JSONArray()

            // FansFriend takes each fan as an object {"fansUid": id}, whereas FansBlock and
            // FansPush take plain id strings.
            val addData = JSONObject()
            addData.put("fansUid", fansUid)
            jsonArray.put(addData)
            jsonObject.put("fans", jsonArray)

            val encryptedString = jsonObject.toString().encrypt()

            val responseStr = HttpProcessor.postJson(url, encryptedString, 3)

            if (!TextUtils.isEmpty(responseStr)) {
                val responseObj = JSONObject(responseStr)
                val resultCode = responseObj.optString("result")
                if (resultCode != RESULT_CODE_SUCCESS) {
                    errorData.add(responseObj.optString("text"))
                } else {
                    result = 0
                }
            }
        } catch (ex: Exception) {
            result = 999998
        }

        return result
    }

    /**
     * Removes fans friends through FansFriend, action "del". The input uses the blockFans layout,
     * "fan1,...,celebrityUid", with the last part taken as the account.
     */
    fun deleteFansFriend(c: Context?, successData: ArrayList<String>, errorData: ArrayList<String>): Int {
        var result = 999998
        try {
            if (!AppUtils.waitUntilAppVisible(c!!)) {
                return result
            }
            val data = successData[1]
            val fansUids = data.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            val celebrityUserId = fansUids.lastOrNull()

            val url = ServerUrls.getBaseUrl() + fansFriend
            val userId = AppPreferences.getUserId()
            val lang = AppPreferences.getLanguage()

            val jsonObject = JSONObject()
            jsonObject.put("userId", userId)
            jsonObject.put("celebrityUid", celebrityUserId)
            jsonObject.put("action", "del")
            jsonObject.put("lang", lang)

            val jsonArray = JSONArray()
            // When only the celebrity id is present, the range is empty and "fans" goes out as [].
            for (i in 0 until fansUids.size - 1) {
                val addData = JSONObject()
                addData.put("fansUid", fansUids[i])
                jsonArray.put(addData)

            }

            jsonObject.put("fans", jsonArray)
            val encryptedString = jsonObject.toString().encrypt()
            val responseStr = HttpProcessor.postJson(url, encryptedString, 3)
            if (!TextUtils.isEmpty(responseStr)) {
                val responseObj = JSONObject(responseStr)
                val resultCode = responseObj.optString("result")
                if (resultCode != RESULT_CODE_SUCCESS) {
                    errorData.add(responseObj.optString("text"))
                } else {
                    result = 0
                }
            }
        } catch (ex: Exception) {
            result = 999998
        }

        return result
    }

    /**
     * Sets or clears a fan's mark through Fans, action "edit". The input layout is
     * "fansUid,celebrityUid" or "fansUid,celebrityUid,mark".
     */
    fun updateFansMark(c: Context?, successData: ArrayList<String>, errorData: ArrayList<String>): Int {
        var result = 999998
        try {
            if (!AppUtils.waitUntilAppVisible(c!!)) {
                return result
            }
            val data = successData[1]

            val userInfos = data.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            val fansUid = userInfos[0]
            val celebrityUserId = userInfos[1]
            // Example: "f1,c9,vip" gives mark vip. Both "f1,c9" and "f1,c9," give null, since
            // dropLastWhile removes the trailing empty part. A mark containing a comma is cut at
            // that comma, because only the third part is read.
            val mark = if (userInfos.size > 2) userInfos[2] else null

            val url = ServerUrls.getBaseUrl() + fans
            val userId = AppPreferences.getUserId()
            val lang = AppPreferences.getLanguage()

            val jsonObject = JSONObject()
            jsonObject.put("userId", userId)
            jsonObject.put("celebrityUid", celebrityUserId)
            jsonObject.put("action", "edit")
            jsonObject.put("lang", lang)

            val jsonArray = JSONArray()
            val jsonObj = JSONObject()
            jsonObj.put("fansUid", fansUid)

            // A null or empty mark leaves "label" out of the fan object, so only fansUid is sent.
            if (!TextUtils.isEmpty(mark)) {
                val markArray = JSONArray()
                markArray.put(mark)
                jsonObj.put("label", markArray)
            }
            jsonArray.put(jsonObj)
            jsonObject.put("fans", jsonArray)

            val encryptedString = jsonObject.toString().encrypt()
            val responseStr = HttpProcessor.postJson(url, encryptedString, 3)
            if (!TextUtils.isEmpty(responseStr)) {
                val responseObj = JSONObject(responseStr)
                val resultCode = responseObj.optString("result")
                if (resultCode != RESULT_CODE_SUCCESS) {
                    errorData.add(responseObj.optString("text"))
                } else {
                    result = 0
                }
            }
        } catch (ex: Exception) {
            result = 999998
        }

        return result
    }

    /**
     * Sends action for the case tied to msgId to CelebrityCaseProcess. The signed-in user's id
     * goes in as both userId and fansId.
     */
    fun celebrityCaseProcess(c: Context, msgId: String, celebrityUid: String, action: String): ApiResult {
        var result = RESULT_CODE_SYSTEM_ERROR
        var text = RESULT_CODE_SYSTEM_ERROR
        try {
            val jsonObject = JSONObject()
            jsonObject.put("userId", AppPreferences.getUserId())
            jsonObject.put("fansId", AppPreferences.getUserId())
            jsonObject.put("celebrityUid", celebrityUid)
            jsonObject.put("action", action)
            jsonObject.put("msgId", msgId)
            jsonObject.put("lang", AppPreferences.getLanguage())

            val encryptedString = jsonObject.toString().encrypt()
            val url = ServerUrls.getBaseUrl() + celebrityCaseProcess
            val responseString = HttpProcessor.postJson(url, encryptedString.toString(), 1)
            // A reply that does not parse throws here and falls through to the "99" result below.
            val responseObj = JSONObject(responseString)
            result = responseObj.optString("result")
            text = responseObj.optString("text")
            // Any non-empty result from the server is returned with its text, including failures
            // other than "00". The caller has to check the code.
            if (!TextUtils.isEmpty(result)) {
                return ApiResult(result, text)
            }
        } catch (ex: Exception) {
        }

        // The fallback pair is result "99" with the server error text, the same values
        // getDefaultErrorResponse builds.
        text = c.getString(R.string.serverError)
        result = "99"

        return ApiResult(result, text)
    }
}
