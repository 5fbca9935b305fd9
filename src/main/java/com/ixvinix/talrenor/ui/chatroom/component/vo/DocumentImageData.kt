/*
 * Image list rows: a Header holds text, and a Child holds a MediaMsgVo, its header index and a
 * mutable expiry flag.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

sealed class DocumentImageData {
    data class Child(val msgVo: MediaMsgVo, val headerPosition: Int, var isExpired: Boolean = false) : DocumentImageData()
    data class Header(val text: String) : DocumentImageData()
}
