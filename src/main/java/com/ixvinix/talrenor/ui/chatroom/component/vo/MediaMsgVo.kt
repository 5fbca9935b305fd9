/*
 * Describes one media message in a chat room, identified only by txId, and classifies it as video
 * or not so it can be compared with another message.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

data class MediaMsgVo(
    val txId : String,
    val type : String,
    val filename : String,
    val iconUrl : String?,
    val fileUrl : String?,
    val contentType : String?,
    val isSecurity: Boolean,
    val sendTime : String,
    val createTime : String,
) {
    /**
     * Two instances are equal whenever txId matches, even if filename, URLs or times differ;
     * hashCode uses txId alone to agree with this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MediaMsgVo
        return txId == other.txId
    }

    override fun hashCode(): Int {
        return txId.hashCode()
    }

    val isVideo: Boolean get() = "@video?" == type

    /**
     * True when exactly one side is a video, e.g. video versus image; two non-video types never
     * count as different.
     */
    fun isDifferentType(other: MediaMsgVo):Boolean{
        return if(isVideo){
            !other.isVideo
        }else{
            other.isVideo
        }
    }

    override fun toString(): String {
        return "MediaMsgVo(" +
                "txId=$txId, " +
                "type=$type, " +
                "filename=$filename, " +
                "iconUrl=$iconUrl, " +
                "fileUrl=$fileUrl, " +
                "contentType=$contentType, " +
                "isSecurity=$isSecurity, " +
                "sendTime=$sendTime, " +
                "createTime=$createTime" +
                ")"
    }
}
