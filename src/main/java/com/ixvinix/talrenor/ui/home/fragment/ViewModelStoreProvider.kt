/*
 * Returns the lazily resolved owner's ViewModelStore, resolving the owner on first call, not at
 * construction.
 */
package com.ixvinix.talrenor.ui.home.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = ownerLazy.value.viewModelStore

}
