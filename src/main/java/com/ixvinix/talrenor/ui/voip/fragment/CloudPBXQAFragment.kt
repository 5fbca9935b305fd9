/*
 * Shows a Q&A web page in a WebView with a back button and a progress bar. The binding is created
 * in onCreateView, set up in onViewCreated and released in onDestroyView. requireBinding works
 * only between those two calls. A page start shows the progress bar, and onProgress fills it and
 * hides it once the value reaches 100. Links load inside the same WebView, except mailto links,
 * which become an ACTION_SEND intent. The start URL joins a member base URL from ServerUrls with a
 * path read from PreferenceUtil.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.talrenor.databinding.FragmentQandaBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.PreferenceUtil
import com.ixvinix.talrenor.ui.chatroom.component.Progressable
import k4.handleSslError
import k4.popBack
import m4.adjustForInsets


class CloudPBXQAFragment : Fragment(), Progressable {

    /**
     * Non-null only from onCreateView until onDestroyView, so the fragment holds no view
     * references after its view is gone.
     */
    private var binding: FragmentQandaBinding? = null
    /**
     * Throws NullPointerException if read outside that window, for example from a WebView callback
     * that arrives after onDestroyView.
     */
    private val requireBinding: FragmentQandaBinding
        get() = binding!!

    /**
     * The receiver View is ignored; the pop goes through parentFragmentManager.
     */
    private fun View.popBackStack() {
        parentFragmentManager.popBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(TAG, "onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.log(TAG, "onCreateView")
        binding = FragmentQandaBinding.inflate(inflater)
        return requireBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.log(TAG, "onDestroyView")
        // Release and destroy must run before binding is set to null, because requireBinding fails
        // after that.
        requireBinding.webView.release()
        requireBinding.webView.destroy()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        LogUtil.log(TAG, "onPause")
    }

    /**
     * With 40 the bar shows 40 and stays visible; with 100 it is hidden until onPageStarted shows
     * it again for the next load.
     */
    override fun onProgress(progress: Int) {
        requireBinding.progressBar.progress = progress
        if (progress >= 100) {
            requireBinding.progressBar.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.log(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.log(TAG, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.log(TAG, "onViewCreated")

        requireBinding.backButton.setOnClickListener { it.popBackStack() }
        requireBinding.webView.settings.setSupportZoom(false)
        // Passing true clears cached disk files as well as the in-memory cache.
        requireBinding.webView.clearCache(true)
        requireBinding.webView.setFragment(this)

        requireBinding.webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                if (AppLog.enabled) AppLog.debug(TAG, "onPageFinished")
                view.requestFocus(View.FOCUS_DOWN)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                requireBinding.progressBar.visibility = View.VISIBLE
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                activity?.handleSslError(handler)
            }

            // Both branches return true, so the WebView never follows a link on its own; each load
            // goes through loadUrl or the intent here.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (AppLog.enabled) AppLog.debug(TAG, "OverrideUrlLoading url : $url")
                // mailto links are handed to an e-mail app instead of being loaded
                if (url.startsWith("mailto:")) {
                    // MailTo.parse throws ParseException for a non-mailto string, and the
                    // startsWith check keeps such strings from reaching it.
                    val mt = MailTo.parse(url)
                    val i = Intent(Intent.ACTION_SEND)
                    i.putExtra(Intent.EXTRA_EMAIL, arrayOf(mt.to))
                    i.putExtra(Intent.EXTRA_TEXT, mt.body)
                    i.putExtra(Intent.EXTRA_SUBJECT, mt.subject)
                    // cc is nullable, so the CC extra is added only when the link has one.
                    mt.cc?.let { i.putExtra(Intent.EXTRA_CC, arrayOf(it)) }
                    // This MIME type narrows the handlers to apps that declare support for e-mail
                    // messages.
                    i.type = "message/rfc822"
                    activity?.startActivity(i)
                    view.reload()
                    return true
                }
                view.loadUrl(url)
                return true
            }
        }

        // The stored path is joined directly to the base URL, so no separator is added here.
        requireBinding.webView.loadUrl(ServerUrls.buildUrl(ServerUrls.memberUrls, "") + PreferenceUtil.getCloudPbxQaPath())

        requireBinding.root.adjustForInsets()
    }

    companion object {
        private const val TAG = "CloudPBXQAFragment"
    }
}
