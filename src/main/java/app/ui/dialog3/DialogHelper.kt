/*
 * Kotlin helpers for building and showing platform AlertDialogs. addNegativeButton and
 * addPositiveButton wrap a lambda in DialogClickListener, which for both button kinds passes the
 * clicked dialog back to that lambda. alertGooglePlayMsg builds a complete dialog titled with the
 * app name, whose positive button opens the given URL.
 */
package app.ui.dialog3

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import app.dialog.DialogHelper
import app.util.CommonUtils2
import com.talrenor.R

/**
 * The block's return value is ignored. The dialog is created and shown before it is returned, so
 * callers always receive a dialog that is already visible.
 */
inline fun Activity.showDialog(
    block: AlertDialog.Builder.() -> Any?
): AlertDialog {
    return AlertDialog.Builder(this)
        .apply { block() }
        .create()
        .apply { show() }
}

fun alertGooglePlayMsg(activity: FragmentActivity, msg: String, url: String?) {
    val builder = AlertDialog.Builder(activity)
    DialogHelper.setDialogContent(builder, R.string.app_name, msg, true)
    // A null listener only closes the dialog, because AlertDialog buttons dismiss it after a
    // click.
    builder.setNegativeButton(R.string.cancel, null)
    builder.setPositiveButton(R.string.go_to_google_play) { _, _ ->
        CommonUtils2.openUri(activity, Uri.parse(url))
    }
    builder.create().show()
}

@Suppress("UNCHECKED_CAST")
fun AlertDialog.Builder.addNegativeButton(
    @StringRes textRes: Int,
    onClick: (DialogInterface) -> Any? = {}
) {
    setNegativeButton(
        textRes,
        DialogClickListener(
            onClick as (Any) -> Unit,
            DialogClickListener.KEY_NEGATIVE
        )
    )
}

@Suppress("UNCHECKED_CAST")
fun AlertDialog.Builder.addPositiveButton(
    @StringRes textRes: Int = R.string.confirm,
    onClick: (DialogInterface) -> Any? = {}
) {
    setPositiveButton(
        textRes,
        DialogClickListener(
            onClick as (Any) -> Unit,
            DialogClickListener.KEY_POSITIVE
        )
    )
}
