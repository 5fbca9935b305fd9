/*
 * Sets up a WebView for a fragment-hosted page, turning on JavaScript, DOM storage, geolocation,
 * zoom and autoplay and clearing the cache whenever it is built. A custom chrome client passes
 * load progress and window closing to the fragment given to setFragment. It answers camera,
 * microphone and location requests through the app's permission flow, and handles file inputs by
 * launching a picker, a camera, or both. onActivityResult settles requests 100 and 101 by passing
 * URIs to the callback saved in onShowFileChooser. Downloads go through DownloadManager and carry
 * the page's cookies and user agent.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.Manifest
import android.app.Activity.RESULT_OK
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.Settings
import android.util.AttributeSet
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import androidx.core.content.MimeTypeFilter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import callbacks.ListRequestListener
import callbacks.PermissionRequester
import com.talrenor.R
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.global.component.LogUtil
import callbacks.PermissionRequester as PermissionUtils
import download.DownloadTitles
import files.FileUtils
import java.io.File
import java.lang.ref.WeakReference

/**
 * A WebView like browser to support Cookie, Progress and Support Upload File
 */
class AdvanceWebView: WebView {
    /**
     * Every constructor calls initSettings, so the view gets the same settings and clients whether
     * it is built in code or inflated from XML.
     */
    constructor(context: Context): super(context) {
        initSettings()
    }
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initSettings()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initSettings()
    }

    /**
     * Held weakly so the view does not keep a destroyed fragment alive. Progress, close, file
     * chooser and download handling all do nothing until setFragment has been called.
     */
    private var fragmentRef: WeakReference<Fragment>? = null
    /**
     * Saved in onShowFileChooser and answered later in onActivityResult. It stays set between the
     * two calls because the result arrives through a separate activity round trip.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * The file a camera app is told to write to. It has to be kept here because a camera that gets
     * EXTRA_OUTPUT returns no URI in its result intent.
     */
    private var cameraOutputUri: Uri? = null

    private fun initSettings() {
        settings.apply {
            javaScriptEnabled = true
            setGeolocationEnabled(true)
            domStorageEnabled = true
            //for zoom
            setSupportZoom(true)
            builtInZoomControls = true
            // Built-in zoom handles pinch gestures, and turning off displayZoomControls hides the
            // on-screen zoom buttons.
            displayZoomControls = false
            //for auto play media
            mediaPlaybackRequiresUserGesture = false
        }

        // clear the webview cache, make every load is clean
        clearCache(true)

        //設定給WebView，讓內容可以在WebView上顯示。
        webChromeClient = object : WebChromeClient() {

            //給WebView內進度根據當前進度進行對應的顯示。
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress (0 to 100) reaches the fragment only if it implements Progressable.
                // Otherwise it is dropped.
                fragmentRef?.get()?.let {
                    if (it is Progressable) {
                        it.onProgress(newProgress)
                    }
                }
            }

            /**
             * Report a JavaScript console message.
             * @param consoleMessage the message object
             */
            override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }

            // Only camera and microphone are granted, once the app holds their runtime permissions
            // (asked for through the app's permission flow); anything else is denied.
            override fun onPermissionRequest(request: PermissionRequest) {
                // For example, a page asking for video, audio and protected media ends up with
                // video and audio here, maps them to CAMERA and RECORD_AUDIO, and on success
                // grants only those two resources.
                val resources = request.resources.filter {
                    it == PermissionRequest.RESOURCE_VIDEO_CAPTURE || it == PermissionRequest.RESOURCE_AUDIO_CAPTURE
                }
                if (resources.isEmpty()) {
                    request.deny()
                    return
                }
                val permissions = resources.map {
                    if (it == PermissionRequest.RESOURCE_VIDEO_CAPTURE) Manifest.permission.CAMERA else Manifest.permission.RECORD_AUDIO
                }
                askPermissions(permissions.toTypedArray(), R.string.permission_microphone_camera_tip) { granted ->
                    if (granted) request.grant(resources.toTypedArray()) else request.deny()
                }
            }

            override fun onCloseWindow(window: WebView) {
                super.onCloseWindow(window)
                // Runs when the page closes its window from script. The fragment is closed only if
                // it implements Closeable.
                fragmentRef?.get()?.let {
                    if (it is Closeable) {
                        it.close()
                    }
                }
            }

            /**
             * 既H5有上傳檔案按鈕，覆寫此才會被呼叫
             * 1. 呼叫檔案總管或照相機，使用者選取後手動回傳現在WebView的url
             * 2. 使用者開啟或不開啟，但不論最後上傳檔案與否，webView必須給一個參數回傳url
             * 3. 區分參數request來源是在WebView開啟照相機還是檔案總管，來處理動作
             */
            override fun onShowFileChooser(
                webView: WebView,
                filePathCallback: ValueCallback<Array<Uri>>,
                fileChooserParams: FileChooserParams
            ): Boolean {
                // Returns false when there is no fragment or activity, so WebView treats the
                // chooser as not shown. Returning true commits to answering filePathCallback
                // later.
                return fragmentRef?.get()?.let { fragment ->
                    val activity = fragment.activity ?: return false
                    val fileIntent = fileChooserParams.createIntent()

                    //matched image filter: camera ; none: file-chooser
                    val openCamera = MimeTypeFilter.matches(
                        Intent.normalizeMimeType(fileIntent.type),
                        arrayOf("image/*")
                    )

                    //save at top
                    this@AdvanceWebView.filePathCallback = filePathCallback

                    // Image input with capture set goes straight to the camera (code 101). Image
                    // input without capture gets a chooser with camera apps added (code 100).
                    // Anything else opens the plain picker intent with code 100 and asks for no
                    // permission.
                    if (fileChooserParams.isCaptureEnabled && !openCamera.isNullOrEmpty()) {
                        startCamera(activity, fragment, filePathCallback)
                    } else {
                        if (!openCamera.isNullOrEmpty()) {
                            startFileChooserOrCamera(activity, fragment, fileIntent, filePathCallback)
                        } else {
                            fragment.startActivityForResult(fileIntent, 100)
                        }
                    }
                    true
                } ?: false
            }

            private fun startCamera(
                activity: FragmentActivity,
                fragment: Fragment,
                filePathCallback: ValueCallback<Array<Uri>>
            ) {
                // Asks for CAMERA through the BaseActivity's permissionHelper, showing the camera
                // tip. If the user refuses or is sent to settings, the callback gets null.
                val desc = context.getString(R.string.permission_camera_tip)
                val listener = object : ListRequestListener {
                    override fun onRequestSuccess(permissions: MutableList<String>, isFromUserAgree: Boolean) {
                        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        // Stores the output URI before launching so that onActivityResult code 101
                        // can return it.
                        cameraOutputUri = getCameraOutputFileUri()
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri)
                        fragment.startActivityForResult(captureIntent, 101)
                    }

                    override fun onRequestFailed(failedList: MutableList<String>) {
                        filePathCallback.onReceiveValue(null)
                    }

                    override fun onGotoSetPermission() {
                        filePathCallback.onReceiveValue(null)
                    }
                }
                (activity as? BaseActivity)?.run {
                    permissionHelper?.let {
                        PermissionRequester.requestPermissions(
                            it,
                            activity,
                            arrayOf(Manifest.permission.CAMERA),
                            null,
                            hashMapOf(
                                Pair(
                                    Manifest.permission.CAMERA,
                                    desc ?: ""
                                )
                            ),
                            listener
                        )
                    }
                }
            }

            private fun startFileChooserOrCamera(
                activity: FragmentActivity,
                fragment: Fragment,
                fileIntent: Intent,
                filePathCallback: ValueCallback<Array<Uri>>
            ) {
                val desc = context.getString(R.string.permission_camera_tip)
                val listener = object : ListRequestListener {
                    override fun onRequestSuccess(permissions: MutableList<String>, isFromUserAgree: Boolean) {
                        //由於系統限制，setType只能一個item，指定檔案總管+相機時顯示更廣範圍的選項
                        val chooserIntent = Intent.createChooser(fileIntent, "File Chooser")
                        // The camera apps found by getCameraIntents are offered next to the file
                        // pickers in the same chooser. getCameraIntents also refreshes
                        // cameraOutputUri.
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, getCameraIntents().toTypedArray<Parcelable>())
                        fragment.startActivityForResult(chooserIntent, 100)
                    }

                    override fun onRequestFailed(failedList: MutableList<String>) {
                        filePathCallback.onReceiveValue(null)
                    }

                    override fun onGotoSetPermission() {
                        filePathCallback.onReceiveValue(null)
                    }
                }
                (activity as? BaseActivity)?.run {
                    permissionHelper?.let {
                        PermissionRequester.requestPermissions(
                            it,
                            activity,
                            arrayOf(Manifest.permission.CAMERA),
                            null,
                            hashMapOf(
                                Pair(
                                    Manifest.permission.CAMERA,
                                    desc ?: ""
                                )
                            ),
                            listener
                        )
                    }
                }
            }

            override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) {
                // allow only once the app holds the location permissions (asked for through the
                // app's permission flow), without remembering the decision
                askPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    R.string.permission_location_tip,
                ) { granted -> callback.invoke(origin, granted, false) }
            }

            // Builds one explicit capture intent for each activity that handles
            // ACTION_IMAGE_CAPTURE, and all of them point at the same output URI. For example, two
            // camera apps yield two intents that both write to cameraOutputUri.
            private fun getCameraIntents(): List<Intent> {
                cameraOutputUri = getCameraOutputFileUri()
                val intentList = mutableListOf<Intent>()
                val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                context.packageManager.queryIntentActivities(captureIntent, 0).forEach {
                    intentList.add(
                        Intent(captureIntent).apply {
                            component = ComponentName(it.activityInfo.packageName, it.activityInfo.name)
                            setPackage(it.activityInfo.packageName)
                            putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri)
                        }
                    )
                }
                return intentList
            }

            // The temporary photo path comes from FileUtils and is turned into a Uri that can be
            // passed to camera apps as EXTRA_OUTPUT.
            private fun getCameraOutputFileUri(): Uri? {
                val imagePath = FileUtils.getTempFilePath(context, "photo", ".jpg")
                val photoFile = File(imagePath)
                return FileUtils.getUriForFile(context, photoFile)
            }
        }

        // Only starts when a fragment with an attached activity exists. The download begins after
        // storage permission is granted, using the MIME type passed back by
        // requestWritePermission.
        setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            fragmentRef?.get()?.let { fragment ->
                fragment.activity?.let {
                    requestWritePermission(it, mimeType, contentLength) { mt, l ->
                        startDownload(url, userAgent, contentDisposition, mt)
                    }
                }
            }
        }
    }

    /**
     * Queues a system download to the public Downloads folder. The file name is guessed from the
     * URL, Content-Disposition and MIME type; for example, ".../report.pdf" with no disposition
     * gives "report.pdf". WebView cookies and the user agent are copied so that downloads needing
     * a login work like they do in the page.
     */
    private fun startDownload(url: String, userAgent: String, contentDisposition: String?, mimeType: String?) {
        val request = DownloadManager.Request(Uri.parse(url))
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        val filename = URLUtil.guessFileName(url, contentDisposition, mimeType)
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)

        val cookies = CookieManager.getInstance().getCookie(url)
        request.addRequestHeader("Cookie", cookies)
        request.addRequestHeader("User-Agent", userAgent)

        request.apply {
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The toast appears before enqueue is tried. An IllegalArgumentException from enqueue
            // is treated as the download manager being disabled, and any other failure shows the
            // download-failed toast.
            try {
                Toast.makeText(
                    context,
                    context.getString(R.string.downloading) + " " + filename,
                    Toast.LENGTH_SHORT
                ).show()
                manager.enqueue(this)
            } catch (e: IllegalArgumentException) {
                LogUtil.d(LogUtil.dateFormat, e.message)
                //If download manager is disabled, go to setting
                try {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.parse("package:com.android.providers.downloads")
                    // NEW_TASK is needed because context may not be an Activity. Any failure
                    // opening the settings screen is swallowed.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } catch (e: Exception) {
                }
            } catch (e: Exception) {
                LogUtil.d(LogUtil.dateFormat, e.message)
                Toast.makeText(
                    context,
                    context.getString(R.string.downloadFail),
                    Toast.LENGTH_SHORT,
                ).show()
            }
        }
    }

    /**
     * On Android 11 (R) and later, the callback runs at once with no storage permission asked. On
     * older versions it runs only after read and write storage are granted, so a refusal means the
     * download never starts.
     */
    private fun requestWritePermission(activity: FragmentActivity, mimeType: String?, contentLength: Long, callback: (String?, Long) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            callback(mimeType, contentLength)
        } else {
            PermissionUtils.requestPermissions(
                activity,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                activity.getString(DownloadTitles.titleRes()),
                object : ListRequestListener {
                    override fun onRequestSuccess(permissions: MutableList<String>, isFromUserAgree: Boolean) {
                        callback(mimeType, contentLength)
                    }

                    override fun onRequestFailed(failedList: MutableList<String>) {}

                    override fun onGotoSetPermission() {}
                },
            )
        }
    }

    /**
     * Must be called before the page needs the fragment-dependent features. Calling it again
     * replaces the previous fragment.
     */
    fun setFragment(fragment: Fragment) {
        fragmentRef = WeakReference(fragment)
    }

    /**
     * Asks for the permissions through the app's permission flow, from the fragment's activity or
     * the view's own; onResult gets whether all were granted (false when there is no activity to
     * ask through).
     */
    private fun askPermissions(permissions: Array<String>, tip: Int, onResult: (Boolean) -> Unit) {
        // Prefers the fragment's activity and falls back to the view's own context when that is a
        // FragmentActivity. Without either, the request is refused at once.
        val activity = fragmentRef?.get()?.activity ?: context as? FragmentActivity
        if (activity == null) {
            onResult(false)
            return
        }
        PermissionUtils.requestPermissions(activity, permissions, context.getString(tip), object : ListRequestListener {
            override fun onRequestSuccess(permissions: MutableList<String>, isFromUserAgree: Boolean) = onResult(true)

            override fun onRequestFailed(failedList: MutableList<String>) = onResult(false)

            override fun onGotoSetPermission() = onResult(false)
        })
    }

    /**
     * Code 100 comes from the picker or the picker-with-camera chooser, and code 101 from the
     * direct camera. Every path calls filePathCallback, with an empty array on cancel or an
     * unknown code, so the page's file input is answered each time.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            100 -> {
                if (resultCode == RESULT_OK) {
                    val cameraUri = cameraOutputUri
                    //如果為純相機的時候，intent會有值，但全部value卻為null，故額外判斷
                    val result = if (
                        intent?.action == null &&
                        intent?.data == null &&
                        intent?.clipData == null &&
                        cameraUri != null
                    ) {
                        arrayOf(cameraUri)
                    } else {
                        //處理多張檔案，回傳null轉為自行取出所有檔案，包含相機
                        @Suppress("DEPRECATION")
                        WebChromeClient.FileChooserParams.parseResult(resultCode, intent)
                            ?: if (intent?.clipData != null && intent.clipData!!.itemCount > 0) {
                                intent.clipData!!.run {
                                    buildList<Uri> {
                                        for (index in 0 until itemCount) {
                                            add(getItemAt(index).uri)
                                        }
                                    }.toTypedArray<Uri>()
                                }
                            } else {
                                null
                            }
                    }
                    filePathCallback?.onReceiveValue(result)
                } else {
                    filePathCallback?.onReceiveValue(arrayOf())
                }
            }
            101 -> {
                val cameraUri = cameraOutputUri
                // A successful capture returns the URI the camera was told to write to. A cancel
                // or a missing URI returns an empty array.
                if (resultCode == RESULT_OK && cameraUri != null) {
                    filePathCallback?.onReceiveValue(arrayOf(cameraUri))
                } else {
                    filePathCallback?.onReceiveValue(arrayOf())
                }
            }
            else -> {
                filePathCallback?.onReceiveValue(arrayOf())
            }
        }
    }

    /**
     * Clears the fragment reference. Afterwards the view behaves as if setFragment had never been
     * called.
     */
    fun release() {
        fragmentRef?.clear()
    }

    companion object
}
