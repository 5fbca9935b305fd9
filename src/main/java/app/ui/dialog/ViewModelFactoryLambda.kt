/*
 * Supplies the ViewModelProvider.Factory for the verify-new-password fragment: the lazily produced
 * owner's default factory when it implements HasDefaultViewModelProviderFactory.
 */
package app.ui.dialog

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.ixvinix.talrenor.global.ui.dialogfragment.VerifyNewPasswordDialogFragment
import kotlin.jvm.internal.Lambda

class ViewModelFactoryLambda(private val fragment: VerifyNewPasswordDialogFragment,
  private val ownerProducer: Lazy<
    ViewModelStoreOwner>
) :
  Lambda<ViewModelProvider.Factory?>(0),
  () -> ViewModelProvider.Factory? {

  override fun invoke(): ViewModelProvider.Factory {
    val owner = ownerProducer.value
    val hasDefaultViewModelProviderFactory =
      if (owner is HasDefaultViewModelProviderFactory) owner else null
    val defaultViewModelProviderFactory = hasDefaultViewModelProviderFactory?.defaultViewModelProviderFactory
    // When the owner provides no factory, the fragment's own default factory is used instead, so a
    // factory is always returned.
    return defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
  }
}
