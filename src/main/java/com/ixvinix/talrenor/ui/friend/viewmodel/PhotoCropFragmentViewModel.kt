/*
 * Declares the state streams of a photo crop screen, one for loading the photo and one for saving
 * the crop, each with a read-only view. Both flows have replay 0, so a collector sees only states
 * emitted after it subscribes.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat2.ChatDispatcher
import com.ixvinix.talrenor.global.component.DispatcherProvider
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
     * With replay 0 and no collector, emit completes at once and the state is lost.
     */
    val _loadPhotoState = MutableSharedFlow<LoadPhotoState>(replay = 0)

    val loadPhotoState: SharedFlow<LoadPhotoState> = _loadPhotoState

    val _saveCropState = MutableSharedFlow<SaveCropState>(replay = 0)

    val saveCropState: SharedFlow<SaveCropState> = _saveCropState


    sealed class LoadPhotoState {
        object Loading : LoadPhotoState()

        object Fail : LoadPhotoState()

        /**
         * A successful load carries the decoded bitmap itself for the screen to show.
         */
        data class Success(val bitmap: Bitmap) : LoadPhotoState()
    }

    sealed class SaveCropState {
        object Loading : SaveCropState()

        /**
         * Saving reports its outcome as one Finish state with a flag, not as separate success and
         * failure states.
         */
        data class Finish(val isSuccess: Boolean) : SaveCropState()
    }


    companion object
}
