/*
 * Returns the ViewModelStore of the Lazy owner, resolving that owner on the first call.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ChatRoomMessageViewModelStoreProducer(
  private val `$owner`: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
  override fun invoke(): ViewModelStore = `$owner`.value.viewModelStore
}
