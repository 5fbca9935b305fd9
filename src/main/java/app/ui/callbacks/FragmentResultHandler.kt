/*
 * Routes fragment-result and comparator callbacks through one two-argument function, whose branch
 * is picked by the kind fixed at construction. Each branch casts target to the screen or helper it
 * serves. It also casts first and second to that branch's argument types, usually a request key
 * and a result Bundle. Most branches act on the target and return Unit, but kind 5 returns a
 * comparison result and kind 12 returns an index paired with 1, or null. Kinds with no branch
 * throw ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.callbacks

import android.os.Bundle
import androidx.core.os.BundleCompat
import app.chat.Member
import extensions.FragmentArgs
import app.util.CommonUtils2.popBackStack
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.chatroom.component.TagMemberHelper
import com.ixvinix.talrenor.ui.emoji.EmojiView
import com.ixvinix.talrenor.ui.emoji.component.EmojiType
import com.ixvinix.talrenor.ui.emoji.helper.EmojiParser
import com.ixvinix.talrenor.ui.meet.ScheduleMeetFragment
import com.ixvinix.talrenor.ui.more.fragment.NetworkTestFragment
import com.ixvinix.talrenor.ui.register.component.Country
import com.ixvinix.talrenor.ui.register.fragment.LoginFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeFragment
import com.ixvinix.talrenor.ui.voip.fragment.CPBXInCallFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxForwardNoAnswerFragment
import com.ixvinix.talrenor.ui.voip.fragment.FreeSwitchInCallFragment

/**
 * One callback type shared by many call sites; kind selects which branch runs, and target, first
 * and second must match that branch's casts or a ClassCastException is thrown.
 */
internal class FragmentResultHandler(

    private val target: Any?,

    private val kind: Int,

) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any? {

        return when (kind) {




            // Orders first against second by name, using the helper's context, and returns
            // whatever compareByName returns.
            5 -> {
                (first as Member).compareByName(
                    (target as TagMemberHelper).context, second as Member
                )
            }

            6 -> {
                target as CPBXInCallFragment
                val requestKey = first as String
                val bundle = second as Bundle
                // Only the callee-busy request is handled; any other key falls through to Unit
                // without touching the call.
                if (requestKey == "REQUEST_KEY_CALLEE_BUSY_CALL") {
                    // A missing action key reads as 0, so a bundle without it still ends the call
                    // once no calls remain.
                    if (bundle.getInt("bundle_key_action", 0) == 0
                        && CPBXInCallFragment.getCallCount() == 0
                    ) {
                        target.endCall()
                    }
                }
                Unit
            }

            7 -> {
                target as CloudPbxForwardNoAnswerFragment
                val requestKey = first as String
                val bundle = second as Bundle
                // Falls back to "5" when the bundle has no selected value, so the ring-count label
                // always receives text.
                val ringCount = bundle.getString("bundle_key_selected_value") ?: "5"
                target.binding!!.tvNumberOfRings.text = ringCount
                // Save is enabled after every result, even when the chosen count matches the one
                // already shown.
                target.binding!!.btnSave.isEnabled = true
                Unit
            }

            8 -> {
                target as FreeSwitchInCallFragment
                val requestKey = first as String
                val bundle = second as Bundle
                // Same rule as kind 6: the call ends only for the busy request with action 0 and
                // no active calls.
                if (requestKey == "REQUEST_KEY_CALLEE_BUSY_CALL") {
                    if (bundle.getInt("bundle_key_action", 0) == 0
                        && target.getActiveCallCount() == 0
                    ) {
                        target.finishCall()
                    }
                }
                Unit
            }

            9 -> {
                target as EmojiView
                val emojiType = first as EmojiType
                val item = second as EmojiParser.EmojiItem
                // Inserts at the cursor; with no edit text nothing is inserted, and a null
                // selection start falls back to position 0.
                target.editText?.text?.insert(target.editText?.selectionStart ?: 0, item.emojiText)
                // The third argument is false when the emoji was picked from the Recently tab
                // itself and true for every other tab.
                target.viewModel.addRecentlyEmoji(
                    target.context,
                    item,
                    emojiType != EmojiType.Recently
                )
                Unit
            }

            // Searches first, starting at index second, for any char in target, case-sensitively;
            // a hit at index 4 yields Pair(4, 1), and a miss yields null.
            12 -> {
                (first as CharSequence).indexOfAny(target as CharArray, second as Int, false)
                    .let { if (it >= 0) it to 1 else null }
            }

            0 -> {
                val fragRef = target as LoginFragment
                val requestKey = first as String
                val bundle = second as Bundle
                // A bundle without the key gives null, which still differs from a set selection,
                // so the selection is cleared and null reaches updateCountry.
                val selectedCountry: Country? = bundle.getParcelable("REQUEST_COUNTRY")
                if (fragRef.selectedCountry != selectedCountry) {
                    selectedCountry.toString()
                    fragRef.selectedCountry = selectedCountry
                    fragRef.updateCountry(selectedCountry)
                }
                Unit
            }

            1 -> {
                target as PhoneChangeFragment
                val requestKey = first as String
                val bundle = second as Bundle
                // A missing success flag reads as false and leaves the screen in place.
                if (bundle.getBoolean("RESULT_CHANGE_SUCCESS")) {
                    popBackStack(target.parentFragmentManager)
                }
                Unit
            }

            10 -> {
                target as ScheduleMeetFragment
                val requestKey = first as String
                val bundle = second as Bundle
                if (requestKey == "request_key_select_members") {
                    // Code 1 applies the returned members, code 0 only reads the arguments, and
                    // any other code does nothing.
                    when (val resultCode = bundle.getInt("bundle_key_select_members_result")) {
                        1 -> {
                            val selectedList: ArrayList<MemberInfoParcelable>? = BundleCompat.getParcelableArrayList(
                                bundle,
                                "bundle_key_selected_members",
                                MemberInfoParcelable::class.java
                            )
                            // A null list, as from a missing key, leaves the selector unchanged.
                            if (selectedList != null) {
                                FragmentArgs.getArguments(target)
                                selectedList.toString()
                                target.memberSelector().setSelectedMembers(selectedList)
                            }
                        }
                        0 -> {
                            FragmentArgs.getArguments(target)
                        }
                    }
                }
                Unit
            }

            11 -> {
                target as NetworkTestFragment
                val requestKey = first as String
                val domain = second as String
                // The ping starts only when loading is exactly false; a null loading value skips
                // it just like true does.
                if (target.viewModel.isLoading.value == false) {
                    target.viewModel.startPing(domain)
                }
                Unit
            }

            // Kinds 2 to 4, 13 and the default were compose, stdlib and flow lambdas that the
            // shrinker had merged in; no app code builds them.
            else -> throw ClassCastException("no result handler of kind $kind")
        }
    }
}
