package com.ixvinix.talrenor.ui.webrtc.fragment

import com.ixvinix.talrenor.ui.webrtc.ConferenceService

class ScreenRotationHandler(val fragment: InsuranceConferenceFragment) : ConferenceService.ScreenRotationListener {
  override fun onChange(isPortrait: Boolean) {
    // Only an active capture is resized; rotations otherwise do nothing.
    if (fragment.screenManager.isScreenCapturing) {
      // Portrait captures with the shorter side as width, landscape with the longer one
      val width: Int
      if (isPortrait) {
        val h = fragment.binding.root.height
        val w = fragment.binding.root.width
        if (w > h) {
          width = h
        } else {
          width = w
        }
      }
      else
      {
        val h2 = fragment.binding.root.height
        val w2 = fragment.binding.root.width
        if (w2 < h2) {
          width = h2
        } else {
          width = w2
        }
      }

      val height: Int
      if (isPortrait) {
        val h3 = fragment.binding.root.width
        val w3 = fragment.binding.root.height
        if (h3 < w3) {
          height = w3
        } else {
          height = h3
        }
      }
      else
      {
        val h4 = fragment.binding.root.width
        val w4 = fragment.binding.root.height
        if (h4 > w4) {
          height = w4
        } else {
          height = h4
        }
      }

      // Uses the root view's current size, which may not yet reflect the new orientation.
      fragment.screenManager.changeCaptureFormat(width, height)
    }
  }
}
