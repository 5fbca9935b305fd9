/*
 * Click listener whose action is fixed at construction by mode. Mode 0 logs in, picking the login
 * mode from a stored flag. Modes 1 and 2 hide the keyboard and open telco member web pages through
 * an external VIEW intent. Mode 3 asks for confirmation before an identity change, and any other
 * value pops the back stack. Only modes 1 and 2 catch exceptions, and they discard them, so a
 * failure there leaves the screen unchanged.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View

import app.ui.callbacks.DialogClickDispatcher

import app.util.CommonUtils2

import com.talrenor.R
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.GiftPreferences

/**
 * 依 mode 分派點擊行為：登入(0)、開啟快速註冊頁(1)、開啟忘記密碼頁(2)、
 * 身分變更確認對話框(3)、返回上一頁(其他)。
 */
class GiftLoginTWMClickListener(
    val fragment: GiftLoginTWMFragment,
    val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = this.fragment
        when (mode) {
            0 -> {
                // Only the exact string "Y" selects the "first" login mode. Any other stored
                // value, including a missing one, sends an empty mode.
                if (GiftPreferences.getInstance(fragment.requireActivity())
                        .twmAuthFirstLogin == "Y"
                ) {
                    fragment.performLogin("first")
                } else {
                    fragment.performLogin("")
                }
            }

            1 -> {
                try {
                    val activity = fragment.requireActivity()
                    // viewBinding!! throws if the view is gone. The catch below absorbs that, so
                    // the tap does nothing.
                    CommonUtils2.hideSoftKeyboard(
                        activity,
                        fragment.viewBinding!!.loginPasswordEditText
                    )
                    // An auth type of exactly "1" opens the cbgBegin registration path. Every
                    // other value opens exnBegin.
                    if (GiftPreferences.getInstance(fragment.requireActivity())
                            .twmAuthType == "1"
                    ) {
                        val intent =
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse(
                                    ServerUrls.buildUrl(
                                        ServerUrls.telcoMemberUrls,
                                        "MemberCenter/registerQuick_Mobile/cbgBegin.do"
                                    )
                                )
                            )
                        // If no app can handle the URL, startActivity throws and the empty catch
                        // swallows it.
                        fragment.requireActivity().startActivity(intent)
                    } else {
                        val intent =
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse(
                                    ServerUrls.buildUrl(
                                        ServerUrls.telcoMemberUrls,
                                        "MemberCenter/registerQuick_Mobile/exnBegin.do"
                                    )
                                )
                            )
                        fragment.requireActivity().startActivity(intent)
                    }
                } catch (e: Exception) {
                }
            }

            2 -> {
                try {
                    val activity = fragment.requireActivity()
                    CommonUtils2.hideSoftKeyboard(
                        activity,
                        fragment.viewBinding!!.loginPasswordEditText
                    )
                    // Same pattern as mode 1 with a single target page. A missing binding or an
                    // unhandled URL is silently ignored.
                    fragment.requireActivity().startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse(
                                ServerUrls.buildUrl(
                                    ServerUrls.telcoMemberUrls,
                                    "MemberCenter/forgetPassword_Mobile/begin.do"
                                )
                            )
                        )
                    )
                } catch (e: Exception) {
                }
            }

            3 -> {
                // Confirming hands the click to DialogClickDispatcher with this fragment and code
                // 12. Cancel has no listener, so it only dismisses the dialog.
                val dialog =
                    AlertDialog.Builder(fragment.requireActivity()).setTitle(R.string.IdentityChange)
                        .setMessage(R.string.IdentityChangeWillDeleteYourExistedIdentityForGift)
                        .setPositiveButton(
                            R.string.confirm,
                            DialogClickDispatcher(
                                fragment,
                                12
                            )
                        )
                        .setNegativeButton(R.string.cancel, null)
                dialog.show()
            }

            else -> {
                // Pops from the manager this fragment was added to.
                CommonUtils2.popBackStack(fragment.parentFragmentManager)
            }
        }
    }
}
