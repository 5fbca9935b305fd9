/*
 * Shows the terms-of-service page in a WebView, built from the member server URL with the user's
 * stored language added as a query parameter. Before the real load, the view loads a blank page
 * and clears the cache, including disk files, so the terms page is requested again. A progress bar
 * is shown again each time a page starts and hidden once onProgress reports 100. onProgress comes
 * from the Progressable interface. SSL errors are passed to a warning dialog while an activity is
 * available and are cancelled otherwise.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.talrenor.databinding.FragmentTermsOfServiceBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.component.Progressable
import app.util.CommonUtils2

class TermsOfServiceFragment : Fragment(), Progressable {

    private var binding: FragmentTermsOfServiceBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentTermsOfServiceBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        LogUtil.d("TermsOfServiceFragment", "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtil.d("TermsOfServiceFragment", "onDestroyView")
        super.onDestroyView()
        // The WebView is destroyed together with the view hierarchy, because the binding that
        // refers to it is dropped next.
        binding!!.webView.destroy()
        binding = null
    }

    override fun onProgress(progress: Int) {
        // Progress can still arrive after the view is destroyed, so it is ignored once the binding
        // is null.
        if(binding != null) {
            val b = binding!!

            b.progressBar.progress = progress

            // The bar is hidden only at exactly 100; onPageStarted makes it visible again for the
            // next load.
            if(progress == 100) {
                binding?.progressBar?.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.d("TermsOfServiceFragment", "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        val b = binding!!
        val myWebView = b.webView
        myWebView.setFragment(this)

        myWebView.settings.builtInZoomControls = true
        myWebView.settings.setSupportZoom(true)

        // Loading a blank page and then clearing the cache with disk files included means the
        // terms page below is not served from an earlier cached copy.
        myWebView.loadUrl("about:blank")
        myWebView.clearCache(true)

        myWebView.webViewClient = MyWebViewClient()
        val port = ServerUrls.memberUrls
        // The result is whatever buildUrl returns, followed by the language query; for example, a
        // stored language of "en" appends "?language=en".
        val url: String = ServerUrls.buildUrl(port, "MemoPage/TOS") + "?language=" + AppPreferences2.getLanguage()
        myWebView.loadUrl(url)
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if(binding != null) {
                binding?.progressBar?.visibility = View.VISIBLE
            }

        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Moves focus into the loaded page after each finished load.
            view?.requestFocus(View.FOCUS_DOWN)
        }

        /**
         * The SSL error is passed on to a warning dialog with the handler, which decides whether
         * to proceed or cancel. The request is cancelled if the fragment is no longer attached.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
            getActivity()?.apply { CommonUtils2.showSslWarning(this, handler) } //顯示SSL錯誤警告框
                ?: handler.cancel()
        }
    }

    companion object {
        const val VERSION_25 = 2.5f
    }
}
