/*
 * Calls the wrapped producer and casts its result to ViewModelStoreOwner; a null or non-owner
 * result makes the cast throw.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProducer(val ownerProducer: () -> Any?) : () -> ViewModelStoreOwner {
  override fun invoke(): ViewModelStoreOwner {
    val result = ownerProducer()
    return result as ViewModelStoreOwner
  }
}
