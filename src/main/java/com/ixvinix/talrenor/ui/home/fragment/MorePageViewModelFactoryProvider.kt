/*
 * Zero-argument function that picks the ViewModelProvider.Factory for a ViewModel whose store
 * owner is resolved lazily.
 */
package com.ixvinix.talrenor.ui.home.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class MorePageViewModelFactoryProvider(val fragment: Fragment, val ownerLazy: Lazy<ViewModelStoreOwner>) :
	() -> ViewModelProvider.Factory,
	Lambda<ViewModelProvider.Factory>(arity = 0) {
	override fun invoke(): ViewModelProvider.Factory {
		val owner = ownerLazy.value
		// Reading ownerLazy.value resolves the owner here. If the owner has no default factory of
		// its own, the fragment's default factory is used.
		return if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory else fragment.defaultViewModelProviderFactory
	}
}
