/*
 * Handles the insurance password screen's buttons. Type 0 closes the hosting activity, and any
 * other type checks the typed password and starts verification.
 */
package app.webrtc.listener

import android.text.TextUtils
import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.webrtc.fragment.InsurancePasswordFragment

class InsurancePasswordClickListener(val fragment: InsurancePasswordFragment, val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                fragment.activity?.finish()
            }
            else -> {

                CommonUtils2.hideKeyboardForView(view.context, fragment.binding!!.cetPassword)

                val password = fragment.binding!!.cetPassword.text?.toString() ?: ""
                // An empty or missing password shows an error dialog. Otherwise the progress
                // overlay is shown and verifyBookingRtc is called with the fragment's urlEntry.
                // The overlay stays visible until code elsewhere hides it.
                if (TextUtils.isEmpty(password)) {
                    fragment.showMessageDialog(fragment.context?.getString(R.string.pinNotMatch))
                } else {
                    fragment.binding!!.rlProgress.visibility = View.VISIBLE
                    fragment.viewModelLazy.value.verifyBookingRtc(view.context, fragment.urlEntry, password)
                }
            }
        }
    }
}
