/*
 * When the timer fires on its own thread, run launches the RecordTipDialogCoroutine block in the
 * fragment's lifecycleScope, so the work is cancelled once the fragment's lifecycle is destroyed.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import app.webrtc.listener.RecordTipDialogCoroutine
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope

class ConferenceTimerTask(val fragment: InsuranceConferenceFragment) : TimerTask() {
  override fun run() {
    fragment.lifecycleScope.launch(block = RecordTipDialogCoroutine(fragment, null) as suspend CoroutineScope.() -> Unit)
  }
}
