/*
 * Runs one of several UI actions chosen by an integer index, with two untyped arguments whose
 * meaning depends on that index, so one callable class can serve many small callbacks. Each
 * invocation reads caseIndex and returns Unit for side-effect cases, a value the caller uses (a
 * paging source or a padded string), or a one-entry map for unlisted indexes. Callers must build
 * the dispatcher with the argument order each case reads: cases 0 to 2 and 13 take the fragment
 * first, while cases 14 and 15 take their data first and the fragment second. The class keeps no
 * state beyond its three constructor values, so invoking it again repeats the same action.
 */
package app.ui.callbacks

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.compose.runtime.MutableState
import androidx.core.os.bundleOf
import chat.FunctionCell
import com.talrenor.R
import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseAddressBookPagingSource
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseInviteFragment
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment
import com.ixvinix.talrenor.ui.friend.fragment.UIAction
import com.ixvinix.talrenor.ui.more.component.ChatRoomBackgroundItem
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment
import com.ixvinix.talrenor.ui.mplusaccount.util.MPlusAccountUtil
import com.ixvinix.talrenor.ui.register.component.AccountType
import com.ixvinix.talrenor.ui.register.fragment.EmailRegisterFragment
import com.ixvinix.talrenor.ui.register.fragment.LoginFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberRegisterFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberRegisterPermissionListener
import app.messaging.InputTextWatcher
import callbacks.PermissionRequester
import app.util.AppUtils
import app.util.CommonUtils2

