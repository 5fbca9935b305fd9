package app.ui.callbacks

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.collection.MutableScatterSet
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.animation.core.InfiniteTransitionKt
import androidx.compose.animation.core.SuspendAnimationKt
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.TransitionKt
import androidx.compose.animation.core.TwoWayConverter
import androidx.compose.foundation.contextmenu.ContextMenuArea_androidKt
import androidx.compose.foundation.contextmenu.ContextMenuState
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.changelist.Operations
import androidx.compose.runtime.saveable.serialization.SerializableSaverKt
import androidx.compose.runtime.snapshots.`SnapshotStateList$Companion$CREATOR$1`
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceRequestCache
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.EditProcessor
import androidx.lifecycle.Observer
import androidx.savedstate.serialization.SavedStateConfiguration
import com.talrenor.R
import com.ixvinix.talrenor.helper.`SmsMessageHelper$start$1$1`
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
import sms.SmsReceiverHolder

/**
 * Dispatches one of several callbacks by kind. first and second are captured when the object is
 * built, and p1 is the argument at call time. Each branch casts all three to the types it expects,
 * so a wrong pairing of kind and arguments fails with ClassCastException.
 */
class SwitchLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Function1<Any?, Any?> {
    /**
     * Every branch returns either Unit or the result of the delegated call. Any kind not listed
     * from 0 to 28 falls through to the SMS receiver branch.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val fragment = first as LoginPasswordFragment
                val status = second as LoginPasswordFragmentViewModel.LoginStatus.LimitedDevice
                val device = p1 as LoginPasswordFragmentViewModel.Device
                // When deviceUId is null or empty, userId is sent as the device sign instead, so
                // login always receives some identifier for the chosen device.
                val deviceSign = if (TextUtils.isEmpty(device.deviceUId)) device.userId else device.deviceUId
                // Loading is shown before the login request starts, so the user sees progress
                // while it is in flight.
                fragment.setLoading(true)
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
                val phone = second as Ref.ObjectRef<String>
                val dialog = p1 as DialogInterface
                val viewModel: PhoneChangeInputFragmentViewModel = fragment.viewModel
                // country!! throws if no country has been chosen by the time the dialog is
                // confirmed. The last argument is passed as false.
                viewModel.msisdnVerification(
                    fragment.requireContext(),
                    fragment.country!!.code,
                    phone.element,
                    false,
                )
                return Unit
            }
            2 -> {
                val message = first as Ref.ObjectRef<CharSequence>
                val fragment = second as PhoneChangeValidateCodeFragment
                val builder = p1 as AlertDialog.Builder
                // The dialog cannot be dismissed with back or by tapping outside, so the confirm
                // button is the only way out.
                builder.setCancelable(false)
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(message.element)
                builder.addPositiveButton(R.string.confirm, PhoneValidateCancelListener(fragment, 3))
                return Unit
            }
            3 -> {
                val lock = first as ac.h_2
                val waiter = second as ac.d_2
                val error = p1 as Throwable
                // Releases the lock with the waiter's d whatever the error is. The Throwable is
                // only cast, never inspected.
                lock.unlock(waiter.d)
                return Unit
            }
            4 -> return InfiniteTransitionKt.a(
                first as InfiniteTransition,
                second as InfiniteTransition.TransitionAnimationState<*, *>,
                p1 as DisposableEffectScope,
            )
            5 -> return SuspendAnimationKt.f(
                first as Function2<*, *, *>,
                second as TwoWayConverter<*, *>,
                p1 as AnimationScope<*, *>,
            )
            6 -> return Transition.d(
                first as CoroutineScope,
                second as Transition<*>,
                p1 as DisposableEffectScope,
            )
            7 -> return TransitionKt.b(
                first as Transition<*>,
                second as Transition<*>,
                p1 as DisposableEffectScope,
            )
            8 -> return TransitionKt.a(
                first as Transition<*>,
                second as Transition.DeferredAnimation<*, *>,
                p1 as DisposableEffectScope,
            )
            9 -> return TransitionKt.e(
                first as Transition<*>,
                second as Transition.TransitionAnimationState<*, *>,
                p1 as DisposableEffectScope,
            )
            10 -> return ContextMenuArea_androidKt.d(
                first as Function0<Unit>,
                second as ContextMenuState,
                p1 as Offset,
            )
            11 -> return Recomposer.c(
                first as Recomposer,
                second as Throwable?,
                p1 as Throwable?,
            )
            12 -> return Recomposer.b(
                first as ControlledComposition,
                second as MutableScatterSet<Any>,
                p1,
            )
            13 -> return Operations.a(
                first as Operations,
                second as String,
                p1,
            )
            14 -> return `SnapshotStateList$Companion$CREATOR$1`.a(
                first as Parcel,
                second as ClassLoader,
                p1 as Int,
            )
            15 -> return FontFamilyResolverImpl.a(
                first as FontFamilyResolverImpl,
                second as TypefaceRequest,
                p1 as Function1<Any?, Unit>,
            )
            16 -> return TypefaceRequestCache.a(
                first as TypefaceRequestCache,
                second as TypefaceRequest,
                p1 as TypefaceResult,
            )
            17 -> return EditProcessor.a(
                first as EditCommand,
                second as EditProcessor,
                p1 as EditCommand,
            )
            18 -> {
                val liveEvent = first as SingleLiveEvent<Any?>
                val observer = second as Observer<Any?>
                // compareAndSet clears the pending flag atomically, so a value reaches the
                // observer at most once per pending set. If the flag is already false, the value
                // is dropped.
                if (liveEvent.mPending.compareAndSet(true, false)) {
                    observer.onChanged(p1)
                }
                return Unit
            }
            19 -> {
                val error = first as CryptoError
                val fragment = second as CloudPbxAccountSettingFragment
                val builder = p1 as AlertDialog.Builder
                builder.setTitle(R.string.app_name)
                var errorMsg = error.errorMsg
                // A null errorMsg falls back to the generic biometric save failure text, so the
                // dialog is never shown without a message.
                if (errorMsg == null) {
                    errorMsg = fragment.getString(R.string.biometric_cpbx_save_failed)
                }
                builder.setMessage(errorMsg)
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
                // Unlike case 19, this dialog is not cancelable, so the user must go through the
                // confirm listener.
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
                // Not cancelable, so dismissal always runs PasswordDialogClickListener.
                builder.setCancelable(false)
                builder.setPositiveButton(
                    R.string.confirm,
                    PasswordDialogClickListener(fragment, 0),
                )
                return Unit
            }
            22 -> {
                val error = first as FansCatchFragmentViewModel.AsyncTaskState.QueryLinkFail
                val fragment = second as FansCatchFragment
                val builder = p1 as AlertDialog.Builder
                builder.setTitle(R.string.app_name)
                var text = error.text
                // A missing server text is replaced with the generic API failure message.
                if (text == null) {
                    text = fragment.getString(R.string.call_api_failed_msg)
                }
                builder.setMessage(text)
                builder.addPositiveButton(R.string.ok)
                return Unit
            }
            23 -> {
                val error = first as CelebrityAdminNicknameSetFragmentViewModel.SaveAdminNicknameState.Fail
                val fragment = second as CelebrityAdminNicknameSetFragment
                val builder = p1 as AlertDialog.Builder
                // Cases 23 to 26 differ only in the failure type and the fragment. Each is
                // cancelable, and each falls back to call_api_failed_msg when text is null.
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
                val error = first as CreateMeetFragmentViewModel.CreateMeetState.Fail
                val fragment = second as CreateMeetFragment
                val builder = p1 as AlertDialog.Builder
                var msg = error.msg
                // A null msg falls back to the server error string. This dialog sets no title.
                if (msg == null) {
                    msg = fragment.getString(R.string.serverError)
                }
                builder.setMessage(msg)
                builder.addPositiveButton(R.string.confirm)
                return Unit
            }
            28 -> return SerializableSaverKt.a(
                first as cc.b_2<*>,
                second as SavedStateConfiguration,
                p1 as Bundle,
            )
            else -> {
                val context = first as Context
                val launcher = second as ActivityResultLauncher<IntentSenderRequest>
                val token = p1 as Void?
                val filter = IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                SmsReceiverHolder.smsMessageHelperStart11 = `SmsMessageHelper$start$1$1`(launcher)
                context.registerReceiver(
                    SmsReceiverHolder.smsMessageHelperStart11,
                    filter,
                    if (Build.VERSION.SDK_INT >= 33) 2 else 0,
                )
                return Unit
            }
        }
    }
}
