/*
 * Loads the multi-device management page in a web view by POSTing the user id, session id,
 * language and, when present, the device uid as a form-style body. Before loading it turns off
 * zoom, clears the cache and removes session cookies. The page's progress arrives through
 * onProgress, which moves the progress bar and hides it at 100. The web view is released when the
 * view is destroyed.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import androidx.fragment.app.Fragment
import com.talrenor.databinding.FragmentMultiDeviceManagementBinding
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.chatroom.component.Progressable
import app.fans.handlers.ClickDispatcher
import views.applyInsets
import app.ui.dialog3.getFragmentName

/**
 * 多重裝置管理 頁面
 */
class MultiDeviceManagementFragment : Fragment(), Progressable {

    var binding: FragmentMultiDeviceManagementBinding? = null

    /**
     * Created once with the fragment, so the same listener is reused if the view is recreated.
     */
    private val backClickListener = ClickDispatcher(this, 17)


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMultiDeviceManagementBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.backButton.setOnClickListener(backClickListener)

        binding!!.webView.settings.setSupportZoom(false)
        // The cache is cleared and session cookies removed before the POST; removeSessionCookies
        // with a null callback does not wait for completion.
        binding!!.webView.clearCache(true)
        binding!!.webView.setFragment(this)
        CookieManager.getInstance().removeSessionCookies(null)
        val apiUrl =
            ServerUrls.buildUrl(ServerUrls.memberUrls, "member/") + "multiDevMgrAction"
        // 帶入userid, session, language
        val userId: String = AppPreferences2.getUserId().toString()
        val session: String = AppPreferences2.getSessionId().toString()
        val language: String = AppPreferences2.getLanguage().toString()
        // Values are inserted as they are, e.g. userid=42&sessionId=abc&language=en.
        var urlArg = "userid=" + userId + "&sessionId=" + session + "&language=" + language
        // 帶入 deviceuid
        val deviceUid = AppPreferences2.getDeviceUid()
        // deviceuid is appended only when the stored value is non-null and non-empty.
        if (deviceUid?.isNotEmpty() == true) {
            urlArg = urlArg + ("&deviceuid=" + AppPreferences2.getDeviceUid())
        }
        // Kotlin's toByteArray encodes as UTF-8; postUrl sends these bytes as the request body.
        val postData: ByteArray = urlArg.toByteArray()
        binding!!.webView.postUrl(apiUrl, postData)

        binding!!.root.applyInsets(3, false)
    }

    override fun onProgress(progress: Int) {
        this.getFragmentName()
        // The safe call ignores progress that arrives after the view is destroyed; values below
        // 100 leave the bar visible.
        binding?.also {
            it.progressBar.progress = progress
            if (progress == 100) {
                it.progressBar.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the web view while binding is still set; it must come before binding is
        // cleared.
        binding!!.webView.release()
        binding = null
    }
}
