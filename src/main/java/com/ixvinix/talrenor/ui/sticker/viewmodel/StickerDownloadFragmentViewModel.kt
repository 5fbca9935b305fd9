/*
 * Loads a sticker set by id off the main thread and publishes it through LiveData. querySticker
 * reads a cached archive from the app cache dir when one exists, otherwise asks legacyDaoHelper to
 * download into that dir, and a null result leaves the last published value unchanged.
 */
package com.ixvinix.talrenor.ui.sticker.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.DispatcherProvider
import app.chat2.ChatDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sticker.StickerSet

class StickerDownloadFragmentViewModel(
    private val legacyDaoHelper: MessagePlusLegacyDaoHelper,
    private val dispatcherProvider: DispatcherProvider = ChatDispatcher(1),
) : ViewModel() {
    private val mutableStickerData = MutableLiveData<StickerSet>()
    /**
     * Read-only view for observers; only querySticker writes the backing field.
     */
    val stickerData: LiveData<StickerSet> = mutableStickerData

    fun querySticker(context: Context, stickerSetId: String?) {
        // Only the application context goes into the coroutine, which can outlive the calling
        // screen.
        val applicationContext = context.applicationContext
        viewModelScope.launch {
            // Use the cached sticker archive when present, otherwise download it
            val stickerSet = withContext(dispatcherProvider.io) {
                // A null id still builds a path, "stickerCaches/null.sticker", through string
                // templating.
                val stickerSetCache = applicationContext.cacheDir.resolve("stickerCaches/$stickerSetId.sticker")
                if (stickerSetCache.exists()) {
                    StickerSet.loadFromZip(stickerSetCache)
                } else {
                    legacyDaoHelper.downloadSticker(stickerSetId, applicationContext.cacheDir)
                }
            }
            // This runs back on viewModelScope's main dispatcher, so value is assigned directly.
            stickerSet?.also {
                mutableStickerData.value = it
            }
        }
    }
}
