/*
 * Turns a value handed to it into an update of a CelebrityAllInOneFragment screen, with caseIndex,
 * fixed at construction, choosing which update runs. Each case casts the untyped argument to the
 * type its branch expects and writes the result into the fragment's binding or topBrandingBinding,
 * which must both be non-null when invoked, since every access uses !!. Case 3 does the most work:
 * it turns a Member into one of three button layouts and wires the click listeners for that
 * layout. Every case returns Unit.
 */
package app.friend.ui

import android.app.AlertDialog
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import app.chat.Member
import app.dialog.DialogClickListener
import app.ui.callbacks.CheckChangeDispatcher
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.friend.fragment.CelebrityAllInOneFragment
import com.ixvinix.talrenor.ui.friend.viewmodel.CelebrityAllInOneFragmentViewModel

/**
 * The caseIndex and the argument type must match, because each branch casts p1 directly; passing a
 * value of another type throws ClassCastException.
 */
class CelebrityLambda(
    private val fragment: CelebrityAllInOneFragment,
    private val caseIndex: Int
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (caseIndex) {
            0 -> {
                // A null memo reaches TextView.setText as null, which a TextView shows as empty
                // text.
                val memo = p1 as String?
                fragment.binding!!.tvMemo.setText(memo)
            }
            1 -> {
                // A null bitmap is not an error here; it selects the placeholder drawable in the
                // else branch.
                val avatar = p1 as Bitmap?
                if (avatar != null) {
                    fragment.topBrandingBinding!!.ivAvatar.setImageBitmap(avatar)
                } else {
                    fragment.topBrandingBinding!!.ivAvatar.setImageResource(R.drawable.info_nophoto)
                }
            }
            2 -> {
                // The cast is to a non-null type, so this case needs a non-null Status; every
                // status hides or shows the shared progress bar.
                when (val status = p1 as CelebrityAllInOneFragmentViewModel.Status) {
                    is CelebrityAllInOneFragmentViewModel.Status.Complete ->
                        fragment.binding!!.progressBar.visibility = View.GONE
                    is CelebrityAllInOneFragmentViewModel.Status.Error -> {
                        // The progress bar is hidden before the dialog opens, so the spinner does
                        // not stay behind the error message.
                        fragment.binding!!.progressBar.visibility = View.GONE
                        AlertDialog.Builder(
                            fragment.context
                        )
                            .setTitle(R.string.app_name)
                            .setMessage(status.msg)
                            .setPositiveButton(R.string.confirm, DialogClickListener(
                                    fragment, 8
                                ))
                            .create()
                            .show()
                    }
                    is CelebrityAllInOneFragmentViewModel.Status.Progress ->
                        fragment.binding!!.progressBar.visibility = View.VISIBLE
                }
            }
            3 -> {
                // A null member changes nothing, so the buttons keep whatever layout the previous
                // member produced.
                val member = p1 as Member?
                if (member != null) {
                    // The three branches set the same six views (chat, unblock, join, cancel,
                    // agreement area, memo area), so no visibility from an earlier member can leak
                    // into the new layout.
                    if (member.isUnblocked()) {
                        fragment.binding!!.btnChat.visibility = View.GONE
                        fragment.binding!!.btnUnblock.visibility = View.VISIBLE
                        fragment.binding!!.btnJoin.visibility = View.GONE
                        fragment.binding!!.btnCancel.visibility = View.GONE
                        fragment.binding!!.agreeTextLayout.visibility = View.GONE
                        fragment.binding!!.memoLayout.visibility = View.VISIBLE
                        // The listener is replaced on each emission, so it holds the member from
                        // this call rather than an older one.
                        fragment.binding!!.btnUnblock.setOnClickListener(
                            CelebrityActionClickListener(
                                fragment, member, 0
                            ))
                    } else {
                        if (!member.isBasicType()) {
                            fragment.binding!!.btnChat.visibility = View.GONE
                            fragment.binding!!.btnUnblock.visibility = View.GONE
                            fragment.binding!!.btnJoin.visibility = View.VISIBLE
                            fragment.binding!!.btnCancel.visibility = View.VISIBLE
                            val celebrityInfo = member.celebrityInfo
                            // A missing celebrityInfo or a null agreeText both count as the empty
                            // string, which skips the agreement step below.
                            val showAgreeText: String = celebrityInfo?.agreeText
                                ?: ""
                            if (showAgreeText.isNotEmpty()) {
                                fragment.binding!!.agreeTextLayout.visibility = View.VISIBLE
                                fragment.binding!!.memoLayout.visibility = View.GONE
                                fragment.binding!!.tvAgreeText.text = member.celebrityInfo?.agreeText
                                fragment.binding!!.cbAgreement.visibility = View.VISIBLE
                                // Join starts disabled whenever agreement text is shown; the only
                                // hook attached here is the checkbox's change listener, registered
                                // next.
                                fragment.binding!!.btnJoin.isEnabled = false
                                fragment.binding!!.cbAgreement.setOnCheckedChangeListener(
                                    CheckChangeDispatcher(
                                        fragment, 13
                                    )
                                )
                            } else {
                                fragment.binding!!.agreeTextLayout.visibility = View.GONE
                                fragment.binding!!.memoLayout.visibility = View.VISIBLE
                            }
                            // Join and unblock share CelebrityActionClickListener with the same
                            // member, told apart by mode 1 versus 0; cancel uses a separate
                            // listener type.
                            fragment.binding!!.btnJoin.setOnClickListener(
                                CelebrityActionClickListener(
                                    fragment, member, 1
                                ))
                            fragment.binding!!.btnCancel.setOnClickListener(
                                CelebrityAllInOneClickListener(
                                    fragment, 1
                                ))
                        } else {
                            fragment.binding!!.btnChat.visibility = View.VISIBLE
                            fragment.binding!!.btnUnblock.visibility = View.GONE
                            fragment.binding!!.btnJoin.visibility = View.GONE
                            fragment.binding!!.btnCancel.visibility = View.GONE
                            fragment.binding!!.agreeTextLayout.visibility = View.GONE
                            fragment.binding!!.memoLayout.visibility = View.VISIBLE
                            // The chat button uses a listener owned by the fragment rather than
                            // one bound to this member.
                            fragment.binding!!.btnChat.setOnClickListener(fragment.chatClickListener)
                        }
                    }
                }
            }
            4 -> {
                val celebrityName = p1 as String?
                fragment.topBrandingBinding!!.tvTitle.text = celebrityName
            }
            else -> {
                // Left drawable is the club icon; the zeros in the top, right and bottom slots
                // mean no drawable there.
                val channelName = p1 as String?
                fragment.topBrandingBinding!!.tvSubTitle.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.info_icon_club, 0, 0, 0
                )
                // The converted float is truncated by toInt, so a result of 10.5 becomes 10 pixels
                // of padding.
                fragment.topBrandingBinding!!.tvSubTitle.compoundDrawablePadding =
                    CommonUtils2.dpToPx(
                        fragment.requireContext(), 4f
                    ).toInt()
                // Vertical centering keeps the icon and the channel name on one baseline row.
                fragment.topBrandingBinding!!.tvSubTitle.gravity = Gravity.CENTER_VERTICAL
                fragment.topBrandingBinding!!.tvSubTitle.text = channelName
            }
        }
        return Unit
    }
}
