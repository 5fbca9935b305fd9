/*
 * Shows a web page inside a fragment: onViewCreated configures the web view and loads a page built
 * from the fragment's URL argument and the stored language, then styles the layout. The binding is
 * created in onCreateView and cleared in onDestroyView, and onProgress and the web view callbacks
 * all reach the view through it. Mail links are turned into a send intent, and every other link is
 * loaded in the same web view.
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
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import app.ui.callbacks.ViewClickDispatcher
import app.util.CommonUtils2
import com.talrenor.databinding.FragmentQandaBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.component.Progressable
import ui.ViewUtils
import app.util.StringHelpers

class PBXQAFragment : Fragment(), Progressable {

	/**
	 * The binding is non-null only between onCreateView and onDestroyView, so every !! access
	 * throws outside that window.
	 */
	private var binding: FragmentQandaBinding? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		LogUtil.log("PBXQAFragment", "onCreate")
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		LogUtil.log("PBXQAFragment", "onCreateView")
		this.binding = FragmentQandaBinding.inflate(inflater)
		return this.binding!!.root
	}

	override fun onDestroy() {
		super.onDestroy()
		LogUtil.log("PBXQAFragment", "onDestroy")
	}

	override fun onDestroyView() {
		super.onDestroyView()

		LogUtil.log("PBXQAFragment", "onDestroyView")
		// The web view is released and destroyed before the binding is cleared, because afterwards
		// it can no longer be reached.
		this.binding!!.webView.release()
		this.binding!!.webView.destroy()
		this.binding = null
	}

	override fun onPause() {
		super.onPause()

		LogUtil.log("PBXQAFragment", "onPause")
	}

	override fun onProgress(p: Int) {
		this.binding!!.progressBar.progress = p
		// At 100 or more the bar is hidden, and onPageStarted makes it visible again for the next
		// page.
		if (p >= 100) {
			this.binding!!.progressBar.visibility = View.GONE
		}
	}

	override fun onResume() {
		super.onResume()

		LogUtil.log("PBXQAFragment", "onResume")
	}

	override fun onStart() {
		super.onStart()

		LogUtil.log("PBXQAFragment", "onStart")
	}

	override fun onStop() {
		super.onStop()

		LogUtil.log("PBXQAFragment", "onStop")
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		LogUtil.log("PBXQAFragment", "onViewCreated")

		this.binding!!.backButton.setOnClickListener(ViewClickDispatcher(this, 26))

		val webSettings: WebSettings = binding!!.webView.getSettings()
		webSettings.setSupportZoom(false)
		// Passing true also clears disk files, so the page is fetched again each time the view is
		// created.
		this.binding!!.webView.clearCache(true)
		this.binding!!.webView.setFragment(this)
		this.binding!!.webView.setWebViewClient(object : WebViewClient() {

			override fun onPageFinished(view: WebView, url: String) {
				view.requestFocus(View.FOCUS_DOWN)
			}

			override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
				binding!!.progressBar.visibility = View.VISIBLE
			}

			// The SSL handler goes to the warning; when the fragment has no activity, nothing is
			// called on the handler.
			override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
				activity?.let { CommonUtils2.showSslWarning(it, handler) }
			}

			// Returning true for every URL stops the web view from loading on its own, which is
			// why non-mail links are loaded explicitly with loadUrl.
			override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
				// mailto links are handed to a mail app instead of being loaded in the web view
				if (url.startsWith("mailto:", false)) {
					var intent: Intent = Intent(Intent.ACTION_SEND)
					var mailTo: MailTo = MailTo.parse(url)

					// EXTRA_EMAIL expects a string array, so the single recipient string is
					// wrapped.
					intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
					intent.putExtra(Intent.EXTRA_TEXT, mailTo.body)
					intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
					// CC is added only when the link carries one.
					mailTo.cc?.let { intent.putExtra(Intent.EXTRA_CC, arrayOf(it)) }
					intent.type = "message/rfc822"

					activity?.startActivity(intent)
					// The current page is reloaded after the mail app is started.
					view.reload()
				} else {
					view.loadUrl(url)
				}
				return true
			}
		})
		// The argument is read with the same key as BUNDLE_KEY_URL, and a missing argument passes
		// null into concat.
		this.binding!!.webView.loadUrl(StringHelpers.concat(arguments?.getString("BUNDLE_KEY_URL"), AppPreferences2.getLanguage()))

		ViewUtils.applyStyle(
			binding!!.root,
			3,
			false
		)
	}

	companion object {
		/**
		 * This is the argument key under which callers must put the page URL.
		 */
		const val BUNDLE_KEY_URL = "BUNDLE_KEY_URL"
	}
}
