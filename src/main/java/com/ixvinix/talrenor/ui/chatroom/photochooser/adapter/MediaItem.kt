/*
 * Carries one selectable media entry, with its Uri, path, type, selection state and dimensions,
 * and can pass through a Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so adding or moving a field means changing both. Identity is the file
 * path compared ignoring case.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.adapter

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class MediaItem : Parcelable {
    @JvmField
    var uri: Uri= Uri.EMPTY
    var id = 0
    var type = 0
    var realPath: String? = null
    var orientation = 0
    var isSelected = false
    var selectedTime: Long = 0
    var duration: String? = null
    var width = 0
    var height = 0
    @JvmField
    var size=0

    /**
     * Only the Uri is set; every other field keeps its default.
     */
    constructor(uri: Uri) {
        this.uri = uri
    }

    constructor(parcel: Parcel) {
        uri= Uri.EMPTY
        id = parcel.readInt()
        type = parcel.readInt()
        realPath = parcel.readString()
        // A null Uri in the parcel becomes Uri.EMPTY.
        uri = parcel.readParcelable<Uri?>(Uri::class.java.classLoader) ?: Uri.EMPTY
        orientation = parcel.readInt()
        // Selection is stored inverted: 0 means selected and 1 means not, matching writeToParcel.
        isSelected = parcel.readInt() == 0
        selectedTime = parcel.readLong()
        duration = parcel.readString()
        width = parcel.readInt()
        height = parcel.readInt()
        size=parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(type)
        dest.writeString(realPath)
        dest.writeParcelable(uri, flags)
        dest.writeInt(orientation)
        // Writes 0 for selected and 1 for unselected.
        dest.writeInt((if (!isSelected) 1 else 0))
        dest.writeLong(selectedTime)
        dest.writeString(duration)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeInt(size)
    }

    override fun describeContents(): Int {
        return 0
    }


    override fun equals(other: Any?): Boolean {
        if (other is MediaItem) {
            // Equal only when the other item's realPath is non-null and matches ignoring case, so
            // two null paths are unequal.
            other.realPath?.let {
                return it.equals(realPath,true)
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // The hash folds the case of each character, so paths that differ only in case hash
        // the same.
        realPath?.let {
            var h = 0
            // Example: "A.jpg" and "a.JPG" both hash as "a.jpg".
            for (c in it) h = 31 * h + Character.toLowerCase(Character.toUpperCase(c)).code
          return   h
        }
        // A null path hashes to 0.
        return 0
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("MediaItem{")
        sb.append("id=").append(id)
        sb.append(", type=").append(type)
        sb.append(", realPath='").append(realPath).append("'")
        sb.append(", uri='").append(uri).append("'")
        sb.append(", orientation='").append(orientation).append("'")
        sb.append(", isSelected=").append(isSelected)
        sb.append(", selectedTime=").append(selectedTime)
        sb.append(", duration='").append(duration).append("'")
        sb.append(", width='").append(width).append("'")
        sb.append(", height='").append(height).append("'")
        sb.append(", size='").append(size).append("'")
        sb.append('}')
        return sb.toString()
    }

    companion object {
        /**
         * These values differ from AlbumItem's: here 2 marks a GIF and video is 3.
         */
        const val TYPE_IMAGE = 1
        const val TYPE_IMAGE_GIF = 2
        const val TYPE_VIDEO = 3
        @JvmField
        val CREATOR: Parcelable.Creator<MediaItem> = object : Parcelable.Creator<MediaItem> {
            override fun createFromParcel(source: Parcel): MediaItem {
                return MediaItem(source)
            }

            override fun newArray(size: Int): Array<MediaItem?> {
                return arrayOfNulls<MediaItem>(size)
            }
        }
    }
}
