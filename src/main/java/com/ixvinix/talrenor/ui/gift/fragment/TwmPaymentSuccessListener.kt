/*
 * Card web page success callback: shows progress on the pay fragment, then starts its second
 * payment request with the shared gift object.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager

class TwmPaymentSuccessListener(private val fragment: GiftPayFragment) :
    SDMPWebViewFragment.OnSuccessListener {
    override fun onSuccess() {
        val sendGiftObject = SendGiftManager.getInstance().sendGiftObject
        fragment.showProgress()
        fragment.goToTwoPhasePay(sendGiftObject!!)
    }
}
