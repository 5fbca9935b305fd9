package com.ixvinix.talrenor.ui.webrtc.fragment

import android.media.projection.MediaProjection
import androidx.lifecycle.lifecycleScope
import com.ixvinix.talrenor.global.component.LogUtil
import app.webrtc.listener.InsuranceConferenceStepCoroutine

/**
 * Invoked by the platform when the screen-capture projection ends, which can happen outside the
 * fragment's own flow.
 */
class MediaProjectionStopCallback(val fragment: InsuranceConferenceFragment) : MediaProjection.Callback() {
  override fun onStop() {
    // Only reads the field, which makes sure LogUtil is initialized
    // Work is deferred until the fragment's lifecycle reaches at least CREATED.
    fragment.lifecycleScope.launchWhenCreated { InsuranceConferenceStepCoroutine(fragment, 5)() }
  }
}
