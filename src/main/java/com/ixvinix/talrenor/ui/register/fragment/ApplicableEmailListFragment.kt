/*
 * Shows a web page of email domains in a WebView with a progress bar. The page URL joins the
 * server base URL, EmailDomainWhiteList/ and the current language. The fragment implements
 * Progressable: onProgress moves the bar and hides it at 100, while the inner WebViewClient shows
 * the bar again at each page start. SSL errors open a warning when an activity is attached;
 * otherwise the request is cancelled. The binding lives from onCreateView until onDestroyView,
 * which also destroys the WebView.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import app.util.StringHelpers
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.util.CommonUtils2
import com.talrenor.databinding.FragmentApplicableEmailListBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.component.Progressable

class ApplicableEmailListFragment : Fragment() , Progressable {
    var binding: FragmentApplicableEmailListBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentApplicableEmailListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        LogUtil.log(TAG, "onDestroy")

        super.onDestroy()

    }

    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")
        super.onDestroyView()

        // binding!! requires onCreateView to have set the binding. The WebView is destroyed here,
        // before the binding reference to it is dropped.
        binding!!.webView.destroy();

        binding = null
    }

    override fun onProgress(progress: Int) {
        // Copies the property to a local so the null check and the updates see the same value;
        // calls after onDestroyView do nothing.
        val binding = binding
        binding?.let {
            it.progressBar.progress = progress
            // Only exactly 100 hides the bar; onPageStarted makes it visible again for the next
            // load.
            if (progress == 100) {
                it.progressBar.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onViewCreated")


        super.onViewCreated(view, savedInstanceState)


        val url = StringHelpers.concat(
            ServerUrls.getBaseUrl(),
            "EmailDomainWhiteList/",
            AppPreferences2.getLanguage()
        )


        val binding = binding!!

        binding.webView.setFragment(this)
        binding.webView.settings.builtInZoomControls = true

        binding.webView.settings.setSupportZoom(true)

        // Loads about:blank and clears the cache, including disk files, before the real URL, so
        // the list is not served from cached content.
        binding.webView.loadUrl("about:blank")
        binding.webView.clearCache(true)

        // The client is set before loading the real URL, so that load gets the page-start, SSL and
        // page-finish callbacks.
        binding.webView.webViewClient = MyWebViewClient()
        binding.webView.loadUrl(url)
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

            val binding = binding
            binding?.let {
                it.progressBar.visibility = View.VISIBLE
            }
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler,
            error: SslError?
        ) {
            val activity = activity
            // The warning needs an attached activity; when detached, the request is cancelled.
            if (activity != null) {
                CommonUtils2.showSslWarning(activity, handler);
            } else {
                handler.cancel()
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)

            // Once a page finishes loading, focus moves to the WebView with direction FOCUS_DOWN;
            // a null view is skipped.
            view?.let {
                it.requestFocus(View.FOCUS_DOWN)
            }
        }
    }

    companion object {
        const val TAG = "ApplicableEmailListFragment"
    }
}
