/*
 * Holds one call message for the chat room and parses the raw message text into it, either from a
 * "@voip?"-separated string or from a JSON object. parserMsgText is the entry point: it chooses
 * the format by whether the text contains "@voip?" and fills only the fields that format carries.
 * getDisplayFraudData then turns the fraud tag and label into a short display string, or null when
 * either is absent.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

import android.text.TextUtils
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.voip.component.UserTag
import org.json.JSONObject
import java.util.regex.Pattern

class VoipObject(
    val text: String,
    val fromPbxInfo: String?,

    val toPbxInfo: String?,
    val isCPBX: Boolean,
    val isFreeSwitch: Boolean,
    val address: String?,
    val eaUserId: String?,
    val fraudTag: String? = null,
    val fraudLabel: String? = null
) {
    /**
     * Returns null unless both fraudTag and fraudLabel are non-empty. With the default limit, a
     * label "ABCDEFGH" (8 chars) is cut to "ABCDEF" and gets "...", giving the tag's icon, a
     * space, then "ABCDEF...". With isLengthLimit false the limit equals the label length, so no
     * ellipsis is added.
     */
    fun getDisplayFraudData(isLengthLimit: Boolean = true): String? {
        if (!TextUtils.isEmpty(fraudTag) && !TextUtils.isEmpty(fraudLabel)) {
            val countryIcon = UserTag.fromTag(fraudTag).displayIcon
            val contentLimit = if (isLengthLimit) 6 else (fraudLabel?.length ?: 0)
            val contentEllipsis = if ((fraudLabel?.length ?: 0) > contentLimit) "..." else ""
            val contentString = fraudLabel?.take(contentLimit) + contentEllipsis
            return "$countryIcon $contentString"
        }
        return null
    }


    companion object {
        @JvmStatic
        fun parserMsgText(text: String?): VoipObject? {
            try {
                //1. 以 "@voip?" 分隔的格式
                if (text!!.contains("@voip?")) {
                    // Escapes "?" so the pattern matches the literal "@voip?" rather than making
                    // "p" optional.
                    val regex = "@voip?".replace("?", "\\?")
                    val pattern = Pattern.compile(regex)

                    //排除尾端空的字串
                    val list = text.split(pattern).dropLastWhile { it.isEmpty() }.toTypedArray()

                    //如果有三部分: 文字, From-PBX-INFO, To-PBX-INFO
                    val voipData = list[0]
                    // For example, "hi@voip?A@voip?B" gives ["hi","A","B"]: text "hi", from-PBX
                    // "A", to-PBX "B". Parts beyond index 2 are ignored.
                    if (list.size > 2) {
                        val fromPbxInfo = list[1]
                        val toPbxInfo = list[2]
                        return VoipObject(voipData, fromPbxInfo, toPbxInfo, false, false, null, null, null, null)

                    } else if (list.size > 1) {
                        //以 @ 分隔: [1] eaUserId, [2] address
                        val pieces = list[1].split("@")
                        if (pieces.size > 2) {
                            val eaUserId = pieces[1]
                            val phoneNum = pieces[2]
                            val voipObj = VoipObject(voipData, null, null, true, false, phoneNum, eaUserId, null, null)
                            return voipObj
                        }
                    }
                } else {
                    //2. JSON 格式
                    val json = JSONObject(text)
                    val voipData = json.optString("text=")
                    if (!TextUtils.isEmpty(voipData)) {
                        val fromPbxInfo = json.optString("From-PBX-INFO=")
                        val toPbxInfo = json.optString("To-PBX-INFO=")
                        val isCpbx = "1" == json.optString("cpbx=")
                        val isFs = "1" == json.optString("freeswitch=")
                        val address = json.optString("address=")
                        val eauserid = json.optString("eauserid=")
                        val fraudTag = json.optString("fraudtag=")
                        val fraudLabel = json.optString("fraudlabel=")
                        val voipObject = VoipObject(voipData, fromPbxInfo, toPbxInfo, isCpbx, isFs, address, eauserid, fraudTag, fraudLabel)
                        return voipObject
                    } else {
                        // A JSON object without a "text=" value is kept whole as the display text,
                        // with no call details.
                        val voipObj = VoipObject(text, null, null, false, false, null, null, null, null)
                        return voipObj
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(LogUtil.logDateFormat, "6. exception = " + e.message)
            }
            return null
        }
    }
}
