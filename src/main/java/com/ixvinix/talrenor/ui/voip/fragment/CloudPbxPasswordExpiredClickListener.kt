/*
 * Handles cancel and done on the Cloud PBX expired-password screen. Action 0 calls navigateBack.
 * Any other action runs CloudPbxPasswordUpdateCoroutine in the fragment's view lifecycle scope and
 * passes it the launched coroutine's scope.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class CloudPbxPasswordExpiredClickListener(
    private val fragment: CloudPbxPasswordExpiredFragment,
    private val action: Int  // 0=cancel, otherwise=done
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (action) {
            0 -> { fragment.navigateBack() }
            else -> { fragment.viewLifecycleOwner.lifecycleScope.launch { CloudPbxPasswordUpdateCoroutine(fragment).invoke(this) } }
        }
    }
}
