/*
 * Loads the user's headshot as a bitmap on the IO dispatcher and publishes the outcome through a
 * state flow that starts as Loading. loadHeadshot checks a stored headshot value, downloads the
 * image to the local path when that file is missing or empty, then decodes it and emits Success or
 * Error. The companion factory builds the model from the Application in the creation extras,
 * keeping its context only weakly.
 */
package com.ixvinix.talrenor.ui.home.viewmodel

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.collation.LazyFactory
import app.util.AppUtils
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import files.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.io.File
import java.lang.ref.WeakReference

class HomePageFragmentViewModel(val contextReference: WeakReference<Context>) :
    ViewModel() {

    sealed class LoadHeadShotState {
        object Loading : LoadHeadShotState()
        object Error : LoadHeadShotState()
        data class Success(val bitmap: Bitmap) : LoadHeadShotState()
    }

    /**
     * Only this model writes to it; readers see a read-only StateFlow, and a new collector gets
     * the latest state at once.
     */
    private val mutableHeadShotFlow = MutableStateFlow<LoadHeadShotState>(LoadHeadShotState.Loading)

    val headShotFlow: StateFlow<LoadHeadShotState>
        get() = mutableHeadShotFlow

    fun loadHeadshot() {
        // If the context has been collected, nothing is emitted and the flow keeps its current
        // state.
        val context = contextReference.get() ?: return

        viewModelScope.launch(Dispatchers.IO) {
            // A stored value of zero or below means no headshot, so Error is emitted without
            // touching files.
            if (AppPreferences2.getHeadshot() <= 0) {
                mutableHeadShotFlow.emit(LoadHeadShotState.Error)
                return@launch
            }

            val headshotPath = FileUtils.getHeadshotFilePath(
                context,
                AppPreferences2.getUserId()
            )?.ifEmpty { null }

            val headshotBitmap = if (headshotPath != null) {
                val headshotFile = File(headshotPath)

                if (headshotFile.exists().not() || headshotFile.length() <= 0L) {
                    val bmUrl = AppUtils.buildHeadshotUrl(
                        AppPreferences2.getTcpIp(),
                        AppPreferences2.getUserId()
                    )

                    // Download the user's headshot when the local file is missing or empty.
                    ImageFileUtil.postAndDownloadFile(
                        bmUrl,
                        headshotPath,
                        null
                    )
                }

                // Decoding runs whether or not a download happened; a null bitmap leads to Error.
                LazyFactory.decodeFileSafely(headshotPath, null)
            } else null

            if (headshotBitmap != null) {
                mutableHeadShotFlow.emit(LoadHeadShotState.Success(headshotBitmap))
            } else {
                mutableHeadShotFlow.emit(LoadHeadShotState.Error)
            }
        }
    }

    companion object {
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application =
                    checkNotNull(extras[APPLICATION_KEY]) as Application

                return HomePageFragmentViewModel(WeakReference(application.applicationContext)) as T
            }

        }
    }

}
