package com.ixvinix.talrenor.utils.parser

import app.account.AccountManager2
import app.account.ContactManager
import app.account.GroupManager
import app.account.MemberManager
import android.content.Context
import android.net.Uri
import android.text.TextUtils

import app.chat.CelebrityInfo
import app.chat.EnterpriseAccountInfo
import app.chat.Member
import app.util.StringHelpers
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.dao.main.CelebrityDao
import com.ixvinix.talrenor.dao.main.MemberDao
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.model.main.ContactPerson
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.BlockPushConsumer
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.chatroom.component.vo.HrAttendanceInfo
import com.ixvinix.talrenor.ui.enterprise.utils.EnterpriseConstant
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.state.ReloadEnterpriseTrigger
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper
import util.ListUtils
import enterprise.EnterpriseData
import files.FileUtils
import app.chat.notify.ChatNotifyHelper
import org.json.JSONArray
import org.json.JSONObject
import app.executor.ImageLoader
import app.dialog.DialogHelper
import app.voip.VoipTaskThread as ContactSyncThread
import crypto.StringUtils
import util.TimeUtils
import app.util.AppUtils
import util.PhoneUtils
import java.util.concurrent.ConcurrentHashMap
import app.util.PrefEdits

/**
 * 用於解析成員、帳號、社團等相關回應並處理的工具 Object。
 */
object MemberParser {

    /**
     * Brings the stored Cloud PBX account of accountId in line with the server value cpbxAccount.
     * A stored Cloud PBX EA id decides between keeping the feature (store the new account, logging
     * out or clearing an old different one) and tearing it down (logout if configured, then
     * removeAccount). A reload, meaning the friends-list notification plus
     * ReloadEnterpriseTrigger, follows only when the new account is non-empty and, if it equals
     * the stored one, already configured. Example: stored "A", new "A", unconfigured gives no
     * reload; stored "A", new "B" reloads whether configured or not.
     */
    @JvmStatic
    fun syncCloudPbxAccount(context: Context, accountId: String, cpbxAccount: String?) {
        // While this flag is set the method changes nothing at all, not even removing the account
        // when no EA id is stored.
        if (DynamicData.isFirstCallQueryWaitingGroupApi) {
            return
        }
        val prefs = EnterprisePreferences.getInstance(context)
        if (!TextUtils.isEmpty(prefs.getCpbxEaId(accountId))) {
            val storedAccount = prefs.getCpbxAccount(accountId)
            // Starts from whether the server sent an account; only the unchanged-and-unconfigured
            // branch below can turn it off.
            var shouldReload = !TextUtils.isEmpty(cpbxAccount)
            if (TextUtils.isEmpty(storedAccount)) {
                prefs.setCpbxAccount(accountId, cpbxAccount)
            } else if (storedAccount != cpbxAccount) {
                if (AccountManager2.isCpbxAccountConfigured(context, accountId)) {
                    CloudPBXAccountHelper.logout(context, accountId)
                    prefs.setCpbxAccount(accountId, cpbxAccount)
                } else {
                    prefs.clearCpbxPassword(accountId)
                    prefs.removeKey("cpbx_SIP_PASSWORD_$accountId")
                    prefs.removeKey("cpbx_PUSH_UPDATE_TIME_$accountId")
                    prefs.setCpbxAccount(accountId, cpbxAccount)
                }
            } else {
                // Same account as stored: the reload only happens if it is configured, and the
                // value is rewritten either way.
                if (!AccountManager2.isCpbxAccountConfigured(context, accountId)) {
                    shouldReload = false
                }
                prefs.setCpbxAccount(accountId, cpbxAccount)
            }
            if (shouldReload) {
                AppUtils.notifyFriendsList(context, 121, null, true)
                ReloadEnterpriseTrigger.trigger(MPlusApplication.appScope)
            }
            return
        }
        // No EA id is stored, so the account is torn down: a configured one is logged out and the
        // reload triggered, and removeAccount then drops its Cloud PBX prefs whether or not it was
        // configured.
        if (AccountManager2.isCpbxAccountConfigured(context, accountId)) {
            CloudPBXAccountHelper.logout(context, accountId)
            ReloadEnterpriseTrigger.trigger(MPlusApplication.appScope)
        }
        prefs.removeAccount(accountId)
    }

    /**
     * Same reconciliation as syncCloudPbxAccount for the FreeSwitch account, but keyed on
     * freeSwitchServer being non-empty (processEnterpriseAccount passes the FreeSwitch EA id here)
     * rather than on a stored id. With no stored account the new one is simply saved; a changed
     * account is logged out when configured or has its account info cleared otherwise. Example:
     * stored "x", new "y", unconfigured clears the info, stores "y" and reloads; stored "x", new
     * "x", unconfigured stores "x" without a reload. An empty freeSwitchServer logs out a
     * configured account, reloads, and clears the stored account.
     */
    @JvmStatic
    fun syncFreeSwitchAccount(context: Context, accountId: String, freeSwitchServer: String?, freeSwitchAccount: String?) {
        if (DynamicData.isFirstCallQueryWaitingGroupApi) {
            return
        }
        if (!TextUtils.isEmpty(freeSwitchServer)) {
            val storedAccount = EnterprisePreferences.getInstance(context).getFreeSwitchAccount(accountId)
            var shouldReload = !TextUtils.isEmpty(freeSwitchAccount)
            if (!TextUtils.isEmpty(storedAccount)) {
                if (storedAccount != freeSwitchAccount) {
                    if (AccountManager2.isFreeSwitchConfigured(context, accountId)) {
                        FreeSwitchAccountHelper.logout(context, accountId)
                    } else {
                        FreeSwitchAccountHelper.clearAccountInfo(context, accountId)
                    }
                } else {
                    if (!AccountManager2.isFreeSwitchConfigured(context, accountId)) {
                        shouldReload = false
                    }
                }
            }
            // The account is stored whichever branch ran above.
            EnterprisePreferences.getInstance(context).setFreeSwitchAccount(accountId, freeSwitchAccount)
            if (shouldReload) {
                AppUtils.notifyFriendsList(context, 130, null, true)
                ReloadEnterpriseTrigger.trigger(MPlusApplication.appScope)
            }
            return
        }
        if (AccountManager2.isFreeSwitchConfigured(context, accountId)) {
            FreeSwitchAccountHelper.logout(context, accountId)
            ReloadEnterpriseTrigger.trigger(MPlusApplication.appScope)
        }
        EnterprisePreferences.getInstance(context).clearFreeSwitchAccount(accountId)
    }

    /**
     * Decides whether a parsed record should be kept, deleting the member as a side effect when it
     * should not. Only presenceStatus -1 drops a record: the member is deleted and its id written
     * to the deleted-member table unless isDeletedMember already reports it, so repeated -1
     * records add no duplicate rows. Any other status, including the 0 that callers use for a
     * missing value, returns true with nothing changed. Example: -1 deletes and returns false; 2
     * returns true.
     */
    @JvmStatic
    fun shouldKeepMember(context: Context, presenceStatus: Int, userId: String?): Boolean {
        if (presenceStatus == -1) {
            MemberManager.getInstance().deleteMember(context, userId)
            if (!MemberManager.isDeletedMember(context, userId)) {
                MemberDao.getInstance().createDeleteMember(context, userId)
            }
            return false
        }
        return true
    }

