package app.ui.callbacks

// Out of the build: SwitchRunnable kinds 0 and 23, which nothing posts; they read a resend button
// the passcode binding does not have and a MessagePlus.floatViewHelper that does not exist.
import android.content.Intent
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.WebViewFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeValidateCodeFragment
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity
import com.ixvinix.talrenor.ui.voip.helper.VoipFloatViewHelper
import app.util.CommonUtils2
import app.voip.CallHelper
import app.voip.VoipNotifications
import org.linphone.core.CoreContext
import util.ListUtils as StreamUtils
import java.io.ByteArrayInputStream

class SwitchRunnableUnused(val target: Any?, val kind: Int) {
    fun run() {
        when (kind) {
            0 -> {
                val fragment = target as PhoneChangeValidateCodeFragment
                // Turns the resend button back on, so the user can request another code once this
                // delayed runnable fires.
                fragment.binding!!.btnResendPassCode.isEnabled = true
            }
            23 -> {
                val plus = target as MessagePlus
                val helper = plus.floatViewHelper
                // Nothing is shown on a dead or finishing activity, or while the app is locked and
                // the MPLUSISNULOCK flag is false; the flag defaults to true when it has never
                // been set.
                if (plus.isDestroyed ||
                    plus.isFinishing ||
                    AppPreferences.getInstance(plus).isLocked &&
                    !AppPreferences.getInstance(plus)
                        .preferences
                        .getBoolean("MPLUSISNULOCK", true)
                ) {
                    return
                }
                if (CallHelper.isInCall()) {
                    helper.showFloatView()
                    // The helper becomes the active call holder before the state push below, so
                    // the onCallStateChange calls reach this helper.
                    CallHelper.activeCallHolder = helper
                    CoreContext.getCore()?.apply {
                        val call = currentCall
                        // Prefers the current call; with none, falls back to the first listed
                        // call, and with an empty list nothing is sent.
                        if (call != null) {
                            CallHelper.activeCallHolder
                                ?.onCallStateChange(call)
                        } else if (calls.isNotEmpty()) {
                            CallHelper.activeCallHolder
                                ?.onCallStateChange(
                                    calls[0]
                                )
                        }
                    }
                }
            }
        }
    }
}
