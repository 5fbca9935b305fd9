package clause

import android.app.Dialog
import android.view.View
import android.webkit.WebView

/** Close button of the account clause dialog: stops the page and closes the dialog. */
class CloseClickListener(private val webView: WebView, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        webView.stopLoading()
        dialog.dismiss()
    }
}
