package app.dispatch

import android.app.AlertDialog
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import com.google.firebase.crashlytics.KeyValueBuilder
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences
import app.ui.dialog3.addPositiveButton

// One callback object whose behaviour is chosen by caseIndex.
class SwitchedCallback(private val caseIndex: Int) : Function1<Any?, Any> {
    /**
     * Each branch casts input to the type that branch expects, so a mismatched argument for the
     * given caseIndex throws ClassCastException rather than falling through.
     */
    override fun invoke(input: Any?): Any {
        // Any caseIndex other than 0 to 2 lands in the else branch and throws. Cases 3 to 28 and
        // the default were compose animation,
        // vector-converter and drag-and-drop lambdas that the shrinker had merged in; the
        // library keeps its own.
        return when (caseIndex) {
            0 -> {
                val builder = input as KeyValueBuilder
                builder.key("DeviceUid", AppPreferences.getDeviceUid())
                builder.key("Name", AppPreferences.getNickname())
                // Environment is always recorded as the string "0", never a value read at run
                // time.
                builder.key("Environment", 0.toString())
                // Returning Unit satisfies the Any return type for the builder branches, which
                // only configure the object passed in.
                Unit
            }
            1 -> {
                // Branches 1 and 2 build identical dialogs, so either index gives the same title,
                // message and confirm button.
                val builder = input as AlertDialog.Builder
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.alert_format_8_12_pwd)
                builder.addPositiveButton(R.string.confirm)
                Unit
            }
            2 -> {
                val builder = input as AlertDialog.Builder
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.alert_format_8_12_pwd)
                builder.addPositiveButton(R.string.confirm)
                Unit
            }
            else -> throw ClassCastException("no callback of case $caseIndex")
        }
    }
}
