/*
 * Holds the state of a photo grid: the images of one bucket, the current selection, and the
 * original-size and watermark switches. loadPhoto cancels any running load and starts
 * LoadImagesCoroutine on IO with this ViewModel, and updateImageList posts a finished list.
 * clearImageList stops the load and resets the list and the selection to null. The two switches
 * are StateFlows shown to the UI as LiveData. setCheck hands the tapped position to
 * ToggleSelectionLambda on the view model scope.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem

import app.photochooser.LoadImagesCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class PhotoChooserFragmentViewModel : ViewModel() {

    // Properties
    private val tag = "PhotoChooserFragmentViewModel"
    val contentUri: Uri =
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    val projection = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.ORIENTATION,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.WIDTH,
        MediaStore.Images.Media.HEIGHT,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.MIME_TYPE
    )

    /**
     * Nullable because null marks a cleared grid, as posted by clearImageList.
     */
    private val imageListData = MutableLiveData<List<MediaItem>?>()
    /**
     * Holds the last load started by loadPhoto, so that a newer load or a clear can cancel it.
     */
    private var loadJob: Job? = null
    val imageList: LiveData<List<MediaItem>?>
        get() = imageListData

    // 是否選擇原圖
    private val _isOriginal = MutableStateFlow(false)
    /**
     * A StateFlow skips a value equal to the current one, so setting the same flag twice notifies
     * observers only once.
     */
    val isOriginal: LiveData<Boolean> = _isOriginal.asLiveData(Dispatchers.Main)

    // 是否選擇加入浮水印
    private val _isWatermark = MutableStateFlow(false)
    val isWatermark: LiveData<Boolean> = _isWatermark.asLiveData(Dispatchers.Main)

    // 圖片列表選取狀態
    val selectedStateData = MutableLiveData<SelectedState?>()
    /**
     * The value is null after clearImageList and before the first selection.
     */
    val selectedState: LiveData<SelectedState?>
        get() = selectedStateData

    // Data Class
    data class SelectedItem(
        // 點選圖片的 adapterPosition
        val position: Int,
        // 點選的圖片
        val mediaItem: MediaItem
    )

    /**
     * Pairs the position that caused this update with the whole selection; selectedItems may be
     * null.
     */
    data class SelectedState(
        // 觸發本次通知的目標 position
        val targetPosition: Int,
        // 全部已選取的圖片 list
        val selectedItems: ArrayList<SelectedItem>?
    )

    // Methods
    fun clearImageList() {
        /**
         * The load is cancelled before the nulls are posted, so the running load is stopped as the
         * grid is emptied.
         */
        loadJob?.cancel()
        imageListData.postValue(null)
        selectedStateData.postValue(null)
    }

    fun loadPhoto(context: Context, bucketId: String, isFilterGif: Boolean) {
        // Only one load is kept. Opening a second bucket cancels the first load, so two loads do
        // not both post lists.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            LoadImagesCoroutine(this@PhotoChooserFragmentViewModel, bucketId, isFilterGif, context).load(this)
        }
    }

    fun updateImageList(list: List<MediaItem>) {
        imageListData.postValue(list)
    }

    /**
     * viewModelScope runs on the main dispatcher, so the selection is updated on the UI thread.
     */
    fun setCheck(position: Int) {
        /*
        將所選圖片的資料丟入 selectedItems，並且發送給 observer
         */
        viewModelScope.launch(block = ToggleSelectionLambda(this, position, null) as suspend CoroutineScope.() -> Unit)
    }

    /**
     * emit on a MutableStateFlow does not suspend; the launch only provides the coroutine that
     * emit requires.
     */
    fun setOriginal(enable: Boolean) {
        viewModelScope.launch {
            _isOriginal.emit(enable)
        }
    }

    fun setWaterMark(enable: Boolean) {
        viewModelScope.launch {
            _isWatermark.emit(enable)
        }
    }
}
