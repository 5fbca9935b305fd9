/*
 * Applies a server-sent user profile JSON to local preferences and to the member and chat-room
 * managers and DAOs. syncProfile is the entry point. It times the work with a trace and reads
 * versionTag. It then runs applyBasicInfo, applyUserProfile, handleChatProfile,
 * handleAnsweringMachine and handleFriendChanges in that order, and only after all of them succeed
 * does it store versionTag and fire SyncUserVersionTrigger. A JSONException from any step skips
 * the rest and makes syncProfile return false, but writes already made by earlier steps stay in
 * place. applyBasicInfo is static so it can run without an instance; the other methods reach
 * preferences and DAOs through appContext.
 */
package com.ixvinix.talrenor.global.component

import android.content.Context
import app.account.ChatRoomManager
import app.account.EntryFieldSetter
import app.account.MemberManager
import app.chat2.ChatDispatcher
import app.util.AppUtils
import callbacks.PermissionRequester
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.dao.main.ChatRoomDao
import com.ixvinix.talrenor.dao.main.MemberDao
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.BlockPushConsumer
import com.ixvinix.talrenor.preference.MenuPreferences
import com.ixvinix.talrenor.preference.PushPreferences
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.state.ReloadFriendTrigger
import com.ixvinix.talrenor.ui.state.SyncUserVersionTrigger
import files.FileUtils
import ui.ViewUtils
import org.json.JSONException
import org.json.JSONObject

class UserProfileSync(val appContext: Context) {

    /**
     * The dispatcher argument is dropped; only the application context is kept, so the instance
     * does not hold on to an Activity.
     */
    constructor(context: Context, dispatcher: ChatDispatcher?) : this(context.applicationContext)

    companion object {
        @JvmStatic
        fun applyBasicInfo(json: JSONObject) {

            // getString throws JSONException when userid is missing, which aborts the whole sync;
            // every other field here uses opt*, so a missing key stores an empty string or false
            // instead.
            val userId = json.getString("userid")
            val deviceuid = json.optString("deviceuid")
            val mpid = json.optString("mid")
            val mail = json.optString("email")
            val countryCode = json.optString("countryCode")
            val phoneNo = json.optString("msisdn")
            val epulaVer = json.optString("eulaVersion")
            val isShowHrAttendance: Boolean = json.optBoolean("attendanceDisplaySwitch")

            // --- MPID ---
            AppPreferences2.setMpid(mpid)

            val memberManager = MemberManager.getInstance()
            // The self entry is removed from the member cache after the new country code and
            // MSISDN are saved.
            AppPreferences2.setCountryCodeAndMsisdn(countryCode, phoneNo)

            memberManager.removeSelfFromCache()

            // --- EULA ---
            AppPreferences2.setEula(epulaVer)

            // --- Email ---
            val chatDispatcher = ChatDispatcher.getInstance()
            ChatDispatcher.saveBindingAccount(mail)

            // 對應後端 JSON 的 key: "attendanceDisplaySwitch"
            AppPreferences2.statusPrefs
                .edit()
                .putBoolean("IS_SHOW_HR_ATTENDANCE", isShowHrAttendance)
                .apply()
        }
    }

    fun syncProfile(json: JSONObject): Boolean {

        // The trace is created outside the try so that both the catch and the finally block can
        // reach it.
        val perfRequest = ViewUtils.createTrace("user_profile_version")

        return try {
            perfRequest.start()
            FileUtils.recordTrace(perfRequest)

            // versionTag is read before any write, so a payload without a numeric versionTag
            // returns false and leaves preferences untouched.
            val versionTag = json.getLong("versionTag")

            applyBasicInfo(json)

            // --- 狀態訊息、Profile 圖片、是否公開線上狀態 / MSISDN ---
            applyUserProfile(json)

            // --- 從各個 JSON 區塊取出資料並逐步寫入 Preference ---
            // --- 聊天偏好設定 ---
            handleChatProfile(json)

            // --- 留言功能 ---
            handleAnsweringMachine(json)

            // --- 好友變更 ---
            handleFriendChanges(json)

            // --- 紀錄同步更新的 TimeStamp， ---
            MenuPreferences.getInstance(appContext).prefs
                .edit()
                .putLong("USER_DEVICE_VERSION_TIME", versionTag)
                .apply()

            // Fired only after the version timestamp is written, so observers see the new value.
            SyncUserVersionTrigger.trigger(MPlusApplication.appScope)

            // The finally block still runs after this return, so the trace is stopped on success
            // and on failure.
            return true

        } catch (e: JSONException) {
            // Only JSONException is caught; any other exception propagates after finally stops the
            // trace, and it skips the timestamp write.
            FileUtils.recordTraceError(perfRequest, e)
            PermissionRequester.logException(e)
            return false
        } finally {
            perfRequest.stop()
        }
    }



