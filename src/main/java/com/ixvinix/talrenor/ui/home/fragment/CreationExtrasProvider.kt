/*
 * Supplies the CreationExtras for building a ViewModel, preferring the caller-given block and
 * otherwise asking the lazily resolved owner.
 */
package com.ixvinix.talrenor.ui.home.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(
    private val block: (() -> CreationExtras)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {

    override fun invoke(): CreationExtras {
        // The owner is resolved only when no block is given; an owner without a default factory
        // yields empty extras.
        return block?.invoke() ?: with(ownerLazy.value) {
            if (this is HasDefaultViewModelProviderFactory) {
                this.defaultViewModelCreationExtras
            } else {
                CreationExtras.Empty
            }
        }
    }

}
