/*
 * Describes a link to open from a chat message, with its layout, message id, title and text plus
 * three flags for token, screenshot lock and watermark; every field takes part in equality,
 * hashing and the string form.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

data class OpenLinkObject(
    var url : String?,
    val layoutType : String?,
    val messageId : String?,
    val title : String?,
    val text : String?,
    val withToken : Boolean,
    val screenshotLock : Boolean,
    val enableWatermark : Boolean){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenLinkObject) return false
        if (url != other.url) return false
        if (layoutType != other.layoutType) return false
        if (messageId != other.messageId) return false
        if (title != other.title) return false
        if (text != other.text) return false
        if (withToken != other.withToken) return false
        if (screenshotLock != other.screenshotLock) return false
        if (enableWatermark != other.enableWatermark) return false
        return true
    }

    /**
     * Null strings contribute 0 and the flags use Boolean.hashCode; because url is a var,
     * reassigning it while the object is a hash set member or map key leaves it under its old
     * hash.
     */
    override fun hashCode(): Int {
        var result = url?.hashCode() ?: 0
        result = 31 * result + (layoutType?.hashCode() ?: 0)
        result = 31 * result + (messageId?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + withToken.hashCode()
        result = 31 * result + screenshotLock.hashCode()
        result = 31 * result + enableWatermark.hashCode()
        return result
    }

    override fun toString(): String {
        return "OpenLinkObject(url=$url, layoutType=$layoutType, messageId=$messageId, title=$title, text=$text, withToken=$withToken, screenshotLock=$screenshotLock, enableWatermark=$enableWatermark)"
    }
}
