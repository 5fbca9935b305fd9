/*
 * Handles clicks in the gift card message editor. Type 0 pops the editor off the back stack, type
 * 1 saves the card message and starts sending the gift, and any other type only resets the layout
 * and hides the keyboard. In type 1 the text goes from the message EditText into sendGiftObject
 * and then to the view model as a message update. After that, either an SMS send or bindGiftCard
 * runs, depending on the receiver id and the member's deleted state. Each branch is wrapped in
 * try, so an exception ends the action with no message.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import app.account.MemberManager
import app.util.AppUtils
import app.util.CommonUtils2
import com.talrenor.R

/**
 * Click handler shared by the gift card message editor; [type] selects the action.
 */
class FragmentClickListener(val fragment: GiftCardEditMessageFragment, val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> try {
                val parentFragmentManager = fragment.parentFragmentManager
                CommonUtils2.popBackStack(parentFragmentManager)
            } catch (e: Exception) {
            }

            1 -> try {
                CommonUtils2.hideKeyboardForView(
                    fragment.requireActivity(),
                    fragment.binding!!.giftCardLayout.messageEditText
                )
                // Shows the top layout again and hides the remaining-word text, the same reset the
                // last branch does.
                fragment.binding!!.giftCardLayout.topLayout.visibility = View.VISIBLE
                fragment.binding!!.giftCardLayout.remainWordText.visibility = View.GONE
                // A false result skips all saving and sending and shows the no-network dialog from
                // the else branch.
                if (AppUtils.waitUntilAppVisible(fragment.requireActivity())) {
                    fragment.showProgress(View.GONE)
                    val msg =
                        fragment.binding!!.giftCardLayout.messageEditText.getText().toString()
                    // An empty message only hides the edit layout; the send below still goes
                    // ahead.
                    if (TextUtils.isEmpty(msg)) {
                        fragment.binding!!.giftCardLayout.editLayout.visibility = View.GONE
                    }
                    val sendGiftObject = fragment.sendGiftObject
                    // The message is stored even when it is empty, which replaces any earlier
                    // message, but the update call below runs only when the message is not empty.
                    sendGiftObject?.cardMessage = msg
                    if (!TextUtils.isEmpty(sendGiftObject?.cardMessage)) {
                        fragment.sendGiftObject?.let {
                            fragment.viewModel.updateMessageAsyncTask(
                                fragment.requireActivity(),
                                it
                            )
                        }
                    }
                    // With no receiver id the gift goes by SMS. The first flag is false here and
                    // true in the deleted-member path, and the fourth flag records whether a
                    // message was typed.
                    if (TextUtils.isEmpty(fragment.sendGiftObject?.receiverId)) {
                        // Only this path disables the clicked view before sending, which blocks
                        // repeated taps.
                        v!!.setEnabled(false)
                        fragment.sendGiftObject?.let {
                            fragment.viewModel.sendGiftSmsAsyncTask(
                                fragment.requireActivity(),
                                false,
                                true,
                                !TextUtils.isEmpty(msg),
                                it
                            )
                        }
                    } else {
                        val uid = fragment.sendGiftObject?.receiverId
                        // With a receiver id, a deleted member is sent by SMS if a receiverMsisdn
                        // exists and otherwise gets the dialog below, while a member that is not
                        // deleted goes to bindGiftCard.
                        val deletedMember = MemberManager.getInstance().isDeletedMember(
                            fragment.requireActivity(),
                            uid
                        )
                        if (deletedMember) {
                            if (!TextUtils.isEmpty(fragment.sendGiftObject?.receiverMsisdn)) {
                                fragment.sendGiftObject?.let {
                                    fragment.viewModel.sendGiftSmsAsyncTask(
                                        fragment.requireActivity(),
                                        true,
                                        true,
                                        !TextUtils.isEmpty(msg),
                                        it
                                    )
                                }
                            } else {
                                // This dialog cannot be cancelled, so the user must press one of
                                // its buttons, which are handled by
                                // GiftCardEditMessageClickListener types 2 and 3.
                                val alertDialog = AlertDialog.Builder(fragment.requireActivity())
                                alertDialog.setCancelable(false)
                                alertDialog.setTitle(R.string.app_name)
                                alertDialog.setMessage(R.string.delMemberAndNoPhone)
                                alertDialog.setPositiveButton(
                                    R.string.confirm,
                                    GiftCardEditMessageClickListener(fragment, 2)
                                )
                                alertDialog.setNegativeButton(
                                    R.string.serviceEmail,
                                    GiftCardEditMessageClickListener(fragment, 3)
                                )
                                alertDialog.create()
                                alertDialog.show()
                            }
                        } else {
                            fragment.sendGiftObject?.let {
                                fragment.bindGiftCard(
                                    fragment.requireActivity(),
                                    it
                                )
                            }
                        }
                    }
                } else {
                    val alertDialog = AlertDialog.Builder(fragment.requireActivity())
                    alertDialog.setCancelable(false)
                    alertDialog.setTitle(R.string.app_name)
                    alertDialog.setMessage(R.string.noNetwork)
                    // A null listener makes the confirm button only close the dialog.
                    alertDialog.setPositiveButton(R.string.confirm, null)
                    alertDialog.create()
                    alertDialog.show()
                }
            } catch (e: Exception) {
            }

            else -> try {
                // This resets the views as type 1 does but saves and sends nothing.
                fragment.binding!!.giftCardLayout.topLayout.visibility = View.VISIBLE
                fragment.binding!!.giftCardLayout.remainWordText.visibility = View.GONE
                CommonUtils2.hideKeyboardForView(
                    fragment.requireActivity(),
                    fragment.binding!!.giftCardLayout.messageEditText
                )
            } catch (e: Exception) {
            }
        }
    }
}
