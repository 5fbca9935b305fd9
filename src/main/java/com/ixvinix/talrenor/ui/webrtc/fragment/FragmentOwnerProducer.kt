/*
 * Returns the held fragment each time it is invoked.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(val fragment: Fragment) : () -> Fragment {
  override fun invoke(): Fragment {
    return fragment
  }
}
