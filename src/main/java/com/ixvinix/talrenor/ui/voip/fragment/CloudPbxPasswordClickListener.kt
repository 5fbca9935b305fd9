/*
 * Handles the password screen's buttons: action 0 pops the back stack and any other action starts
 * the password update.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.util.CommonUtils2
import kotlinx.coroutines.launch

class CloudPbxPasswordClickListener(private val fragment: CloudPbxPasswordFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> fragment.parentFragmentManager.let { CommonUtils2.popBackStack(it) }
            else -> {
                // The coroutine runs in the view's lifecycle scope, so it is cancelled when the
                // view is destroyed; the clicked view is passed to the update.
                fragment.viewLifecycleOwner.lifecycleScope.launch { PasswordUpdateCoroutine(fragment, v).execute() }
            }
        }
    }
}
