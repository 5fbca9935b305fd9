/*
 * Supplies CreationExtras for a view model from a lazily produced owner: the owner's default
 * creation extras when it implements HasDefaultViewModelProviderFactory, otherwise
 * CreationExtras.Empty.
 */
package app.ui.dialog

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class ViewModelCreationExtrasLambda(
  private val ownerProducer: Lazy<
    ViewModelStoreOwner>
) :
  Lambda<CreationExtras?>(0), () -> CreationExtras? {

  override fun invoke(): CreationExtras {
    // Reading value resolves the lazy owner on the first call.
    val owner = ownerProducer.value
    val hasDefaultViewModelProviderFactory =
      if (owner is HasDefaultViewModelProviderFactory) owner else null
    return if (hasDefaultViewModelProviderFactory != null) hasDefaultViewModelProviderFactory.defaultViewModelCreationExtras else CreationExtras.Empty
  }
}
