/*
 * Plays and sends the person's DTMF digits on the call, waiting 2 s first and then 200 ms after
 * each, and then transfers the call with the service's callUser.
 */
package app.voip.call

import app.voip.CallHelper
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.voip.MplusCoreService
import com.ixvinix.talrenor.ui.voip.component.Person
import kotlinx.coroutines.delay
import org.linphone.core.Call
import org.linphone.core.CoreContext

suspend fun sendPersonDtmf(person: Person, call: Call, service: MplusCoreService) {
    delay(2000)
    person.dtmf?.forEach { c: Char ->
        CoreContext.core?.playDtmf(c, 1)
        call.sendDtmf(c)
        delay(200)
    }
    CallHelper.activeCallHolder
    CallHelper.transferCall(call, service.callUser)
    // Once this is null, startSipCallWithServerAddress finds no phone and starts no SIP call.
    CallHelper.fromPerson = null
    LogUtil.logDateFormat
}
