/*
 * Reacts to ConferenceService rotation events by resizing the screen capture, but only while
 * capture is running. Both sizes come from the root view's current measurements, ordered by the
 * reported orientation rather than by how the view happens to be measured.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment

import com.ixvinix.talrenor.ui.webrtc.ConferenceService

class ScreenRotationHandler(val fragment: InsuranceConferenceFragment) : ConferenceService.ScreenRotationListener {
  override fun onChange(isPortrait: Boolean) {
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
        val h = fragment.binding.root.height
        val w = fragment.binding.root.width
        if (w < h) {
          width = h
        } else {
          width = w
        }
      }

      // Height takes the other side: with a 1080 by 2340 root, portrait gives 1080x2340 and
      // landscape gives 2340x1080, even if the view was still measured the old way.
      val height: Int
      if (isPortrait) {
        val w = fragment.binding.root.width
        val h = fragment.binding.root.height
        if (w < h) {
          height = h
        } else {
          height = w
        }
      }
      else
      {
        val w = fragment.binding.root.width
        val h = fragment.binding.root.height
        if (w > h) {
          height = h
        } else {
          height = w
        }
      }

      fragment.screenManager.changeCaptureFormat(width, height)
    }
  }
}
