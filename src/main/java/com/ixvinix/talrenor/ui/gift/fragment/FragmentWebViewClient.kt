/*
 * Routes WebView callbacks for several screens through one WebViewClient, picking the behavior by
 * the mode passed in with the hosting fragment. Each callback switches on mode and casts fragment
 * to the type that mode expects, so the pair must match or the cast throws ClassCastException.
 * Page start and finish show and hide that fragment's progress indicator, SSL errors go to
 * CommonUtils2.showSslWarning with a context taken from the fragment, and URL loading is either
 * kept inside the WebView or diverted for mailto and tel links. In the page and SSL callbacks any
 * mode other than 0 to 3 is handled as SoltaRelWebViewFragment, while URL handling singles out
 * mode 4.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.fragment.app.Fragment
import app.util.CommonUtils2
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.dialogfragment.ServiceAgreementChangeDialogFragment
import com.ixvinix.talrenor.ui.more.fragment.QAndAFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelAgreementFragment
import com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment.SoltaRelWebViewFragment

/**
 * Both fragment and mode are fixed for the client's lifetime, so one instance serves exactly one
 * screen, and fragment must be an instance of the type its mode casts to.
 */
class FragmentWebViewClient(val fragment: Fragment, val mode: Int) : WebViewClient() {

    @Override
    override fun onPageFinished(view: WebView?, url: String?) {
        // Modes 0 to 3 move focus into the WebView with FOCUS_DOWN once loading ends, so it holds
        // focus after each load; the else case only hides the fragment's progress dialog.
        when (mode) {
            //GiftCarrierSettingFragment
            0 -> {
                val fragmentCls = fragment as GiftCarrierSettingFragment
                super.onPageFinished(view, url)
                view?.requestFocus(View.FOCUS_DOWN)
                // The spinner is reached through viewBinding only when binding is non-null, so the
                // update is skipped whenever binding is null.
                if (fragmentCls.binding != null) {
                    fragmentCls.viewBinding.progressBar.root.setVisibility(View.GONE)
                }
            }
            //ServiceAgreementChangeDialogFragment
            1 -> {
                // view and binding are asserted non-null here, so a finish callback with either of
                // them missing throws NullPointerException.
                view!!.requestFocus(View.FOCUS_DOWN)
                (fragment as ServiceAgreementChangeDialogFragment).binding!!.progress.setVisibility(View.GONE)
            }
            //QAndAFragment
            2 -> {
                view!!.requestFocus(View.FOCUS_DOWN)
            }
            //SoltaRelAgreementFragment
            3 -> {
                view!!.requestFocus(View.FOCUS_DOWN)
            }
            //SoltaRelWebViewFragment
            else -> {
                super.onPageFinished(view, url)
                (fragment as SoltaRelWebViewFragment).setProgressDialogVisible(View.GONE)
            }
        }
    }

