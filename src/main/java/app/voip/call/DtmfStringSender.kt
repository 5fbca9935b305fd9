/*
 * Sends each DTMF character on the call after a 2 s wait, spaced 200 ms apart; a null string sends
 * nothing.
 */
package app.voip.call

import kotlinx.coroutines.delay
import org.linphone.core.Call
import org.linphone.core.CoreContext

suspend fun sendDtmfString(dtmf: String?, call: Call) {
    delay(2000)
    dtmf?.forEach { c: Char ->
        CoreContext.core?.playDtmf(c, 1)
        call.sendDtmf(c)
        delay(200)
    }
}
