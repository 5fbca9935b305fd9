/*
 * Backs the chat room background picker: it remembers the chosen background's name in
 * ChatRoomPreferences and lists the items of the selected type. selectedType drives backgroundData
 * through flatMapLatest, so each type change replaces the previous list flow. stateIn with Eagerly
 * starts collecting at construction and holds an empty list until the first emission. init reads
 * the saved name and falls back to the default item's name, and saveBackgroundItemItem updates
 * both the preference and the state flow. The context is held weakly, so reads and writes silently
 * do nothing once it has been collected.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.ixvinix.talrenor.preference.ChatRoomPreferences
import com.ixvinix.talrenor.ui.more.component.ChatRoomBackgroundItem
import com.ixvinix.talrenor.ui.more.component.ChatRoomBackgroundItemData
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.SharingStarted

class ChatRoomBackgroundFragmentViewModel(val appContextRef: WeakReference<Context>) : ViewModel() {
    companion object {
        /**
         * Builds the view model from the Application in CreationExtras. checkNotNull throws
         * IllegalStateException if the provider supplies no application.
         */
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application: Application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                @Suppress("UNCHECKED_CAST")
                return ChatRoomBackgroundFragmentViewModel(WeakReference(application)) as T
            }
        }
    }

    private val tag: String = "ChatRoomBackgroundFragmentViewModel"

    private val _currentBackgroundName = MutableStateFlow<String?>(null)
    val currentBackgroundName: StateFlow<String?> = _currentBackgroundName
    /**
     * Starts at 1, which resetDefault also restores. backgroundData uses image data only when the
     * type equals TYPE_IMAGE and color data for any other value.
     */
    private val _selectedType = MutableStateFlow(1)
    val selectedType: StateFlow<Int> = _selectedType
    val backgroundData: StateFlow<List<ChatRoomBackgroundItem>>

    fun resetDefault() {
        selectType(1)
    }

    fun saveBackgroundItemItem(backgroundItem: ChatRoomBackgroundItem) {
        appContextRef.get()?.let {
            ChatRoomPreferences.getInstance(it).preferences.edit().putString("background_item_name", backgroundItem.name).apply()
            _currentBackgroundName.value = backgroundItem.name
        }
    }

    fun selectType(type: Int) {
        _selectedType.value = type
    }

    init {
        appContextRef.get()?.let {
            _currentBackgroundName.value = ChatRoomPreferences.getInstance(it).preferences.getString("background_item_name", null)
                ?: ChatRoomBackgroundItemData.defaultBackgroundItem.name
        }

        backgroundData = selectedType.flatMapLatest { type ->
            flow<List<ChatRoomBackgroundItem>> {
                emit(if (type == ChatRoomBackgroundItemData.TYPE_IMAGE) ChatRoomBackgroundItemData.imageData else ChatRoomBackgroundItemData.colorData)
            }
        }.flowOn(Dispatchers.IO).stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    }
}
