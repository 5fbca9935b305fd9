/*
 * Shows one web page in a screen with a title bar, a progress bar, an optional screenshot block
 * and an optional watermark, all set by fragment arguments. onViewCreated picks one of two
 * WebViewClients by the open-link type: one keeps http and https navigation in this WebView, the
 * other sends user-tapped links to external apps. Both clients and the back press call
 * exposeBridgeFor before a navigation goes on in place, so the "Mplus" bridge follows the page's
 * site. A performance trace times each load from onPageStarted to onPageFinished or onDestroyView.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import app.account.AccountManager2
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.fragment.app.Fragment
import arguments.ArgReader
import backpress.BackPressHandler
import com.google.firebase.perf.metrics.Trace
import com.talrenor.R
import com.talrenor.databinding.FragmentWebviewBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.component.Progressable
import extensions.FragmentArgs
import ui.ViewUtils
import app.ui.callbacks.ViewClickDispatcher
import app.util.ActivityUtils
import app.util.CommonUtils2
import java.net.URISyntaxException
import java.util.Locale

class WebViewFragment : Fragment(), Progressable, BackPressHandler {
    companion object {
        const val BUNDLE_KEY_URL = "bundle_key_url"
        const val BUNDLE_KEY_TITLE = "bundle_key_title"
        const val BUNDLE_KEY_EA_USER_ID = "BUNDLE_KEY_EA_USER_ID"
        const val BUNDLE_KEY_WEBVIEW_OPEN_LINK_TYPE = "bundle_key_webview_open_link_type"
        const val BUNDLE_KEY_ENABLE_SCREENSHOT_LOCK = "bundle_key_enable_screenshot_lock"
        const val BUNDLE_KEY_ENABLE_WATERMARK = "bundle_key_enable_watermark"
        /**
         * Only TYPE_OPEN_LINK_IN_WEBVIEW is compared in this class. Any other value, including a
         * missing argument, selects openLinkInBrowserClient.
         */
        const val TYPE_OPEN_LINK_IN_BROWSER = 1
        const val TYPE_OPEN_LINK_IN_WEBVIEW = 3
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. The lifecycle methods dereference it with
     * !!, while onProgress, onPageStarted and onBackPressed check it for null first.
     */
    private var binding: FragmentWebviewBinding? = null
    /**
     * The trace of the load under way. onPageFinished and onDestroyView stop it and set it to
     * null.
     */
    private var pageLoadTrace: Trace? = null
    // The "Mplus" bridge of this screen's pages, the one object given again as the site allows.
    private val mplusBridge = MplusJavaScriptInterface(this)

    /**
     * exposeBridgeFor parses this value again on every check, so it stays the reference site for
     * the bridge for the whole life of the fragment.
     */
    private val urlArg: Lazy<String> = FragmentArgs.stringArg(this, BUNDLE_KEY_URL)
    private val titleArg: Lazy<String> = FragmentArgs.stringArg(this, BUNDLE_KEY_TITLE)

    private val openLinkTypeArg: Lazy<Int?> = FragmentArgs.lazyArg(this, ArgReader(0))
    /**
     * When true, onViewCreated makes the window secure and onDestroyView clears FLAG_SECURE. Each
     * step runs only while the account-level lock reports false, so the flag is left alone when
     * the account itself asks for it.
     */
    private val screenshotLockArg: Lazy<Boolean?> = FragmentArgs.lazyArg(this, ArgReader(1))
    private val watermarkArg: Lazy<Boolean?> = FragmentArgs.lazyArg(this, ArgReader(2))
    private val eaUserIdArg: Lazy<String?> = FragmentArgs.nullableStringArg(this, BUNDLE_KEY_EA_USER_ID)

    private val backClickListener: View.OnClickListener = ViewClickDispatcher(
        this,
        11
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val time = LogUtil.dateFormat
    }

    // region override function
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        LogUtil.log("WebViewFragment", "onActivityResult requestCode $requestCode resultCode $resultCode")
        super.onActivityResult(requestCode, resultCode, intent)
        binding!!.webView.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentWebviewBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.webView.release()
        binding!!.webView.destroy()
        if (screenshotLockArg.value == true && !AccountManager2.getInstance()
                .isScreenshotLocked(requireActivity())
        ) {
            val activity: Activity = requireActivity()
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        // Stops a trace whose page had not finished, so no trace is left running once the view is
        // gone.
        if (pageLoadTrace != null) {
            pageLoadTrace!!.stop()
        }
        pageLoadTrace = null
        binding = null
    }

    override fun onResume() {
        super.onResume()
        binding!!.webView.onResume()
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        ActivityUtils.hideBottomNav(requireActivity())
    }

    override fun onPause() {
        super.onPause()
        binding!!.webView.onPause()
    }
    // endregion

    // region custom function
    override fun onProgress(progress: Int) {
        if (binding != null) {
            binding!!.progressBar.progress = progress
            // The bar is hidden at 100, and onPageStarted shows it again for the next load.
            if (progress == 100) {
                binding!!.progressBar.visibility = View.GONE
            }
        }
    }
    // endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log("WebViewFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.titleTextView.text = titleArg.value
        // Exposes the bridge to page scripts as the global object "Mplus", for the page opened
        // here; exposeBridgeFor keeps it to that page's site as the WebView goes on.
        binding!!.webView.addJavascriptInterface(mplusBridge, "Mplus")
        // Links stay inside this WebView only for TYPE_OPEN_LINK_IN_WEBVIEW; otherwise they go to an external app
        binding!!.webView.webViewClient = if (openLinkTypeArg.value == TYPE_OPEN_LINK_IN_WEBVIEW) {
            openLinkInWebViewClient
        } else {
            openLinkInBrowserClient
        }
        binding!!.webView.setFragment(this)
        // Session cookies are cleared before the first load, so the page starts without session
        // cookies from earlier pages.
        CookieManager.getInstance().removeSessionCookies(null)
        binding!!.webView.loadUrl(urlArg.value)
        if (watermarkArg.value == true) {
            binding!!.maskView.applyWatermark(view, eaUserIdArg.value, null)
        } else {
            binding!!.maskView.visibility = View.GONE
        }
        if (screenshotLockArg.value == true &&
            !AccountManager2.getInstance().isScreenshotLocked(view.context)
        ) {
            CommonUtils2.setSecureWindow(requireActivity())
            Toast.makeText(
                requireContext(), R.string.page_screenshot_lock_tip, Toast.LENGTH_SHORT
            ).show()
        }
        ViewUtils.applyInsets(binding!!.root, 3, false)
    }

    override fun onBackPressed(): Boolean {
        LogUtil.log("WebViewFragment", "onBackPressed")
        // Returning true consumes the back press for in-page history. False lets the caller handle
        // it, which also happens once the view has been destroyed.
        return if (binding != null && binding!!.webView.canGoBack()) {
            val history = binding!!.webView.copyBackForwardList()
            // The entry at currentIndex - 1 is the page goBack will show, so the bridge is set for
            // it first. canGoBack being true means that index is at least 0.
            exposeBridgeFor(binding!!.webView, history.getItemAtIndex(history.currentIndex - 1)?.url)
            binding!!.webView.goBack()
            true
        } else {
            false
        }
    }

    /**
     * Gives the "Mplus" bridge to the page the WebView goes to only when it is on the site this
     * fragment was opened with (same scheme, host and port); another site, or the same host over
     * another scheme such as cleartext http, loads without it. The change applies from that load.
     */
    private fun exposeBridgeFor(view: WebView, url: String?) {
        val opened = Uri.parse(urlArg.value)
        val target = Uri.parse(url ?: "")
        if (target.scheme.equals(opened.scheme, true) && target.host.equals(opened.host, true) &&
            target.port == opened.port
        ) {
            view.addJavascriptInterface(mplusBridge, "Mplus")
        } else {
            view.removeJavascriptInterface("Mplus")
        }
    }

    /**
     * Intent.parseUri throws URISyntaxException on a malformed URI, which every caller catches.
     * Adding CATEGORY_BROWSABLE limits resolution to activities that accept browsable links.
     * Clearing the component and selector stops the URI from naming a target component directly.
     */
    private fun parseBrowsableIntent(url: String): Intent {
        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        return intent
    }

    private val openLinkInWebViewClient: WebViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // A mailto link becomes an ACTION_SEND email carrying to, body, subject and an
                // optional cc. With no app to take it, the exception is ignored, and the page is
                // reloaded and true returned either way.
                if (url.startsWith("mailto:")) {
                    val mailTo = MailTo.parse(url)
                    val i = Intent(Intent.ACTION_SEND)
                    i.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
                    i.putExtra(Intent.EXTRA_TEXT, mailTo.body)
                    i.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
                    mailTo.cc?.let { i.putExtra(Intent.EXTRA_CC, arrayOf(it)) }
                    i.type = "message/rfc822"
                    try {
                        activity!!.startActivity(i)
                    } catch (e: ActivityNotFoundException) {
                    }
                    view.reload()
                    return true
                } else if (run {
                        try {
                            if (url.lowercase(Locale.ROOT).startsWith("intent://")) {
                                startActivity(parseBrowsableIntent(url))
                                return@run true
                            }
                        } catch (e: URISyntaxException) {
                            e.message
                        } catch (e: ActivityNotFoundException) {
                            e.message
                        }
                        false
                    }
                ) {
                } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    // Any other non-web scheme stops the current load and goes to an external
                    // ACTION_VIEW. If that throws, control reaches the final return true, so the
                    // WebView still does not load it.
                    try {
                        view.stopLoading()
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        return true
                    } catch (e1: Exception) {
                        e1.message
                    }
                } else {
                    // http/https links are loaded in this same WebView rather than passed to an
                    // external app, with the bridge only on the opened page's site.
                    exposeBridgeFor(view, url)
                    view.loadUrl(url)
                    return true
                }
                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                if (binding != null) {
                    binding!!.progressBar.visibility = View.VISIBLE
                    // A trace starts only when the URL has a host. A hostless URL such as
                    // about:blank leaves pageLoadTrace as it was.
                    val host = Uri.parse(url).host
                    host?.let {
                        pageLoadTrace = ViewUtils.createTrace("webview_page_load")
                        pageLoadTrace!!.putAttribute("url_host", it)
                        pageLoadTrace!!.putAttribute("page_title", titleArg.value)
                        pageLoadTrace!!.start()
                    }
                }
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Only this client moves focus into the page when it finishes.
                view.requestFocus(View.FOCUS_DOWN)
                if (pageLoadTrace != null) {
                    pageLoadTrace!!.stop()
                }
                pageLoadTrace = null
            }

            override fun onReceivedSslError(
                view: WebView, handler: SslErrorHandler, error: SslError
            ) {
                // The SSL decision is left to the shared warning dialog, which gets the handler.
                // This override calls neither proceed nor cancel.
                CommonUtils2.showSslWarning(activity!!, handler)
            }
        }

    private val openLinkInBrowserClient: WebViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView, request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()
                if (url.lowercase(Locale.ROOT)
                        .startsWith("intent://")
                ) {
                    try {
                        startActivity(parseBrowsableIntent(url))
                        return true
                    } catch (e: URISyntaxException) {
                        e.message
                    } catch (e: ActivityNotFoundException) {
                        e.message
                    }
                }
                // A non-redirect navigation while the hit test points at a known element counts as
                // a user tap: it opens externally and true is returned. Redirects and loads with
                // an UNKNOWN hit test continue in place.
                if (!request.isRedirect && view.hitTestResult.type != WebView.HitTestResult.UNKNOWN_TYPE) {
                    request.url?.let {
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    it
                                )
                            )
                        } catch (e1: Exception) {
                            e1.message
                        }
                    }
                    return true
                }
                // The page goes on in place: the bridge stays only on the opened page's site.
                if (request.isForMainFrame) exposeBridgeFor(view, url)
                return false
            }

            // Used by platforms without the request overload. It has no redirect or main-frame
            // flag, so it relies only on the hit test. A failed external start is swallowed, yet
            // true still keeps the WebView from loading the URL.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.lowercase(Locale.ROOT)
                        .startsWith("intent://")
                ) {
                    try {
                        startActivity(parseBrowsableIntent(url))
                        return true
                    } catch (e: URISyntaxException) {
                        e.message
                    } catch (e: ActivityNotFoundException) {
                        e.message
                    }
                }
                val result: WebView.HitTestResult = view.hitTestResult
                if (result.type != WebView.HitTestResult.UNKNOWN_TYPE) {
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e1: Exception) {
                    }
                    return true
                }
                // With no main-frame flag here, the bridge check runs for every URL this path lets
                // through.
                exposeBridgeFor(view, url)
                return false
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                if (binding != null) {
                    binding!!.progressBar.visibility = View.VISIBLE
                    val host = Uri.parse(url).host
                    host?.let {
                        pageLoadTrace = ViewUtils.createTrace("webview_page_load")
                        pageLoadTrace!!.putAttribute("url_host", it)
                        pageLoadTrace!!.putAttribute("page_title", titleArg.value)
                        pageLoadTrace!!.start()
                    }
                }
            }

            // Stops the trace without the focus request made by the in-WebView client.
            override fun onPageFinished(view: WebView, url: String) {
                if (pageLoadTrace != null) {
                    pageLoadTrace!!.stop()
                }
                pageLoadTrace = null
            }

            override fun onReceivedSslError(
                view: WebView, handler: SslErrorHandler, error: SslError
            ) {
                CommonUtils2.showSslWarning(activity!!, handler)
            }
        }
}
