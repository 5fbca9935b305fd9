/*
 * Picks the ViewModel factory: the owner's default factory when the owner offers one, otherwise
 * the fragment's own default factory.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelProviderFactoryProducer(val fragment: Fragment, val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory {
    val parent = ownerLazy
    // The owner is resolved only on invocation, the first call triggering the lazy.
    val lambda = parent.value
    val cast = if (lambda is HasDefaultViewModelProviderFactory)
    {
      lambda.defaultViewModelProviderFactory
    }
    else
    {
      null
    }

    val result = cast ?: fragment.defaultViewModelProviderFactory
    return result
  }
}
