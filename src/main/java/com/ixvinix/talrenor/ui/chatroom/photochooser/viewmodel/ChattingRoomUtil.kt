package com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import android.text.TextUtils
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.AlbumItem
import java.util.Locale

/**
 * The photo albums (media store buckets) for the album chooser.
 */
object ChattingRoomUtil {

    /**
     * One AlbumItem per bucket holding images, newest bucket first; its cover is the bucket's newest
     * image. Empty files and the system's .thumbnails folders are skipped. A non-null filterType
     * (a MIME type such as "image/gif") leaves the images of that type out, so a bucket holding
     * only such images is not listed.
     */
    fun loadImageAlbum(context: Context, filterType: String?): List<AlbumItem> {
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.MIME_TYPE
        )
        val items = ArrayList<AlbumItem>()
        try {
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc"
            )?.use { cursor ->
                val idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                val bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID)
                val bucketNameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                val orientationIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION)
                val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
                val mimeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
                while (cursor.moveToNext()) {
                    val realPath = cursor.getString(dataIndex)
                    if (cursor.getInt(sizeIndex) == 0 || TextUtils.isEmpty(realPath)) continue
                    if (realPath.lowercase(Locale.ROOT).contains(".thumbnails")) continue
                    val mimeType = cursor.getString(mimeIndex)
                    if (filterType != null && filterType.equals(mimeType, true)) continue
                    val item = AlbumItem()
                    item.id = cursor.getLong(idIndex)
                    item.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, item.id)
                    item.type = AlbumItem.TYPE_IMAGE
                    item.realPath = realPath
                    item.orientation = cursor.getInt(orientationIndex)
                    item.albumTitle = cursor.getString(bucketNameIndex)
                    item.bucketId = cursor.getString(bucketIdIndex)
                    // Rows come newest first, so the first image met in a bucket is its cover.
                    if (!items.contains(item)) {
                        items.add(item)
                    }
                }
            }
        } catch (e: Exception) {
        }
        return items
    }
}
