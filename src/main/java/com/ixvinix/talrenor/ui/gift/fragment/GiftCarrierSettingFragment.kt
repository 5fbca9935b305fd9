/*
 * Shows a carrier settings page in a WebView for the gift sender held by SendGiftManager.
 * onViewCreated encrypts the sender's auth id with encryptDesEde under the first key in
 * AppConstants.desKeys. It URL-encodes the result and appends it as the uid parameter of a
 * member-centre URL. MyWebChromeClient handles page alerts: one specific success message is shown
 * in a native dialog whose OK button confirms the alert and leaves this screen. All other
 * JavaScript dialogs fall through to the default handling.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.talrenor.R
import com.talrenor.databinding.FragmentGiftWebviewBinding
import com.ixvinix.talrenor.global.component.AppConstants
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import app.util.CommonUtils2
import crypto.StringUtils
import ui.ViewUtils

class GiftCarrierSettingFragment : Fragment() {

    var binding: FragmentGiftWebviewBinding? = null
    val viewBinding: FragmentGiftWebviewBinding
        get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentGiftWebviewBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setup UI component
        binding!!.apply {

            titleTextView.setText(R.string.carrier_setting_title)

            backButton.setOnClickListener {
                parentFragmentManager.popBackStack()
            }
        }

        // setup other related settings ...
        val userInfo = SendGiftManager.getInstance().sendGiftObject
        var enAuthId: String? = null
        try {
            val keyUid = AppConstants.desKeys[0]
            val source = userInfo.authId.toByteArray(Charset.forName("UTF-8"))
            // Any exception here, or a null from encryptDesEde, leaves enAuthId null, and the
            // check below then loads no page at all.
            enAuthId = encryptDesEde(keyUid, source)
        } catch (e: Exception) {
        }
        val authId = userInfo.authId

        if (!enAuthId.isNullOrEmpty()) {
            val tokenEncoded = StringUtils.urlEncode(enAuthId)
            // callerID always takes the first entry of the array, and that entry ends with '&' so
            // the appended uid becomes the next query parameter.
            val url = ServerUrls.buildUrl(
                ServerUrls.telcoMemberUrls,
                "MemberCenter/invoiceConfig_Mobile/begin.do?callerID=" + arrayOf("giftplus&", "jen&")[0]
            ) + "uid=" + tokenEncoded
            binding!!.webView.loadUrl(url)
        }

        binding!!.webView.webViewClient = FragmentWebViewClient(this, 0)
        binding!!.webView.webChromeClient = MyWebChromeClient()

        ViewUtils.setState(binding!!.root, 3, false)
    }

    companion object {
        @JvmStatic
        fun encryptDesEde(key: String, data: ByteArray): String? {
            var encrypted: String? = null
            try {
                val key = Base64.decode(key, Base64.DEFAULT)
                val sks = SecretKeySpec(key, "DESede")
                // The IV is the decoded key's bytes at indices 0, 2, 4 up to 14, so the decoded
                // key needs at least 15 bytes; a shorter key throws here and the method returns
                // null.
                val iv = byteArrayOf(
                    key[0],
                    key[2],
                    key[4],
                    key[6],
                    key[8],
                    key[10],
                    key[12],
                    key[14]
                )
                val ivSpec = IvParameterSpec(iv)
                val cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, sks, ivSpec)
                val cryptoText = cipher.doFinal(data)
                encrypted = Base64.encodeToString(cryptoText, Base64.DEFAULT)
            } catch (e: Exception) {
            }
            return encrypted
        }
    }

    inner class MyWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }

        override fun onJsAlert(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {

            // Only an alert whose text exactly matches this message is handled here; returning
            // true tells the WebView the app is handling the dialog.
            return if ("更新成功" == message) {
                // Not cancelable, so the only way out is OK, which confirms the JsResult; an
                // unconfirmed result would leave the page's alert call waiting.
                AlertDialog.Builder(activity)
                    .setMessage(message).setCancelable(false)
                    .setPositiveButton(R.string.ok) { _, _ ->
                        result.confirm()
                        // Once the page's alert is released, leave the settings screen.
                        CommonUtils2.popBackStack(parentFragmentManager)
                    }
                    .create().show()
                true
            } else {
                // Any other alert gets the WebView's default behaviour.
                super.onJsAlert(view, url, message, result)
            }
        }

        override fun onJsConfirm(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {

            return super.onJsConfirm(view, url, message, result)
        }

        override fun onJsPrompt(
            view: WebView,
            url: String,
            message: String,
            defaultValue: String,
            result: JsPromptResult
        ): Boolean {

            return super.onJsPrompt(view, url, message, defaultValue, result)
        }
    }
}
