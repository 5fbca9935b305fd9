/*
 * Zero-argument function that returns the ViewModelStore of the owner, which is resolved through
 * ownerLazy when the function is called.
 */
package com.ixvinix.talrenor.ui.home.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class MorePageViewModelStoreProvider(val ownerLazy: Lazy<ViewModelStoreOwner>) :
	() -> ViewModelStore,
	Lambda<ViewModelStore>(arity = 0) {
	override fun invoke(): ViewModelStore = ownerLazy.value.viewModelStore
}
