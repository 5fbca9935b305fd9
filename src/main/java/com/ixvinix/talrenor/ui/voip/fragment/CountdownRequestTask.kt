/*
 * Runs on the Timer's thread when the reset-password wait ends, and re-enables the fragment's
 * confirm button inside its view lifecycle.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import java.util.TimerTask

class CountdownRequestTask(
    private val fragment: CloudPbxForgetPasswordFragment,
) : TimerTask() {

    override fun run() {
        // 倒數結束後在畫面的生命週期內重新啟用確認按鈕
        val lifecycleOwner = fragment.viewLifecycleOwner
        // lifecycleScope launches on the main dispatcher, so the button is changed on the UI
        // thread, not the Timer thread.
        lifecycleOwner.lifecycleScope.launch {
            fragment.binding!!.btnConfirm.isEnabled = true
        }
    }
}
