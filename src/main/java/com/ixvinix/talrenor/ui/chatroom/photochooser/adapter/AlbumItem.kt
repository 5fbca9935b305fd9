/*
 * Holds one album entry for the grid, with its title, content Uri, file path and media type, and
 * bases identity on bucketId.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.adapter

import android.net.Uri

class AlbumItem {
    var id: Long=0

    var type: Int = 0
    var albumTitle:String?=null
    var  uri: Uri = Uri.EMPTY
    var realPath: String = ""
    var orientation = 0
    var bucketId: String?=null

    override fun equals(other: Any?): Boolean {
        if (other is AlbumItem) {
            // Equal only when the other item's bucketId is non-null and matches this one ignoring
            // case, so two items with null bucketId are unequal.
            other.bucketId?.let {
                return it.equals(bucketId,true)
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // A null bucketId hashes to 0.
        return bucketId?.hashCode() ?: 0
    }
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("AlbumItem{")
            .append("id='").append(id)
            .append("', type=").append(type)
            .append(", albumTitle='").append(albumTitle)
            .append("', uri='").append(uri)
            .append("', realPath='").append(realPath)
            .append("', orientation='").append(orientation)
            .append("', bucketId='").append(bucketId)
            .append("'}")
        return sb.toString()
    }
    companion object {
        /**
         * The grid adapter checks these values to choose image or video loading.
         */
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2
    }
}
