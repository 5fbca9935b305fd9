/*
 * Builds a snapshot of enterprise feature flags for a chat room from the account manager and the
 * enterprise preferences. loadEnterpriseSettings fills the account-wide values first. It then
 * decides the watermark from the room and the optional one-to-one member. Last, it reads per-user
 * flags, but only when that member has a live celebrity. Fields that are not reached keep their
 * defaults of false or null, and the result is a mutable holder with no further behaviour.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

import android.content.Context
import app.account.AccountManager2
import app.chat.ChatRoom
import app.chat.Member
import com.ixvinix.talrenor.preference.EnterprisePreferences

/**
 * isHasEnterpriseAccount is the only constructor value, so the equals, hashCode and copy of this
 * data class see only it and leave out the flags declared in the body.
 */
data class EnterpriseSettings(
    val isHasEnterpriseAccount: Boolean
) {
    var freeSwitchEnterpriseAccount: String? = null
    var cpbxEnterpriseAccount: String? = null
    var rtcConferenceValue: String? = null
    var isShowTransfer: Boolean = false
    var isShowGift: Boolean = false
    var isTransFile: Boolean = false
    var isForceWatermark: Boolean = false
    var watermarkUserId: String? = null
    var isP2pPrivilege: Boolean = false
    var isRtc: Boolean = false
    var isRtcSelf: Boolean = false
    var isEnableFreeSwitch: Boolean = false
    var isEnableCPBX: Boolean = false
    var isBindCPBXAcc: Boolean = false
    var isEnablePBX: Boolean = false
    var isEnablePSTN: Boolean = false
    var isOpenShare: Boolean = false
    var enableMeetUserId: String? = null

    companion object {
        @JvmStatic
        fun loadEnterpriseSettings(
            context: Context,
            chatRoom: ChatRoom,
            p2pMember: Member?
        ): EnterpriseSettings {
            val ue = AccountManager2.getInstance().hasAccounts(context)
            val enterprise = EnterpriseSettings(ue)
            enterprise.apply {
                freeSwitchEnterpriseAccount =
                    AccountManager2.getInstance().findAccountWithKey(context)
                cpbxEnterpriseAccount = AccountManager2.getInstance().findAccountWithName(context)
                rtcConferenceValue = AccountManager2.getInstance().getRtcConferenceState(context)
                isShowTransfer = AccountManager2.getInstance().isAllTransferEnabled(context)
                isShowGift = AccountManager2.getInstance().isAllGiftEnabled(context)
                isTransFile = AccountManager2.getInstance().isAllTransferFileEnabled(context)
                // This account-wide value can be replaced further down when a live-celebrity
                // member is present, so the final enableMeetUserId depends on that later step.
                enableMeetUserId = AccountManager2.getInstance().findActiveAccount(context)
            }

            // The watermark has four outcomes. A celebrity room with a live-celebrity member uses
            // that member's stored preference and id. A celebrity room whose member lacks a live
            // celebrity, or that has no member, gets no watermark and no id. A non-favourite
            // ordinary room follows whether a registered account exists and uses that account's
            // id. A favourite ordinary room gets neither.
            var forceMark = false
            var targetUserId: String? = null
            val isCelebrityMember = chatRoom.isCelebrityUser()
            if (isCelebrityMember) {
                if (p2pMember != null) {
                    targetUserId = p2pMember.userId
                    val isCelebrity = p2pMember.hasLiveCelebrity()
                    if (isCelebrity) {
                        val preferences = EnterprisePreferences.getInstance(context)
                        val isForceMark = preferences.isForceWatermark(targetUserId)
                        forceMark = isForceMark
                    } else {
                        targetUserId = null
                    }
                }
            } else {
                if (!chatRoom.isFavorite) {
                    val hasRegisteredAccount = AccountManager2.getInstance().hasRegisteredAccount(context)
                    forceMark = hasRegisteredAccount
                    targetUserId = AccountManager2.getInstance().findRegisteredAccount(context)
                }
            }
            // Written after both branches, so that every path, including those that skip the
            // branches entirely, stores a definite watermark pair.
            enterprise.isForceWatermark = forceMark
            enterprise.watermarkUserId = targetUserId
            if (p2pMember != null) {
                val userId = p2pMember.userId
                val isCelebrity = p2pMember.hasLiveCelebrity()
                // Per-user flags are read only here. For any other member, or when there is no
                // member, they stay false.
                if (isCelebrity) {
                    // private priv
                    val p2pPrivilege =
                        AccountManager2.getInstance().isRtcP2PPrivilege(context, userId)
                    // rtc
                    val rtc = AccountManager2.getInstance().isRtc(context, userId)
                    // rtcself
                    val rtcSelf = AccountManager2.getInstance().isRtcSelf(context, userId)
                    // switch
                    val enableFreeSwitch =
                        AccountManager2.getInstance().hasAccountKey(context, userId)
                    //cpbx
                    val enableCPBX = AccountManager2.getInstance().hasAccessToken(context, userId)
                    //bindCPBXAcc
                    val bindCPBXAcc = AccountManager2.getInstance().hasAccountName(context, userId)
                    //pbx
                    val enablePBX =
                        EnterprisePreferences.getInstance(context).isPbxEnabled(userId)
                    //pstn
                    val enablePSTN =
                        EnterprisePreferences.getInstance(context).isPstnEnabled(userId)
                    //open share
                    val openShare =
                        EnterprisePreferences.getInstance(context).isOpenShareMessage(userId)
                    val hasAccount =
                        EnterprisePreferences.getInstance(context).isMplusMeetEnabled(userId)
                    enterprise.isP2pPrivilege = p2pPrivilege
                    enterprise.isRtc = rtc
                    enterprise.isRtcSelf = rtcSelf
                    enterprise.isEnableFreeSwitch = enableFreeSwitch
                    enterprise.isEnableCPBX = enableCPBX
                    enterprise.isBindCPBXAcc = bindCPBXAcc
                    enterprise.isEnablePBX = enablePBX
                    enterprise.isEnablePSTN = enablePSTN
                    enterprise.isOpenShare = openShare
                    // Overrides the account-wide value set earlier. It becomes the member's id
                    // when meet is enabled for them, otherwise null even if an active account was
                    // found before.
                    enterprise.enableMeetUserId = if (hasAccount) userId else null
                }
            }
            return enterprise
        }

    }
}
