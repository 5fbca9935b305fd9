/*
 * Packs many small callbacks into one class and picks one by kind, casting first, second and the
 * call argument p1 to the types that kind needs. Kinds 0 and 1 start a login with a chosen device
 * or a phone-number verification. Kind 18 hands a single-live-event value to its observer at most
 * once per pending flag. Kinds 19 to 27 fill an AlertDialog.Builder with an error message, and
 * fall back to a string resource when the error has no text. Any other kind does nothing, and the
 * tab-strategy side has an empty body.
 */
package app.ui.callbacks

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.component.SingleLiveEvent
import com.ixvinix.talrenor.ui.meet.CreateMeetFragment
import com.ixvinix.talrenor.ui.meet.viewmodel.CreateMeetFragmentViewModel
import com.ixvinix.talrenor.ui.register.fragment.LoginPasswordFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeInputFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeValidateCodeFragment
import com.ixvinix.talrenor.ui.register.viewmodel.LoginPasswordFragmentViewModel
import com.ixvinix.talrenor.ui.register.viewmodel.PhoneChangeInputFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansCatchFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityAdminNicknameSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityMemoSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityNicknameSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityStatusSetFragment
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.FansCatchFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityAdminNicknameSetFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityMemoSetFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityNicknameSetFragmentViewModel
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityStatusSetFragmentViewModel
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxAccountSettingFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxPasswordExpiredDialogListener
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxPasswordExpiredFragment
import com.ixvinix.talrenor.ui.voip.fragment.CloudPbxPasswordFragment
import com.ixvinix.talrenor.ui.voip.fragment.PasswordDialogClickListener
import app.biometric.CryptoError
import app.ui.dialog3.addPositiveButton
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Callers must pair each kind with matching first, second and argument types, because nothing is
 * checked at construction and a mismatch throws ClassCastException only when invoke runs.
 */
class SwitchLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Function1<Any?, Any?>, TabLayoutMediator.TabConfigurationStrategy {

    /** Kind 11 is the tab strategy of the celebrity list, which names its tabs after attach. */
    constructor(kind: Int) : this(kind, null, null)

