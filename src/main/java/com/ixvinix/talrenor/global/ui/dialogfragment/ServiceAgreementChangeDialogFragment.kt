/*
 * A dialog fragment that shows the terms of service page in a WebView and cannot be dismissed by
 * back or by tapping outside. onCreateDialog inflates the binding, builds the dialog and prepares
 * the WebView, and onStart then loads the terms page for the current app language. The WebView is
 * paused and resumed along with the fragment and destroyed in onDestroyView. Each lifecycle step
 * is logged under one tag.
 */
package com.ixvinix.talrenor.global.ui.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.webkit.WebChromeClient
import androidx.fragment.app.DialogFragment
import com.talrenor.R
import com.talrenor.databinding.FragmentDialogServiceAgreementChangeBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.gift.fragment.FragmentWebViewClient
import extensions.FragmentArgs
import app.fans.handlers.ClickDispatcher

class ServiceAgreementChangeDialogFragment : DialogFragment() {
    /**
     * Reads the string argument under this key lazily, giving an empty string when it is missing.
     */
    val eulaKey: Lazy<String> = FragmentArgs.stringArgOrEmpty(this, "bundle_key_eula")
    var binding: FragmentDialogServiceAgreementChangeBinding? = null
    private val agreeClickListener = ClickDispatcher(this, 2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtil.log("ServiceAgreementChange", "onCreate")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil.log("ServiceAgreementChange", "onCreateDialog")

        // The binding is created here, not in onCreateView, so it comes into being together with
        // the dialog.
        binding = FragmentDialogServiceAgreementChangeBinding.inflate(layoutInflater)

        return Dialog(binding!!.root.context, R.style.UserInfoDialog).apply {
            setContentView(binding!!.root)

            setCancelable(false)
            // The fragment's own cancelable flag is also cleared, because DialogFragment applies
            // it to the dialog as well.
            this@ServiceAgreementChangeDialogFragment.isCancelable = false
            setCanceledOnTouchOutside(false)

            binding!!.agreeButton.setOnClickListener(agreeClickListener)
            binding!!.webView.apply {
                // Starts from a blank page with an empty cache, so an earlier page is not shown
                // before the terms page loads.
                loadUrl("about:blank")
                clearCache(true)
                webViewClient = FragmentWebViewClient(this@ServiceAgreementChangeDialogFragment, 1)
                webChromeClient = WebChromeClient()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        LogUtil.log("ServiceAgreementChange", "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()

        LogUtil.log("ServiceAgreementChange", "onDestroyView")

        // The WebView is destroyed before the binding is released.
        binding!!.webView.destroy()
        binding = null
    }

    override fun onPause() {
        super.onPause()

        LogUtil.log("ServiceAgreementChange", "onPause")

        binding!!.webView.onPause()
    }

    override fun onResume() {
        super.onResume()

        LogUtil.log("ServiceAgreementChange", "onResume")

        binding!!.webView.onResume()
    }

    override fun onStart() {
        super.onStart()

        LogUtil.log("ServiceAgreementChange", "onStart")

        val defaultHost = ServerUrls.getBaseUrl()
        binding!!.webView.apply {
            val port = ServerUrls.memberUrls
            // The URL is rebuilt on every start, so a language change takes effect the next time
            // the dialog starts.
            val url = ServerUrls.buildUrl(port, "MemoPage/TOS") + "?language=${AppPreferences2.getLanguage()}"
            loadUrl(url)
        }
    }

    override fun onStop() {
        super.onStop()

        LogUtil.log("ServiceAgreementChange", "onStop")
    }
}
