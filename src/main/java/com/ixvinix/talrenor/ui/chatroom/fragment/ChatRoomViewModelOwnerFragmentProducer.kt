/*
 * Returns the fragment given at construction on every call.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import androidx.fragment.app.Fragment

class ChatRoomViewModelOwnerFragmentProducer(
  private val `$fragment`: Fragment,
) : () -> Fragment {
  override fun invoke(): Fragment = `$fragment`
}