    fun applyUserProfile(json:JSONObject){
        // userProfile is mandatory: getJSONObject and the getInt and getBoolean calls below throw
        // when a key is absent, which fails the whole sync.
        val userProfileObj = json.getJSONObject("userProfile")

        // --- Profile 圖片資訊 ---
        var imageMode = userProfileObj.getInt("headshot")
        // Despite its name, cacheImg holds the nickname, which is saved through setNickname.
        val cacheImg = userProfileObj.optString("nickname")

        // --- 狀態訊息、是否公開線上狀態、是否公開 MSISDN、是否公開 Email、是否公開 MID、是否公開局內分機 ---
        val statusNews = userProfileObj.optString("statusnews")
        val isJoinH2o = userProfileObj.getBoolean("onLineDisp")
        val isPublicNumber = userProfileObj.getBoolean("msisdnSrch")
        val isPublicEmail = userProfileObj.getBoolean("emailSrch")
        val isAllowSearchMid = userProfileObj.getBoolean("midSrch")
        val isLocalExtension = userProfileObj.getBoolean("pbxForward")

        // --- 頭像設定變更時，清除使用者的快取資料 ---
        if (AppPreferences2.getHeadshot() != imageMode) {
            val userId = AppPreferences2.getUserId()
            AppUtils.clearUserCache(appContext, userId)
        }

        // --- 存入自訂頭像與顯示名稱 ---
        AppPreferences2.setHeadshot(imageMode)
        AppPreferences2.setNickname(cacheImg)

        // --- 將狀態訊息中可能的 Zero Width Joiner (ZWJ) 轉成 '\u200D' ---
        val statusMsg = statusNews.replace("&zwj;", "\u200D")
        // The message is stored both in the in-memory field and in messagePrefs under STATUS_MSG,
        // so both stay the same.
        AppPreferences2.statusMsg = statusMsg
        AppPreferences2.messagePrefs
            .edit()
            .putString("STATUS_MSG", statusMsg)
            .apply()

        // --- 是否公開線上狀態 ---
        AppPreferences2.setPresencePermission(isJoinH2o)

        // --- 是否允許以門號搜尋 ---
        AppPreferences2.statusPrefs
            .edit()
            .putBoolean("ALLOW_SEARCH_MNUMBER", isPublicNumber)
            .apply()

        // --- 是否允許以 email 搜尋 ---
        AppPreferences2.statusPrefs
            .edit()
            .putBoolean("ALLOW_SEARCH_EMAIL", isPublicEmail)
            .apply()

        // --- 是否允許被 MID 搜尋 ---
        AppPreferences2.setAllowSearchMid(isAllowSearchMid)

        // --- 局內分機轉接設定 ---
        VoipPreferences.getInstance(appContext).prefs
            .edit()
            .putBoolean("VOIP_PBX_SETTING", isLocalExtension)
            .apply()
    }

