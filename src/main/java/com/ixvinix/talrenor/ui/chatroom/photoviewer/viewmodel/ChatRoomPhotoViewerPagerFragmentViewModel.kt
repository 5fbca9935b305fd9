/*
 * Backs the photo pager. A factory builds it with the Application held weakly and the
 * MessageManager singleton, and loadImageMessageVoList starts a PagerImageListLoader on the IO
 * dispatcher. loadDataResult carries a DataResult, which is a list of strings plus a target
 * position, for observers.
 */
package com.ixvinix.talrenor.ui.chatroom.photoviewer.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.account.MessageManager
import java.lang.ref.WeakReference

class ChatRoomPhotoViewerPagerFragmentViewModel(
    val appContextRef: WeakReference<Context>,
    private val messageManager: MessageManager
) : ViewModel() {

    companion object {
        /**
         * Built the same way as the single-photo view model: checkNotNull fails with
         * IllegalStateException when the extras hold no Application.
         */
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = checkNotNull(
                    extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                )
                return ChatRoomPhotoViewerPagerFragmentViewModel(
                    WeakReference(application),
                    MessageManager.getInstance()
                ) as T
            }
        }
    }

    data class DataResult(
        val list: List<String>,
        val targetPosition: Int
    )

    private val mutableLoadDataResult = MutableLiveData<DataResult>()
    val loadDataResult: MutableLiveData<DataResult>
        get() {
            return mutableLoadDataResult
        }

    fun loadImageMessageVoList(chatRoomId: String, isSendTimeAsc: Boolean, targetTxId: String) {
        // The work runs in viewModelScope on IO, so it is cancelled with the view model, and
        // isSendTimeAsc and targetTxId are passed straight to the loader.
        viewModelScope.launch(Dispatchers.IO) {
            PagerImageListLoader(this@ChatRoomPhotoViewerPagerFragmentViewModel, chatRoomId, isSendTimeAsc, targetTxId).load()
        }
    }
}
