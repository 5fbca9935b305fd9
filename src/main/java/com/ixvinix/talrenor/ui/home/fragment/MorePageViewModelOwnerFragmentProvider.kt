/*
 * Zero-argument function that returns the fragment it was built with each time it is called.
 */
package com.ixvinix.talrenor.ui.home.fragment

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class MorePageViewModelOwnerFragmentProvider(val fragment: Fragment) :
	() -> Fragment,
	Lambda<Fragment>(arity = 0) {
	override fun invoke(): Fragment = fragment
}
