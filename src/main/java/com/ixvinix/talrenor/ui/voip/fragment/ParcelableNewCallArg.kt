/*
 * Looks up a NewCall Parcelable under the given key in a Bundle, returning null when the bundle or
 * the entry is missing.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.os.Bundle
import androidx.core.os.BundleCompat
import com.ixvinix.talrenor.ui.voip.component.NewCall

class ParcelableNewCallArg(private val key: String) : (Bundle?) -> NewCall? {
    override fun invoke(bundle: Bundle?): NewCall? {
        return bundle?.let {
            BundleCompat.getParcelable(
                it, key, NewCall::class.java
            )
        }
    }
}
