/*
 * Runs one step for the SDMP web view: action 0 sends a GET to the session's redirectCancelUrl and
 * ignores any failure, while any other action pops the fragment's back stack.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import app.util.CommonUtils2
import com.ixvinix.talrenor.global.component.HttpRequest
import java.net.URL

class SDMPWebViewCoroutine(
    private val fragment: SDMPWebViewFragment,
    private val action: Int
) {
    suspend fun run() {
        when(action) {
            0 -> {
                val request = HttpRequest(URL(fragment.session.redirectCancelUrl), "GET")
                try {
                    request.execute()
                }
                catch(ex: Exception) {
                    // a failed cancel request is ignored
                }
            }
            else -> {
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
        }
    }
}
