/*
 * Turns Service Circle server replies into result codes, error texts and Campaign objects. The
 * single-field readers use org.json directly, while parseCampaignList maps the reply through the
 * shared Gson into CampaignListJson and builds each Campaign from its target members and content
 * entries.
 */
package com.ixvinix.talrenor.utils.parser

import android.content.Context
import app.util.AppUtils
import com.google.gson.Gson
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.servicecircle.component.Campaign
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale

/**
 * Campaign message parser for Service Circle
 */
abstract class ServiceCircleParser {
    companion object {
        @JvmField
        val gson = Gson()

        @JvmStatic
        fun parseResultCode(text: String?): String {
            try {
                // Null or malformed text gives "90", but valid JSON without "result" gives "",
                // because optString returns an empty string; for example, {"a":1} yields "".
                if (text != null) {
                    val result = JSONObject(text).optString("result")
                    if (result != null)
                        return result
                }
            } catch (e: Exception) {
            }

            return "90"
        }

        /** The result code of a reply, as parseResultCode gives it. */
        @JvmStatic
        fun getResultCode(text: String?): String = parseResultCode(text)

        /** The campaigns of a QueryCampaignList reply (parseCampaignList). */
        @JvmStatic
        fun parseResponse(text: String?): ArrayList<Campaign> = parseCampaignList(text)

        @JvmStatic
        fun parseErrorMessage(context: Context, text: String?): String? {
            try {
                // Null or empty text gives the serverError string, JSON without "text" gives "",
                // and malformed JSON gives null.
                if (text == null || text.isEmpty())
                    return context.getString(R.string.serverError)

                val json = JSONObject(text)
                return json.optString("text")
            } catch (e: Exception) {
            }
            return null
        }

        @JvmStatic
        fun parseCampaignList(jsonString: String?): ArrayList<Campaign> {
            val logFormat = LogUtil.dateFormat

            val campaignList = ArrayList<Campaign>()

            // Null or empty input returns an empty list without parsing.
            if (jsonString == null || jsonString.isEmpty()) return campaignList

            try {
                val requestData = gson.fromJson(jsonString, CampaignListJson::class.java)
                // Only result "00" produces campaigns; any other code returns an empty list.
                if (requestData.result == "00") {
                    if (requestData.list != null) {
                        for (data in requestData.list) {
                            val sender: String = data.createUserId ?: ""
                            // A sendTime or targetType that is not numeric is treated as 0, the
                            // same as a missing one.
                            val createTime = data.sendTime?.toLongOrNull() ?: 0L
                            val targetTypeStr = data.targetType

                            val targetType = targetTypeStr?.toIntOrNull() ?: 0

                            val campaign = Campaign(
                                data.campaignId, data.campaignStatus, sender,
                                data.createFrom, createTime, targetType
                            )

                            // targetNumber is set to the member count only when the target list is
                            // non-empty.
                            if (data.targetInfoList != null && !data.targetInfoList.isEmpty()) {
                                for (member in data.targetInfoList) {
                                    val eimStr: String? = member.eimList

                                    // eimList is split on commas with empty pieces kept, so "a,b,"
                                    // gives [a, b, ""], and a null eimList stays null.
                                    val eimArray = if (eimStr != null) {
                                        eimStr.split(",")
                                    } else {
                                        null
                                    }

                                    campaign.addTargetMember(
                                        MemberInfoParcelable(
                                            member.userId, member.nickname, null,
                                            member.status, member.headshot, eimArray
                                        )
                                    )
                                }
                                campaign.targetNumber = data.targetInfoList.size
                            }

                            if (data.content != null) {
                                for (content in data.content) {
                                    var message = AppUtils.urlDecode(content.content)
                                    // upgrade plain http links to https
                                    if (message.length > 0 &&
                                        message.lowercase(Locale.getDefault())
                                            .startsWith("http://", false)
                                    ) {
                                        message = message.replace(
                                            "http://",
                                            "https://", true
                                        )
                                    }

                                    campaign.addMessage(
                                        content.msgType,
                                        message,
                                        content.fileName
                                    )
                                }
                            }

                            campaignList.add(campaign)
                        }
                    }
                }

                return campaignList
            } catch (e: Exception) {
                // Campaigns are added as they are built, so an exception returns those completed
                // before it.
                e.message
            } finally {
                val logFormat = LogUtil.dateFormat
            }
            return campaignList
        }
    }
}
