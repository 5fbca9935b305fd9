/*
 * Lists the videos of one MediaStore bucket and publishes them as LiveData. loadVideo queries on
 * IO, builds one MediaItem for each row from the projected columns, and posts the finished list. A
 * null cursor gives an empty list. Each call starts its own query, so when calls overlap, the one
 * that finishes last sets the list.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoChooserFragmentViewModel : ViewModel() {

    // Properties
    private val tag = "VideoChooserFragmentViewModel"
    private val externalContentUri: Uri =
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    /**
     * Every column read in loadVideo has to be in this projection; otherwise getColumnIndexOrThrow
     * throws.
     */
    private val projection = arrayOf(
        MediaStore.Video.Media._ID,
        MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.BUCKET_ID,
        MediaStore.Video.Media.DURATION,
        MediaStore.Video.Media.WIDTH,
        MediaStore.Video.Media.HEIGHT,
        MediaStore.Video.Media.SIZE
    )

    private val videoListData = MutableLiveData<ArrayList<MediaItem>>()
    val videoList: LiveData<ArrayList<MediaItem>>
        get() = videoListData

    // Methods
    /**
     * 建立 VideoList
     * @param bucketId 只建立隸屬於該 bucketId 的 Video
     */
    fun loadVideo(context: Context, bucketId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val videos = ArrayList<MediaItem>()
            // The bucket id is bound as a selection argument, not built into the SQL. The null
            // sort order leaves row order to the provider.
            context.contentResolver.query(
                externalContentUri,
                projection,
                "${MediaStore.Video.Media.BUCKET_ID} = ?",
                arrayOf(bucketId),
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                    videos.add(
                        MediaItem(ContentUris.withAppendedId(externalContentUri, id)).apply {
                            this.id = id.toInt()
                            realPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                            // DURATION is in milliseconds. Dividing by 1000 gives whole seconds,
                            // and formatElapsedTime formats them: 125000 ms becomes 125 s, shown
                            // as "02:05", and 3725000 ms becomes "1:02:05".
                            duration = android.text.format.DateUtils.formatElapsedTime(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)) / 1000)
                            width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH))
                            height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT))
                            size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))
                        }
                    )
                }
            }
            // The list is posted even when it is empty, so observers always receive a result for
            // the bucket.
            updateVideoList(videos)
        }
    }

    private fun updateVideoList(list: ArrayList<MediaItem>) {
        videoListData.postValue(list)
    }
}
