/*
 * Shows a meet's settings web page in a WebView, with a progress bar and a back button that pops
 * the parent back stack. onViewCreated configures the WebView, exposes a JavaScript bridge, clears
 * session cookies and POSTs the user, session and meet identifiers to the server page. onProgress
 * moves the bar and hides it once progress reaches 100. binding is set in onCreateView and nulled
 * in onDestroyView, right after the WebView is released.
 */
package com.ixvinix.talrenor.ui.meet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.fragment.app.Fragment
import com.talrenor.databinding.FragmentMeetConferenceSettingBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.component.Progressable
import com.ixvinix.talrenor.ui.meet.component.MeetJSInterface
import callbacks.PermissionRequester
import ui.ViewUtils
import util.fragmentBundle


/**
 * Webview and setting
 */
class MeetConferenceSettingFragment : Fragment(), Progressable {

    private val tagName: String = "MeetConferenceSettingFragment"
    private var binding: FragmentMeetConferenceSettingBinding? = null
    private val meetId by fragmentBundle(BUNDLE_KEY_MEET_ID)
    private val backClickListener = View.OnClickListener {
        parentFragmentManager.popBackStack()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentMeetConferenceSettingBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView is released while the binding still exists; the !! assumes onCreateView ran.
        binding!!.webView.release()
        binding = null
    }

    override fun onProgress(progress: Int) {
        LogUtil.d(tagName, "progress = $progress")
        binding?.apply {
            progressBar.progress = progress
            // The bar is hidden only at exactly 100, and nothing here shows it again.
            if (progress == 100) {
                progressBar.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.apply {
            btnBack.setOnClickListener(backClickListener)
            webView.apply {
                settings.setSupportZoom(false)
                clearCache(true)
                setFragment(this@MeetConferenceSettingFragment)
                // Page scripts reach MeetJSInterface as the global object Mplus.
                addJavascriptInterface(MeetJSInterface(parentFragmentManager), "Mplus")
            }

            // Session cookies are removed before the POST; the null callback means no completion
            // notice is awaited.
            CookieManager.getInstance().removeSessionCookies(null)
            val url: String = ServerUrls.local(ServerUrls.webinarUrls[0]) + "mplus-set-meeting"

            // The form-style POST body carries user id, meet id, session key, a yyyyMMddHHmmss
            // timestamp and the language.
            val postDataText = "userId=" + AppPreferences2.getUserId() + "&meetId=" + meetId +
                    "&sessionkey=" + AppPreferences2.getSessionId() +
                    "&reqTimestamp=" + PermissionRequester.formatTimestamp("yyyyMMddHHmmss") +
                    "&lang=" + AppPreferences2.getLanguage()

            LogUtil.d(tagName, "url = $url")
            webView.postUrl(url, postDataText.toByteArray())

            ViewUtils.setupInsets(root, 3, false)
        }
    }

    companion object {
        const val BUNDLE_KEY_MEET_ID = "bundle_key_meet_id"
    }
}
