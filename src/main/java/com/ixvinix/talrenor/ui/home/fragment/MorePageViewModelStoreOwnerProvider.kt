/*
 * Calls the producer on every invocation and casts the result to ViewModelStoreOwner; any other
 * result, including null, throws.
 */
package com.ixvinix.talrenor.ui.home.fragment

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class MorePageViewModelStoreOwnerProvider(val producer: () -> Any?) :
	() -> ViewModelStoreOwner,
	Lambda<ViewModelStoreOwner>(arity = 0) {
	override fun invoke(): ViewModelStoreOwner = producer.`invoke`() as ViewModelStoreOwner
}
