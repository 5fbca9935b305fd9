/*
 * Runs one dialog-building action chosen by kind, using two values fixed at construction and one
 * argument given at call time. invoke switches on kind. Kind 2 reads first as a Ref.ObjectRef
 * holding the message, second as the PhoneChangeValidateCodeFragment, and p1 as an
 * AlertDialog.Builder. It then sets up a titled dialog that cannot be cancelled, whose single
 * confirm button is bound to that fragment. invoke returns Unit when a branch ran and null
 * otherwise.
 */
package app.ui.callbacks

// Out of the build: SwitchLambda kind 2, which nothing builds; it needs a
// PhoneValidateCancelListener, which exists nowhere.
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
 * first and second have no fixed type. Each kind casts them inside its own branch, so a wrong type
 * shows up as a ClassCastException when invoke runs, not when the object is built.
 */
class SwitchLambdaUnused(val kind: Int, val first: Any?, val second: Any?) {
    fun invoke(p1: Any?): Any? {
        when (kind) {
            2 -> {
                // The message is read from element when invoke runs, so a change made to the
                // shared holder after construction still reaches the dialog.
                val message = first as Ref.ObjectRef<CharSequence>
                val fragment = second as PhoneChangeValidateCodeFragment
                val builder = p1 as AlertDialog.Builder
                // The dialog cannot be dismissed with back or by tapping outside, so the confirm
                // button is the only way out.
                builder.setCancelable(false)
                builder.setTitle(R.string.MessagePlusMessage)
                builder.setMessage(message.element)
                // The confirm button's listener gets the same fragment that second supplied,
                // together with the number 3.
                builder.addPositiveButton(R.string.confirm, PhoneValidateCancelListener(fragment, 3))
                return Unit
            }
        }
        // Null marks a kind with no branch, so a caller can tell it apart from the Unit that kind
        // 2 returns.
        return null
    }
}
