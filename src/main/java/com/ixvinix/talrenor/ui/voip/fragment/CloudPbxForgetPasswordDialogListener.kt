/*
 * Reacts to dialog buttons in the forgot-password flow, chosen by an action code. Action 0 clears
 * the whole back stack and shows ChatRoomListFragment in the fragment area. Any other code runs
 * runForgetPassword in a coroutine bound to the fragment's view lifecycle.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import kotlinx.coroutines.launch

class CloudPbxForgetPasswordDialogListener(
    private val fragment: CloudPbxForgetPasswordFragment,
    private val action: Int // 0: back to the chat list, otherwise: start the request
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                // A null binding means the fragment's view is gone, so the method returns before
                // any fragment transaction.
                if (fragment._binding == null) return
                val fm = fragment.parentFragmentManager
                CommonUtils2.popAllBackStack(fm)
                CommonUtils2.replaceFragmentByClass(fm, ChatRoomListFragment::class.java, R.id.fragmentArea, null)
            }
            else -> {
                // The coroutine runs in the view lifecycle scope, so it is cancelled when the view
                // is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    runForgetPassword(fragment)
                }
            }
        }
    }
}
