/*
 * Parses a chat message's text as JSON into a meeting's message, id and domain.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

import com.ixvinix.talrenor.global.component.LogUtil
import org.json.JSONObject

data class MeetObject(val message:String, val meetId:String, val meetDomain:String) {
    companion object {
        const val MESSAGE = "MESSAGE"
        const val MEET_ID = "MEET_ID"
        const val MEET_DOMAIN = "MEET_DOMAIN"
        /**
         * Returns null only when text is not valid JSON object text; missing keys become empty
         * strings through optString, so a non-null result can still lack a meeting id.
         */
        fun parserMsgText(text: String):MeetObject?{
            return try {
                val jsonObject = JSONObject(text)
                MeetObject(message = jsonObject.optString(MESSAGE),
                    meetId = jsonObject.optString(MEET_ID),
                    meetDomain = jsonObject.optString(MEET_DOMAIN))
            }catch (e:Exception){
                LogUtil.d(e.message)
                null
            }
        }
    }
}
