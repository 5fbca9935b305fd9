/*
 * Holds an optional title, description and image URL; all three take part in equality and hashing.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

data class OpenGraphProtocolResult(
    val title: String?,
    val description: String?,
    val imageUrl: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenGraphProtocolResult) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (imageUrl != other.imageUrl) return false
        return true
    }

    /**
     * A null field contributes 0, so a result whose three fields are all null hashes to 0 and
     * equals any other all-null result.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OpenGraphProtocolResult(title=$title, description=$description, imageUrl=$imageUrl)"
    }
}
