/*
 * Keeps the album list for a chooser screen and fills it on the IO dispatcher. Image albums come
 * from ChattingRoomUtil.loadImageAlbum and are posted here. Video albums are loaded by
 * HeartbeatTask, which is given this ViewModel. Observers read albumList, which passes on a value
 * only when it differs from the last one.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope

import app.ui.callbacks.HeartbeatTask
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.AlbumItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AlbumChooserFragmentViewModel : ViewModel() {

    // LiveData
    private val albumListData = MutableLiveData<List<AlbumItem>>()

    /**
     * distinctUntilChanged compares by equals, so posting a list equal to the current one does not
     * notify observers.
     */
    private val distinctAlbumList: LiveData<List<AlbumItem>> =
        albumListData.distinctUntilChanged()

    val albumList: LiveData<List<AlbumItem>>
        get() = distinctAlbumList

    /**
     * Module-internal write access to the same backing LiveData, so anything set here still passes
     * through the distinct filter.
     */
    internal val albumItems: MutableLiveData<List<AlbumItem>>
        get() = albumListData

    // Methods
    /**
     * 建立 AlbumList
     * @param context
     * @param filterType (Optional)，如果帶入的不是 null，則只建立有該 filterType 類型的 Album。預設是建立全部類型的 Album
     */
    fun loadImageAlbum(context: Context, filterType: String? = null) {
        // The query runs off the main thread, so the result has to be delivered with postValue and
        // not setValue.
        viewModelScope.launch(Dispatchers.IO) {
            val albumList = ChattingRoomUtil.loadImageAlbum(context, filterType)
            albumListData.postValue(albumList)
        }
    }

    /**
     * 建立影片的 AlbumList
     */
    fun loadVideoAlbum(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            HeartbeatTask().loadVideoAlbums(this@AlbumChooserFragmentViewModel, context)
        }
    }

    companion object {
        const val TAG = "AlbumChooserFragmentViewModel;"
    }
}
