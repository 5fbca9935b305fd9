/*
 * Waits two seconds, then plays and sends each DTMF character of the call in order, 200 ms apart.
 * An empty string sends nothing.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.text.TextUtils
import kotlinx.coroutines.delay
import org.linphone.core.CoreContext

class DtmfSendCoroutine(
  private val fragment: InCallFragment
) {

  suspend fun run() {
    delay(2000)
    if (TextUtils.isEmpty(fragment.voipUser.dtmf)) {
      return
    }
    for (dtmf in fragment.voipUser.dtmf.toCharArray()) {
      CoreContext.core?.playDtmf(dtmf, 1)
      // The call is looked up for each digit, so with no call the tone still plays locally but
      // nothing is sent.
      val call = fragment.lookForCurrentCall()
      call?.sendDtmf(dtmf)
      delay(200)
    }
  }
}
