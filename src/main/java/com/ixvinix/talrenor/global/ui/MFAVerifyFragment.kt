/*
 * Inflates a WebView layout, enables JavaScript, exposes MfaVerifyJsBridge to the page as "Mplus"
 * and loads the address passed under BUNDLE_KEY_URL. A progress bar shows while a page loads and
 * hides when it finishes. The binding lives only from onCreateView to onDestroyView, where the
 * WebView is destroyed before the binding is dropped.
 */
package com.ixvinix.talrenor.global.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.mfa.MfaVerifyJsBridge
import com.talrenor.databinding.FragmentMfaVerifyBinding

/**
 * Shows the multi-factor verification page given by the opener; the page closes the screen
 * through its script bridge (MfaVerifyJsBridge.close) once the request is answered.
 */
class MFAVerifyFragment : Fragment() {

    /**
     * Non-null only while the view exists; onDestroyView clears it so the fragment keeps no views
     * after they are gone.
     */
    private var binding: FragmentMfaVerifyBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMfaVerifyBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView is destroyed first because it can no longer be reached once the binding is
        // null.
        binding!!.webView.destroy()
        binding = null
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.webView.apply {
            settings.javaScriptEnabled = true
            addJavascriptInterface(MfaVerifyJsBridge(this@MFAVerifyFragment), JS_BRIDGE_NAME)
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    // Safe calls, since a load callback may arrive after onDestroyView has nulled
                    // the binding.
                    binding?.progressBar?.visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    binding?.progressBar?.visibility = View.GONE
                }
            }
            // With no arguments or no string under BUNDLE_KEY_URL, nothing loads and the WebView
            // stays blank.
            arguments?.getString(BUNDLE_KEY_URL)?.let { loadUrl(it) }
        }
    }

    companion object {
        const val BUNDLE_KEY_URL = "bundle_key_url"
        /**
         * Page scripts reach the bridge's exposed methods through this name, as window.Mplus.
         */
        const val JS_BRIDGE_NAME = "Mplus"
    }
}
