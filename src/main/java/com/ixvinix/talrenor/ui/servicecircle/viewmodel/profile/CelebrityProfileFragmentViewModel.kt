/*
 * Backs a celebrity profile screen with two separate pipelines. Each pipeline is a launcher that
 * runs a coroutine on the io dispatcher, paired with a SharedFlow that observers collect.
 * loadProfile pairs with loadProfileState, whose Success carries a Celebrity, and editHeadShot
 * pairs with editHeadShotState, which adds a NoBitmap case. getCroppedHeadShot turns the crop file
 * for a context into a bitmap. resizeAndSave scales a bitmap to a HeadshotType width, saves it to
 * that type's path and then compresses the saved file.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile

import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.global.component.ImageFileUtil.saveImageVariantsTrimmed as compressImageFile
import com.ixvinix.talrenor.global.component.ImageFileUtil.saveBitmapPng as saveBitmapToFile
import app.media.config.CompressConfig
import coroutine.DefaultDispatcherProvider as ChatDispatcher
import app.collation.LazyFactory.Companion.decodeBitmap as decodeBitmapFile
import app.collation.LazyFactory.Companion.scaleBitmapToWidth as scaleBitmap
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import app.chat.notify.ChatMediaUtils
import files.FileUtils.getCropFilePath as getCropImagePath

class CelebrityProfileFragmentViewModel(
    val appContextRef: WeakReference<Context>,
    private val dispatchers: DispatcherProvider = ChatDispatcher()
) : ViewModel() {
    /**
     * With replay 0, a state emitted before the fragment starts collecting is lost, so collection
     * must begin before loadProfile is called.
     */
    val _loadProfileState = MutableSharedFlow<LoadProfileState>(replay = 0)
    val loadProfileState: SharedFlow<LoadProfileState> = _loadProfileState

    sealed class LoadProfileState {
        object Loading : LoadProfileState()
        data class Success(val data: Celebrity) : LoadProfileState()
        data class Fail(val text: String? = null) : LoadProfileState()
    }

    /**
     * status, desc and adminNickname may be null, while code, text, fanCount and name are always
     * present.
     */
    data class Celebrity(
        val code: String,
        val text: String,
        val fanCount: Int, // 射友
        val name: String, // 暱稱
        val status: String?, // 狀態
        val desc: String?, // 心情
        val adminNickname: String? // 管理員暱稱
    )

    fun loadProfile(celebrityUserId: String?) {
        viewModelScope.launch(dispatchers.io) {
            loadProfileCoroutine(celebrityUserId)
        }
    }

    val _editHeadShotState = MutableSharedFlow<EditHeadShotState>(replay = 0)
    val editHeadShotState: SharedFlow<EditHeadShotState> = _editHeadShotState

    sealed class EditHeadShotState {
        object Loading : EditHeadShotState()
        object Success : EditHeadShotState()
        object Fail : EditHeadShotState()
        object NoBitmap : EditHeadShotState()
    }

    fun editHeadShot(celebrityUserId: String?) {
        viewModelScope.launch(dispatchers.io) {
            uploadHeadShotCoroutine(celebrityUserId)
        }
    }

    /**
     * Returns null in three cases: the crop file is missing, it is zero bytes, or decoding fails.
     * For example, a 0-byte file sets path to null, so decodeBitmapFile is never reached.
     */
    fun getCroppedHeadShot(context: Context): Bitmap? {
        var path: String? = getCropImagePath(context)
        val file = File(path)
        // a missing or empty crop file means there is no head shot to use
        if (!file.exists() || file.length() <= 0L) {
            path = null
        }
        if (path != null) {
            val bitmap = decodeBitmapFile(path, null)
            if (bitmap != null) {
                return bitmap
            }
        }
        return null
    }

    fun resizeAndSave(bitmap: Bitmap, headshotType: CompressConfig): Bitmap {
        // The width comes from the config's dimension, for example 960 for Big or 160 for Small.
        val resized = scaleBitmap(headshotType.dimension, bitmap, false)
        saveBitmapToFile(resized, headshotType.savePath)
        // This step must follow saveBitmapToFile because it reads the file at savePath. It
        // receives quality 100 along with the config's fixSize and compressTimes.
        compressImageFile(headshotType.savePath, headshotType.fixSize, 100, headshotType.compressTimes)
        // The returned value is the scaled bitmap in memory, not what the compressed file now
        // holds.
        return resized!!
    }

    /**
     * Two preset configs that differ only in the numbers passed after the path. Big passes 960,
     * 100000 and 3. Small passes 160, the result of ChatMediaUtils.getMaxMessageLength(null), and
     * 10.
     */
    object HeadshotType {
        class Big(savePath: String) : CompressConfig(savePath, 960, 100000, 3)
        class Small(savePath: String) : CompressConfig(
            savePath,
            160,
            ChatMediaUtils.getMaxMessageLength(null),
            10
        )
    }

    /** Builds the view model of a screen, which keeps only the application context (weakly). */
    class Factory(private val context: Context) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked, so this model is returned for any requested modelClass.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CelebrityProfileFragmentViewModel(WeakReference(context.applicationContext)) as T
    }

    companion object
}
