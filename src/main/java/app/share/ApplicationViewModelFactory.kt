/*
 * Returns a StatusViewModel whatever class is requested, holding the application context weakly;
 * extras without the application entry fail checkNotNull, and the saved-state handle created there
 * is discarded.
 */
package app.share

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import java.lang.ref.WeakReference

class ApplicationViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
        extras.createSavedStateHandle()
        return StatusViewModel(WeakReference(application.applicationContext)) as T
    }
}
