package com.ixvinix.talrenor.utils.parser

/**
 * The campaign list reply of the service circle server as Gson reads it: result "00" and the
 * campaigns, each with its target members and its messages.
 */
class CampaignListJson(val result: String?, val list: List<Data>?) {

    class Data(
        val campaignId: String,
        val campaignStatus: String,
        val createUserId: String?,
        val createFrom: String,
        val sendTime: String?,
        val targetType: String?,
        val targetInfoList: List<Target>?,
        val content: List<Content>?
    )

    /** eimList: the member's enterprise accounts, comma-separated. */
    class Target(val userId: String?, val nickname: String?, val status: String?, val headshot: String?, val eimList: String?)

    class Content(val msgType: String, val content: String?, val fileName: String)
}
