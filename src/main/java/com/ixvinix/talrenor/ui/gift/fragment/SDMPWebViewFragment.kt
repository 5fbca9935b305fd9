/*
 * Runs a card payment session in a web view. The session object stored in the arguments supplies a
 * URL and a POST body, which onViewCreated posts after clearing the cache and session cookies.
 * Outcomes arrive through public result methods that hop onto the main dispatcher of the
 * fragment's own MainScope. A success is handed to successListener, while cancel, fail, close and
 * back dismiss the progress dialog, clear the cache and pop the fragment. The scope is cancelled
 * in onDestroy, so result calls after that point have no effect.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.dialog.DialogHelper
import com.talrenor.R
import com.talrenor.databinding.FragmentSdmpWebviewBinding
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.gift.component.CreditCardSDMPSession
import com.ixvinix.talrenor.ui.gift.component.SDMPJSInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import backpress.BackPressHandler
import ui.ViewUtils
import app.util.CommonUtils2

class SDMPWebViewFragment :
    Fragment(), BackPressHandler, CoroutineScope by MainScope() {

    companion object {
        const val TAG = "SDMPWebviewFragment"
        const val BUNDLE_KEY_SDMP_SESSION = "BUNDLE_KEY_SDMP_SESSION"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; code that may run after that reads it with
     * safe calls.
     */
    var binding: FragmentSdmpWebviewBinding? = null
    /**
     * Holds at most one dialog: each page start cancels the old one before creating a new one, and
     * every exit path cancels and clears it.
     */
    var progressDialog: ProgressDialog? = null

    /**
     * Assigned from outside; if it is left null, a success only dismisses the dialog.
     */
    var successListener: OnSuccessListener? = null

    /**
     * Read from the arguments on first use; requireArguments throws if none were set, and the cast
     * throws if the stored value is of another type.
     */
    val session: CreditCardSDMPSession by lazy {
        requireArguments().getSerializable(
                BUNDLE_KEY_SDMP_SESSION
        ) as CreditCardSDMPSession
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.logMessage(TAG, "onCreate")

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        LogUtil.logMessage(TAG, "onCreateView")

        this.binding = FragmentSdmpWebviewBinding.inflate(
                LayoutInflater.from(this.context), container,
                false
        )


        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.logMessage(TAG, "onDestroy")

        // Cancelling the MainScope stops coroutines started by the result methods, and later
        // launches never run their bodies.
        cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.logMessage(TAG, "onDestroyView")
        binding = null
    }

    override fun onPause() {
        super.onPause()
        LogUtil.logMessage(TAG, "onPause")

    }

    override fun onResume() {
        super.onResume()
        LogUtil.logMessage(TAG, "onResume")

    }

    override fun onStart() {
        super.onStart()
        LogUtil.logMessage(TAG, "onStart")

    }

    override fun onStop() {
        super.onStop()
        LogUtil.logMessage(TAG, "onStop")

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.logMessage(TAG, "onViewCreated")


        binding!!.closeButton.setOnClickListener { closePage() }

        // The page reports the transaction result back through the "MPlus" interface
        binding!!.webView.addJavascriptInterface(SDMPJSInterface(this), "MPlus")

        binding!!.webView.setFragment(this)


        binding!!.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                LogUtil.d(TAG, "URL Start: $url")
                progressDialog?.cancel()
                progressDialog = ProgressDialog(view?.context).apply {
                    setMessage(context.getString(R.string.proccessing))
                }
                progressDialog?.show()

            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressDialog?.cancel()
            }
        }

        binding!!.webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                if (consoleMessage?.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    // Only error-level console messages are logged, both locally and to the app
                    // logger; the default handling still runs through super.
                    LogUtil.d("WebConsoleLog", consoleMessage.message())
                    AppLogger.logMessage("WebView_Console", consoleMessage.message())
                }

                return super.onConsoleMessage(consoleMessage)
            }
        }

        // Cache and session cookies are cleared before posting, so each session starts without
        // data left from an earlier one.
        binding!!.webView.clearCache(true)
        CookieManager.getInstance().removeSessionCookies(null)

        /** SDMP start transaction */
        LogUtil.d(
                TAG,
                "Set SDMP WebView"
        )
        LogUtil.d(
                "Set SDMP WebView 2222",
                session.credit_batch_url
        )

        LogUtil.d(
                "sdmpSession.postData 2222",
                session.postData
        )

        // Example: a postData of "a=1" is sent as its UTF-8 bytes in a POST to credit_batch_url.
        binding!!.webView.postUrl(
                this.session.credit_batch_url,
                session.postData.toByteArray()
        )

        ViewUtils.applyInsets(binding!!.root, 3, false)
    }

    fun doSDMPSuccess() {
        LogUtil.d(TAG, "doSDMPSuccess")
        // Work moves to the main dispatcher so the dialog and listener are touched on the main
        // thread, whichever thread calls in; the fragment stays on screen, leaving navigation to
        // the listener.
        launch(Dispatchers.Main) {
            progressDialog?.cancel()
            successListener?.onSuccess()
        }
    }

    fun doSDMPCancel(errorCode: String, errorMsg: String) {
        LogUtil.d(TAG, "doSDMPCancel resultCode [$errorCode] resultMsg [$errorMsg]")

        // Cancel dismisses the dialog, clears the cache and pops straight back without showing any
        // message.
        launch(Dispatchers.Main) {
            progressDialog?.cancel()
            progressDialog = null

            binding?.webView?.clearCache(true)

            CommonUtils2.popBackStack(parentFragmentManager)
        }

    }

    fun doSDMPFail(errorCode: String, errorMsg: String) {
        LogUtil.d(TAG, "doSDMPFail resultCode [$errorCode] resultMsg [$errorMsg]")

        launch(Dispatchers.Main) {
            progressDialog?.cancel()
            progressDialog = null

            binding?.webView?.clearCache(true)

            // Fail shows errorMsg in an error dialog and pops the fragment only from that dialog's
            // callback.
            DialogHelper.showError(
                    view,
                    errorMsg
            ) {
                CommonUtils2.popBackStack(parentFragmentManager)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Back always goes through closePage and returns true.
        closePage()
        return true
    }

    fun closePage() {
        LogUtil.d(TAG, "closePage")

        // launch only queues this cleanup, so when called from the main thread the pop below runs
        // before the dialog is cancelled and the cache cleared.
        launch(Dispatchers.Main) {
            progressDialog?.cancel()
            progressDialog = null

            binding?.webView?.clearCache(true)
        }

        CommonUtils2.popBackStack(parentFragmentManager)
    }

    /**
     * Callback for a completed payment, invoked on the main thread by doSDMPSuccess.
     */
    interface OnSuccessListener {
        fun onSuccess()

    }


}
