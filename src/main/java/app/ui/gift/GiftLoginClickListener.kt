/*
 * Reports a password-change result to the given callback when a dialog button is clicked. Both
 * actions pass the same result, and action 0 then dismisses the dialog.
 */
package app.ui.gift

import android.content.DialogInterface

import com.ixvinix.talrenor.ui.gift.login.GiftLoginHelper

// action 0 also dismisses the dialog after reporting the result
class GiftLoginClickListener(
    val callerId: String?,
    val uid: String?,
    val callback: (GiftLoginHelper.Result) -> Any?,
    val password: String?,
    val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when(action) {
            0 -> {
                // Both ids are embedded as text, so callerId a with a null uid gives
                // CallerId=a&UID=null. The password must be non-null, or the !! throws before the
                // callback runs.
                val logStr = "CallerId=$callerId&UID=$uid"
                this.callback.invoke(
                    GiftLoginHelper.Result.TWMFocusChangePassword(
                        password!!,
                        logStr
                    )
                )
                di.dismiss()
            }
            else -> {
                val logStr = "CallerId=$callerId&UID=$uid"
                this.callback.invoke(
                    GiftLoginHelper.Result.TWMFocusChangePassword(
                        password!!,
                        logStr
                    )
                )
            }
        }
    }
}
