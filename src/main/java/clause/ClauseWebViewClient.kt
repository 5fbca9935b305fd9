package clause

import android.content.Context
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ixvinix.talrenor.util.CommonUtil

/**
 * Web client of the account clause dialog: links open inside the dialog's web view, and a
 * certificate error is decided by CommonUtil.handleSslError as on the other agreement pages.
 */
class ClauseWebViewClient(private val webView: WebView, private val context: Context) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        webView.loadUrl(url)
        return true
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        CommonUtil.handleSslError(context, handler)
    }
}
