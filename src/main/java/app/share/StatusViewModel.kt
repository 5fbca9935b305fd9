package app.share

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * The main screen's view model (made by ApplicationViewModelFactory); it holds the application
 * context weakly so the status checks run without keeping a screen alive.
 */
class StatusViewModel(val contextRef: WeakReference<Context>) : ViewModel() {

    /** True while something new waits behind the home tab; MessagePlus shows the tab's dot. */
    val unreadStatus = MutableLiveData<Boolean>()

    /** Checks the unread counts again off the main thread (the "FriendsListMPlus" 117/128 notices). */
    fun checkUnreadStatus(mode: Int) {
        viewModelScope.launch(Dispatchers.IO, block = CheckUnreadStatusCoroutine(this, null, mode))
    }
}
