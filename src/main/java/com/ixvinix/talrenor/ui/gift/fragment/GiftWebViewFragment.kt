/*
 * Shows a web page inside a fragment that has a back button and a progress indicator. The URL, a
 * GET/POST flag and a POST body come in through the argument bundle and are read once in onCreate.
 * onViewCreated then installs a page client and loads the URL, either with loadUrl or as a POST of
 * the body's bytes. The view binding exists only between onCreateView and onDestroyView, so pause,
 * resume and activity results are forwarded to the web view only in that window. The web view is
 * stopped and destroyed before the binding is dropped.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.content.Intent
import android.content.pm.ActivityInfo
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
import com.talrenor.R
import com.talrenor.databinding.FragmentGiftWebviewBinding
import com.ixvinix.talrenor.global.component.LogUtil
import ui.ViewUtils
import app.util.ActivityUtils
import app.util.CommonUtils2

class GiftWebViewFragment: Fragment() {
    companion object {
        private const val TAG = "GiftWebViewFragment"
        const val BUNDLE_KEY_URL = "bundle_key_url"
        const val BUNDLE_KEY_WEBVIEW_IS_POST = "bundle_key_webview_is_post"
        const val BUNDLE_KEY_WEBVIEW_POST_DATA = "bundle_key_webview_post_data"
    }

    private var _binding: FragmentGiftWebviewBinding? = null
    /**
     * Non-null access to the binding, valid only from onCreateView to onDestroyView; it throws
     * outside that window.
     */
    private val binding get() = _binding!!

    private var url: String? = null
    private var isPost = false
    private var postData: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.logMessage(TAG, "onActivityResult requestCode $requestCode resultCode $resultCode")
        super.onActivityResult(requestCode, resultCode, data)
        // Activity results are forwarded to the web view, which requires the view binding to be
        // live at this point.
        binding.webView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil.logMessage(TAG, "onCreate")

        super.onCreate(savedInstanceState)
        url = arguments?.getString(BUNDLE_KEY_URL)
        isPost = arguments?.getBoolean(BUNDLE_KEY_WEBVIEW_IS_POST) == true
        // With no arguments the body defaults to an empty string; otherwise it is whatever string
        // is stored under the key, which may be null.
        postData = arguments.let { if (it != null) it.getString(BUNDLE_KEY_WEBVIEW_POST_DATA) else "" }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        LogUtil.logMessage(TAG, "onCreateView")

        _binding = FragmentGiftWebviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        LogUtil.logMessage(TAG, "onDestroyView")

        // Loading is stopped and the web view destroyed while the binding is still held, because
        // the binding getter throws once _binding is cleared below.
        binding.webView.stopLoading()
        binding.webView.destroy()
        super.onDestroyView()
        _binding = null
    }

    override fun onPause() {
        LogUtil.logMessage(TAG, "onPause")

        super.onPause()
        binding.webView.onPause()
    }

    override fun onResume() {
        LogUtil.logMessage(TAG, "onResume")

        super.onResume()
        binding.webView.onResume()
        // Each resume clears any fixed orientation and hides the bottom navigation bar again.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStart() {
        LogUtil.logMessage(TAG, "onStart")
        super.onStart()
    }

    override fun onStop() {
        LogUtil.logMessage(TAG, "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.logMessage(TAG, "onViewCreated")

        super.onViewCreated(view, savedInstanceState)

        binding.backButton.setOnClickListener { CommonUtils2.popBackStack(parentFragmentManager) }

        binding.titleTextView.setText(R.string.giftplus)

        binding.webView.webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogUtil.d(TAG, "onPageFinished  url: $url")

                // Page callbacks use _binding with safe calls instead of binding, so a callback
                // arriving after onDestroyView does nothing instead of throwing.
                _binding?.progressBar?.root?.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                LogUtil.d(TAG, "onPageStarted  url: $url")

                // Each page start shows the progress bar, and onPageFinished hides it again.
                _binding?.progressBar?.root?.visibility = View.VISIBLE
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Certificate errors are handed to a shared warning helper together with the
                // handler, leaving the choice to proceed or cancel to that helper.
                CommonUtils2.showSslWarning(requireContext(), handler)
            }
        }

        binding.webView.setFragment(this)

        // Example: with isPost true and body "a=1", the URL is POSTed with the UTF-8 bytes of
        // "a=1"; otherwise it is a plain GET. Both paths need the URL argument to be present.
        if (isPost) {
            binding.webView.postUrl(url!!, postData!!.toByteArray())
        } else {
            binding.webView.loadUrl(url!!)
        }

        ViewUtils.applyInsets(binding.root, 3, false)
    }
}