    fun handleChatProfile(json: JSONObject) {

        // chatProfile, p2pChat and groupChat are required objects, and their alert, preview and
        // switch flags are read with getBoolean, so any of them missing throws.
        val chatPro = json.getJSONObject("chatProfile")

        // ====== 1v1 聊天設定 ======
        val p2pChatProfile = chatPro.getJSONObject("p2pChat")
        val p2pAlert = p2pChatProfile.getBoolean("alert")
        val p2pPreview = p2pChatProfile.getBoolean("preview")
        // A missing ringTone is stored as an empty string rather than leaving the previous tone in
        // place.
        val p2pRingTone = p2pChatProfile.optString("ringTone")

        AppPreferences2.setAlertP2p(p2pAlert)
        AppPreferences2.setMessagePreviewP2p(p2pPreview)
        AppPreferences2.statusPrefs
            .edit()
            .putString("NOTIFICATION_TONE_P2P", p2pRingTone)
            .apply()

        // ====== 群組聊天設定 ======
        val groupChatProfile = chatPro.getJSONObject("groupChat")
        val groupAlert = groupChatProfile.getBoolean("alert")
        val groupPreview = groupChatProfile.getBoolean("preview")
        val groupRingTone = groupChatProfile.optString("ringTone")

        AppPreferences2.setAlertGroup(groupAlert)
        AppPreferences2.setMessagePreviewGroup(groupPreview)
        AppPreferences2.statusPrefs
            .edit()
            .putString("NOTIFICATION_TONE_GROUP", groupRingTone)
            .apply()

        // ====== Tagging 與其他開關 ======
        val isEnableNotify = chatPro.getBoolean("tagging")
        PushPreferences.getInstance(appContext).prefs
            .edit()
            .putBoolean("IS_ENABLE_TAG_ME", isEnableNotify)
            .apply()

        // 是否拒絕接收非好友訊息
        val refuseStrangeMsg = chatPro.getBoolean("blockNonFriend")
        MenuPreferences.getInstance(appContext).prefs
            .edit()
            .putBoolean("NON_FRIEND_BLOCK", refuseStrangeMsg)
            .apply()

        // 設定安靜模式下，Badge 是否要發生變化
        val isBadgeUpdateOnSilent = chatPro.getBoolean("enableBadgeUpdateOnSilent")
        MenuPreferences.getInstance(appContext).prefs
            .edit()
            .putBoolean("ENABLE_BADGE_UPDATE_ON_SILENT", isBadgeUpdateOnSilent)
            .apply()

        val isEnableEmojiNotification = chatPro.getBoolean("emojiPush")
        PushPreferences.getInstance(appContext).prefs
            .edit()
            .putBoolean("IS_ENABLE_EMOJI_NOTIFICATION", isEnableEmojiNotification)
            .apply()

        // ====== 處理阻擋用戶清單 ======
        val newBlockedUsers = ArrayList<String>()
        // A missing blockUser array leaves newBlockedUsers empty, which unblocks every currently
        // blocked member below.
        val blackList = chatPro.optJSONArray("blockUser")
        blackList?.let {
            for (i in 0 until it.length()) {
                newBlockedUsers.add(it.getString(i))
            }
        }

        // 將封鎖狀態更新到 MemberManager
        val memberManager = MemberManager.getInstance()
        val allMembers = MemberDao.getInstance().getMemberUserIds(appContext)
        val currentlyBlocked = memberManager.getBlockedUserIds(appContext)

        // The loop visits only user ids that MemberDao knows, so blocked ids from the server for
        // unknown users are ignored. For example, members [a,b,c], currently blocked [b] and
        // server list [a] lead to blocking a, unblocking b and leaving c alone.
        for (userId in allMembers) {
            if (newBlockedUsers.contains(userId)) {
                // 如果在新的 blockedUsers 中，表示需要封鎖
                if (!currentlyBlocked.contains(userId)) {
                    // updateBlocked is called only when the state really changes, which skips
                    // redundant writes.
                    memberManager.updateBlocked(appContext, userId, true)
                }
            } else {
                // 如果不在新的封鎖名單，但目前又被封鎖，就要移除
                if (currentlyBlocked.contains(userId)) {
                    memberManager.updateBlocked(appContext, userId, false)
                }
            }
        }

        // ====== 處理阻擋群組推播設定（Block Push） ======
        val chatRoomManager = ChatRoomManager.getInstance()
        val roomListOnDevice = chatRoomManager.getUserGroupRoomIds(appContext)
        val jsonBlockPush = chatPro.optJSONArray("blockPush")
        // With a blockPush array, every group room on the device is passed to BlockPushConsumer
        // together with the server list and a single shared editor. Without one, any stored
        // BLOCKPUSH_<roomId> key for those rooms is removed.
        if (jsonBlockPush != null) {
            val groupList = ArrayList<String>()
            for (i in 0 until jsonBlockPush.length()) {
                groupList.add(jsonBlockPush.getString(i))
            }
            try {
                // One editor collects all the changes, and they are applied together once after
                // the loop.
                val edit = AppPreferences2.statusPrefs.edit()
                roomListOnDevice.forEach(
                    BlockPushConsumer(groupList, edit, 0)
                )
                // Any exception in either branch is swallowed, so a block-push failure never fails
                // the profile sync.
                edit.apply()
            } catch (e: Exception) {
                // 寫入失敗時略過
            }
        } else {
            try {
                val edit = AppPreferences2.statusPrefs.edit()
                roomListOnDevice.forEach {
                    val keyTemp = "BLOCKPUSH_" + it
                    // contains reads the stored preferences, not the pending edits in the editor.
                    if (AppPreferences2.statusPrefs.contains(keyTemp)) {
                        edit.remove(keyTemp)
                    }
                }
                edit.apply()
            } catch (e: Exception) {
                // 寫入失敗時略過
            }
        }

        // ====== 從伺服器取得隱藏 / 釘選 (Pin) 聊天室資訊 ======
        val hiddenIds = ArrayList<String>()
        val hiddens = chatPro.optJSONArray("hiddens")
        hiddens?.let {
            for (i in 0 until it.length()) {
                hiddenIds.add(it.getString(i))
            }
        }
        // The DAO reports whether any room changed, and the in-memory roomsById map is updated
        // under chatRoomManager.lock only in that case. An absent hiddens array passes an empty
        // list.
        val isChangedHidden =
            ChatRoomDao.getInstance().updateAllChatRoomsHiddenStatus(appContext, hiddenIds)
        if (isChangedHidden) {
            synchronized(chatRoomManager.lock) {
                chatRoomManager.roomsById.forEach(EntryFieldSetter(0, hiddenIds))
            }
        }

        val pinIds = ArrayList<String>()
        val pins = chatPro.optJSONArray("pins")
        pins?.let {
            for (i in 0 until it.length()) {
                pinIds.add(it.getString(i))
            }
        }
        // The same pattern as for hidden rooms: the DAO is updated first, and the in-memory rooms
        // only when it reports a change, with code 1 instead of 0.
        val isChangePined = ChatRoomDao.getInstance().updateAllChatRoomPin(appContext, pinIds)
        if (isChangePined) {
            synchronized(chatRoomManager.lock) {
                chatRoomManager.roomsById.forEach(EntryFieldSetter(1, pinIds))
            }
        }
    }

