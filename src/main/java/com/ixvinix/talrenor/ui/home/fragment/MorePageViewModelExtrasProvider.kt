/*
 * Zero-argument function that picks the CreationExtras for a ViewModel, preferring extras from an
 * optional producer over the owner's defaults.
 */
package com.ixvinix.talrenor.ui.home.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class MorePageViewModelExtrasProvider(val extrasProducer: (() -> Any?)?, val ownerLazy: Lazy<ViewModelStoreOwner>) :
	() -> CreationExtras,
	Lambda<CreationExtras>(arity = 0) {
	override fun invoke(): CreationExtras {
		// A missing producer, or one that returns null, falls through to the owner; any other
		// non-CreationExtras result throws.
		val extras = extrasProducer?.`invoke`() as CreationExtras?
		if (extras != null) {
			return extras
		}
		val owner = ownerLazy.value
		// Owners without a default factory get CreationExtras.Empty.
		return if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
	}
}
