/*
 * Handles a click in one of four ways, chosen by the action code fixed at construction. Action 0
 * toggles the expanded state of the gift-info row whose GiftInfoFragment.Holder is stored in the
 * view's tag, and 1 resumes the current call if it is paused. Action 2 copies the user id from
 * AppPreferences, and any other code copies the device uid from AppPreferences2, each followed by
 * a short toast.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.view.View
import android.widget.Toast
import app.util.CommonUtils2
import ui.ViewUtils
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.voip.fragment.InCallFragment
import org.linphone.core.Call

class GiftInfoItemClickListener(
    private val action: Int
) : View.OnClickListener {
    /**
     * Builds a listener for action 1, which resumes a paused call.
     */
    constructor(fragment: InCallFragment): this(1)

    override fun onClick(view: View) {
        when(action) {
            0 -> {
                (view.tag as GiftInfoFragment.Holder).apply {
                    // The visiable flag records the current state, so each click flips the
                    // indicator drawable, the detail layout and the flag together.
                    if ( this.visiable ) {
                        this.indicatorView?.setBackgroundResource( R.drawable.giftinfo_indicator_nor )
                        ViewUtils.setVisibility( View.GONE, this.detailLayout)
                        this.visiable = false
                    }
                    else {
                        this.indicatorView?.setBackgroundResource( R.drawable.giftinfo_indicator_prs )
                        ViewUtils.setVisibility( View.VISIBLE, this.detailLayout)
                        this.visiable = true
                    }
                }
            }
            1 -> {
                val call = InCallFragment.getCurrentCall()
                if (call != null) {
                    // Only a paused call is resumed; a call in any other state, or no call, is
                    // left alone.
                    if (call.state == Call.State.Paused) {
                        call.resume()
                    }
                }
            }
            2 -> {
                CommonUtils2.copyToClipboard(
                    view.context,
                    AppPreferences.getUserId()
                )
                Toast.makeText(view.context, "複製主UserId成功", Toast.LENGTH_SHORT).show()
            }
            else -> {
                CommonUtils2.copyToClipboard(
                    view.context,
                    AppPreferences2.getDeviceUid()
                )
                Toast.makeText(view.context, "裝置UserId Akey成功", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
