/*
 * One function class takes three roles chosen by what: 0 fills an AlertDialog.Builder with the
 * scanned content and its buttons, 1 opens the content as a URI, and any other value copies it to
 * the clipboard. Mode 0 builds the mode 1 and mode 2 handlers itself with the same fragment and
 * content, so the buttons act on the text that the dialog shows.
 */
package app.callbacks

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.more.fragment.QrCodeScannerFragment
import app.ui.callbacks.DialogClickListener
import app.dialog.DialogHelper

class QrCodeScanActionHandler(
    private val fragment: QrCodeScannerFragment,
    private val content: String,
    private val what: Int
) : Function1<Any?, Any?> {

    /**
     * The two-argument form always builds the dialog-setup handler, with what = 0.
     */
    constructor(content: String, fragment: QrCodeScannerFragment) : this(fragment, content, 0)

    override fun invoke(p1: Any?): Any? {
        return when (what) {
            0 -> {
                // Mode 0 needs a builder as its argument. The other modes cast the argument to
                // DialogInterface, so an argument of the wrong type throws ClassCastException.
                val builder = p1 as AlertDialog.Builder
                builder.setTitle(R.string.qrcode_scan_title)
                builder.setMessage(content)
                DialogHelper.positiveButton(builder, R.string.open, QrCodeScanActionHandler(fragment, content, 1))
                val copyHandler = QrCodeScanActionHandler(fragment, content, 2)
                builder.setNeutralButton(R.string.copy, DialogClickListener(copyHandler, 3))
                DialogHelper.negativeButton(builder, R.string.cancel, QrScannerCallback(fragment, 2))
                Unit
            }
            1 -> {
                val dialog = p1 as DialogInterface
                // Both button modes clear scannedUri before they act.
                fragment.scannedUri = null
                val qrUri: Uri? = Uri.parse(content)
                val intent = Intent("android.intent.action.VIEW")
                intent.data = qrUri
                // If no activity can handle the VIEW intent, the dialog is closed and a failure
                // alert is shown in its place.
                try {
                    fragment.startActivity(intent)
                } catch (e: java.lang.Exception) {
                    e.message
                    dialog.dismiss()
                    val builder2 = AlertDialog.Builder(fragment.activity)
                    builder2.setTitle(R.string.open_result)
                    builder2.setMessage(R.string.qr_code_read_fail)
                    builder2.setPositiveButton(R.string.confirm, null as DialogInterface.OnClickListener?)
                    builder2.show()
                }
                Unit
            }
            else -> {
                p1 as DialogInterface
                fragment.scannedUri = null
                val activity = fragment.activity as FragmentActivity
                CommonUtils2.copyToClipboard(activity, content)
                Toast.makeText(fragment.activity, R.string.copy_qr_code_message, 0).show()
                Unit
            }
        }
    }
}
