/*
 * Loads the emoji reaction summary for one message, made of tab titles and a member list per page,
 * and publishes it as a LoadDataState through LiveData. The view model keeps only a weak reference
 * to the application context. mutablePageData exposes the same LiveData to code in this module, so
 * loadReactionSummary can set the Loading, Success or Fail state.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.chat.Member
import java.lang.ref.WeakReference

class EmojiReactionSummaryViewModel(
    val contextReference: WeakReference<Context>,
) : ViewModel() {

    companion object {
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // checkNotNull throws IllegalStateException when the extras carry no application.
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                return EmojiReactionSummaryViewModel(WeakReference(application)) as T
            }
        }
    }

    sealed class LoadDataState {
        object Loading : LoadDataState()
        data class Success(val summary: EmojiReactionSummary) : LoadDataState()
        data class Fail(val message: String) : LoadDataState()
    }

    data class EmojiReactionSummary(
        val tabTitles: List<String> = emptyList(),
        val pageList: List<List<Member>> = emptyList(),
    )

    private val _pageData = MutableLiveData<LoadDataState>()
    val pageData: LiveData<LoadDataState>
        get() = _pageData
    internal val mutablePageData: MutableLiveData<LoadDataState>
        get() = _pageData

    fun getEmojiReactionSummary(chatroomId: String, msgId: String) {
        // If the context has been collected, no state is set and observers keep their previous
        // value.
        val context = contextReference.get() ?: return
        viewModelScope.launch(Dispatchers.IO) {
            loadReactionSummary(msgId, chatroomId, context)
        }
    }
}
