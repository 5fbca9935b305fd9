/*
 * Handles taps on the gift login home screen. Type 0 pops the back stack; any other type branches
 * on the id of the tapped view. twmButton clears the login data and opens that login. mPlusButton
 * shows the progress bar, hides the login layout, and starts mpLogin with authData "first" when
 * the stored first-login flag is "Y", or with an empty string otherwise. Exceptions in that branch
 * are caught and nothing is shown.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.GiftPreferences
import app.util.CommonUtils2

class GiftLoginHomeClickListener(
    private val fragment: GiftLoginHomeFragment,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
    CommonUtils2.popBackStack(fragment.getParentFragmentManager())
            }
            else -> {
    try {
        var authData = ""
        if (v.getId() == R.id.twmButton) {
            fragment.clearLoginDataAndOpenTwmLogin()
        } else if (v.getId() == R.id.mPlusButton) {
            val giftPreferences: GiftPreferences =
                GiftPreferences.getInstance(fragment.requireActivity())
            val twmAuthFirstLoginGot: String? = giftPreferences.getTwmAuthFirstLogin()
            if ("Y" == twmAuthFirstLoginGot) {
                authData = "first"
            }
            fragment.binding!!.progressBar.getRoot().setVisibility(View.VISIBLE)
            fragment.binding!!.giftLoginLayout.setVisibility(View.GONE)
            fragment.viewModel.mpLogin(fragment.requireActivity(), authData)
        }
    } catch (e: Exception) {
        val dateFormat = LogUtil.dateFormat
    }
            }
        }
    }
}
