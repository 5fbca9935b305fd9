/*
 * Runnable that performs one of several deferred UI actions on an untyped target chosen by kind,
 * casting the target to the type that kind expects. Kinds 20 to 24 handle the call records list,
 * web view back navigation, the VoIP float view, showing a call's float view from MessagePlus and
 * quietly closing a stream. Any other kind does nothing.
 */
package app.ui.callbacks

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

// Runs one of several deferred actions on [target], selected by [kind].
class SwitchRunnable(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        // Kinds 1 to 19 and 25 to 28 and the default were camera, compose, media3, paging, room,
        // work, lottie and material lambdas that the shrinker had merged in; the libraries keep
        // their own.
        when (kind) {
            20 -> {
                val fragment = target as CallRecordsFragment
                // The reload and notifyDataSetChanged both run only when the adapter exists; with
                // a null adapter the contact persons are not reloaded either.
                fragment.adapter?.apply {
                    fragment.viewModel.reloadContactPersons()
                    notifyDataSetChanged()
                }
            }
            21 -> CommonUtils2.popBackStack((target as WebViewFragment).parentFragmentManager)
            22 -> {
                val helper = target as VoipFloatViewHelper
                // During a call this opens VoipActivity with the stored notification extras and
                // returns, keeping the float view. Only without a call is the float view removed.
                if (CallHelper.isInCall()) {
                    val intent = Intent(
                        helper.context,
                        VoipActivity::class.java
                    )
                    val extras = VoipNotifications.extras
                    if (extras != null) {
                        intent.putExtras(extras)
                    }
                    helper.context.startActivity(intent)
                    return
                }
                helper.removeFloatView()
            }
            23 -> {
                val plus = target as MessagePlus
                val helper = plus.floatViewHelper
                // Returns early when the activity is destroyed or finishing, or when it is locked
                // and the MPLUSISNULOCK flag is false. Because && binds tighter than || and a
                // missing flag reads as true, being locked alone does not stop it.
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
                    // The helper becomes the active call holder before the state is reported, so
                    // the state-change calls below reach this helper.
                    CallHelper.activeCallHolder = helper
                    // The current call is preferred; without one the first entry of calls is
                    // reported, and with no calls at all no state change is sent.
                    CoreContext.getCore()?.apply {
                        val call = currentCall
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
            24 -> StreamUtils.closeQuietly(target as ByteArrayInputStream)
        }
    }


}
