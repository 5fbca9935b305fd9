/*
 * Receives observed values for a member profile screen and casts each untyped value according to
 * the kind code given at construction. Kind 0 sets the top title from a name. Kind 1 rebuilds the
 * header and action buttons for a Member, or falls back to contact person or address book data
 * when the member is null. Kind 2 shows an avatar bitmap or a placeholder. Any other kind shows
 * the member's attendance entry that matches the fragment's eaUserId.
 */
package app.friend.ui

import android.graphics.Bitmap
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.chat.Member
import app.ui.callbacks.PayloadClickDispatcher
import app.util.dpToPx
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.component.HrAttendanceInfoHelper
import com.ixvinix.talrenor.ui.friend.component.EnterpriseInfoBgProvider
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment

class MemberInfoObserver(private val fragment: MemberAllInOneFragment, private val kind: Int) : Observer<Any?> {

    override fun onChanged(it: Any?) {
        when (kind) {
            0 -> {
                val name = it as String?
                if (fragment.getAddressBookObject() == null) {
                    // Once an address book object is present, name updates no longer change the
                    // title.
                    fragment.topBrandingBinding!!.tvTopTitle.text = name
                }
            }
            1 -> {
                val member = it as Member?
                val context = fragment.context
                // Without an attached context nothing is updated, so values that arrive after the
                // fragment detaches are dropped.
                if (context != null) {
                    if (member != null) {
                        // There are three member cases. When isMe() is true, the details are bound
                        // and the action, phone and PBX buttons are hidden. When isAllUsers() is
                        // true, a fixed white-on-blue header is drawn with a chat button. Every
                        // other member gets buttons chosen by block state and type.
                        if (member.isMe()) {
                            fragment.bindSubTitle(context, member)
                            fragment.bindMember(member)
                            fragment.hideActionButtons()
                            fragment.binding.btnPhone.visibility = View.GONE
                            fragment.binding.btnPBX.visibility = View.GONE
                        } else if (member.isAllUsers()) {
                            fragment.hideActionButtons()
                            fragment.clearDetails()

                            fragment.topBrandingBinding!!.tvTitle.setTextColor(
                                ContextCompat.getColor(
                                    fragment.requireContext(),
                                    R.color.white
                                )
                            )
                            fragment.topBrandingBinding!!.tvTitle.text = member.getPreferredName()
                            fragment.binding.btnChat.visibility = View.VISIBLE
                            fragment.binding.btnChat.setText(R.string.chat_and_more)
                            fragment.binding.btnChat.setTextColor(
                                ContextCompat.getColor(
                                    fragment.requireContext(),
                                    R.color.white
                                )
                            )
                            fragment.binding.btnChat.background = ContextCompat.getDrawable(
                                fragment.requireContext(),
                                R.drawable.ripple_rounded_rect_function_button
                            )

                            fragment.binding.view2.background =
                                ContextCompat.getDrawable(
                                    fragment.requireContext(),
                                    R.drawable.bg_member_info_gradient_blue
                                )
                            fragment.topBrandingBinding!!.ivBackground.setImageResource(
                                EnterpriseInfoBgProvider().provideImageResourceId()
                            )
                        }
                        else {
                            // When isUnblocked() returns true, chat is hidden and only the unblock
                            // button is shown, wired with code 1. The block button in the other
                            // branch gets code 0.
                            if (member.isUnblocked()) {
                                fragment.hideActionButtons()
                                fragment.binding.btnChat.visibility = View.GONE
                                fragment.binding.btnUnblock.visibility = View.VISIBLE
                                fragment.binding.btnUnblock.setOnClickListener(
                                    BlockToggleClickListener(
                                        context,
                                        fragment,
                                        member,
                                        1,
                                    )
                                )
                            } else {
                                // Basic-type members hide the add layout and show only chat. Other
                                // members also get the add layout, with block and add-friend
                                // listeners attached.
                                if (member.isBasicType()) {
                                    fragment.binding.addLayout.visibility = View.GONE
                                    fragment.binding.btnChat.visibility = View.VISIBLE
                                    fragment.binding.btnUnblock.visibility = View.GONE
                                } else {
                                    fragment.binding.addLayout.visibility = View.VISIBLE
                                    fragment.binding.btnChat.visibility = View.VISIBLE
                                    fragment.binding.btnUnblock.visibility = View.GONE

                                    fragment.binding.btnblckFriend.setOnClickListener(
                                        BlockToggleClickListener(
                                            context,
                                            fragment,
                                            member,
                                            0,
                                        )
                                    )
                                    fragment.binding.btnAddFriend.setOnClickListener(PayloadClickDispatcher(21, fragment, member))
                                }
                            }

                            // Subtitle and member binding run after the button setup, for both the
                            // unblock and the normal member case.
                            fragment.bindSubTitle(context, member)
                            fragment.bindMember(member)
                        }

                        // Runs for every non-null member, including the isMe and isAllUsers cases,
                        // so attendance info is requested whenever a member arrives.
                        fragment.getViewModel().queryHrAttendanceInfo(
                            member.userId
                        )
                    } else {
                        // For a null member, the header is filled from whichever of contact person
                        // and address book exists. When both exist, the address book is bound
                        // last.
                        fragment.getContactPerson()?.let { fragment.bindContactPerson(person = it, null) }
                        fragment.getAddressBookObject()?.let { fragment.bindAddressBook(addressBook = it, null) }
                    }
                }
            }
            2 -> {
                val bitmap = it as Bitmap?
                if (bitmap != null) {
                    fragment.topBrandingBinding!!.ivAvatar.setImageBitmap(bitmap)
                } else {
                    fragment.topBrandingBinding!!.ivAvatar.setImageResource(R.drawable.info_nophoto)
                }
            }
            else -> {
                val member = it as Member?
                val context = fragment.context

                if (context != null && member != null) {
                    fragment.eaUserId
                    val eaUserId = fragment.eaUserId
                    // Only the first entry whose enterpriseUserId equals the fragment's eaUserId
                    // is shown. With no match, the second subtitle keeps its previous visibility
                    // and text.
                    val displayAttendanceInfo = member.attendanceInfos.find { att ->
                        att.enterpriseUserId == eaUserId
                    }

                    displayAttendanceInfo?.let { info ->
                        fragment.topBrandingBinding!!.tvSubTitle2.visibility = View.VISIBLE
                        fragment.topBrandingBinding!!.tvSubTitle2.text = HrAttendanceInfoHelper.getDisplayMessage(context, info)
                        val drawableIcon = HrAttendanceInfoHelper.getDisplayIconInAllInOne(context, info.type)
                        // The icon is optional. When present, it sits at the start edge with 5 dp
                        // of padding, converted to pixels for the current density.
                        drawableIcon?.let { d ->
                            fragment.topBrandingBinding!!.tvSubTitle2.compoundDrawablePadding =
                                context.dpToPx(5f).toInt()
                            fragment.topBrandingBinding!!.tvSubTitle2.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null)
                        }
                    }
                }
            }
        }
    }

}
