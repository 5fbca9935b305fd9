/*
 * Creates any requested view model by passing the SavedStateHandle to initializer and casting its
 * result to T; key and modelClass are ignored, and no default arguments are supplied.
 */
package app.share

import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner

class SavedStateViewModelProviderFactory(
    owner: SavedStateRegistryOwner,
    val initializer: (SavedStateHandle) -> Any?
) : AbstractSavedStateViewModelFactory(owner, null) {

    override fun <T : ViewModel> create(
        key: String,
        modelClass: Class<T>,
        handle: SavedStateHandle
    ): T {
        @Suppress("UNCHECKED_CAST")
        return initializer(handle) as T
    }
}