// 依 caseIndex 執行對應的動作
class ActionDispatcher(
    val caseIndex: Int,
    val firstArg: Any?,
    val secondArg: Any?,
) : () -> Any? {

    /**
     * Each case casts firstArg and secondArg to the types that case expects, so a caseIndex paired
     * with arguments of other types throws ClassCastException. Any index not listed falls through
     * to the single-entry map at the end.
     */
    override fun invoke(): Any? {
        // Cases 3 to 9 and 12 were compose and serialization lambdas that the shrinker had merged
        // in; the libraries keep their own.
        return when (caseIndex) {
            // Validates the e-mail register form in a fixed order: e-mail present, e-mail format,
            // password present, password format, then a match with the confirmation. The first
            // failure shows its message and turns the cursor back on in that field, so one tap
            // reports one error; for example, a blank e-mail with mismatched passwords reports
            // only the missing e-mail.
            0 -> {
                val instance = firstArg as EmailRegisterFragment
                val view: View? = secondArg as View?
                val email =
                    instance.binding.etEmail.text
                        .toString()
                        .trim()
                // Trimming makes whitespace-only entries count as empty, and a password with
                // trailing spaces matches a confirmation without them.
                val password =
                    instance.binding.etPassword.text
                        .toString()
                        .trim()
                val verifiedPassword =
                    instance.binding.etVerifyPassword.text
                        .toString()
                        .trim()
                if (TextUtils.isEmpty(email)) {
                    // Every branch dereferences view, so a null second argument throws
                    // NullPointerException whatever the input.
                    instance.showMessageDialog(view!!.context.getString(R.string.aler_no_enter_email))
                    instance.binding.etEmail.isCursorVisible = true
                } else if (!MPlusAccountUtil.isValidEmail(email)) {
                    instance.showMessageDialog(view!!.context.getString(R.string.aler_email_format_err))
                    instance.binding.etEmail.isCursorVisible = true
                } else if (TextUtils.isEmpty(password)) {
                    instance.showMessageDialog(view!!.context.getString(R.string.aler_no_enter_pwd))
                    instance.binding.etPassword.isCursorVisible = true
                } else if (!MPlusAccountUtil.isValidPassword(password)) {
                    instance.showMessageDialog(view!!.context.getString(R.string.format_pwd_description))
                    instance.binding.etPassword.isCursorVisible = true
                } else if (password != verifiedPassword) {
                    instance.showMessageDialog(view!!.context.getString(R.string.please_enter_same_password))
                    instance.binding.etVerifyPassword.isCursorVisible = true
                } else {
                    // In the bind flow the account exists already, so the e-mail is verified at
                    // once; a null flag counts as registering and goes to preCheckRegistration.
                    if (instance.isBindFlow == true) {
                        instance.vm.emailVerification(
                            view!!.context,
                            email,
                            password
                        )
                    } else {
                        instance.vm.preCheckRegistration(
                            view!!.context,
                            email = email,
                            password = password
                        )
                    }
                }
                Unit
            }

            1 -> {
                val instance = firstArg as LoginFragment
                val view: View? = secondArg as View?
                instance.binding.btnNext.isEnabled = false
                instance.setLoading(true)
                CommonUtils2.hideKeyboardForView(
                    instance.requireContext(),
                    instance.binding.etMpAccount
                )
                // A null Editable becomes an empty string, which is still passed on to
                // checkAccount.
                val userInput =
                    instance.binding.etMpAccount.text?.toString() ?: ""
                // The same input goes to a different parameter of checkAccount for each account
                // type; only the phone path also passes the selected country's code, which may be
                // null.
                when (instance.accountType) {
                    AccountType.Phone -> instance.viewModel.checkAccount(
                        view!!.context,
                        instance.selectedCountry?.code,
                        userInput
                    )

                    AccountType.Email -> instance.viewModel.checkAccount(
                        view!!.context,
                        email = userInput
                    )

                    AccountType.MPlusId -> instance.viewModel.checkAccount(
                        view!!.context,
                        mplusId = userInput
                    )
                }
                Unit
            }

            2 -> {
                val instance = firstArg as PhoneNumberRegisterFragment
                val view: View? = secondArg as View?
                if (!AppUtils.waitUntilAppVisible(instance.requireContext())) {
                    instance.showErrorDialog(view!!.context.getString(R.string.noNetwork))
                } else if (instance.selectedCountry == null) {
                    instance.showErrorDialog(view!!.context.getString(R.string.selectCountry))
                } else {
                    val activity = instance.requireActivity()
                    // The listener is given the fragment and the non-null view together with the
                    // request's outcome.
                    PermissionRequester.requestPermissions(
                        activity,
                        arrayOf("android.permission.READ_PHONE_STATE"),
                        view!!.context.getString(R.string.permission_phone_tip),
                        PhoneNumberRegisterPermissionListener(instance, view!!)
                    )
                }
                Unit
            }

            // Hands the FunctionCell in secondArg to the callback in firstArg.
            10 -> {
                (firstArg as (FunctionCell) -> Unit).invoke(
                    secondArg as FunctionCell
                )
                Unit
            }

            // Builds a new paging source from the two strings in the order given, so each
            // invocation yields a fresh source.
            11 ->
                EnterpriseAddressBookPagingSource(
                    firstArg as String,
                    secondArg as String
                )


            13 -> {
                val instance = firstArg as EnterpriseAccountFragment
                val userId = secondArg as String
                // Opens AllInOnePagerFragment in R.id.fragmentArea for the given user, with the
                // enterprise-record flag set to true in its arguments.
                val bundle = Bundle().apply {
                    putString(
                        "bundle_key_user_id",
                        userId
                    )
                    putBoolean(
                        "bundle_key_is_enterprise_record_page",
                        true
                    )
                }
                CommonUtils2.replaceFragmentByClass(
                    instance.parentFragmentManager,
                    AllInOnePagerFragment::class.java, R.id.fragmentArea, bundle
                )
                Unit
            }

            14 -> {
                val it = firstArg as String?
                val instance = secondArg as EnterpriseInviteFragment
                // Returns the text padded with two newlines on each side and shows the agreement
                // checkbox only when there is text. For example, "Terms" gives "\n\nTerms\n\n",
                // while null or empty input yields just "\n\n" and hides the checkbox.
                when {
                    TextUtils.isEmpty(it) -> {
                        instance.binding!!.cbAgreement.visibility = View.GONE
                        "\n\n"
                    }

                    else -> {
                        instance.binding!!.cbAgreement.visibility = View.VISIBLE
                        "\n\n$it\n\n"
                    }
                }
            }

            15 -> {
                val item = firstArg as ChatRoomBackgroundItem
                val instance = secondArg as ChatRoomBackgroundPreviewPagerFragment
                item.name
                // Saves the chosen background, posts result true under the chat-room background
                // request key, and only then pops the back stack.
                instance.viewModel.saveBackgroundItemItem(item)
                instance.parentFragmentManager.setFragmentResult(
                    "request_key_chat_room_background",
                    bundleOf("result" to true)
                )
                CommonUtils2.popBackStack(instance.parentFragmentManager)
                Unit
            }

            16 -> {
                val context = firstArg as Context
                val isPermissionDeniedForeverState = secondArg as MutableState<Boolean>
                // Opens this app's details page in system settings. FLAG_ACTIVITY_NEW_TASK lets
                // the start succeed when the context is not an activity. After that the
                // denied-forever flag is reset to false.
                context.startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.packageName, null)
                    ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) },
                    null
                )
                isPermissionDeniedForeverState.value = false
                Unit
            }

            17 -> {
                val isSuccessReload = firstArg as MutableState<Boolean>
                val onAction = secondArg as (UIAction) -> Unit
                // The success flag is cleared before the reload action is sent to the callback.
                isSuccessReload.value = false
                onAction.invoke(UIAction.OnClickReload)
                Unit
            }


            19 -> {
                val et = firstArg as EditText
                val watcher = secondArg as InputTextWatcher
                // Detaches the watcher from the field; removing a watcher that was never added
                // leaves the field unchanged.
                et.removeTextChangedListener(watcher)
                Unit
            }

            else -> mapOf(firstArg to secondArg)
        }
    }
}
