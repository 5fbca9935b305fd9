/*
 * Holds the settings for a photo or video chooser as an immutable value that Android can pass
 * between components in a Parcel. Callers set values on a Builder, whose setters each return that
 * same Builder so calls chain, and then call build(). writeToParcel and the Parcel constructor
 * must use the same field order so that a round trip restores every value. build() keeps the
 * watermark display on only when AccountManager2 reports accounts for the Builder's context.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.component

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import app.account.AccountManager2

data class AlbumChooserType(
    val choiceMode: Int,
    val mediaType: Int,
    val maxSelectedCount: Int = 10,
    val isShowHint: Boolean = false,
    val isShowFunction: Boolean = false,
    val isForceOriginal: Boolean = false,
    val isForceWatermark: Boolean = false,
    val isShowWaterMark: Boolean = true,
    val isFilterGif: Boolean = false,
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them: three ints, then six bytes, where
     * any nonzero byte becomes true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
    )

    /**
     * Each boolean is stored as one byte, 1 for true and 0 for false, so reordering any write
     * without changing the constructor would shift every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(choiceMode)
        parcel.writeInt(mediaType)
        parcel.writeInt(maxSelectedCount)
        parcel.writeByte(if (isShowHint) 1 else 0)
        parcel.writeByte(if (isShowFunction) 1 else 0)
        parcel.writeByte(if (isForceOriginal) 1 else 0)
        parcel.writeByte(if (isForceWatermark) 1 else 0)
        parcel.writeByte(if (isShowWaterMark) 1 else 0)
        parcel.writeByte(if (isFilterGif) 1 else 0)
    }

    /**
     * Nothing special such as a file descriptor is written, so no content flags are reported.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AlbumChooserType> {
        override fun createFromParcel(parcel: Parcel): AlbumChooserType {
            return AlbumChooserType(parcel)
        }

        override fun newArray(size: Int): Array<AlbumChooserType?> {
            return arrayOfNulls(size)
        }
    }

    class Builder(private val context: Context) {

        companion object {
            /**
             * 媒體類型-圖片
             */
            const val MEDIA_TYPE_IMAGE = 1

            /**
             * 媒體類型-影片
             */
            const val MEDIA_TYPE_VIDEO = 3

            /**
             * 選擇類型-單選
             */
            const val CHOICE_TYPE_SINGLE = 1

            /**
             * 選擇類型-多選
             */
            const val CHOICE_TYPE_MULTIPLE = 2
        }

        /**
         * maxSelectedCount and the flags start at the data class defaults, while choiceMode and
         * mediaType, which the data class requires, start as single choice and image.
         */
        private var choiceMode: Int = CHOICE_TYPE_SINGLE
        private var mediaType: Int = MEDIA_TYPE_IMAGE
        private var maxSelectedCount: Int = 10
        private var isShowHint: Boolean = false
        private var isShowFunction: Boolean = false
        private var isForceOriginal: Boolean = false
        private var isForceWatermark: Boolean = false
        private var isShowWaterMark = true
        private var isFilterGif = false

        fun choiceMode(type: Int) = apply { choiceMode = type }

        fun mediaType(type: Int) = apply { mediaType = type }

        fun maxSelectedCount(count: Int) = apply { maxSelectedCount = count }

        fun isShowHint(isShowHint: Boolean) = apply { this.isShowHint = isShowHint }

        fun isShowFunction(isShowFunction: Boolean) = apply { this.isShowFunction = isShowFunction }

        fun isForceOriginal(isForceOriginal: Boolean) =
            apply { this.isForceOriginal = isForceOriginal }

        fun isForceWatermark(isForceWatermark: Boolean) =
            apply { this.isForceWatermark = isForceWatermark }

        fun isShowWaterMark(isShowWaterMark: Boolean) =
            apply { this.isShowWaterMark = isShowWaterMark }

        fun isFilterGif(isFilterGif: Boolean) =
            apply { this.isFilterGif = isFilterGif }

        /**
         * Returns the context the Builder was created with, which build() also passes to the
         * account check.
         */
        fun getContext() = context

        /**
         * Copies every field unchanged except isShowWaterMark. For example, isShowWaterMark(true)
         * on a context where hasAccounts returns false yields false, and false always stays false.
         */
        fun build(): AlbumChooserType {
            return AlbumChooserType(
                choiceMode = choiceMode,
                mediaType = mediaType,
                maxSelectedCount = maxSelectedCount,
                isShowHint = isShowHint,
                isShowFunction = isShowFunction,
                isForceOriginal = isForceOriginal,
                isForceWatermark = isForceWatermark,
                isShowWaterMark = isShowWaterMark &&
                        AccountManager2.getInstance().hasAccounts(context),
                isFilterGif = isFilterGif,
            )
        }
    }
}
