/*
 * Chooses the ViewModelProvider.Factory: the owner's default factory when the owner offers one,
 * and otherwise the fragment's default factory.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ChatRoomViewModelFactoryProducer(
  private val `$this_viewModels`: Fragment,
  private val `$owner`: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory {
    // Reading value resolves the Lazy owner on the first call and reuses it afterwards.
    val owner: ViewModelStoreOwner = `$owner`.value
    return if (owner is HasDefaultViewModelProviderFactory)
        owner.defaultViewModelProviderFactory
    else
        `$this_viewModels`.defaultViewModelProviderFactory
  }
}
