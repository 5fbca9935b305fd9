/*
 * Function object whose integer `c_2` picks one of two bodies. Tag 0 passes five captured values
 * and the method request argument to a static adapter helper. Any other tag configures an
 * `AlertDialog.Builder` that asks about downloading a meet history member list: it sets the title,
 * the message and two buttons. The five captured fields are untyped, so each branch casts them to
 * its own types.
 */
package androidx.compose.foundation.text.input.internal

import android.app.Activity
import android.app.AlertDialog
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.LifecycleOwner
import callbacks.LambdaDispatcher
import com.talrenor.R
import com.ixvinix.talrenor.api.json.PersonalMeetHistory
import com.ixvinix.talrenor.ui.meet.component.MeetDownloadMemberListHelper
import app.dialog.DialogHelper
import listeners.ListenerLambda

// c_2 selects which of the captured lambda bodies runs.
class a_2(
        val d: Any?,
        val f: Any?,
        val g: Any?,
        val i: Any?,
        val j: Any?,
        val c_2: Int,
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        // `c_2` is 0 for the text-input adapter path; every other value takes the dialog branch.
        when (this.c_2) {
            0 -> return AndroidLegacyPlatformTextInputServiceAdapter.a(this.d as TextFieldValue, this.f as AndroidLegacyPlatformTextInputServiceAdapter, this.g as ImeOptions, this.i as (Any?) -> Any?, this.j as (Any?) -> Any?, o as LegacyTextInputMethodRequest)
            else -> {
                // In the dialog branch, the fields are read in order as the message, helper,
                // lifecycle owner, history entry and activity.
                val message = this.d as String
                val helper = this.f as MeetDownloadMemberListHelper
                val lifecycleOwner = this.g as LifecycleOwner
                val history = this.i as PersonalMeetHistory
                val activity = this.j as Activity
                val builder = o as AlertDialog.Builder
                builder.setTitle(R.string.meet_history_member_list_download_title)
                builder.setMessage(message)
                // The positive button's listener captures the helper, lifecycle owner, history and
                // activity, with tag 7. Its text argument is 0 rather than a string resource.
                DialogHelper.positiveButton(builder, 0, LambdaDispatcher(helper, lifecycleOwner, history, activity, 7), 1)
                DialogHelper.negativeButton(builder, R.string.cancel, ListenerLambda(4))
                // The builder is only configured here; this branch never calls `create` or `show`
                // on it.
                return Unit
            }
        }
    }
}
