/*
 * Casts the producer's result to ViewModelStoreOwner; a null or non-owner result throws.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import androidx.lifecycle.ViewModelStoreOwner

class ChatRoomViewModelStoreOwnerProducer(
  private val `$ownerProducer`: () -> Any?,
) : () -> ViewModelStoreOwner {
  override fun invoke(): ViewModelStoreOwner = `$ownerProducer`.invoke() as ViewModelStoreOwner
}
