/*
 * Supplies CreationExtras for a ViewModel lookup: an explicit producer's result wins; otherwise
 * the owner's default extras are used, or CreationExtras.Empty when the owner has no default
 * factory.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProducer(
  val extrasProducer: (() -> CreationExtras)?,
  val ownerLazy: Lazy<ViewModelStoreOwner>
) :
  () -> CreationExtras {
    override fun invoke(): CreationExtras {
      val result: CreationExtras?
      if (extrasProducer != null) {
        val producedExtras = extrasProducer?.invoke()
        result = producedExtras
      } else {
        val noExtras = null
        result = noExtras
      }

      // A producer that returns extras short-circuits here, so ownerLazy is only resolved when no
      // explicit extras were given.
      if (result != null) {
        return result
      }
      val parent = ownerLazy
      val lambda = parent.value
      // Owners without HasDefaultViewModelProviderFactory carry no default extras, so Empty is the
      // fallback.
      return if (lambda is HasDefaultViewModelProviderFactory) {
        return lambda.defaultViewModelCreationExtras
      } else {
        return CreationExtras.Empty
      }
    }
  }
