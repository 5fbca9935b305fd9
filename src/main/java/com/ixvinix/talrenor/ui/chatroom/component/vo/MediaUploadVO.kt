/*
 * Carries one chat media upload: five constructor values fix its identity, while room flags, file
 * location, size and expiry are filled in later through mutable properties that take no part in
 * equality, hashing or the string form.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

import app.chat.Member

data class MediaUploadVO(
    val chatRoomId:String,
    val messageId : String,
    val messageType : String,
    val messageStatus : String,
    val fileName : String
){

    /**
     * 是否為 企業聊天室 或 聊天程式
     */
    var isEnterpriseChatRoom = false

    /**
     * 企業聊天室 或 聊天程式的 使用者id
     */
    var chatRoomUserId : String? = null

    var isManagerRoom : Boolean = false

    var isFansRoom : Boolean = false

    var serviceCircleManagerId : String? = null

    var isSecurityMessage : Boolean = false

    var fileUrl : String? = null

    var fileSize : Long = 0

    var iconUrl : String? = null

    var expireTime : String? = null

    /**
     * Compares only the five constructor values, so two uploads differing just in fileUrl or
     * fileSize are equal; setting those properties never changes the hash, so the object stays
     * findable in hashed collections.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaUploadVO) return false
        if (chatRoomId != other.chatRoomId) return false
        if (messageId != other.messageId) return false
        if (messageType != other.messageType) return false
        if (messageStatus != other.messageStatus) return false
        if (fileName != other.fileName) return false
        return true
    }

    /**
     * Folds the same five values with a multiplier of 31, matching equals.
     */
    override fun hashCode(): Int {
        var result = chatRoomId.hashCode()
        result = 31 * result + messageId.hashCode()
        result = 31 * result + messageType.hashCode()
        result = 31 * result + messageStatus.hashCode()
        result = 31 * result + fileName.hashCode()
        return result
    }

    /**
     * Lists only the constructor values, so the later-set properties never appear in logs.
     */
    override fun toString(): String {
        return "MediaUploadVO(chatRoomId=$chatRoomId, messageId=$messageId, messageType=$messageType, messageStatus=$messageStatus, fileName=$fileName)"
    }

    // Celebrity ids carry a three-character prefix that is stripped here
    val chatRoomUserIdWithoutPrefix :String? get() =
        if (Member.isCelebrityUserId(chatRoomUserId)) chatRoomUserId?.substring(3) else chatRoomUserId

    val errorMessage : String? get() = null
}
