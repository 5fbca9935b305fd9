package com.ixvinix.talrenor.ui.friend.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat2.ChatDispatcher
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.util.PhotoUtil
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class PhotoCropFragmentViewModel(
    val appContextRef: WeakReference<Context>,
    private val dispatchers: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {

    /**
     * replay = 0, so states emitted before the fragment collects are dropped, not stored.
     */
    val _loadPhotoState = MutableSharedFlow<LoadPhotoState>(replay = 0)

    val loadPhotoState: SharedFlow<LoadPhotoState> = _loadPhotoState

    val _saveCropState = MutableSharedFlow<SaveCropState>(replay = 0)

    val saveCropState: SharedFlow<SaveCropState> = _saveCropState


    sealed class LoadPhotoState {
        object Loading : LoadPhotoState()

        object Fail : LoadPhotoState()

        data class Success(val bitmap: Bitmap) : LoadPhotoState()
    }

    sealed class SaveCropState {
        object Loading : SaveCropState()

        data class Finish(val isSuccess: Boolean) : SaveCropState()
    }


    fun loadPhoto(filePath: String?, fileUri: Uri?) {
        viewModelScope.launch(Dispatchers.IO) {
            _loadPhotoState.emit(LoadPhotoState.Loading)
            // A collected context reaches the loader as null; a null bitmap is reported as Fail,
            // not thrown.
            val bitmap = PhotoUtil.loadBitmap(appContextRef.get(), filePath, fileUri)
            _loadPhotoState.emit(if (bitmap != null) LoadPhotoState.Success(bitmap) else LoadPhotoState.Fail)
        }
    }

    fun saveCrop(bitmap: Bitmap?, saveFilePath: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            _saveCropState.emit(SaveCropState.Loading)
            // The boolean from saveBitmap is passed through unchanged, so a failed save arrives as
            // Finish(false) after Loading.
            _saveCropState.emit(SaveCropState.Finish(PhotoUtil.saveBitmap(bitmap, saveFilePath)))
        }
    }

    companion object
}
