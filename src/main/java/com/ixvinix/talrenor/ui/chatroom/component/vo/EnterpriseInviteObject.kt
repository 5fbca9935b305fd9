/*
 * Turns chat message text into an enterprise invite with four string fields, or returns null when
 * the text is empty or cannot be read. Text holding the "@einvite?" marker after its first
 * character is read as comma-separated fields. Any other text is tried as a JSON object.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

import android.text.TextUtils
import org.json.JSONObject

data class EnterpriseInviteObject(
    val eaUserid: String,
    val eaName: String,
    val domainIp: String,
    val dsIp: String
) {
    companion object {
        @JvmStatic
        fun parserMsgText(
            text: String
        ): EnterpriseInviteObject? {
            var invite: EnterpriseInviteObject? = null
            if (!TextUtils.isEmpty(text)) {
                val index = text.indexOf("@einvite?")
                if (index > 0) {
                    // Skips the nine characters of the marker, so "hi@einvite?N,a,b,D,S,U" gives
                    // the raw data "N,a,b,D,S,U".
                    val dataIndex = index + 9
                    val rawData = text.substring(dataIndex)
                    val rp = rawData.split(",".toRegex()).toTypedArray()
                    // At least six fields are needed. Fields 0, 3, 4 and 5 become the name, domain
                    // address, ds address and user id, and fewer fields leave the result null.
                    if (rp.size > 5) {
                        invite = EnterpriseInviteObject(
                            eaName = rp[0],
                            domainIp = rp[3],
                            dsIp = rp[4],
                            eaUserid = rp[5]
                        )
                    }
                } else {
                    try {
                        val jObject = JSONObject(text)
                        // The keys include a trailing equals sign. optString yields an empty
                        // string for a missing key, so any text that parses as a JSON object gives
                        // an invite.
                        val eaName = jObject.optString("eaname=")
                        val domainIp = jObject.optString("domainip=")
                        val dsIp = jObject.optString("dsip=")
                        val eaUserId = jObject.optString("eauserid=")
                        invite = EnterpriseInviteObject(
                            eaName = eaName,
                            domainIp = domainIp,
                            dsIp = dsIp,
                            eaUserid = eaUserId
                        )
                    } catch (e: Exception) {
                        // text that is not valid JSON yields no invite
                    }
                }
            }
            return invite
        }

    }
}