    @Override
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // Shows the indicator that onPageFinished hides for modes 0, 1 and the else case; mode 2
        // uses the fragment's nullable progressBar and does nothing when it is null.
        when (mode) {
            //GiftCarrierSettingFragment
            0 -> {
                super.onPageStarted(view, url, favicon)
                val fragmentCls = fragment as GiftCarrierSettingFragment
                if (fragmentCls.binding != null)
                    fragmentCls.viewBinding.progressBar.root.setVisibility(View.VISIBLE)
            }
            //ServiceAgreementChangeDialogFragment
            1 -> {
                (fragment as ServiceAgreementChangeDialogFragment).binding!!.progress.setVisibility(View.VISIBLE)
            }
            //QAndAFragment
            2 -> {
                (fragment as QAndAFragment).progressBar?.setVisibility(View.VISIBLE)
            }
            //SoltaRelAgreementFragment
            3 -> {
                LogUtil.dateFormat
            }
            //SoltaRelWebViewFragment
            else -> {
                super.onPageStarted(view, url, favicon)
                (fragment as SoltaRelWebViewFragment).setProgressDialogVisible(View.VISIBLE)
            }
        }

    }

    /**
     * The WebResourceRequest error overloads exist from API 23; for every mode both of them defer
     * to the base WebViewClient.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest,
        error: WebResourceError
    ) {
        when (mode) {
            //SoltaRelWebViewFragment
            4 -> {
                super.onReceivedError(view, request, error)
                LogUtil.dateFormat
            }
            else -> super.onReceivedError(view, request, error)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @Override
    override fun onReceivedHttpError(
        view: WebView,
        request: WebResourceRequest,
        errorResponse: WebResourceResponse
    ) {
        when (mode) {
            //SoltaRelWebViewFragment
            4 -> {
                super.onReceivedHttpError(view, request, errorResponse)
                LogUtil.dateFormat
            }
            else -> super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    @Override
    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler,
        error: SslError?
    ) {
        // Each branch hands the handler to CommonUtils2.showSslWarning with a context from its
        // fragment, leaving the proceed or cancel decision to that helper; super is not called, so
        // the base client's default of cancelling the request does not run first.
        when (mode) {
            //GiftCarrierSettingFragment
            0 -> {
                val fragmentCls = fragment as GiftCarrierSettingFragment
                CommonUtils2.showSslWarning(fragmentCls.requireContext(), handler)
            }
            //ServiceAgreementChangeDialogFragment
            1 -> {
                val fragmentCls = fragment as ServiceAgreementChangeDialogFragment
                val activity = fragmentCls.activity
                // When the dialog fragment has no activity, no warning is shown.
                if (activity != null) {
                    CommonUtils2.showSslWarning(activity, handler)
                }
            }
            //QAndAFragment
            2 -> {
                val fragmentCls = fragment as QAndAFragment
                CommonUtils2.showSslWarning(fragmentCls.hostActivity, handler)
            }
            //SoltaRelAgreementFragment
            3 -> {
                val fragmentCls = fragment as SoltaRelAgreementFragment
                CommonUtils2.showSslWarning(fragmentCls.hostContext, handler)
            }
            //SoltaRelWebViewFragment
            else -> {
                val fragmentCls = fragment as SoltaRelWebViewFragment
                CommonUtils2.showSslWarning(fragmentCls.requireContext(), handler)
            }
        }
    }

    @Override
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Returning true means the client handled the URL itself; false lets the WebView load it.
        // From API 24 the base request overload forwards here with the URL string, so modes other
        // than 0 and 3 reach this method on newer devices too.
        when (mode) {
            //ServiceAgreementChangeDialogFragment
            1 -> {
                // Mode 1 loads every link in the same WebView rather than letting another app open
                // it; a null view or url throws.
                view!!.loadUrl(url!!)
                return true
            }
            //QAndAFragment
            2 -> {
                // MailTo splits the link into recipient, subject, body and cc; for example
                // mailto:x?subject=Hi gives to x, subject Hi and a null body. The message/rfc822
                // type aims the intent at email apps, and the WebView is reloaded instead of
                // navigating to the mailto URL.
                if (url!!.startsWith("mailto:")) {
                    val mt: MailTo = MailTo.parse(url)
                    val i = Intent(Intent.ACTION_SEND)
                    i.putExtra(Intent.EXTRA_EMAIL, arrayOf(mt.to))
                    i.putExtra(Intent.EXTRA_TEXT, mt.body)
                    i.putExtra(Intent.EXTRA_SUBJECT, mt.subject)
                    mt.cc?.let { i.putExtra(Intent.EXTRA_CC, arrayOf(it)) }
                    i.type = "message/rfc822"
                    (fragment as QAndAFragment).hostActivity.startActivity(i)
                    view!!.reload()
                } else {
                    view!!.loadUrl(url)
                }
                return true
            }
            //SoltaRelWebViewFragment
            4 -> {
                try {
                    // Mode 4 intercepts tel links by stopping the load and passing the URL to
                    // SoltaRelWebViewFragment.showTelDialog; any other URL, a null one or an
                    // exception in between returns false so the WebView loads it normally.
                    if (url != null && url.startsWith("tel:")) {
                        view!!.stopLoading()
                        SoltaRelWebViewFragment.showTelDialog(
                            (fragment as SoltaRelWebViewFragment),
                            url
                        )
                        return true
                    }
                } catch (e: Exception) {
                }
                return false
            }
            //GiftCarrierSettingFragment
            //SoltaRelAgreementFragment
            else -> return super.shouldOverrideUrlLoading(view, url)
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    @Override
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // Mode 3 keeps navigation inside this WebView by loading request.url itself and returning
        // true; mode 0 and all other modes go to super, which forwards to the String overload
        // above.
        when (mode) {
            //GiftCarrierSettingFragment
            0 -> return super.shouldOverrideUrlLoading(view, request)
            //SoltaRelAgreementFragment
            3 -> {
                view!!.loadUrl(request!!.url.toString())
                return true
            }
            else -> return super.shouldOverrideUrlLoading(view, request)
        }
    }
}
