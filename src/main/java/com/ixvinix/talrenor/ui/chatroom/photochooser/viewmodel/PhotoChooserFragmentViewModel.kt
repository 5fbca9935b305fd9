package com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PhotoChooserFragmentViewModel : ViewModel() {

    // Properties
    private val tag = "PhotoChooserFragmentViewModel"
    private val externalContentUri: Uri =
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    private val projection = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.ORIENTATION,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.WIDTH,
        MediaStore.Images.Media.HEIGHT,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.MIME_TYPE
    )

    private val imageListData = MutableLiveData<List<MediaItem>?>()
    private var loadJob: Job? = null
    val imageList: LiveData<List<MediaItem>?>
        get() = imageListData

    // 是否選擇原圖
    private val _isOriginal = MutableStateFlow(false)
    val isOriginal: LiveData<Boolean> = _isOriginal.asLiveData(Dispatchers.Main)

    // 是否選擇加入浮水印
    private val _isWatermark = MutableStateFlow(false)
    val isWatermark: LiveData<Boolean> = _isWatermark.asLiveData(Dispatchers.Main)

    // 圖片列表選取狀態
    private val selectedStateData = MutableLiveData<SelectedState?>()
    val selectedState: LiveData<SelectedState?>
        get() = selectedStateData

    // Data Class
    data class SelectedItem(
        // 點選圖片的 adapterPosition
        val position: Int,
        // 點選的圖片
        val mediaItem: MediaItem
    )

    data class SelectedState(
        // 觸發本次通知的目標 position
        val targetPosition: Int,
        // 全部已選取的圖片 list
        val selectedItems: ArrayList<SelectedItem>?
    )

    // Methods
    fun clearImageList() {
        loadJob?.cancel()
        /**
         * Selections hold adapter positions into the current list, so they are cleared together
         * with it.
         */
        imageListData.postValue(null)
        selectedStateData.postValue(null)
    }

    fun loadPhoto(context: Context, bucketId: String, isFilterGif: Boolean) {
        // Only one load job is tracked; starting a new bucket cancels the previous one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            val images = ArrayList<MediaItem>()
            context.contentResolver.query(
                externalContentUri,
                projection,
                "${MediaStore.Images.Media.BUCKET_ID} = ?",
                arrayOf(bucketId),
                null
            )?.use { cursor ->
                while (cursor.moveToNext()) {
                    val mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE))
                    // When filtering, GIF rows are skipped before any other column is read.
                    if (isFilterGif && mimeType == "image/gif") continue
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                    images.add(
                        MediaItem(
                            id = id,
                            uri = ContentUris.withAppendedId(externalContentUri, id),
                            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)),
                            orientation = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION)),
                            width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)),
                            height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)),
                            size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)),
                            mimeType = mimeType
                        )
                    )
                }
            }
            updateImageList(images)
        }
    }

    private fun updateImageList(list: List<MediaItem>) {
        imageListData.postValue(list)
    }

    fun setCheck(position: Int) {
        /*
        將所選圖片的資料丟入 selectedItems，並且發送給 observer
         */
        viewModelScope.launch {
            // Runs on the main dispatcher, so reading value is consistent; an unknown position or
            // empty list does nothing.
            val mediaItem = imageListData.value?.getOrNull(position) ?: return@launch
            // The existing ArrayList is mutated in place and handed on in the new SelectedState.
            val selectedItems = selectedStateData.value?.selectedItems ?: arrayListOf()
            // Tapping toggles by position, in tap order: with [2, 5] selected, tapping 5 gives
            // [2], then tapping 7 gives [2, 7].
            val index = selectedItems.indexOfFirst { it.position == position }
            if (index >= 0) {
                selectedItems.removeAt(index)
            } else {
                selectedItems.add(SelectedItem(position, mediaItem))
            }
            // targetPosition tells the observer which row changed, so it need not redraw every
            // row.
            selectedStateData.postValue(SelectedState(position, selectedItems))
        }
    }

    fun setOriginal(enable: Boolean) {
        viewModelScope.launch {
            // A StateFlow drops a value equal to the current one, so setting the same flag twice
            // notifies once.
            _isOriginal.emit(enable)
        }
    }

    fun setWaterMark(enable: Boolean) {
        viewModelScope.launch {
            _isWatermark.emit(enable)
        }
    }
}
