/*
 * Handles clicks on the receiver-choose screen: action 0 goes back. Any other action hides the
 * keyboard and checks AppUtils.waitUntilAppVisible, then either shows a no-network alert or
 * records the first selected member as the gift receiver in SendGiftManager and opens
 * GiftLoginHomeFragment.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.view.View
import app.util.AppUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager

class ReceiverChooseClickListener(
    private val fragment: GiftReceiverChooseFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when(action) {
            0 -> { fragment.onBackPressed() }
            else -> {
                try {
                    CommonUtils2.hideKeyboardForView(
                        fragment.requireActivity(),
                        fragment.binding!!.listFilter
                    )

                    // When the check returns false, the user must confirm a non-cancelable alert
                    // and stays on this screen.
                    if ( !AppUtils.waitUntilAppVisible(fragment.requireActivity()) ) {
                        AlertDialog.Builder(
                            fragment.requireActivity()
                        ).apply {
                            setCancelable(false)
                            setTitle(R.string.app_name)
                            setMessage(R.string.noNetwork)
                            setPositiveButton( R.string.confirm, null )
                            create()
                            show()
                        }
                    }
                    else {
                        // Only the first selected member is used; an empty selection makes get(0)
                        // throw, which the catch below absorbs, so nothing happens.
                        val member = fragment.adapter?.getSelectedList()?.get(0)

                        member?.let {
                            SendGiftManager.getInstance().let {
                                it.setReceiver( member.userId, member.getDisplayName(), member.msisdn9 )
                            }

                            CommonUtils2.replaceFragmentByClass(
                                fragment.parentFragmentManager,
                                GiftLoginHomeFragment::class.java,
                                R.id.fragmentArea, null
                            )
                        }
                    }
                }
                catch(ex: Exception) {
                    // errors are swallowed
                }
            }
        }
    }
}
