/*
 * Shows a card payment page in a WebView by posting the session's data to the session's batch URL,
 * then waits for the page to report success, failure or cancel through the bridge registered as
 * MPlus. A progress dialog covers each page load. Bridge calls arrive off the main thread, so each
 * one switches to the main dispatcher before popping the back stack, and failure first shows a
 * modal alert. Closing by button or back sends a GET to the cancel URL in the background and
 * leaves at once.
 */
package com.ixvinix.talrenor.ui.gift

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button

import androidx.fragment.app.Fragment

import com.talrenor.R
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.ui.listener.OnBackPressedListener
import com.ixvinix.talrenor.util.FragmentNavigator
import com.ixvinix.talrenor.ui.chatroom.component.AdvanceWebView
import com.ixvinix.talrenor.ui.gift.component.CreditCardSDMPSession

import java.net.URL

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class SDMPWebViewFragment : Fragment(), CoroutineScope, OnBackPressedListener {
    var progressDialog: ProgressDialog? = null
    /**
     * This scope supplies coroutineContext, so a launch with no dispatcher runs on the main
     * thread, and all launched work stops when onDestroy cancels it.
     */
    private val coroutineScope = MainScope()

    /**
     * If the argument is missing, this throws NullPointerException on first use, which happens in
     * onViewCreated.
     */
    private val session by lazy {
        arguments?.getParcelable<CreditCardSDMPSession>(BUNDLE_KEY_SDMP_SESSION)
            ?: throw NullPointerException("CreditCardSDMPSession must not null")
    }

    interface OnSuccessListener {
        fun onSuccess()
    }

    /**
     * Called only on success, after the pop is requested.
     */
    var successListener: OnSuccessListener? = null

    companion object {
        const val TAG = "SDMPWebviewFragment"
        const val BUNDLE_KEY_SDMP_SESSION = "BUNDLE_KEY_SDMP_SESSION"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.lifecycle(TAG, "onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        AppLogger.lifecycle(TAG, "onCreateView")
        return inflater.inflate(R.layout.fragment_sdmp_webview, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppLogger.lifecycle(TAG, "onViewCreated")

        requireView().findViewById<Button>(R.id.closeButton)?.setOnClickListener {
            closePage()
        }
        requireView().findViewById<AdvanceWebView>(R.id.webView).apply {
            // Page script reaches this bridge as window.MPlus, and it is added before postUrl so
            // the first load can see it.
            addJavascriptInterface(SDMPJSInterface(this@SDMPWebViewFragment), "MPlus")
            setFragment(this@SDMPWebViewFragment)
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)

                    // A redirect starts a new page, so any earlier dialog is cancelled first and
                    // dialogs never stack.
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
            // Clears session cookies from an earlier payment before the POST.
            CookieManager.getInstance().removeSessionCookies(null)


            AppLogger.log(TAG, "post data ${session.postData}")
            // The body is sent as a form POST, with postData encoded by toByteArray's default
            // UTF-8.
            postUrl(session.credit_batch_url, session.postData.toByteArray())
        }
    }

    fun closePage() {
        AppLogger.log(TAG, "user close")
        // The cancel notice runs off the main thread, and its result or any exception is only
        // logged.
        launch(Dispatchers.Default) {
            val request = HttpRequest(URL(session.redirectCancelUrl), "GET")
            try {
                AppLogger.log(TAG, "sdmp cancel ${request.execute()}")
            } catch (ex: Exception) {
                AppLogger.logException(ex)
            }
        }
        // The page is popped right away, without waiting for the cancel request.
        FragmentNavigator.popBackStack(fragmentManager)
    }

    fun doSDMPCancel(errorCode: String, errorMsg: String) {
        AppLogger.log(TAG, "doSDMPCancel $errorCode $errorMsg ")
        // Bridge methods run on a WebView background thread, so navigation is moved to the main
        // thread.
        launch(Dispatchers.Main) {
            FragmentNavigator.popBackStack(fragmentManager)
        }
    }

    fun doSDMPFail(errorCode: String, errorMsg: String) {
        AppLogger.log(TAG, "doSDMPFail $errorCode $errorMsg")
        launch(Dispatchers.Main) {
            // Because the alert is not cancellable, the user must tap confirm, and that tap leaves
            // the page.
            AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(errorMsg)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, DialogInterface.OnClickListener { _, _ ->
                    FragmentNavigator.popBackStack(fragmentManager)
                })
                .create()
                .show()
        }
    }

    fun doSDMPSuccess() {
        AppLogger.log(TAG, "doSDMPSuccess")
        launch(Dispatchers.Main) {
            // The pop is requested first, so the listener is told after leaving begins.
            FragmentNavigator.popBackStack(fragmentManager)
            successListener?.onSuccess()
        }
    }

    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    override fun onStart() {
        super.onStart()
        AppLogger.lifecycle(TAG, "onStart")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.lifecycle(TAG, "onResume")
    }

    override fun onPause() {
        super.onPause()
        AppLogger.lifecycle(TAG, "onPause")
    }

    override fun onStop() {
        super.onStop()
        AppLogger.lifecycle(TAG, "onStop")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.lifecycle(TAG, "onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.lifecycle(TAG, "onDestroy")
        // Cancels the scope, ending any coroutine still running from this fragment.
        cancel()
    }

    override fun onBackPressed(): Boolean {
        // Back follows the same path as the close button, including the cancel notice.
        closePage()
        return true
    }
}