    /**
     * Remembers the watermark image URL of an enterprise account and drops the cached file when
     * the URL changes. Nothing happens when enabled is false, so a disabled watermark keeps its
     * stored URL and file. When enabled, a stored non-empty URL that differs from imageUrl deletes
     * the file at the account's watermark path before the new URL is written under
     * "watermark_image_<accountId>"; an equal or empty stored URL deletes nothing. Any exception,
     * for example from the path lookup, is swallowed and the URL may then stay unwritten.
     */
    @JvmStatic
    fun saveWatermarkImage(context: Context, accountId: String?, imageUrl: String?, enabled: Boolean) {
        try {
            val filePath = FileUtils.getWatermarkFilePath(context, accountId)
            if (enabled) {
                val prefs = EnterprisePreferences.getInstance(context)
                val storedUrl = prefs.sharedPreferences.getString("watermark_image_$accountId", null)
                if (!TextUtils.isEmpty(storedUrl) && storedUrl != imageUrl) {
                    ImageFileUtil.deleteFileAtPath(filePath)
                }
                val editPrefs = EnterprisePreferences.getInstance(context)
                val editor = editPrefs.sharedPreferences.edit()
                editor.putString("watermark_image_$accountId", imageUrl)
                editor.apply()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Finds the address-book entry for a phone number, first by the number as given, then by a
     * local form. The local form replaces "+" and the next three characters with "0", so
     * "+123456789" is retried as "0456789"; a number without "+", or of four characters or fewer,
     * is retried unchanged. phone must be non-null whenever the direct lookup misses, since it is
     * dereferenced with !!.
     */
    @JvmStatic
    fun findContactPerson(phone: String?, contacts: HashMap<String?, ContactPerson?>): ContactPerson? {
        var person = contacts[phone]
        if (person == null) {
            PhoneUtils.countryCodes
            // Fall back to the local number format when the international one is not found
            person = contacts[if (phone!!.startsWith("+") && phone.length > 4) "0" + phone.substring(4) else phone]
        }
        return person
    }

    /**
     * Stores or removes the celebrity activity binding and description of userId, both read from
     * encrypted server values. A blank userId does nothing. An empty binding removes
     * "Celebrity_Activity_Binding_<userId>" if present; otherwise it is decrypted and only "1" or
     * "0" changes the stored flag, any other text leaving it as it was. The description works
     * alike: empty removes its key, a non-blank decrypted text replaces it. Example: binding ""
     * and description "" remove both keys. Exceptions are swallowed after whatever was already
     * written.
     */
    @JvmStatic
    fun saveCelebrityActivity(context: Context, userId: String?, binding: String?, description: String?) {
        try {
            if (!AppUtils.isBlank(userId)) {
                if (TextUtils.isEmpty(binding)) {
                    val celebrityPrefs = CelebrityPreferences.getInstance(context)
                    val key = "Celebrity_Activity_Binding_$userId"
                    val sharedPrefs = celebrityPrefs.sharedPreferences
                    // commit writes synchronously, unlike the apply used when a description is
                    // stored.
                    if (sharedPrefs.contains(key)) {
                        val editor = sharedPrefs.edit()
                        editor.remove(key)
                        editor.commit()
                    }
                } else {
                    val bindingValue = AppUtils.decryptByKeyType(0, binding)
                    if (!TextUtils.isEmpty(bindingValue)) {
                        if (bindingValue == "1") {
                            CelebrityPreferences.getInstance(context).setActivityBinding(userId, true)
                        } else if (bindingValue == "0") {
                            CelebrityPreferences.getInstance(context).setActivityBinding(userId, false)
                        }
                    }
                }
                if (TextUtils.isEmpty(description)) {
                    val celebrityPrefs = CelebrityPreferences.getInstance(context)
                    val key = "Celebrity_Activity_Description_$userId"
                    val sharedPrefs = celebrityPrefs.sharedPreferences
                    if (sharedPrefs.contains(key)) {
                        val editor = sharedPrefs.edit()
                        editor.remove(key)
                        editor.commit()
                        return
                    }
                } else {
                    val descriptionValue = AppUtils.decryptByKeyType(0, description)
                    if (!AppUtils.isBlank(descriptionValue)) {
                        val celebrityPrefs = CelebrityPreferences.getInstance(context)
                        val editor = celebrityPrefs.sharedPreferences.edit()
                        editor.putString("Celebrity_Activity_Description_$userId", descriptionValue)
                        editor.apply()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Refreshes stored celebrity default messages from an encrypted list of records separated by
     * "@". Each record is decoded and its first comma field taken as the user id; the whole
     * decoded record, id included, is what gets stored. A record is written only when isSameText
     * says it differs from the message in the map loaded once before the loop, so unchanged
     * entries cost no database update. Example: "u1,hi@u2,yo@" stores "u1,hi" for u1 only if u1's
     * current message is not the same text. Blank input does nothing; an exception stops the loop
     * with earlier records already written.
     */
    @JvmStatic
    fun updateCelebrityDefaultMessages(context: Context, data: String?) {
        try {
            if (!AppUtils.isBlank(data)) {
                val records = FileUtils.decodeRecords(AppUtils.decryptByKeyType(0, data))
                val defaultMessages = CelebrityDao.getInstance().getAllCelebrityDefaultMsg(context)
                for (record in records.split("@").dropLastWhile { it.isEmpty() }) {
                    val message = FileUtils.decodeRecord(record)
                    val fields = message.split(",").dropLastWhile { it.isEmpty() }
                    // A record made only of commas, or empty, has every field dropped by
                    // dropLastWhile and is skipped here.
                    if (fields.size >= 1) {
                        val userId = fields[0]
                        if (!FileUtils.isSameText(defaultMessages[userId], message)) {
                            CelebrityDao.getInstance().updateCelebrityDefaultMsgByUserId(context, userId, message)
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Builds a userId → CelebrityInfo map from an encrypted list of records separated by "@", each
     * a comma list read by position: 0 user id, 1 memo, 2 country, 3 and 4 category and
     * sub-category, 5 on-air start, 6 user type, 7 admin nickname, 8 agree text, 9 on-air end, 13
     * fans count, 14 bot name; positions 10 to 12 are not read. Records are added one at a time,
     * so an exception (fewer than eight fields, a non-numeric type) returns the map with the
     * records before it. Blank input gives an empty map, and a repeated user id keeps the last
     * record.
     */
    @JvmStatic
    fun parseCelebrityMap(data: String?): ConcurrentHashMap<String?, CelebrityInfo?> {
        val conH = ConcurrentHashMap<String?, CelebrityInfo?>()
        try {
            if (!AppUtils.isBlank(data)) {
                val records = FileUtils.decodeRecords(AppUtils.decryptByKeyType(0, data))
                for (record in records.split("@").dropLastWhile { it.isEmpty() }) {
                    // dropLastWhile removes trailing empty fields, so a record whose last fields
                    // are empty gets shorter; positions 8 and up are guarded by size checks, but 1
                    // to 7 must be present.
                    val d = FileUtils.decodeRecord(record).split(",").dropLastWhile { it.isEmpty() }
                    val userId = d[0]
                    val memo = d[1].replace("&&&&&&######", "@")
                    val country = d[2].replace("&&&&&&######", "@")
                    // Fields 1 and 2 only restore "@", while these restore ">", "@" and "," in
                    // that order. The tokens share a run of "&", so the order matters:
                    // "######&&&&&&######" becomes "######@" here but would become ",######" if
                    // the comma token were replaced first.
                    val catType =
                        d[3].replace("gggggg&&&&&&", ">").replace("&&&&&&######", "@")
                            .replace("######&&&&&&", ",")
                    val subCatType =
                        d[4].replace("gggggg&&&&&&", ">").replace("&&&&&&######", "@")
                            .replace("######&&&&&&", ",")
                    val onAirStart =
                        d[5].replace("gggggg&&&&&&", ">").replace("&&&&&&######", "@")
                            .replace("######&&&&&&", ",")
                    val userType =
                        if (d[6] != null) Integer.parseInt(d[6]) else 0
                    // A user type of 0 is stored as -1 and others pass through: "0" gives -1, "3"
                    // gives 3.
                    val celebrityType = if (userType == 0) -1 else userType
                    val adminNickname =
                        d[7].replace("gggggg&&&&&&", ">").replace("&&&&&&######", "@")
                            .replace("######&&&&&&", ",")
                    val agreeText =
                        if (d.size > 8) d[8] else null
                    // Positions 9, 13 and 14 are URL-decoded when present and non-empty and null
                    // otherwise, while position 8 is taken as is.
                    val onAirEnd =
                        if (d.size > 9 && !TextUtils.isEmpty(d[9])) AppUtils.urlDecode(d[9]) else null

                    val fansCount =
                        if (d.size > 13 && !TextUtils.isEmpty(d[13])) AppUtils.urlDecode(d[13]) else null
                    val botName =
                        if (d.size > 14 && !TextUtils.isEmpty(d[14])) AppUtils.urlDecode(d[14]) else null
                    conH[userId] =
                        CelebrityInfo(
                            userId,
                            celebrityType,
                            adminNickname,
                            catType,
                            subCatType,
                            onAirStart,
                            memo,
                            country,
                            agreeText,
                            onAirEnd,
                            fansCount,
                            botName
                        )
                }
            }
        } catch (e: Exception) {
        }
        return conH
    }

    /**
     * Shows a celebrity welcome notice from an encrypted, comma-separated record whose first field
     * is a user id. Nothing happens for blank input or a single field. The member for that id must
     * already exist: a missing one makes !! throw, and since this method catches nothing the
     * exception reaches processMemberResponse, whose catch returns 999998 before the last-update
     * time is saved.
     */
    @JvmStatic
    fun updateGroupDisplay(context: Context, data: String?) {
        if (!AppUtils.isBlank(data)) {
            val decrypted = AppUtils.decryptByKeyType(0, data)
            val fields = FileUtils.decodeRecords(decrypted).split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            if (fields.size > 1) {
                val member = MemberManager.getInstance().getMemberByUserId2(context, fields[0])!!
                ChatNotifyHelper.showCelebrityWelcome(
                    context,
                    fields,
                    member.getDisplayName(),
                    member.innerIp,
                    member.domainIp,
                )
            }
        }
    }

    /**
     * Parses an optional integer: "12" gives 12, while null, "" or "1x" give null instead of
     * throwing.
     */
    @JvmStatic
    fun parseInteger(value: String?): Int? {
        try {
            if (!TextUtils.isEmpty(value)) {
                return Integer.valueOf(value!!)
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Reads the URL-encoded "eimInfo2" JSON: an array of users, each with a "userId" and a
     * "companys" array. Every company becomes an EnterpriseAccountInfo carrying its optString
     * fields (missing keys give ""), enabled when its eaUserId is in
     * ListUtils.getEnabledEaUserIds. A user's list is stored only after all its companies are
     * read, so an exception, such as a user without "companys", returns the users finished before
     * it and drops that user entirely. Null or empty data gives an empty map; a repeated userId
     * keeps the later list.
     */
    @JvmStatic
    fun parseEnterpriseUsers(context: Context, data: String?): HashMap<String?, ArrayList<EnterpriseAccountInfo>> {
        val result = HashMap<String?, ArrayList<EnterpriseAccountInfo>>()
        if (data != null) {
            try {
                if (!data.isEmpty()) {
                    val json = AppUtils.urlDecode(data)
                    val enabledIds = ListUtils.getEnabledEaUserIds(context)
                    val users = JSONArray(json)
                    for (i in 0 until users.length()) {
                        val accounts = ArrayList<EnterpriseAccountInfo>()
                        val user = users.getJSONObject(i)
                        val userId = user.optString("userId")
                        val companies = user.getJSONArray("companys")
                        for (j in 0 until companies.length()) {
                            val company = companies.getJSONObject(j)
                            val eaUserId = company.optString("eaUserId")
                            val empName = company.optString("empName")
                            val department = company.optString("department")
                            val empMsisdn = company.optString("empMsisdn")
                            val extension = company.optString("extension")
                            val email = company.optString("email")
                            val showExtension = company.optString("showExtension")
                            val showEmail = company.optString("showEmail")
                            val showMsisdn = company.optString("showMsisdn")
                            val areaCode = company.optString("areaCode")
                            val directNumber = company.optString("directNumber")
                            val enabled = enabledIds.contains(eaUserId)
                            val info = EnterpriseAccountInfo(userId, eaUserId)
                            info.enabled = enabled
                            info.displayName = empName
                            info.department = department
                            info.phoneNumber = empMsisdn
                            info.extension = extension
                            info.email = email
                            info.showExtension = showExtension
                            info.showEmail = showEmail
                            info.showMsisdn = showMsisdn
                            info.areaCode = areaCode
                            info.directNumber = directNumber
                            accounts.add(info)
                        }
                        result[userId] = accounts
                    }
                }
            } catch (e: Exception) {
                return result
            }
        }
        return result
    }

    /**
     * Moves the member's fans value for chatRoomId according to fanFlag, writing only on a change.
     * With current value c: flag "1" and c == -2 gives -1; flag "0" and c != -2 gives -2; every
     * other case keeps c. Examples: "1" with -2 writes -1, "0" with -1 writes -2, "1" with 5 or
     * "0" with -2 writes nothing. An empty flag or null member does nothing, and an exception
     * returns without a write.
     */
    @JvmStatic
    fun updateMemberPresence(context: Context?, member: Member?, chatRoomId: String?, fanFlag: String?) {
        try {
            if (!TextUtils.isEmpty(fanFlag) && member != null) {
                val current = member.getFansInfo(chatRoomId).fansType
                var associatedValue = -2
                if ("1" == fanFlag && current == -2) {
                    associatedValue = -1
                } else if ("0" != fanFlag || current == -2) {
                    associatedValue = current
                }
                if (current != associatedValue) {
                    MemberManager.getInstance().updateFansValue(context, associatedValue, member.userId, chatRoomId)
                }
            }
        } catch (e: Exception) {
            return
        }
        LogUtil.dateFormat
    }

    /**
     * Rebuilds the HR attendance list of each member from the same "eimInfo2" JSON that
     * parseEnterpriseUsers reads. Only companies with a non-empty attendanceType and
     * attendanceName produce an entry; the type is parsed as an int, the name and both message
     * texts are URL-decoded, and "Y" turns each show flag on. For a user stored as a member the
     * old list is cleared and refilled, so a user whose companies yield no entries ends up with an
     * empty list; users with no member are skipped. A non-numeric type throws and ends the parse,
     * leaving later users with their old lists.
     */
    @JvmStatic
    fun parseAttendanceInfo(context: Context, data: String?) {
        try {
            if (data != null && !data.isEmpty()) {
                val json = AppUtils.urlDecode(data)
                val enabledIds = ListUtils.getEnabledEaUserIds(context)
                val users = JSONArray(json)
                for (i in 0 until users.length()) {
                    val attendanceInfos = ArrayList<HrAttendanceInfo>()
                    val user = users.getJSONObject(i)
                    val userId = user.optString("userId")
                    val companies = user.getJSONArray("companys")
                    for (j in 0 until companies.length()) {
                        val company = companies.getJSONObject(j)
                        val eaUserId = company.optString("eaUserId")
                        val attT = company.optString("attendanceType")
                        val attN = company.optString("attendanceName")
                        val attSt = company.optString("attStartTime")
                        val attEt = company.optString("attEndTime")
                        val maMsg = company.optString("customerInfoAnswerMachine")
                        val offHourText = company.optString("offHourText")
                        val hsAns = company.optString("isShowAnswerMachine")
                        val hsOffHr = company.optString("isShowOffHourWord")
                        val enabled = enabledIds.contains(eaUserId)
                        if (!TextUtils.isEmpty(attT) && !TextUtils.isEmpty(attN)) {
                            val info = HrAttendanceInfo(
                                eaUserId,
                                Integer.parseInt(attT),
                                AppUtils.urlDecode(attN),
                                attSt,
                                attEt,
                                AppUtils.urlDecode(maMsg),
                                AppUtils.urlDecode(offHourText),
                                "Y" == hsAns,
                                "Y" == hsOffHr,
                                enabled
                            )
                            info.toString()
                            attendanceInfos.add(info)
                        }
                    }
                    val member = MemberManager.getInstance().getMemberByUserId2(context, userId)
                    if (member != null) {
                        // Own accounts first, then by enterprise id descending: the order of the
                        // enterprise account records.
                        attendanceInfos.sortWith(compareByDescending<HrAttendanceInfo> { it.isTheSameWithMe }.thenByDescending { it.enterpriseUserId })
                        val storedInfos = member.attendanceInfos
                        storedInfos.clear()
                        storedInfos.addAll(attendanceInfos)
                    }
                }
            }
        } catch (e: Exception) {
            e.message
        } finally {
            LogUtil.dateFormat
        }
    }

    @JvmStatic
    fun parseMemberSpec(spec: String): Triple<String, String, String?> {
        val nickname: String
        var tmp: String? = null
        val id: String
        val pos = spec.substring(8)

        if (pos.startsWith("@")) {
            if (pos.contains("{")) {
                val tmpBrac = pos.indexOf("{")
                nickname = pos.substring(1, tmpBrac)
                tmp = pos.substring(tmpBrac + 1, pos.length - 1)
            } else {
                nickname = pos.substring(1)
            }
            id = ""
        } else {
            val atPos = pos.indexOf("@")
            if (pos.contains("{")) {
                val tmpBrac = pos.indexOf("{")
                nickname = pos.substring(atPos + 1, tmpBrac)
                tmp = pos.substring(tmpBrac + 1, pos.length - 1)
            } else {
                nickname = pos.substring(atPos + 1)
            }
            id = pos.substring(1, atPos - 1)
        }
        return Triple(id, nickname, tmp)
    }

    /**
     * Decrypts a list of user ids joined by "@"; trailing empty entries are dropped, so "a@b@"
     * gives [a, b]. Blank input, an empty decryption or any exception gives an empty list.
     */
    @JvmStatic
    fun parseMemberIdList(data: String?): ArrayList<String> {
        val result = ArrayList<String>()
        try {
            if (!AppUtils.isBlank(data)) {
                val decrypted = AppUtils.decryptByKeyType(0, data)
                if (!TextUtils.isEmpty(decrypted)) {
                    result.addAll(decrypted!!.split("@").dropLastWhile { it.isEmpty() })
                    return result
                }
            }
            return result
        } catch (e: Exception) {
            return result
        }
    }

    /**
     * Sets the nickname of each listed member from unencrypted "userId,urlEncodedName@" entries;
     * ids absent from data are passed to updateMemberNickname with null. The whole map is built
     * before the first update, so a malformed entry, such as "u1,@" whose empty name is dropped by
     * dropLastWhile and makes fields[1] throw, leaves every member untouched. Example: data
     * "u1,Ann@" with ids [u1, u2] gives u1 "Ann" and u2 null.
     */
    @JvmStatic
    fun updateMemberNicknames(context: Context, data: String?, userIds: ArrayList<String?>) {
        try {
            val nicknames = HashMap<String?, String?>()
            if (!TextUtils.isEmpty(data)) {
                for (entry in data!!.split("@").dropLastWhile { it.isEmpty() }) {
                    val fields = entry.split(",").dropLastWhile { it.isEmpty() }
                    nicknames[fields[0]] = AppUtils.urlDecode(fields[1])
                }
            }
            for (userId in userIds) {
                val nickname = nicknames[userId]
                MemberManager.getInstance().updateMemberNickname(context, userId, nickname)
            }
        } catch (e: Exception) {
            return
        }
        LogUtil.dateFormat
    }

    /**
     * Resolves the sender address of a message to a Member, taking its first eight characters as
     * the user id. The own id returns the own member; an unknown id creates a member from the
     * parts parseMemberSpec returns and returns it; a known one is returned as stored. With
     * checkInnerIp, a known member whose stored inner IP is non-empty and differs from the parsed
     * value gets that value written. Empty input returns null, and an exception returns the member
     * found so far, or null if none was.
     */
    @JvmStatic
    fun parseFromMember(context: Context, from: String?, checkInnerIp: Boolean): Member? {
        var member: Member? = null
        try {
            if (!TextUtils.isEmpty(from)) {
                val userId = from!!.substring(0, 8)
                if (userId == AppPreferences2.getUserId()) {
                    return MemberManager.getInstance().getMemberByUserId2(context, AppPreferences2.getUserId())
                }
                if (!MemberManager.getInstance().isMemberExists(context, userId)) {
                    val spec = parseMemberSpec(from)
                    val nickname = spec.first as String?
                    val innerIp = spec.second as String?
                    val domainIp = spec.third as String?
                    return MemberManager.getInstance()
                        .createMember(context, userId, -1, -1, null, false, 0, null, domainIp, innerIp, nickname, 0, null, TimeUtils.getCurrentTime(), nickname, null, true)
                }
                val existing = MemberManager.getInstance().getMemberByUserId2(context, userId)!!
                member = existing
                if (checkInnerIp) {
                    val storedInnerIp = existing.innerIp
                    val innerIp = parseMemberSpec(from).second as String?
                    if (!TextUtils.isEmpty(storedInnerIp) && storedInnerIp != innerIp) {
                        MemberManager.getInstance().updateInnerIp(context, existing, innerIp)
                    }
                }
            }
            return member
        } catch (e: Exception) {
            return member
        }
    }

    /**
     * Returns the URL-decoded text between the first "[" and the first "]", so "x[Ann%20B]y" gives
     * "Ann B". If "]" comes before "[", substring throws and null is returned.
     */
    @JvmStatic
    fun parseMemberNickname(text: String?): String? {
        var nickname: String? = null
        try {
            if (TextUtils.isEmpty(text)) {
                return null
            }
            var start = text!!.indexOf("[")
            val end = text.indexOf("]")
            if (start > -1 && end > -1) {
                start++
                nickname = text.substring(start, end)
            }
            return AppUtils.urlDecode(nickname)
        } catch (e: Exception) {
            return nickname
        }
    }

    /**
     * Resolves a "+"-separated recipient list to members, in order, creating any that are not
     * stored yet. Each item's first eight characters are the user id; the own id is added only
     * when excludeSelf is false and its member exists. Other items are parsed with
     * parseMemberSpec, their first part URL-decoded, and an existing member's inner IP is
     * rewritten when the parsed one is non-empty and different. The literal "query/groupid" or an
     * empty value gives an empty list, and an exception returns the members collected before it.
     */
    @JvmStatic
    fun parseToMember(context: Context, to: String?, excludeSelf: Boolean): List<Member> {
        val members = ArrayList<Member>()
        try {
            if ("query/groupid" != to && !TextUtils.isEmpty(to)) {
                // Trailing empty items are dropped, but an item shorter than eight characters
                // throws at substring and ends the list there.
                for (item in to!!.split("+").dropLastWhile { it.isEmpty() }) {
                    val userId = item.substring(0, 8)
                    if (userId == AppPreferences2.getUserId()) {
                        if (excludeSelf) {
                            LogUtil.dateFormat
                        } else {
                            MemberManager.getInstance().getMemberByUserId2(context, userId)?.let { members.add(it) }
                        }
                    } else {
                        val spec = parseMemberSpec(item)
                        val nickname = AppUtils.urlDecode(spec.first as String?)
                        val innerIp = spec.second as String?
                        val domainIp = spec.third as String?
                        val member: Member
                        if (!MemberManager.getInstance().isMemberExists(context, userId)) {
                            member = MemberManager.getInstance()
                                .createMember(context, userId, -1, -1, null, false, 0, null, domainIp, innerIp, nickname, 0, null, TimeUtils.getCurrentTime(), nickname, null, true)
                        } else {
                            member = MemberManager.getInstance().getMemberByUserId2(context, userId)!!
                            val storedInnerIp = member.innerIp
                            if (!TextUtils.isEmpty(innerIp) && innerIp != storedInnerIp) {
                                MemberManager.getInstance().updateInnerIp(context, member, innerIp)
                            }
                        }
                        members.add(member)
                    }
                }
            }
            return members
        } catch (e: Exception) {
            return members
        }
    }

    /**
     * Handles the response to adding phone numbers: every kept record goes through createMember,
     * whether or not the member exists, and the results are inserted together afterwards. Results:
     * 999998 for an empty response, a missing or non-zero cause, or any exception; 999999 for
     * "NO_NETWORK"; 0 for a blank text or a finished run. A record matching an address-book entry
     * takes the contact's name, number and contact id with contact status 1; others keep the
     * server nickname with status 0. Operator codes are collected only when the response had an
     * operator tag, and are then written to the contacts by number.
     */
    @Synchronized
    @JvmStatic
    fun processAddPhoneResponse(context: Context, response: String?): Int {
        val operatorMsisdns = ArrayList<String?>()
        val operators = ArrayList<Int>()
        try {
            if (TextUtils.isEmpty(response)) {
                return 999998
            }
            if (response == "NO_NETWORK") {
                return 999999
            }
            val cause = MessageParser.extractTagContent(response, "cause")
            val text = MessageParser.extractTagContent(response, "text")
            val operatorTag = MessageParser.extractTagContent(response, "operator")
            val eimInfo = MessageParser.extractTagContent(response, "eimInfo2")
            if (TextUtils.isEmpty(cause) || Integer.parseInt(cause) != 0) {
                return 999998
            }
            if (AppUtils.isBlank(text)) {
                return 0
            }
            val newMembers = ArrayList<Member>()
            val favoriteUserIds = MemberManager.getFavoriteUserIds(context)
            val contacts = ContactManager.getInstance().getContactMap(context)
            val enterpriseUsers = parseEnterpriseUsers(context, eimInfo)
            val userIds = ArrayList<String?>()
            var operatorIds: Array<String>? = null
            if (!TextUtils.isEmpty(operatorTag)) {
                val decrypted = AppUtils.decryptByKeyType(0, operatorTag)
                if (!TextUtils.isEmpty(decrypted)) {
                    // The decrypted operator tag is a comma list aligned with raw record
                    // positions; parseMemberRecords copies entry i into record i's OPERATOR field.
                    operatorIds = decrypted!!.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                }
            }
            // filterSelf true drops the own record before this loop sees it.
            for (record in parseMemberRecords(AppUtils.decryptByKeyType(0, text), operatorIds, true)) {
                var msisdn = record["MSISDN9"]
                val userId = record["USER_ID"]
                val presenceText = record["PRESENCE_STATUS"]
                val presenceStatus = if (presenceText != null) Integer.parseInt(presenceText) else 0
                if (!shouldKeepMember(context, presenceStatus, userId)) {
                    continue
                }
                val domainIp = record["DOMAIN_IP"]
                val innerIp = record["INNER_IP"]
                val nickname = FileUtils.decodeText(record["NICKNAME"])
                val headShotText = record["HEAD_SHUT_NO"]
                val headShotNo = if (TextUtils.isEmpty(headShotText)) 0 else Integer.parseInt(headShotText)
                val updateTime = record["UPDATE_TIME"]
                val statusMessage = FileUtils.decodeText(record["STATUS_MESSAGE"])
                var contactId = parseInteger(record["CONTACT_ID"])
                val agreeVersion = parseFloat(record["SERVICE_AGREE_VERSION"])
                val operatorCode: Int
                if (operatorIds != null) {
                    val operatorText = record["OPERATOR"]
                    // A record past the end of the operator list has no OPERATOR field and is
                    // recorded with operator 0, so the number and code lists stay the same length.
                    operatorCode = if (operatorText != null) Integer.parseInt(operatorText) else 0
                    operators.add(operatorCode)
                    operatorMsisdns.add(msisdn)
                } else {
                    operatorCode = 0
                }
                val person = findContactPerson(msisdn, contacts)
                val name: String?
                val contactStatus: Int
                if (person != null) {
                    name = person.nickName
                    msisdn = person.msisdn
                    contactId = person.contactId
                    contactStatus = 1
                } else {
                    name = nickname
                    contactStatus = 0
                }
                val favorite = favoriteUserIds.contains(userId)
                val member = MemberManager.getInstance()
                    .createMember(context, userId, contactId, contactStatus, msisdn, favorite, headShotNo, operatorCode, domainIp, innerIp, name, presenceStatus, statusMessage, updateTime, nickname, agreeVersion, false)
                if (!newMembers.contains(member)) {
                    newMembers.add(member)
                }
                // Passing 0 as the stored headshot clears the user's cache for any non-zero
                // headshot: 5 clears, 0 does not.
                refreshMemberIfChanged(context, userId, 0, headShotNo)
                userIds.add(userId)
            }
            // Insertion waits for the whole loop, so an exception in any record returns 999998
            // with none of the collected members passed to insertMembers.
            MemberManager.getInstance().insertMembers(context, newMembers)
            // Each processed id gets its account list from eimInfo2, or null when the map has no
            // entry for it; an empty map skips the step.
            if (!enterpriseUsers.isEmpty()) {
                for (userId in userIds) {
                    val accounts = enterpriseUsers[userId]
                    MemberManager.getInstance().updateEnterpriseAccounts(context, userId, accounts)
                }
            }
            if (!operators.isEmpty()) {
                ContactManager.getInstance().updateOperators(context, operatorMsisdns, operators)
            }
        } catch (e: Exception) {
            return 999998
        }
        return 0
    }

    /**
     * Applies the response listing the celebrity and enterprise accounts the user manages. Each
     * kept record's member is updated or created, its CelebrityInfo rebuilt from the agreement
     * version ("E" a new enterprise info, "C" a copy of the current info with artist memo and fans
     * count, anything else null), and its quota values stored. Ids of "C" and "E" records are
     * saved as the celebrity admin ids and enterprise manager accounts unless request contains
     * "&celebrity=" or none were collected, in which case both are cleared. A blank text also
     * clears both; a non-zero cause or "NO_NETWORK" changes nothing.
     */
    @JvmStatic
    fun processCelebrity(context: Context, response: String?, request: String?) {
        val celebrityIds = StringBuilder()
        val enterpriseIds = StringBuilder()
        if (response != null) {
            try {
                if (!response.isEmpty() && response != "NO_NETWORK") {
                    val cause = MessageParser.extractTagContent(response, "cause")
                    if (!TextUtils.isEmpty(cause) && Integer.parseInt(cause) == 0) {
                        val text = MessageParser.extractTagContent(response, "text")
                        val quota = MessageParser.extractTagContent(response, "celebrityMsgQuota")
                        val quotaInfo = MessageParser.extractTagContent(response, "celebrityMsgQuotaInfo")
                        val artistInfo = MessageParser.extractTagContent(response, "celebrityArtistInfo")
                        val fansCount = MessageParser.extractTagContent(response, "celebrityArtistFansCount")
                        if (!AppUtils.isBlank(text)) {
                            val quotaText = AppUtils.decryptByKeyType(0, quota)
                            // Only the quota list is encrypted; quota info, artist info and fans
                            // count are plain comma lists. All four are read by the record's index
                            // in the list returned by parseMemberRecords, so they must line up
                            // with the records that survive its filtering.
                            val quotas = if (!AppUtils.isBlank(quotaText)) quotaText!!.split(",").dropLastWhile { it.isEmpty() } else null
                            val quotaInfos = if (!AppUtils.isBlank(quotaInfo)) quotaInfo.split(",").dropLastWhile { it.isEmpty() } else null
                            val artistInfos = if (!AppUtils.isBlank(artistInfo)) artistInfo.split(",").dropLastWhile { it.isEmpty() } else null
                            val fansCounts = if (!AppUtils.isBlank(fansCount)) fansCount.split(",").dropLastWhile { it.isEmpty() } else null
                            val records = parseMemberRecords(AppUtils.decryptByKeyType(0, text), null, true)
                            val size = records.size
                            for (index in 0 until size) {
                                val record = records[index]
                                val msisdn = record["MSISDN9"]
                                val userId = record["USER_ID"]
                                val presenceText = record["PRESENCE_STATUS"]
                                val presenceStatus = if (presenceText != null) Integer.parseInt(presenceText) else 0
                                if (shouldKeepMember(context, presenceStatus, userId)) {
                                    val domainIp = record["DOMAIN_IP"]
                                    val innerIp = record["INNER_IP"]
                                    val nickname = FileUtils.decodeText(record["NICKNAME"])
                                    val headShotText = record["HEAD_SHUT_NO"]
                                    val headShotNo = if (TextUtils.isEmpty(headShotText)) 0 else Integer.parseInt(headShotText)
                                    val updateTime = record["UPDATE_TIME"]
                                    val statusMessage = FileUtils.decodeText(record["STATUS_MESSAGE"])
                                    val agreeVersion = record["SERVICE_AGREE_VERSION"]
                                    val member: Member
                                    if (MemberManager.getInstance().isMemberExists(context, userId)) {
                                        member = MemberManager.getInstance().getMemberByUserId2(context, userId)!!
                                        refreshMemberIfChanged(context, userId, member.headshotNo, headShotNo)
                                        // An existing member keeps its contact id, type, operator
                                        // and custom nickname; the record supplies number,
                                        // headshot, addresses, names, presence, status and update
                                        // time, with null for the agreement version.
                                        MemberManager.getInstance().updateMember(
                                            context, member, member.contactId, member.type, msisdn, member.isUnblocked(), headShotNo, member.operator, domainIp, innerIp, nickname,
                                            presenceStatus, statusMessage, updateTime, nickname, null, member.customNickName, true
                                        )
                                    } else {
                                        member = MemberManager.getInstance()
                                            .createMember(
                                                context, userId, -1, -1, msisdn, false, headShotNo, null, domainIp, innerIp, nickname,
                                                presenceStatus, statusMessage, updateTime, nickname, null, true
                                            )
                                    }
                                    val celebrityInfo: CelebrityInfo?
                                    if (!TextUtils.isEmpty(agreeVersion)) {
                                        if ("E" == agreeVersion) {
                                            val region = context.getString(R.string.taiwan)
                                            val accountType = context.getString(R.string.enterprise_account)
                                            celebrityInfo = CelebrityInfo(
                                                userId, 0, statusMessage, region, accountType, null, null, null,
                                                "E", null, null, null
                                            )
                                        } else if ("C" == agreeVersion) {
                                            // Works on a copy, so the member's current object is
                                            // only replaced through updateCelebrityInfo below. A
                                            // short artist or fans list, or a non-numeric count,
                                            // throws here and ends the method before the admin ids
                                            // are saved; a member with no current info gets null.
                                            val current = member.celebrityInfo
                                            if (current != null) {
                                                val updated = current.copy()
                                                val artist = if (artistInfos != null) AppUtils.urlDecode(artistInfos[index]) else current.memo
                                                if (fansCounts != null) {
                                                    updated.fansCount = Integer.parseInt(fansCounts[index])
                                                }
                                                updated.memo = artist
                                                celebrityInfo = updated
                                            } else {
                                                celebrityInfo = null
                                            }
                                        } else {
                                            celebrityInfo = null
                                        }
                                    } else {
                                        celebrityInfo = null
                                    }
                                    MemberManager.getInstance().updateCelebrityInfo(context, userId, celebrityInfo)
                                    if (!TextUtils.isEmpty(agreeVersion)) {
                                        if (agreeVersion == "C") {
                                            // Celebrity ids get "@" only between entries.
                                            // Enterprise ids always end with "@".
                                            // Stored values must be compared in that same form.
                                            if (celebrityIds.length > 0) {
                                                celebrityIds.append("@")
                                            }
                                            celebrityIds.append(userId)
                                        } else if (agreeVersion == "E") {
                                            enterpriseIds.append(userId)
                                            enterpriseIds.append("@")
                                        }
                                    }
                                    if (quotas != null && quotas.size > 0) {
                                        // A missing or non-numeric quota, including an index past
                                        // the end of the list, falls back to 0, because the list
                                        // read sits inside this try.
                                        val quotaCount = try {
                                            Integer.parseInt(quotas[index])
                                        } catch (e: Exception) {
                                            0
                                        }
                                        val celebrityPrefs = CelebrityPreferences.getInstance(context)
                                        val editor = celebrityPrefs.sharedPreferences.edit()
                                        editor.putInt("CELEBRITY_MANAGER_QUOTA_COUNT_$userId", quotaCount)
                                        editor.apply()
                                    }
                                    if (quotaInfos != null && quotaInfos.size > 0) {
                                        // Unlike the quota, the info read has no fallback: a
                                        // shorter info list throws and ends the method.
                                        val info = AppUtils.urlDecode(quotaInfos[index])
                                        val celebrityPrefs = CelebrityPreferences.getInstance(context)
                                        val key = StringHelpers.concat("CELEBRITY_MANAGER_QUOTA_INFO_", userId)
                                        PrefEdits.putString(celebrityPrefs.sharedPreferences, key, info)
                                    }
                                }
                            }
                            // request must be non-null once an id has been collected, since it is
                            // dereferenced with !!.
                            if (celebrityIds.length > 0 && !request!!.contains("&celebrity=")) {
                                ListUtils.saveCelebrityAdminIds(context, celebrityIds.toString())
                            } else {
                                ListUtils.saveCelebrityAdminIds(context, null)
                            }
                            if (enterpriseIds.length > 0 && !request!!.contains("&celebrity=")) {
                                val storedIds = EnterprisePreferences.getInstance(context).getEnterpriseManagerAccounts()
                                // Notifications for the previously stored string are cleared only
                                // when it differs: stored "e1@" and new "e1@e2@" clears "e1@" and
                                // stores the new value; an equal value is just rewritten.
                                if (storedIds != null && storedIds != enterpriseIds.toString()) {
                                    ChatNotifyHelper.clearEnterpriseNotify(context, storedIds)
                                }
                                EnterprisePreferences.getInstance(context).setEnterpriseManagerAccounts(enterpriseIds.toString())
                            } else {
                                val storedIds = EnterprisePreferences.getInstance(context).getEnterpriseManagerAccounts()
                                if (storedIds != null) {
                                    ChatNotifyHelper.clearEnterpriseNotify(context, storedIds)
                                }
                                EnterprisePreferences.getInstance(context).setEnterpriseManagerAccounts(null)
                            }
                        } else {
                            ListUtils.saveCelebrityAdminIds(context, null)
                            ChatNotifyHelper.clearEnterpriseNotify(context, EnterprisePreferences.getInstance(context).getEnterpriseManagerAccounts())
                            EnterprisePreferences.getInstance(context).setEnterpriseManagerAccounts(null)
                        }
                    } else {
                        MessageParser.extractTagContent(response, "text")
                        LogUtil.dateFormat
                    }
                }
            } catch (e: Exception) {
                return
            }
        }
        LogUtil.dateFormat
    }

    /**
     * Applies the member list of a chat room. Results: 999999 for "NO_NETWORK", 0 for a zero cause
     * with blank text or a finished run, 999998 otherwise, including any exception; the time taken
     * is logged in every case. Stored member ids are loaded once up front, existing members are
     * updated only when isChanged reports a difference, new ones created, and both groups written
     * in batches after the loop. The celebrity, enterprise, default message, off-duty nickname and
     * attendance tags are then applied to the kept ids, with null going to any id the celebrity or
     * enterprise data lacks.
     */
    @JvmStatic
    fun processChatRoomMember(context: Context, chatRoomId: String?, response: String?): Int {
        val startTime = System.currentTimeMillis()
        val userIds = ArrayList<String?>()
        var result = 999998
        try {
            if (response != null && !response.isEmpty()) {
                if (response == "NO_NETWORK") {
                    result = 999999
                } else {
                    val cause = MessageParser.extractTagContent(response, "cause")
                    val text = MessageParser.extractTagContent(response, "text")
                    val operatorTag = MessageParser.extractTagContent(response, "operator")
                    val celebrity = MessageParser.extractTagContent(response, "celebrity")
                    val celebrityDefMsg = MessageParser.extractTagContent(response, "celebrityDefMsg")
                    val activityBinding = MessageParser.extractTagContent(response, "celebrityActivityBinding")
                    val activityDesc = MessageParser.extractTagContent(response, "celebrityActivityDesc")
                    val eimInfo = MessageParser.extractTagContent(response, "eimInfo2")
                    val offDutyMsg = MessageParser.extractTagContent(response, "offdutymsg")
                    val myFriend = MessageParser.extractTagContent(response, "myFriend")
                    val fanOfCelebrity = MessageParser.extractTagContent(response, "fanOfCelebrity")
                    if (!TextUtils.isEmpty(cause) && Integer.parseInt(cause) == 0) {
                        if (AppUtils.isBlank(text)) {
                            result = 0
                        } else {
                            val favoriteUserIds = MemberManager.getFavoriteUserIds(context)
                            val deletedUserIds = MemberManager.getDeletedMemberIds(context)
                            val memberUserIds = MemberDao.getInstance().getMemberUserIds(context)
                            var operatorIds: Array<String>? = null
                            if (!TextUtils.isEmpty(operatorTag)) {
                                val decrypted = AppUtils.decryptByKeyType(0, operatorTag)
                                if (!TextUtils.isEmpty(decrypted)) {
                                    operatorIds = decrypted!!.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                                }
                            }
                            // These three parsers catch their own errors, so a malformed
                            // celebrity, eimInfo2 or myFriend tag gives an empty collection
                            // instead of stopping the run.
                            val celebrityMap = parseCelebrityMap(celebrity)
                            val enterpriseUsers = parseEnterpriseUsers(context, eimInfo)
                            val friendIds = parseMemberIdList(myFriend)
                            val newMembers = ArrayList<Member>()
                            val changedMembers = ArrayList<Member>()
                            for (record in parseMemberRecords(AppUtils.decryptByKeyType(0, text), operatorIds, true)) {
                                val msisdn = record["MSISDN9"]
                                val userId = record["USER_ID"]
                                val presenceText = record["PRESENCE_STATUS"]
                                val presenceStatus = if (presenceText != null) Integer.parseInt(presenceText) else 0
                                if (!shouldKeepMember(context, presenceStatus, userId)) {
                                    continue
                                }
                                val domainIp = record["DOMAIN_IP"]
                                val innerIp = record["INNER_IP"]
                                val nickname = FileUtils.decodeText(record["NICKNAME"])
                                val headShotText = record["HEAD_SHUT_NO"]
                                val headShotNo = if (TextUtils.isEmpty(headShotText)) 0 else Integer.parseInt(headShotText)
                                val updateTime = record["UPDATE_TIME"]
                                val statusMessage = FileUtils.decodeText(record["STATUS_MESSAGE"])
                                val contactId = parseInteger(record["CONTACT_ID"])
                                val agreeVersion = parseFloat(record["SERVICE_AGREE_VERSION"])
                                val operatorText = record["OPERATOR"]
                                val operatorCode: Int? = if (operatorText != null) Integer.valueOf(operatorText) else null
                                var customNickname = record["CUSTOM_NICKNAME"]
                                val member: Member
                                // memberUserIds is a snapshot from before the loop, so an id
                                // repeated in this response takes the create branch each time it
                                // appears; newMembers.contains keeps one of equal members.
                                if (memberUserIds.contains(userId)) {
                                    val existing = MemberManager.getInstance().getMemberByUserId2(context, userId)!!
                                    refreshMemberIfChanged(context, userId, existing.headshotNo, headShotNo)
                                    // Friend status: a stored -1 becomes 0 when the id is in
                                    // myFriend. The result is reset to -1 only for an id matching
                                    // the celebrity prefix that has no live celebrity, is hidden
                                    // and is not in myFriend; every other member keeps it.
                                    var friendStatus = existing.type
                                    var newFriendStatus = -1
                                    if (-1 == friendStatus && friendIds.contains(userId)) {
                                        friendStatus = 0
                                    }
                                    if (!Member.matchesCelebrityPrefix(userId) || existing.hasLiveCelebrity() || !existing.isHidden() || friendIds.contains(userId)) {
                                        newFriendStatus = friendStatus
                                    }
                                    val contactName = existing.nickName
                                    // Contact id and number come from the stored member, not the
                                    // record, and a missing operator, agreement version, update
                                    // time or custom nickname falls back to the stored value.
                                    val storedContactId = existing.contactId
                                    val storedMsisdn = existing.msisdn9
                                    // Keep the contact name for members saved in the address book
                                    val displayName = if (!TextUtils.isEmpty(existing.nickName) && existing.type == 1) contactName else nickname
                                    if (TextUtils.isEmpty(customNickname)) {
                                        customNickname = existing.customNickName
                                    }
                                    val newOperator = operatorCode ?: existing.operator
                                    val newAgreeVersion = agreeVersion ?: existing.serviceAgreementVersion
                                    val newUpdateTime = if (TextUtils.isEmpty(updateTime)) existing.updateTime else updateTime
                                    val favorite = existing.isUnblocked()
                                    if (existing.isChanged(
                                            storedContactId, newFriendStatus, storedMsisdn, favorite, headShotNo, newOperator, domainIp, innerIp, displayName,
                                            presenceStatus, statusMessage, newUpdateTime, nickname, newAgreeVersion, customNickname
                                        )
                                    ) {
                                        existing.updateFrom(
                                            storedContactId, newFriendStatus, storedMsisdn, existing.isUnblocked(), headShotNo, newOperator, domainIp, innerIp, displayName,
                                            presenceStatus, statusMessage, newUpdateTime, nickname, newAgreeVersion, customNickname
                                        )
                                        changedMembers.add(existing)
                                    }
                                    member = existing
                                } else {
                                    val favorite = favoriteUserIds.contains(userId)
                                    member = MemberManager.getInstance().createMember(
                                        context, userId, contactId, -1, msisdn, favorite, headShotNo, operatorCode, domainIp,
                                        innerIp, nickname, presenceStatus, statusMessage, updateTime, nickname, agreeVersion, false
                                    )
                                    refreshMemberIfChanged(context, userId, 0, headShotNo)
                                    if (!newMembers.contains(member)) {
                                        newMembers.add(member)
                                    }
                                }
                                userIds.add(userId)
                                // The activity binding and description are response-wide values,
                                // so the same pair is written for every kept member.
                                saveCelebrityActivity(context, userId, activityBinding, activityDesc)
                                updateMemberPresence(context, member, chatRoomId, fanOfCelebrity)
                                if (deletedUserIds.contains(userId)) {
                                    MemberDao.getInstance().deleteDeleteMemberByUserId(context, userId)
                                }
                            }
                            // New members are inserted and changed ones updated only after every
                            // record was read, so an exception in the loop passes neither batch to
                            // MemberManager.
                            MemberManager.getInstance().insertMembers(context, newMembers)
                            MemberManager.getInstance().updateMembers(context, changedMembers)
                            for (userId in userIds) {
                                val celebrityInfo = celebrityMap[userId]
                                MemberManager.getInstance().updateCelebrityInfo(context, userId, celebrityInfo)
                                val accounts = enterpriseUsers[userId]
                                MemberManager.getInstance().updateEnterpriseAccounts(context, userId, accounts)
                            }
                            updateCelebrityDefaultMessages(context, celebrityDefMsg)
                            updateMemberNicknames(context, offDutyMsg, userIds)
                            parseAttendanceInfo(context, eimInfo)
                            result = 0
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.message
        } finally {
            LogUtil.log("TimeCount", "processChatRoomMember takes " + (System.currentTimeMillis() - startTime))
        }
        return result
    }

    /**
     * Marks members as friends from a friends response. Each decoded record whose second comma
     * field is missing or empty sets friend status 0 on the member with that id, if one exists;
     * records with a second field are left alone. Example: "u1@u2,x@" updates u1 only.
     */
    @Synchronized
    @JvmStatic
    fun processContactFriends(context: Context, response: String?): Int {
        try {
            if (!TextUtils.isEmpty(response)) {
                if (response == "NO_NETWORK") {
                    return 999999
                }
                val cause = MessageParser.extractTagContent(response, "cause")
                val text = MessageParser.extractTagContent(response, "text")
                // Only a null cause is screened out here; an empty one makes parseInt throw, which
                // the catch absorbs.
                if (cause != null && Integer.parseInt(cause) == 0) {
                    val decrypted = AppUtils.decryptByKeyType(0, text)
                    if (!AppUtils.isBlank(decrypted)) {
                        for (record in FileUtils.decodeRecords(decrypted).split("@").dropLastWhile { it.isEmpty() }) {
                            val fields = FileUtils.decodeRecord(record).split(",").dropLastWhile { it.isEmpty() }
                            val userId = fields[0]
                            if (TextUtils.isEmpty(fields.getOrNull(1))) {
                                val member = MemberManager.getInstance().getMemberByUserId(context, userId)
                                if (member != null) {
                                    MemberManager.getInstance().updateFriendStatus(context, 0, member.userId)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
        return 999998
    }

    /**
     * Stores the new MP id after a zero cause and returns 0. paramList[1] is the id to store, so a
     * list shorter than two throws and returns 999998 with nothing stored. On a missing or
     * non-zero cause the response's "text" tag is appended to errList and 999998 returned.
     */
    @JvmStatic
    fun processCreateMpId(response: String?, paramList: ArrayList<String>, errList: MutableList<in String>): Int {
        try {
            val cause = MessageParser.extractTagContent(response, "cause")
            if (!TextUtils.isEmpty(cause) && Integer.parseInt(cause) == 0) {
                AppPreferences2.setMpid(paramList[1])
                return Integer.parseInt(cause)
            }
            errList.add(MessageParser.extractTagContent(response, "text"))
        } catch (e: Exception) {
        }
        return 999998
    }

    /**
     * Writes one enterprise account to the member store and to per-account EnterprisePreferences
     * keys. The account's member is updated or created with type 0, the account name as both names
     * and dsIp as inner IP, and given a CelebrityInfo of type "E" for a joined account and "D"
     * otherwise. Most optional settings follow one rule: a non-empty value is stored, "Y" meaning
     * true, and an empty one clears the key; the address book, forward, RTC and RTC conference
     * settings are instead left as they were when empty. Any exception is logged and skips every
     * later setting.
     */
    @JvmStatic
    fun processEnterpriseAccount(context: Context, data: EnterpriseData) {
        try {
            // A missing or non-numeric headshot defaults to 1 here, where the response handlers
            // use 0.
            val headShotNo = try {
                Integer.parseInt(data.headShot)
            } catch (e: Exception) {
                1
            }
            val region = context.getString(R.string.taiwan)
            val accountType = context.getString(R.string.enterprise_account)
            val celebrityType = if (EnterpriseConstant.STATUS_JOIN_ENTERPRISE == data.userStatus) "E" else "D"
            val celebrityInfo = CelebrityInfo(
                data.eaUserId, 0, data.descInfo, region, accountType, "0-0", "0@0", "0@0", celebrityType, null, null, null
            )
            if (MemberManager.getInstance().isMemberExists(context, data.eaUserId)) {
                val member = MemberManager.getInstance().getMemberByUserId2(context, data.eaUserId)!!
                refreshMemberIfChanged(context, data.eaUserId, member.headshotNo, headShotNo)
                val manager = MemberManager.getInstance()
                // An existing member keeps its contact id, number, operator, presence, update
                // time, agreement version and custom nickname; only type 0, headshot, addresses,
                // names and status memo come from the account.
                manager.updateMember(
                    context, member, member.contactId, 0, member.msisdn9, member.isUnblocked(), headShotNo, member.operator,
                    data.domainIp, data.dsIp, data.eaName, member.presenceStatus, data.statusMemo, member.updateTime,
                    data.eaName, member.serviceAgreementVersion, member.customNickName, true
                )
            } else {
                MemberManager.getInstance().createMember(
                    context, data.eaUserId, -1, 0, null, false, headShotNo, null, data.domainIp, data.dsIp, data.eaName,
                    0, data.statusMemo, TimeUtils.getCurrentTime(), data.eaName, null, true
                )
                refreshMemberIfChanged(context, data.eaUserId, 0, headShotNo)
            }
            MemberManager.getInstance().updateCelebrityInfo(context, data.eaUserId, celebrityInfo)
            val agreementEditor = EnterprisePreferences.getInstance(context).sharedPreferences.edit()
            // The agreement is written on every call, whatever its value.
            agreementEditor.putString("agreement_" + data.eaUserId, data.agreement)
            agreementEditor.apply()
            if (!TextUtils.isEmpty(data.showAddrBook)) {
                val enabled = "Y" == data.showAddrBook
                val editor = EnterprisePreferences.getInstance(context).sharedPreferences.edit()
                editor.putBoolean("is_open_address_book_" + data.eaUserId, enabled)
                editor.apply()
            }
            if (!TextUtils.isEmpty(data.isForward)) {
                val enabled = "Y" == data.isForward
                val editor = EnterprisePreferences.getInstance(context).sharedPreferences.edit()
                editor.putBoolean("is_open_share_message_" + data.eaUserId, enabled)
                editor.apply()
            }
            if (!TextUtils.isEmpty(data.rtcP2pPrivilege)) {
                val enabled = "Y" == data.rtcP2pPrivilege
                val editor = EnterprisePreferences.getInstance(context).sharedPreferences.edit()
                editor.putBoolean("is_rtc_p2p_privilege_" + data.eaUserId, enabled)
                editor.apply()
            }
            if (!TextUtils.isEmpty(data.enableRtc)) {
                val enabled = "Y" == data.enableRtc
                val editor = EnterprisePreferences.getInstance(context).sharedPreferences.edit()
                editor.putBoolean("is_rtc_" + data.eaUserId, enabled)
                editor.apply()
            }
            if (!TextUtils.isEmpty(data.enableRtcSelf)) {
                val enabled = "Y" == data.enableRtcSelf
                val editor = EnterprisePreferences.getInstance(context).sharedPreferences.edit()
                editor.putBoolean("is_rtc_self_" + data.eaUserId, enabled)
                editor.apply()
            }
            if (!TextUtils.isEmpty(data.enableRtcConference)) {
                val editor = EnterprisePreferences.getInstance(context).sharedPreferences.edit()
                editor.putString("enable_rtc_conference_" + data.eaUserId, data.enableRtcConference)
                editor.apply()
            }
            if (!TextUtils.isEmpty(data.enablePbx)) {
                val enabled = "Y" == data.enablePbx
                val editor = EnterprisePreferences.getInstance(context).sharedPreferences.edit()
                editor.putBoolean("is_enable_pbx_" + data.eaUserId, enabled)
                editor.apply()
            } else {
                EnterprisePreferences.getInstance(context).removeKey("is_enable_pbx_" + data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.enablePstn)) {
                val enabled = "Y" == data.enablePstn
                val editor = EnterprisePreferences.getInstance(context).sharedPreferences.edit()
                editor.putBoolean("is_enable_pstn_" + data.eaUserId, enabled)
                editor.apply()
            } else {
                EnterprisePreferences.getInstance(context).clearPstnEnabled(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.pbxCallNumber)) {
                EnterprisePreferences.getInstance(context).setPbxCallNumber(data.eaUserId, data.pbxCallNumber)
            } else {
                EnterprisePreferences.getInstance(context).clearPbxCallNumber(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.pbxCallPrefix)) {
                EnterprisePreferences.getInstance(context).setPbxCallPrefix(data.eaUserId, data.pbxCallPrefix)
            } else {
                EnterprisePreferences.getInstance(context).clearPbxCallPrefix(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.pbxDomain)) {
                EnterprisePreferences.getInstance(context).setPbxDomain(data.eaUserId, data.pbxDomain)
            } else {
                EnterprisePreferences.getInstance(context).clearPbxDomain(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.pbxAddress)) {
                EnterprisePreferences.getInstance(context).setPbxAddress(data.eaUserId, data.pbxAddress)
            } else {
                EnterprisePreferences.getInstance(context).clearPbxAddress(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.isShowTransfer)) {
                EnterprisePreferences.getInstance(context).setShowTransfer(data.eaUserId, "Y" == data.isShowTransfer)
            } else {
                EnterprisePreferences.getInstance(context).clearShowTransfer(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.isWatermark)) {
                val enabled = "Y" == data.isWatermark
                EnterprisePreferences.getInstance(context).setForceWatermark(data.eaUserId, enabled)
                // The watermark URL is only handled when the watermark flag is present; with an
                // empty flag the stored URL and image file stay as they were.
                saveWatermarkImage(context, data.eaUserId, data.watermarkImg, enabled)
            } else {
                EnterprisePreferences.getInstance(context).clearForceWatermark(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.watermarkText)) {
                EnterprisePreferences.getInstance(context).setWatermarkText(data.eaUserId, data.watermarkText)
            } else {
                EnterprisePreferences.getInstance(context).clearWatermarkText(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.isShowGift)) {
                EnterprisePreferences.getInstance(context).setIsEnableGift(data.eaUserId, "Y" == data.isShowGift)
            } else {
                EnterprisePreferences.getInstance(context).clearShowGift(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.isTransFile)) {
                EnterprisePreferences.getInstance(context).setTransFile(data.eaUserId, "Y" == data.isTransFile)
            } else {
                EnterprisePreferences.getInstance(context).clearTransFile(data.eaUserId)
            }
            // The EA ids are written before the syncs, which read them to tell whether the
            // account has the Cloud PBX or FreeSwitch feature.
            if (!TextUtils.isEmpty(data.cpbxEaId)) {
                EnterprisePreferences.getInstance(context).setCpbxEaId(data.eaUserId, data.cpbxEaId)
            } else {
                EnterprisePreferences.getInstance(context).clearCpbxEaId(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.isCpbxAccPublic)) {
                EnterprisePreferences.getInstance(context).setCpbxAccPublic(data.eaUserId, data.isCpbxAccPublic)
            } else {
                EnterprisePreferences.getInstance(context).removeKey("cpbx_acc_public_" + data.eaUserId)
            }
            syncCloudPbxAccount(context, data.eaUserId, data.cpbxAccount)
            if (!TextUtils.isEmpty(data.freeSwitchEaId)) {
                EnterprisePreferences.getInstance(context).setFreeSwitchEaId(data.eaUserId, data.freeSwitchEaId)
            } else {
                EnterprisePreferences.getInstance(context).clearFreeSwitchEaId(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.isFreeSwitchAccPublic)) {
                EnterprisePreferences.getInstance(context).setFreeSwitchPublic(data.eaUserId, data.isFreeSwitchAccPublic)
            } else {
                EnterprisePreferences.getInstance(context).clearFreeSwitchPublic(data.eaUserId)
            }
            // The FreeSwitch EA id itself is passed as the server argument, so an empty id tears
            // the FreeSwitch account down.
            syncFreeSwitchAccount(context, data.eaUserId, data.freeSwitchEaId, data.freeSwitchAccount)
            if (!TextUtils.isEmpty(data.screenshotLock)) {
                val lockPrefs = EnterprisePreferences.getInstance(context)
                // The old value must be read before setScreenshotLock; read afterwards it would
                // equal the new value and the tip flag could never be raised. A never-stored lock
                // counts as "N", so the first "Y" also raises SHOW_SCREENSHOTLOCK_TIP, a key with
                // no account suffix.
                val previousLock = lockPrefs.sharedPreferences.getString("SCREENSHOTLOCK_" + data.eaUserId, "N")
                EnterprisePreferences.getInstance(context).setScreenshotLock(data.eaUserId, data.screenshotLock)
                if ("N" == previousLock && "Y" == data.screenshotLock) {
                    val editor = EnterprisePreferences.getInstance(context).sharedPreferences.edit()
                    editor.putBoolean("SHOW_SCREENSHOTLOCK_TIP", true)
                    editor.apply()
                }
            } else {
                EnterprisePreferences.getInstance(context).clearScreenshotLock(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.isIsolation)) {
                // Same read-before-write order: only a change from not isolated to "Y" resets
                // "enter_isolation_delete_success_<id>" to false; staying isolated leaves it
                // alone.
                val wasIsolated = EnterprisePreferences.getInstance(context).isIsolation(data.eaUserId)
                val isolated = "Y" == data.isIsolation
                if (!wasIsolated && isolated) {
                    val editor = EnterprisePreferences.getInstance(context).sharedPreferences.edit()
                    editor.putBoolean("enter_isolation_delete_success_" + data.eaUserId, false)
                    editor.apply()
                }
                EnterprisePreferences.getInstance(context).setIsolation(data.eaUserId, isolated)
            } else {
                EnterprisePreferences.getInstance(context).clearIsolation(data.eaUserId)
            }
            // Called for every account; updateStartLogoSettings clears the logo keys itself when
            // the start logo is not enabled.
            updateStartLogoSettings(EnterprisePreferences.getInstance(context), data)
            if (!TextUtils.isEmpty(data.enableMemberCreateGroup)) {
                EnterprisePreferences.getInstance(context).setEnableCreateGroup(data.eaUserId, "Y" == data.enableMemberCreateGroup)
            } else {
                EnterprisePreferences.getInstance(context).clearEnableCreateGroup(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.showAddressBookAll)) {
                EnterprisePreferences.getInstance(context).setShowAddressBookAll(data.eaUserId, "Y" == data.showAddressBookAll)
            } else {
                EnterprisePreferences.getInstance(context).clearShowAddressBookAll(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.mandatoryAppVersion)) {
                EnterprisePreferences.getInstance(context).setMandatoryAppVersion(data.eaUserId, "Y" == data.mandatoryAppVersion)
            } else {
                EnterprisePreferences.getInstance(context).clearMandatoryAppVersion(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.voipCodec)) {
                EnterprisePreferences.getInstance(context).setVoipCodec(data.eaUserId, data.voipCodec)
            } else {
                EnterprisePreferences.getInstance(context).clearVoipCodec(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.enableMplusMeet)) {
                EnterprisePreferences.getInstance(context).setMplusMeetEnabled(data.eaUserId, "Y" == data.enableMplusMeet)
            } else {
                EnterprisePreferences.getInstance(context).clearMplusMeetEnabled(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.enableHrAttendance)) {
                EnterprisePreferences.getInstance(context).setHrAttendanceEnabled(data.eaUserId, "Y" == data.enableHrAttendance)
            } else {
                EnterprisePreferences.getInstance(context).clearHrAttendance(data.eaUserId)
            }
            if (!TextUtils.isEmpty(data.enableSentinel)) {
                EnterprisePreferences.getInstance(context).setSentinelEnabled(data.eaUserId, "Y" == data.enableSentinel)
            } else {
                EnterprisePreferences.getInstance(context).clearSentinelEnabled(data.eaUserId)
            }
        } catch (e: Exception) {
            LogUtil.logException(e)
        }
    }

    /**
     * Applies a member-info response, the main path from server records into members. Results:
     * 999998 for empty input, a missing or non-zero cause without errList, or any exception;
     * 999999 for "NO_NETWORK"; with errList, the parsed non-zero cause after text is added; 0 for
     * blank text or a finished run. With plainText, text is not decrypted, nickname and status are
     * URL-decoded, and no contact sync thread starts. syncFriendList loads the friend ids, removes
     * those dropped by presence -1, and passes the rest to a BlockPushConsumer built from the kept
     * ids. lastUpdateTime is saved only on the blank-text path or after everything succeeded.
     */
    @Synchronized
    @JvmStatic
    fun processMemberResponse(
        context: Context,
        response: String?,
        errList: ArrayList<String>?,
        plainText: Boolean,
        syncFriendList: Boolean
    ): Int {
        val unknownContactId: Int = -1
        try {
            if (TextUtils.isEmpty(response)) {
                return 999998
            }
            if (response == "NO_NETWORK") {
                return 999999
            }
            val cause = MessageParser.extractTagContent(response, "cause")
            val text = MessageParser.extractTagContent(response, "text")
            val operatorTag = MessageParser.extractTagContent(response, "operator")
            val celebrity = MessageParser.extractTagContent(response, "celebrity")
            val celebrityDefMsg = MessageParser.extractTagContent(response, "celebrityDefMsg")
            val celebrityWelcome = MessageParser.extractTagContent(response, "celebrityWelcome")
            val eimInfo = MessageParser.extractTagContent(response, "eimInfo2")
            val lastUpdateTime = MessageParser.extractTagContent(response, "lastUpdateTime")
            if (TextUtils.isEmpty(cause) || Integer.parseInt(cause) != 0) {
                if (errList != null) {
                    errList.add(text)
                    return Integer.parseInt(cause)
                }
                return 999998
            }
            if (AppUtils.isBlank(text)) {
                AppPreferences2.setGetUserInfoLastTime(lastUpdateTime)
                return 0
            }
            // Members whose presence is -1 are collected as "userId,-1@" entries
            val removedMembers = StringBuilder()
            val contactMembers = StringBuilder()
            var operatorIds: Array<String>? = null
            if (!TextUtils.isEmpty(operatorTag)) {
                val decrypted = AppUtils.decryptByKeyType(0, operatorTag)
                if (!TextUtils.isEmpty(decrypted)) {
                    operatorIds = decrypted!!.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                }
            }
            val deletedUserIds = MemberManager.getDeletedMemberIds(context)
            val favoriteUserIds = MemberManager.getFavoriteUserIds(context)
            MemberDao.getInstance().getMemberUserIds(context)
            val contacts = ContactManager.getInstance().getContactMap(context)
            val celebrityMap = parseCelebrityMap(celebrity)
            val records = if (!plainText) AppUtils.decryptByKeyType(0, text) else text
            val userIds = ArrayList<String?>()
            val recordList = parseMemberRecords(records, operatorIds, true)
            val friendUserIds: ArrayList<String?>? = if (syncFriendList) MemberManager.getInstance().getFriendUserIds(context) else null
            for (record in recordList) {
                var msisdn = record["MSISDN9"]
                val userId = record["USER_ID"]
                val presenceText = record["PRESENCE_STATUS"]
                val presenceStatus = if (presenceText != null) Integer.parseInt(presenceText) else 0
                if (!shouldKeepMember(context, presenceStatus, userId)) {
                    if (!AppUtils.isBlank(userId)) {
                        removedMembers.append(userId)
                        removedMembers.append(",")
                        removedMembers.append("-1")
                        removedMembers.append("@")
                    }
                    // Ids dropped here leave the friend list so they are not handed to the
                    // BlockPushConsumer after the loop; remove drops only the first occurrence.
                    if (syncFriendList && friendUserIds != null) {
                        val index = friendUserIds.indexOf(userId)
                        if (index != -1) {
                            friendUserIds.removeAt(index)
                        }
                    }
                    continue
                }
                val domainIp = record["DOMAIN_IP"]
                val innerIp = record["INNER_IP"]
                var nickname = FileUtils.decodeText(record["NICKNAME"])
                if (plainText) {
                    nickname = AppUtils.urlDecode(nickname)
                }
                val headShotText = record["HEAD_SHUT_NO"]
                val headShotNo = if (TextUtils.isEmpty(headShotText)) 0 else Integer.parseInt(headShotText)
                val updateTime = record["UPDATE_TIME"]
                var statusMessage = FileUtils.decodeText(record["STATUS_MESSAGE"])
                if (plainText) {
                    statusMessage = AppUtils.urlDecode(statusMessage)
                }
                var contactId = parseInteger(record["CONTACT_ID"])
                var agreeVersion = parseFloat(record["SERVICE_AGREE_VERSION"])
                val operatorText = record["OPERATOR"]
                var operatorCode: Int? = if (operatorText != null) Integer.valueOf(operatorText) else null
                var customNickname = record["CUSTOM_NICKNAME"]
                // Address-book matching decides name, number, contact id and contact status for
                // both the update and create paths, and later whether the member joins the contact
                // sync string.
                val person = findContactPerson(msisdn, contacts)
                val name: String?
                val contactStatus: Int
                if (person != null) {
                    name = person.nickName
                    msisdn = person.msisdn
                    contactId = person.contactId
                    contactStatus = 1
                } else {
                    name = nickname
                    contactStatus = 0
                }
                if (MemberManager.getInstance().isMemberExists(context, userId)) {
                    val member = MemberManager.getInstance().getMemberByUserId2(context, userId)!!
                    refreshMemberIfChanged(context, userId, member.headshotNo, headShotNo)
                    // A missing operator, agreement version, number or custom nickname falls back
                    // to the stored member's value, so a sparse record does not blank them.
                    if (operatorCode == null) {
                        operatorCode = member.operator
                    }
                    // A record contact id of -1 does not overwrite a stored one: record -1 with
                    // stored 42 keeps 42, while record 7 replaces it with 7.
                    if (unknownContactId == contactId && unknownContactId != member.contactId) {
                        contactId = member.contactId
                    }
                    if (agreeVersion == null) {
                        agreeVersion = member.serviceAgreementVersion
                    }
                    if (TextUtils.isEmpty(msisdn)) {
                        msisdn = member.msisdn9
                    }
                    if (TextUtils.isEmpty(customNickname)) {
                        customNickname = member.customNickName
                    }
                    MemberManager.getInstance().updateMember(
                        context, member, contactId, contactStatus, msisdn, member.isUnblocked(), headShotNo, operatorCode, domainIp, innerIp, name,
                        presenceStatus, statusMessage, updateTime, nickname, agreeVersion, customNickname, true
                    )
                } else {
                    val favorite = favoriteUserIds.contains(userId)
                    val member = MemberManager.getInstance().createMember(
                        context, userId, contactId, contactStatus, msisdn, favorite, headShotNo, operatorCode, domainIp, innerIp, name,
                        presenceStatus, statusMessage, updateTime, nickname, agreeVersion, true
                    )
                    // createMember takes no custom nickname, so a new member gets it in a second
                    // call.
                    if (!TextUtils.isEmpty(customNickname)) {
                        MemberManager.getInstance().updateCustomNickname(context, member, customNickname)
                    }
                    refreshMemberIfChanged(context, userId, 0, headShotNo)
                }
                userIds.add(userId)
                // Only contact-matched members whose agreement version, after the stored fallback,
                // is at least 2.5 join the sync string as "msisdn,contactId,name@": version 2.5,
                // number m, contact id 42 and name Ann adds "m,42,Ann@"; version 2.4 or no contact
                // match adds nothing.
                if (contactStatus == 1 && agreeVersion != null && agreeVersion >= 2.5f) {
                    contactMembers.append(msisdn)
                    contactMembers.append(",")
                    contactMembers.append(contactId)
                    contactMembers.append(",")
                    contactMembers.append(name)
                    contactMembers.append("@")
                }
                val celebrityInfo = celebrityMap[userId]
                MemberManager.getInstance().updateCelebrityInfo(context, userId, celebrityInfo)
                // Uses the deleted-id list loaded before the loop to take a reappearing member off
                // the deleted-member table.
                if (deletedUserIds.contains(userId)) {
                    MemberDao.getInstance().deleteDeleteMemberByUserId(context, userId)
                }
            }
            updateCelebrityDefaultMessages(context, celebrityDefMsg)
            updateGroupDisplay(context, celebrityWelcome)
            val enterpriseUsers = parseEnterpriseUsers(context, eimInfo)
            if (!enterpriseUsers.isEmpty()) {
                for (userId in userIds) {
                    val accounts = enterpriseUsers[userId]
                    MemberManager.getInstance().updateEnterpriseAccounts(context, userId, accounts)
                }
            }
            // The trailing "@" is cut before the string goes to the thread: "m1,1,A@m2,2,B@"
            // becomes "m1,1,A@m2,2,B".
            if (!plainText && contactMembers.length > 0) {
                contactMembers.setLength(contactMembers.length - 1)
                ContactSyncThread(contactMembers, context).start()
            }
            // Same trim for the removed list, "u1,-1@u2,-1@" becoming "u1,-1@u2,-1", which
            // MemberStatusThread receives along with 0.
            if (removedMembers.length > 0) {
                removedMembers.setLength(removedMembers.length - 1)
                val removed = removedMembers.toString()
                MemberStatusThread(context, 0, removed).start()
            }
            if (syncFriendList && friendUserIds != null) {
                friendUserIds.forEach(BlockPushConsumer(userIds, context, 1))
            }
            AppPreferences2.setGetUserInfoLastTime(lastUpdateTime)
        } catch (e: Exception) {
            return 999998
        }
        return 0
    }

    /**
     * Deletes the removed members after a zero cause and returns 0. paramList[1] holds their ids
     * joined by "@", so "u1@u2@" deletes u1 and u2. "NO_NETWORK" returns 999999; an empty
     * response, a missing or non-zero cause, or an exception such as a list shorter than two
     * returns 999998.
     */
    @JvmStatic
    fun processRemoveResponse(context: Context, response: String?, paramList: ArrayList<String>): Int {
        try {
            if (response != null && !response.isEmpty()) {
                if (response == "NO_NETWORK") {
                    return 999999
                }
                val cause = MessageParser.extractTagContent(response, "cause")
                if (!TextUtils.isEmpty(cause) && Integer.parseInt(cause) == 0) {
                    for (userId in paramList[1].split("@").dropLastWhile { it.isEmpty() }) {
                        MemberManager.getInstance().deleteMember(context, userId)
                    }
                    return 0
                }
            }
        } catch (e: Exception) {
        }
        return 999998
    }

    /**
     * Adds the members found by a friend search to MemberManager.searchResults, which is appended
     * to here and not cleared. The own record is kept (filterSelf false). The name comes from the
     * address-book entry for the number, else the server nickname; existing members are updated
     * with their stored contact data, new ones created, both with false as the last argument.
     * Results: 0 when all records were handled; 999995 for blank text, a missing or non-zero
     * cause, or at the first record with presence -1; 999999 for "NO_NETWORK"; 999998 for null or
     * empty input or an exception.
     */
    @JvmStatic
    fun processSearchFriends(context: Context, response: String?): Int {
        if (response != null) {
            try {
                if (!response.isEmpty()) {
                    if (response == "NO_NETWORK") {
                        return 999999
                    }
                    val cause = MessageParser.extractTagContent(response, "cause")
                    val text = MessageParser.extractTagContent(response, "text")
                    if (!AppUtils.isBlank(text) && !TextUtils.isEmpty(cause) && Integer.parseInt(cause) == 0) {
                        for (record in parseMemberRecords(AppUtils.decryptByKeyType(0, text), null, false)) {
                            val msisdn = record["MSISDN9"]
                            val userId = record["USER_ID"]
                            val presenceText = record["PRESENCE_STATUS"]
                            val presenceStatus = if (!TextUtils.isEmpty(presenceText)) Integer.parseInt(presenceText) else 0
                            // shouldKeepMember has already deleted the member before this early
                            // return; earlier matches stay in the results and later records are
                            // not read.
                            if (!shouldKeepMember(context, presenceStatus, userId)) {
                                return 999995
                            }
                            val domainIp = record["DOMAIN_IP"]
                            val innerIp = record["INNER_IP"]
                            val nickname = FileUtils.decodeText(record["NICKNAME"])
                            val headShotText = record["HEAD_SHUT_NO"]
                            val headShotNo = if (TextUtils.isEmpty(headShotText)) 0 else Integer.parseInt(headShotText)
                            val updateTime = record["UPDATE_TIME"]
                            val statusMessage = FileUtils.decodeText(record["STATUS_MESSAGE"])
                            val contactId = parseInteger(record["CONTACT_ID"])
                            val contactManager = ContactManager.getInstance()
                            var name: String? = null
                            if (!TextUtils.isEmpty(msisdn)) {
                                val person = contactManager.findContactByPhone(context, msisdn)
                                if (person != null) {
                                    name = person.nickName
                                }
                            }
                            if (name == null) {
                                name = nickname
                            }
                            if (MemberManager.getInstance().isMemberExists(context, userId)) {
                                val member = MemberManager.getInstance().getMemberByUserId2(context, userId)!!
                                refreshMemberIfChanged(context, userId, member.headshotNo, headShotNo)
                                MemberManager.getInstance().updateMember(
                                    context, member, member.contactId, member.type, member.msisdn9, member.isUnblocked(), headShotNo, member.operator,
                                    domainIp, innerIp, name, presenceStatus, statusMessage, updateTime, nickname, member.serviceAgreementVersion, member.customNickName, false
                                )
                                MemberManager.getInstance().searchResults.add(member)
                                continue
                            }
                            val member = MemberManager.getInstance().createMember(
                                context, userId, contactId, -1, msisdn, false, headShotNo, null, domainIp, innerIp, name,
                                presenceStatus, statusMessage, updateTime, nickname, null, false
                            )
                            refreshMemberIfChanged(context, userId, 0, headShotNo)
                            MemberManager.getInstance().searchResults.add(member)
                        }
                        return 0
                    }
                    return 999995
                }
            } catch (e: Exception) {
                e.message
            }
        }
        return 999998
    }

    /**
     * Applies the user's own record, read from the first decoded record directly because
     * parseMemberRecords would skip the own id: field 0 is the number, 1 the user id, 3 and 4 the
     * addresses, 5 the nickname, 6 the headshot. Nickname and headshot go to AppPreferences2 only
     * when changed, then the own member is fetched or created, its enterprise accounts and
     * attendance applied, and the celebrity admin lists refreshed. Results: 0 on success or blank
     * text; 999999 for "NO_NETWORK"; 999998 for empty input, a missing or non-zero cause, no
     * record, an empty user id, fewer than seven fields, or any exception.
     */
    @JvmStatic
    fun processSelfMember(context: Context, response: String?): Int {
        try {
            if (TextUtils.isEmpty(response)) {
                return 999998
            }
            if (response == "NO_NETWORK") {
                return 999999
            }
            val cause = MessageParser.extractTagContent(response, "cause")
            val text = MessageParser.extractTagContent(response, "text")
            val eimInfo = MessageParser.extractTagContent(response, "eimInfo2")
            val adminOfCelebrity = MessageParser.extractTagContent(response, "adminOfCelebrityInfo")
            if (cause == null || Integer.parseInt(cause) != 0) {
                return 999998
            }
            if (AppUtils.isBlank(text)) {
                return 0
            }
            val records = FileUtils.decodeRecords(AppUtils.decryptByKeyType(0, text)).split("@").dropLastWhile { it.isEmpty() }
            if (records.size <= 0) {
                return 999998
            }
            val fields = FileUtils.decodeRecord(records[0]).split(",").dropLastWhile { it.isEmpty() }
            val userId = fields[1]
            if (TextUtils.isEmpty(userId)) {
                return 999998
            }
            if (!TextUtils.isEmpty(fields[5])) {
                val nickname = FileUtils.decodeText(fields[5])
                val storedNickname = AppPreferences2.getNickname()
                if (!TextUtils.isEmpty(nickname) && !storedNickname.equals(nickname)) {
                    AppPreferences2.setNickname(nickname)
                }
            }
            if (!TextUtils.isEmpty(fields[6])) {
                val headShotNo = Integer.parseInt(fields[6])
                // The saved headshot is compared, the cache cleared on a difference, and the true
                // result gates the save: saved 3, new 4 stores 4; saved 4, new 4 stores nothing.
                if (refreshMemberIfChanged(context, userId, AppPreferences2.getHeadshot(), headShotNo)) {
                    AppPreferences2.setHeadshot(headShotNo)
                }
            }
            // The user's own record, which the screens look up like any member's (the conference
            // invite list shows it first); it is no friend (type -1).
            val nickname = FileUtils.decodeText(fields[5])
            MemberManager.getInstance().getOrCreateMember(context, userId, -1, -1, fields[0], false, AppPreferences2.getHeadshot(), null,
                fields[3], fields[4], nickname, 0, null, TimeUtils.getCurrentTime(), nickname, null, true)
            val accounts = parseEnterpriseUsers(context, eimInfo)[userId]
            MemberManager.getInstance().updateEnterpriseAccounts(context, userId, accounts)
            parseAttendanceInfo(context, eimInfo)
            val storedAdminIds = CelebrityPreferences.getInstance(context).getCelebrityManagerAccounts()
            val storedActiveAdminIds = CelebrityPreferences.getInstance(context).getServiceClubManagerUserId()
            // An empty tag clears each stored list that is not already empty.
            if (TextUtils.isEmpty(adminOfCelebrity)) {
                if (!TextUtils.isEmpty(storedAdminIds)) {
                    ListUtils.saveCelebrityAdminIds(context, null)
                }
                if (!TextUtils.isEmpty(storedActiveAdminIds)) {
                    ListUtils.saveActiveCelebrityAdminIds(context, null)
                }
            } else {
                val adminIds = ArrayList<String>()
                val activeAdminIds = ArrayList<String>()
                // The admin info is a JSON object mapping each id to "type,active". Ids of type
                // "C" join the admin list, and those with active "Y" also the active list, both
                // joined with "@" in the order keys() returns: {"u1":"C,Y","u2":"C,N","u3":"E,Y"}
                // gives "u1@u2" in key order and "u1". A value without a second field throws and
                // gives 999998. Each list is saved only when it differs from the stored one.
                val json = JSONObject(adminOfCelebrity)
                val adminKeys = json.keys()
                while (adminKeys.hasNext()) {
                    val key = adminKeys.next()
                    val values = json.getString(key).split(",").dropLastWhile { it.isEmpty() }
                    val isCelebrity = "C" == values[0]
                    val isActive = "Y" == values[1]
                    if (isCelebrity) {
                        if (isActive) {
                            activeAdminIds.add(key)
                        }
                        adminIds.add(key)
                    }
                }
                val joinedAdminIds = adminIds.joinToString("@")
                val joinedActiveAdminIds = activeAdminIds.joinToString("@")
                if (joinedAdminIds != storedAdminIds) {
                    ListUtils.saveCelebrityAdminIds(context, joinedAdminIds)
                }
                if (joinedActiveAdminIds != storedActiveAdminIds) {
                    ListUtils.saveActiveCelebrityAdminIds(context, joinedActiveAdminIds)
                }
            }
        } catch (e: Exception) {
            return 999998
        }
        return 0
    }

    /**
     * Syncs a group's member list from a JSON response with cause "0" and a "memberList" array of
     * {userId, nickname, fromAddr}, decrypted with ServerUrls.payloadKey. Ids not yet stored
     * become members with fromAddr as inner IP and an empty domain, inserted together;
     * updateGroupMembers then replaces the group's list with every id from the array. Returns 0
     * once a non-empty memberList was read, even when the array is empty, in which case the group
     * stays as it was; 999998 otherwise, including any exception. The time taken is logged in
     * every case.
     */
    @JvmStatic
    fun processSyncGroupMember(context: Context, response: String?, groupId: String?): Int {
        val startTime = System.currentTimeMillis()
        var result = 999998
        try {
            if (!TextUtils.isEmpty(response)) {
                val json = JSONObject(response)
                if ("0" == json.optString("cause")) {
                    val memberUserIds = MemberDao.getInstance().getMemberUserIds(context)
                    val newMembers = ArrayList<Member>()
                    val userIds = ArrayList<String?>()
                    val memberList = json.optString("memberList")
                    if (!TextUtils.isEmpty(memberList)) {
                        val members = JSONArray(StringUtils.decrypt(memberList, ServerUrls.payloadKey))
                        if (members.length() > 0) {
                            for (i in 0 until members.length()) {
                                val item = members.optJSONObject(i)
                                val userId = item.optString("userId")
                                val nickname = item.optString("nickname")
                                val fromAddr = item.optString("fromAddr")
                                // memberUserIds is read once before the loop, so an id listed
                                // twice is created twice; newMembers.contains keeps one of equal
                                // members.
                                if (!memberUserIds.contains(userId)) {
                                    val member = MemberManager.getInstance().createMember(
                                        context, userId, -1, -1, null, false, 0, null, "", fromAddr,
                                        nickname, 0, null, TimeUtils.getCurrentTime(), nickname, null, false
                                    )
                                    if (!newMembers.contains(member)) {
                                        newMembers.add(member)
                                    }
                                }
                                userIds.add(userId)
                            }
                            MemberManager.getInstance().insertMembers(context, newMembers)
                            updateGroupMembers(context, groupId, userIds)
                        }
                        result = 0
                    }
                }
            }
        } catch (e: Exception) {
            e.message
        } finally {
            LogUtil.log("TimeCount", "processSyncGroupMember takes " + (System.currentTimeMillis() - startTime))
        }
        return result
    }

    /**
     * Parses an optional float: "2.5" gives 2.5f, while null, "" or "v2" give null instead of
     * throwing.
     */
    @JvmStatic
    fun parseFloat(value: String?): Float? {
        try {
            if (!TextUtils.isEmpty(value)) {
                return java.lang.Float.valueOf(value!!)
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * Splits decoded member data into one map per record, keyed by column names. Records are
     * separated by "@" and fields by ","; positions are 0 MSISDN9, 1 USER_ID, 2 PRESENCE_STATUS, 3
     * DOMAIN_IP, 4 INNER_IP, 5 the nickname (also SERVER_NICKNAME), 6 HEAD_SHUT_NO, 7 UPDATE_TIME
     * (formatted), 8 STATUS_MESSAGE, 9 CONTACT_ID, 10 SERVICE_AGREE_VERSION and 12 CUSTOM_NICKNAME
     * (URL-decoded); position 11 is not read. Absent optional fields leave their key out, so
     * callers read null. An exception returns the records parsed before it.
     */
    @JvmStatic
    fun parseMemberRecords(data: String?, operatorIds: Array<String>?, filterSelf: Boolean): ArrayList<ConcurrentHashMap<String?, String?>> {
        val friendList = ArrayList<ConcurrentHashMap<String?, String?>>()
        try {
            if (!AppUtils.isBlank(data)) {
                val records = FileUtils.decodeRecords(data).split("@").dropLastWhile { it.isEmpty() }
                for (index in records.indices) {
                    val record = records[index]
                    val item = ConcurrentHashMap<String?, String?>()
                    val fields = FileUtils.decodeRecord(record).split(",").dropLastWhile { it.isEmpty() }
                    item["MSISDN9"] = fields[0]
                    val userId = fields[1]
                    item["USER_ID"] = userId
                    // && binds tighter than ||, so an empty id is always skipped while the own id
                    // is skipped only when filterSelf is set.
                    if (TextUtils.isEmpty(userId) || userId == AppPreferences2.getUserId() && filterSelf) continue
                    val presenceStatus = fields[2]
                    item["PRESENCE_STATUS"] = presenceStatus
                    // Skipping a blank presence keeps the callers' Integer.parseInt of this field
                    // from seeing an empty string.
                    if (AppUtils.isBlank(presenceStatus)) continue

                    // Positions 3 to 7 are read without size checks, so a record left with fewer
                    // than eight fields after dropLastWhile throws and ends the parse.
                    // ConcurrentHashMap also rejects null values, so a null from decodeText or
                    // formatUpdateTime would end it the same way.
                    item["DOMAIN_IP"] = fields[3]
                    item["INNER_IP"] = fields[4]
                    val nickname = FileUtils.decodeText(fields[5])
                    item["NICKNAME"] = nickname
                    item["SERVER_NICKNAME"] = nickname
                    item["HEAD_SHUT_NO"] = fields[6]
                    var updateTime: String? = fields[7]
                    if (!TextUtils.isEmpty(updateTime)) {
                        updateTime = AppUtils.formatUpdateTime(updateTime)
                    }
                    item["UPDATE_TIME"] = updateTime
                    item["STATUS_MESSAGE"] = FileUtils.decodeText(fields.getOrNull(8) ?: "")
                    // Operator ids are matched by raw record position, counting skipped records:
                    // with records [own, u2] and ids ["1", "2"], u2 gets "2".
                    if (operatorIds != null && index < operatorIds.size) {
                        item["OPERATOR"] = operatorIds[index]
                    }
                    if (fields.size > 9) {
                        item["CONTACT_ID"] = fields[9]
                    }
                    if (fields.size > 10) {
                        item["SERVICE_AGREE_VERSION"] = fields[10]
                    }
                    if (fields.size > 12) {
                        item["CUSTOM_NICKNAME"] = AppUtils.urlDecode(fields[12])
                    }
                    friendList.add(item)
                }
            }
        } catch (e: Exception) {
        }
        return friendList
    }

    /**
     * Clears the cached data of userId when the headshot number changed and reports whether it
     * did: stored 3 and new 4 clears and returns true, 4 and 4 returns false. A clear that throws
     * also returns false.
     */
    @JvmStatic
    fun refreshMemberIfChanged(context: Context, userId: String?, storedHeadShotNo: Int, headShotNo: Int): Boolean {
        try {
            if (headShotNo != storedHeadShotNo) {
                AppUtils.clearUserCache(context, userId)
                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Stores or clears an enterprise account's start logo settings. When enableStartLogo is "Y",
     * the enable flag, logo count and normalized logo path are rewritten and the old logo evicted
     * from the ImageLoader cache only if the new count is non-empty and differs from the stored
     * one; the screen color is written either way. Example: stored count "2", new "3" replaces the
     * logo; "3" and "3" only rewrites the color, so the enable flag keeps its earlier value. Any
     * other value evicts the old logo and removes the flag, count, path and color keys.
     */
    @JvmStatic
    fun updateStartLogoSettings(prefs: EnterprisePreferences, data: EnterpriseData) {
        val accountId = data.eaUserId
        val newLogoCount = data.logoCount
        val countKey = DialogHelper.buildKey(prefs, "logo_count_", accountId)
        val sharedPrefs = prefs.sharedPreferences
        val storedLogoCount = sharedPrefs.getString(countKey, null)
        val enableStartLogo = data.enableStartLogo

        if (!TextUtils.isEmpty(enableStartLogo) && enableStartLogo == "Y") {
            if (!TextUtils.isEmpty(newLogoCount) && newLogoCount != storedLogoCount) {
                val editor = sharedPrefs.edit()
                editor.putString("enable_start_logo$accountId", enableStartLogo)
                editor.apply()
                val countEditor = sharedPrefs.edit()
                countEditor.putString("logo_count_$accountId", newLogoCount)
                countEditor.apply()
                val oldPath = prefs.getLogoPath(accountId)
                if (!TextUtils.isEmpty(oldPath)) {
                    val imageLoader = ImageLoader.getInstance()
                    if (oldPath != null) {
                        imageLoader.evict(Uri.parse(oldPath))
                    }
                }
                val logoPath = data.logPath
                val pathEditor = sharedPrefs.edit()
                pathEditor.putString(StringHelpers.concat("logo_path_", accountId), StringUtils.normalizePath(logoPath))
                pathEditor.apply()
            }
            val screenColor = data.screenColor
            val colorEditor = sharedPrefs.edit()
            colorEditor.putString("screen_color_$accountId", screenColor)
            colorEditor.apply()
            return
        }

        val oldPath = prefs.getLogoPath(accountId)
        if (!TextUtils.isEmpty(oldPath)) {
            val imageLoader = ImageLoader.getInstance()
            if (oldPath != null) {
                imageLoader.evict(Uri.parse(oldPath))
            }
        }
        prefs.removeKey("enable_start_logo$accountId")
        prefs.removeKey("logo_count_$accountId")
        prefs.removeKey("logo_path_$accountId")
        prefs.removeKey("screen_color_$accountId")
    }

    /**
     * Replaces the group's member list, and its room's members, with the synced ids. The own id is
     * added and the group owner id is removed, and the stored count adds one for the owner.
     * Example: ids [a, b], own id s, owner a gives the list [b, s] with a count of 3. An empty sync
     * clears the list and sets the count to 0.
     */
    @JvmStatic
    fun updateGroupMembers(context: Context, groupId: String?, userIds: ArrayList<String?>) {
        val groupObject: GroupObject? = GroupManager.getInstance().getGroup(context, groupId)
        if (groupObject != null) {
            if (userIds.isEmpty()) {
                groupObject.setGroupUserList(null)
                groupObject.setUsernum(0)
                GroupManager.getInstance().saveGroup(context, groupObject)
                return
            }
            // userIds is changed in place, so the caller's list also gains the own id and loses
            // the owner id; remove drops only the first occurrence.
            userIds.add(AppPreferences2.getUserId())
            userIds.remove(groupObject.getGroupUserId())
            if (!userIds.isEmpty()) {
                groupObject.setGroupUserList(userIds)
                groupObject.setUsernum(userIds.size + 1)
                GroupManager.getInstance().saveGroupWithMembers(context, groupObject)
            }
        }
    }

    /**
     * Applies a successful nickname change. After a zero cause, paramList[1], when present,
     * becomes the own nickname in AppPreferences2 and on the own member, and the friend list is
     * cleared; 0 is returned even when paramList has no second entry. Otherwise the "text" tag
     * goes to errList and 999998 is returned, as it is after any exception.
     */
    @JvmStatic
    fun updateNickname(text: String?, paramList: List<String?>, errList: ArrayList<String?>): Int {
        try {
            val cause = MessageParser.extractTagContent(text, "cause")
            if (!TextUtils.isEmpty(cause) && Integer.parseInt(cause) == 0) {
                if (paramList.size > 1) {
                    AppPreferences2.setNickname(paramList[1])
                    MemberManager.getInstance().clearFriendList()
                    MemberManager.getInstance().updateMemberNickname(MPlusApplication.instance, AppPreferences2.getUserId(), paramList[1])
                }
                return Integer.parseInt(cause)
            }
            errList.add(MessageParser.extractTagContent(text, "text"))
        } catch (e: Exception) {
        }
        return 999998
    }

    /**
     * Flips the stored presence permission after a zero cause and returns 0. The new value is the
     * negation of the stored one, not read from the response, so calling this twice for one
     * successful request leaves the flag unchanged. Otherwise the "text" tag goes to errList and
     * 999998 is returned.
     */
    @JvmStatic
    fun updatePresencePermission(text: String?, errList: ArrayList<String?>): Int {
        try {
            val cause = MessageParser.extractTagContent(text, "cause")
            if (!TextUtils.isEmpty(cause) && Integer.parseInt(cause) == 0) {
                AppPreferences2.setPresencePermission(!AppPreferences2.isPresencePermission())
                return Integer.parseInt(cause)
            }
            val errorResp = MessageParser.extractTagContent(text, "text")
            errList.add(errorResp)
        } catch (e: Exception) {
        }
        return 999998
    }

    /**
     * Saves the user's operator code both in AppPreferences2.selfOperator and as text under
     * "SELF_OPERATOR": "3" stores 3 and "3". Blank or non-numeric text changes nothing.
     */
    @JvmStatic
    fun updateSelfOperator(text: String?) {
        try {
            if (!AppUtils.isBlank(text)) {
                val operatorCode = Integer.parseInt(text)
                AppPreferences2.selfOperator = operatorCode
                val editor = AppPreferences2.statusPrefs.edit()
                editor.putString("SELF_OPERATOR", "" + operatorCode)
                editor.apply()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Applies a successful status message change: after a zero cause, paramList[1] is kept in
     * memory and under "STATUS_MSG", the friend list is cleared and the own member's mark updated,
     * then 0 returned. paramList[1] is read first, so a shorter list throws before anything is
     * written and gives 999998. Otherwise the "text" tag goes to errList.
     */
    @JvmStatic
    fun updateStatusMessage(text: String?, paramList: List<String?>, errList: ArrayList<String?>): Int {
        try {
            val cause = MessageParser.extractTagContent(text, "cause")
            if (!TextUtils.isEmpty(cause) && Integer.parseInt(cause) == 0) {
                val statusMsg = paramList[1]
                AppPreferences2.statusMsg = statusMsg
                val editor = AppPreferences2.messagePrefs.edit()
                editor.putString("STATUS_MSG", statusMsg)
                editor.apply()
                MemberManager.getInstance().clearFriendList()
                MemberManager.getInstance().updateMemberMark(MPlusApplication.instance, AppPreferences2.getUserId(), statusMsg)
                return Integer.parseInt(cause)
            }
            val errorResp = MessageParser.extractTagContent(text, "text")
            errList.add(errorResp)
        } catch (e: Exception) {
        }
        return 999998
    }
}