    /**
     * The kind is ignored here, so every instance used as a tab strategy leaves the tabs
     * unchanged.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // The celebrity list sets each tab's text and tag itself once the mediator is attached.
    }

    /**
     * Returns Unit for every kind, so callers get nothing back beyond the side effects.
     */
    override fun invoke(p1: Any?): Any? {
        // Kinds 3 to 17 and 28 were coroutines-sync, compose and saved-state lambdas that the
        // shrinker had merged in; the default was the SMS retriever's receiver registration,
        // which SmsMessageHelper now does itself. No app code builds these.
        when (kind) {
            0 -> {
                // Kind 0: p1 is the device chosen for a limited-device login, and second holds the
                // credentials from the earlier attempt.
                val fragment = first as LoginPasswordFragment
                val status = second as LoginPasswordFragmentViewModel.LoginStatus.LimitedDevice
                val device = p1 as LoginPasswordFragmentViewModel.Device
                // TextUtils.isEmpty treats null and "" alike, so a device with an empty deviceUId
                // and userId "u1" signs in as "u1".
                val deviceSign = if (TextUtils.isEmpty(device.deviceUId)) device.userId else device.deviceUId
                // Loading is turned on before the request starts, so the screen shows progress
                // while login runs.
                fragment.setLoading(true)
                // The login is repeated with the account, country code and password from the
                // limited-device status, and only the device sign is new.
                fragment.viewModel.login(
                    fragment.requireContext(),
                    fragment.accountType,
                    status.account,
                    status.countryCode,
                    status.password,
                    deviceSign,
                )
                return Unit
            }
            1 -> {
                val fragment = first as PhoneChangeInputFragment
                // The phone number sits in a shared holder, so the value read is whatever element
                // holds when this runs, not when the callback was built.
                val phone = second as Ref.ObjectRef<String>
                val dialog = p1 as DialogInterface
                val viewModel: PhoneChangeInputFragmentViewModel = fragment.vm
                // Requires a selected country, since country!! throws when it is null; the
                // DialogInterface argument is not used.
                viewModel.msisdnVerification(
                    fragment.requireContext(),
                    fragment.country!!.code,
                    phone.element,
                    false,
                )
                return Unit
            }
            18 -> {
                // Kind 18: first is the live event and second is its observer, wrapped so that
                // only one pending value is delivered.
                val liveEvent = first as SingleLiveEvent<Any?>
                val observer = second as Observer<Any?>
                // compareAndSet clears the flag as it reads it, so the first call after pending
                // becomes true delivers p1 and any later call drops its value until pending is set
                // again.
                if (liveEvent.pending.compareAndSet(true, false)) {
                    observer.onChanged(p1)
                }
                return Unit
            }
            19 -> {
                // Kinds 19 to 21 show a biometric save failure for the cloud PBX screens and share
                // the title and the fallback text.
                val error = first as CryptoError
                val fragment = second as CloudPbxAccountSettingFragment
                val builder = p1 as AlertDialog.Builder
                builder.setTitle(R.string.app_name)
                var errorMsg = error.errorMsg
                // Only null falls back to the save-failed string; an empty message is shown as it
                // is.
                if (errorMsg == null) {
                    errorMsg = fragment.getString(R.string.biometric_cpbx_save_failed)
                }
                builder.setMessage(errorMsg)
                // A null listener means the confirm button only dismisses the dialog.
                builder.setPositiveButton(R.string.confirm, null)
                return Unit
            }
            20 -> {
                val error = first as CryptoError
                val fragment = second as CloudPbxPasswordExpiredFragment
                val builder = p1 as AlertDialog.Builder
                builder.setTitle(R.string.app_name)
                var errorMsg = error.errorMsg
                if (errorMsg == null) {
                    errorMsg = fragment.getString(R.string.biometric_cpbx_save_failed)
                }
                builder.setMessage(errorMsg)
                // Not cancelable, so the dialog can only be left through confirm, whose listener
                // gets this fragment and 1.
                builder.setCancelable(false)
                builder.setPositiveButton(
                    R.string.confirm,
                    CloudPbxPasswordExpiredDialogListener(fragment, 1),
                )
                return Unit
            }
            21 -> {
                val error = first as CryptoError
                val fragment = second as CloudPbxPasswordFragment
                val builder = p1 as AlertDialog.Builder
                builder.setTitle(R.string.app_name)
                var errorMsg = error.errorMsg
                if (errorMsg == null) {
                    errorMsg = fragment.getString(R.string.biometric_cpbx_save_failed)
                }
                builder.setMessage(errorMsg)
                // Also not cancelable; here confirm goes to PasswordDialogClickListener with this
                // fragment and 0.
                builder.setCancelable(false)
                builder.setPositiveButton(
                    R.string.confirm,
                    PasswordDialogClickListener(fragment, 0),
                )
                return Unit
            }
            22 -> {
                // Kind 22 leaves cancelable at the builder's default, while kinds 23 to 26 set it
                // to true.
                val error = first as FansCatchFragmentViewModel.AsyncTaskState.QueryLinkFail
                val fragment = second as FansCatchFragment
                val builder = p1 as AlertDialog.Builder
                builder.setTitle(R.string.app_name)
                var text = error.text
                // Kinds 22 to 26 fall back to the generic API-failure text instead of the
                // biometric one.
                if (text == null) {
                    text = fragment.getString(R.string.call_api_failed_msg)
                }
                builder.setMessage(text)
                // Kind 22 labels its button ok, while kinds 23 to 27 use confirm.
                builder.addPositiveButton(R.string.ok)
                return Unit
            }
            23 -> {
                // Kinds 23 to 26 differ only in the state and fragment types they cast to; the
                // dialog they build is the same.
                val error = first as CelebrityAdminNicknameSetFragmentViewModel.SaveAdminNicknameState.Fail
                val fragment = second as CelebrityAdminNicknameSetFragment
                val builder = p1 as AlertDialog.Builder
                builder.setCancelable(true)
                builder.setTitle(R.string.app_name)
                var text = error.text
                if (text == null) {
                    text = fragment.getString(R.string.call_api_failed_msg)
                }
                builder.setMessage(text)
                builder.addPositiveButton(R.string.confirm)
                return Unit
            }
            24 -> {
                val error = first as CelebrityMemoSetFragmentViewModel.SaveMemoState.Fail
                val fragment = second as CelebrityMemoSetFragment
                val builder = p1 as AlertDialog.Builder
                builder.setCancelable(true)
                builder.setTitle(R.string.app_name)
                var text = error.text
                if (text == null) {
                    text = fragment.getString(R.string.call_api_failed_msg)
                }
                builder.setMessage(text)
                builder.addPositiveButton(R.string.confirm)
                return Unit
            }
            25 -> {
                val error = first as CelebrityNicknameSetFragmentViewModel.SaveNicknameState.Fail
                val fragment = second as CelebrityNicknameSetFragment
                val builder = p1 as AlertDialog.Builder
                builder.setCancelable(true)
                builder.setTitle(R.string.app_name)
                var text = error.text
                if (text == null) {
                    text = fragment.getString(R.string.call_api_failed_msg)
                }
                builder.setMessage(text)
                builder.addPositiveButton(R.string.confirm)
                return Unit
            }
            26 -> {
                val error = first as CelebrityStatusSetFragmentViewModel.SaveStatusState.Fail
                val fragment = second as CelebrityStatusSetFragment
                val builder = p1 as AlertDialog.Builder
                builder.setCancelable(true)
                builder.setTitle(R.string.app_name)
                var text = error.text
                if (text == null) {
                    text = fragment.getString(R.string.call_api_failed_msg)
                }
                builder.setMessage(text)
                builder.addPositiveButton(R.string.confirm)
                return Unit
            }
            27 -> {
                // Kind 27 sets no title, unlike the other builder kinds, and falls back to the
                // server-error text.
                val error = first as CreateMeetFragmentViewModel.CreateMeetState.Fail
                val fragment = second as CreateMeetFragment
                val builder = p1 as AlertDialog.Builder
                var msg = error.msg
                if (msg == null) {
                    msg = fragment.getString(R.string.serverError)
                }
                builder.setMessage(msg)
                builder.addPositiveButton(R.string.confirm)
                return Unit
            }
        }
        // Reached by any kind without a branch, such as 2 or 28, which then has no effect.
        return Unit
    }
}
