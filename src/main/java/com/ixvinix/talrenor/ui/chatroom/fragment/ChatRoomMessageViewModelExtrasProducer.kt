/*
 * Supplies CreationExtras for a ViewModel lookup: the given producer's extras come first, then the
 * owner's default extras if it has a default factory, and otherwise CreationExtras.Empty.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ChatRoomMessageViewModelExtrasProducer(
  private val `$extrasProducer`: (() -> CreationExtras)?,
  private val `$owner`: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
  override fun invoke(): CreationExtras {
    val extras: CreationExtras? = `$extrasProducer`?.invoke()
    if (extras != null) return extras
    // The Lazy owner is resolved only when no extras were given.
    val owner: ViewModelStoreOwner = `$owner`.value
    return if (owner is HasDefaultViewModelProviderFactory)
        owner.defaultViewModelCreationExtras
    else
        CreationExtras.Empty
  }
}
