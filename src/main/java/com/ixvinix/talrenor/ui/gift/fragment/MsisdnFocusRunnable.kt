/*
 * Runnable that moves focus to the phone-number field and raises the soft keyboard for it. Both
 * mode branches run the same steps.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import app.util.CommonUtils2

/**
 * 將焦點拉到號碼欄並叫出鍵盤。各 mode 的行為相同。
 */
class MsisdnFocusRunnable(
    val fragment: GiftLoginTWMFragment,
    val mode: Int,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                // viewBinding!! throws if the view was destroyed before this runs. Focus is
                // requested before the keyboard is shown for that same field.
                fragment.viewBinding!!.loginMsisdnEditText.requestFocus()
                CommonUtils2.showSoftKeyboard(
                    fragment.requireActivity(),
                    fragment.viewBinding!!.loginMsisdnEditText
                )
            }

            else -> {
                fragment.viewBinding!!.loginMsisdnEditText.requestFocus()
                CommonUtils2.showSoftKeyboard(
                    fragment.requireActivity(),
                    fragment.viewBinding!!.loginMsisdnEditText
                )
            }
        }
    }
}
