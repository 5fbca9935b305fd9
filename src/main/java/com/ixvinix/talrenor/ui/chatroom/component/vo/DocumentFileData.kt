/*
 * Two row kinds that share a send time: Group holds only text, and Child holds text plus its
 * Message2.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

import app.chat.Message2

sealed class DocumentFileData(open val sendTime: String) {
    data class Group(override val sendTime: String, val text: String) : DocumentFileData(sendTime)
    data class Child(override val sendTime: String, val text: String, val msg: Message2) : DocumentFileData(sendTime)
}
