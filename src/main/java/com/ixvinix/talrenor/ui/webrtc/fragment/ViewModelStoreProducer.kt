/*
 * Returns the viewModelStore of the owner, which is resolved from ownerLazy on the first call.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(val ownerLazy: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
  override fun invoke(): ViewModelStore {
    val parent = ownerLazy
    val lambda = parent.value
    return lambda.viewModelStore
  }
}