    fun handleAnsweringMachine(json: JSONObject) {

        // An absent answeringMachine object turns the feature off; a present one must hold
        // message, startOffDuty and endOffDuty, or the sync fails before the enable flag is set.
        val msgAnswerJson = json.optJSONObject("answeringMachine")
        if (msgAnswerJson != null) {
            val text = msgAnswerJson.getString("message")
            val autoRespondStart = msgAnswerJson.getLong("startOffDuty")
            val autoRespondEnd = msgAnswerJson.getLong("endOffDuty")

            // Each value is written with its own apply call, and the times are kept exactly as the
            // server sends them.
            MenuPreferences.getInstance(appContext).prefs
                .edit()
                .putLong("ANSWER_MACHIME_START_DATETIME", autoRespondStart)
                .apply()
            MenuPreferences.getInstance(appContext).prefs
                .edit()
                .putLong("ANSWER_MACHIME_END_DATETIME", autoRespondEnd)
                .apply()
            MenuPreferences.getInstance(appContext).prefs
                .edit()
                .putString("ANSWER_MACHIME_CONTENT", text)
                .apply()
            MenuPreferences.getInstance(appContext).setAnswerMachineEnabled(true)
        } else {
            MenuPreferences.getInstance(appContext).setAnswerMachineEnabled(false)
        }
    }

    fun handleFriendChanges(json: JSONObject) {

        // friendChg is optional, and each flag defaults to false. For example, friendAdd false and
        // friendRemove true call queryModifyFriends with true and then fire the reload trigger.
        val friendChg = json.optJSONObject("friendChg")
        if (friendChg != null) {
            // 回傳內容 結構
            /*
            "friendChg": {
                "friendAdd": false,
                "friendRemove": false
            }
            */
            val friendAdd = friendChg.optBoolean("friendAdd", false)
            val friendRemove = friendChg.optBoolean("friendRemove", false)

            // When both flags are false, no friend query or reload runs.
            if (friendAdd || friendRemove) {
                UserInfoApiProcessor.queryModifyFriends(appContext, friendRemove)
                ReloadFriendTrigger.trigger(MPlusApplication.appScope)
            }
        }
    }
}
