/*
 * Plays a message's video in a VideoView and lets the user save it to device storage. The video
 * comes from a saved local copy when one of the expected size exists and storage access is
 * granted; otherwise it streams from the server URL. Subclasses provide the message properties and
 * call initVideoData once the view exists, and the prepared listener then hands off to
 * startPlayback. The field savedPosition holds the position to restore, with -1 meaning none;
 * pause/resume, the phone-call listener, completion, errors and saving all read or write it.
 * Saving runs checkSavePermission, then startSaveDownload, saveVideo and downloadVideo on the IO
 * dispatcher, which writes the response to disk and posts percentage progress back to the main
 * thread.
 */
package com.ixvinix.talrenor.ui.video.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.talrenor.R
import com.talrenor.databinding.FragmentVideoPlayerPageBinding
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.HttpsRequest
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.video.component.MyMediaController

import extensions.bundleString
import extensions.findNavControllerOrNull
import extensions.logTag

import files.FileUtils

import media.MediaHelper

import permission.PermissionCallback
import permission.PermissionManager

import session.SessionInfo

import storage.StoragePermission

import com.ixvinix.talrenor.util.FragmentNavigator
import com.ixvinix.talrenor.util.NetworkUtils

import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Abstract base for the video page. Implementations supply the six abstract message properties
 * below. The fragment itself receives the controller's show/hide events and the player's video
 * size changes.
 */
@StabilityInferred(parameters = 0)
abstract class VideoPlayerBaseFragment : Fragment(), MyMediaController.OnEventListener,
    MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Read only by the debug log in startSaveDownload.
     */
    protected abstract val messageId: String
    /**
     * When true, checkSavePermission shows a recalled-message dialog and no download starts.
     */
    protected abstract val isRecall: Boolean
    /**
     * When true, saving, network playback setup and the replay button each stop with an
     * expired-file message.
     */
    protected abstract val isMsgExpire: Boolean
    /**
     * Relative path; getVideoUrl prefixes the server base URL. When null, network playback and
     * downloading are both skipped.
     */
    protected abstract val fileUrl: String?
    protected abstract val fileName: String
    protected abstract val contentType: String?

    private var viewBinding: FragmentVideoPlayerPageBinding? = null
    /**
     * Created on the first prepare in startPlayback, then released and cleared in onDestroyView.
     */
    private var mediaController: MyMediaController? = null
    /**
     * Set by the error listener and cleared by the prepared listener. While true, onPause leaves
     * savedPosition and playback untouched.
     */
    private var mediaError = false // playback error
    /**
     * Set by initVideoData. When the file exists, saving only shows the saved toast, and the
     * external viewer opens it in place of the URL.
     */
    private var localFile: File? = null
    /**
     * Built on the first showDialog call and reused afterwards, so later calls keep the first
     * message and listeners.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Source passed to the VideoView; the play button ignores taps while it is null.
     */
    private var videoUri: Uri? = null
    /**
     * Playback position in milliseconds to restore; -1 means start from the beginning or do
     * nothing.
     */
    private var savedPosition = -1
    /**
     * Cancelled in onDestroyView, which stops the download loop at its next ensureActive check.
     */
    private var saveJob: Job? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    protected val binding get() = viewBinding!!
    /**
     * Page title read from the fragment arguments under BUNDLE_KEY_TITLE.
     */
    private val bundleTitle: String by bundleString(BUNDLE_KEY_TITLE)

    /**
     * Pauses on an incoming call and seeks back when the call ends. It is registered at the end of
     * onViewCreated and unregistered in onDestroyView.
     */
    private val phoneStateListener = object : PhoneStateListener() {
        // Guards against repeated ringing callbacks, so the position is recorded only once per
        // call.
        private var phoneCall = false // mean the phone call.

        fun isPhoneCall(): Boolean {
            return phoneCall
        }

        fun setPhoneCall(onPhone: Boolean) {
            this.phoneCall = onPhone
        }

        // When the call ends, it seeks back to the saved position but does not call start, so
        // playback stays paused.
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            super.onCallStateChanged(state, incomingNumber)
            when (state) {
                TelephonyManager.CALL_STATE_RINGING -> {
                    if (AppLogger.isDebug) {
                        AppLogger.e(logTag(this@VideoPlayerBaseFragment), "incoming call")
                    }
                    if (!isPhoneCall()) {
                        setPhoneCall(true)
                        if (viewBinding?.videoView?.isPlaying == true) {
                            viewBinding?.videoView?.pause()
                        }
                        // Recorded even when the video was not playing, so the idle state can
                        // return to the same frame.
                        savedPosition = binding.videoView.currentPosition
                    }
                }

                TelephonyManager.CALL_STATE_IDLE -> {
                    if (AppLogger.isDebug) {
                        AppLogger.e(logTag(this@VideoPlayerBaseFragment), "idle call")
                    }
                    if (isPhoneCall()) {
                        if (savedPosition != -1) {
                            viewBinding?.videoView?.seekTo(savedPosition)
                        }
                    }
                    // Cleared on every idle state, so an idle state without a preceding ring does
                    // nothing.
                    setPhoneCall(false)
                }
            }
        }
    }

    /**
     * Unsupported, opens with other apps
     */
    private fun showUnsupportedDialog(fileUrl: String?, contentType: String?) {
        val self = this
        dismissProgressDialog()
        val noticeMsg = requireActivity().getString(R.string.video_unsupport_message)
        // The confirm button hands the video to another app through ACTION_VIEW. The cancel button
        // pops this fragment off the back stack.
        showDialog(noticeMsg, DialogInterface.OnClickListener { dialog, _ ->
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                var uri: Uri? = null
                // The local copy takes priority over the URL. If neither is available, uri stays
                // null and the intent carries only the type.
                if (localFile != null && localFile!!.exists()) {
                    uri = FileUtils.getFileUri(self.activity, localFile)
                } else fileUrl?.let {
                    uri = Uri.parse(getVideoUrl(it))
                }
                var mimeType = contentType
                if (TextUtils.isEmpty(mimeType)) {
                    mimeType = "video/*"
                } else {
                    // Only the sequence %2 is replaced with a slash; the rest of the type passes
                    // through unchanged.
                    mimeType = contentType?.replace("%2", "/")
                }
                intent.setDataAndType(uri, mimeType)
                self.requireContext().startActivity(intent)
                dialog.cancel()
            } catch (e: ActivityNotFoundException) {
                // When no app can handle the intent, the error is only logged and the user sees no
                // message.
                AppLogger.logException(e)
            }
        }, DialogInterface.OnClickListener { dialog, which ->
            FragmentNavigator.popBack(this.parentFragmentManager)
            dialog.cancel()
        })
    }

    /**
     * Title bar and bottom bar are always shown or hidden together.
     */
    private fun setControlsVisible(isShow: Boolean) {
        binding.titleLayout.visibility = if (isShow) View.VISIBLE else View.GONE
        binding.bottomBar.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Shows the processing overlay; dismissProgressDialog, showToast and the player callbacks hide
     * it again.
     */
    private fun showProgress(msg: String) {
        binding.progressDialog.message.text = msg
        binding.progressDialog.progressLayout.visibility = View.VISIBLE
    }

    private fun saveVideo() {
        // The block runs only while the lifecycle is at least STARTED. The save button stays
        // disabled for the whole download, so extra taps have no effect until it finishes.
        saveJob = lifecycleScope.launchWhenStarted {
            binding.btnSave.isEnabled = false
            showSaveProgress()
            val statusCode = downloadVideo()
            hideSaveProgress()
            // Null means a file already exists at the save path; the button is re-enabled without
            // a toast.
            if (statusCode != null) {
                // Stops here if the job was cancelled during the download, before any further view
                // access.
                ensureActive()
                if (statusCode == 200) {
                    savedPosition = binding.videoView.currentPosition
                    localFile?.run {
                        MediaHelper.scanFile(requireContext(), this.absolutePath)
                    }
                    showToast(requireContext().getString(R.string.video_saved))
                } else if (statusCode == 204) {
                    showToast(requireContext().getString(R.string.file_has_expired_access))
                } else {
                    showToast(requireContext().getString(R.string.photo_can_not_download))
                }
            }
            binding.btnSave.isEnabled = true
        }
    }

    private fun dismissProgressDialog() {
        binding.progressDialog.progressLayout.visibility = View.GONE
    }

    /**
     * @return null if the file is already saved, otherwise the response code, or -1 on failure
     */
    private suspend fun downloadVideo() = withContext(Dispatchers.IO) {
        val filePath = FileUtils.getSaveFilePath(fileName)
        val needToSave =
            TextUtils.isEmpty(filePath) || !File(filePath).exists()
        if (!needToSave) {
            return@withContext null
        }
        // The session id is sent both as a request parameter and as a header.
        val params = hashMapOf<String, String?>().run {
            this["sessionkey"] = SessionInfo.getSessionId()
            this
        }
        val urlString = fileUrl?.let { getVideoUrl(it) }

        var httpClient: HttpsRequest? = null
        var rawInput: InputStream? = null
        var inputStream: BufferedInputStream? = null
        var fileOutput: FileOutputStream? = null
        var status: Int = -1
        if (urlString == null || filePath == null) {
            return@withContext status
        }
        ImageFileUtil.prepareFile(filePath)
        // The query is removed from the request URL. For a/b.mp4?x=1&y=2, the request goes to
        // a/b.mp4 and x=1&y=2 is written as the request body.
        var myFileUrl = urlString
        if (urlString.contains("?")) {
            myFileUrl = urlString.substring(0, urlString.indexOf("?"))
        }
        try {
            AppLogger.e(logTag(this@VideoPlayerBaseFragment), "myFileUrl[$myFileUrl]")
            httpClient = HttpsRequest.create(myFileUrl, params, true).apply {
                addHeader("sessionkey", SessionInfo.getSessionId())
                setConnectTimeout(8000)
                setReadTimeout(15000)
            }
            // A missing connection returns -1 without opening any stream.
            val connection = httpClient?.getConnection() ?: return@withContext -1

            val hasPostPara = urlString.contains("?")
            if (hasPostPara) {
                // send the query part of the url as the request body
                var outputStream: DataOutputStream? = null
                try {
                    outputStream = DataOutputStream(connection.outputStream)
                    val postBody = urlString.substring(urlString.indexOf("?") + 1)
                    outputStream.writeBytes(postBody)
                    outputStream.flush()
                } finally {
                    try {
                        outputStream?.close()
                    } catch (e: Exception) {
                        AppLogger.logException(e)
                    }
                }
            }
            status = connection.responseCode
            // contentLength is -1 when the server sends no length; progress is then never posted.
            val len = connection.contentLength
            if (AppLogger.isDebug) {
                AppLogger.e(
                    logTag(this@VideoPlayerBaseFragment),
                    "responseCode[" + status + "]"
                )
                AppLogger.e(logTag(this@VideoPlayerBaseFragment), "length[$len]")
            }
            // A body is copied whenever the status is 200. A chunked or unknown-length response
            // (-1) is copied too, without progress updates.
            if (status == HttpURLConnection.HTTP_OK) {
                rawInput = connection.inputStream
                // Reads and writes in 1024-byte chunks through a matching buffer.
                inputStream = BufferedInputStream(rawInput, 1024)
                fileOutput = FileOutputStream(filePath)
                val data = ByteArray(1024)
                var length: Int
                var count = 0
                var lastUpdateTime = System.currentTimeMillis()
                while (true) {
                    length = inputStream.read(data)
                    if (length == -1) {
                        break
                    }
                    fileOutput.write(data, 0, length)
                    count += length
                    val now = System.currentTimeMillis()
                    // update the progress bar at most every 100 ms
                    if (len > 0 && now - lastUpdateTime > 100L) {
                        // Progress is posted on the main thread because updateProgress touches the
                        // progress bar.
                        withContext(Dispatchers.Main) {
                            updateProgress(count, len)
                        }
                        lastUpdateTime = now
                    }
                    // A cancelled job throws here. The catch block below treats that like any
                    // other failure and deletes the partly written file.
                    ensureActive()
                }
            } else {
                if (AppLogger.isDebug) {
                    AppLogger.e(logTag(this@VideoPlayerBaseFragment), "no data")
                }
            }
        } catch (e: Exception) {
            AppLogger.logException(e)
            // Removes a partly written file so that a later save does not find it and skip the
            // download.
            val saveFile = File(filePath)
            if (saveFile.exists()) {
                val del = saveFile.delete()
                AppLogger.i("saveFile[" + saveFile.exists() + "]" + del)
            }
        } finally {
            // Streams are closed before the connection is disconnected. One failing close stops
            // the remaining ones and is only logged.
            try {
                fileOutput?.close()
                inputStream?.close()
                rawInput?.close()
                httpClient?.disconnect()
            } catch (e: Exception) {
                AppLogger.logException(e)
            }
        }
        // Value of the withContext block and the result that saveVideo receives.
        status
    }


    /**
     * Checks run in a fixed order: recall first, then expiry, then permissions. From Android 11
     * the download starts without a runtime request. Below that, both storage permissions are
     * requested, and refusal or a settings redirect does nothing.
     */
    private fun checkSavePermission(context: Context) {
        if (isRecall) {
            AlertDialog.Builder(context).apply {
                setCancelable(true)
                setTitle(R.string.app_name)
                setMessage(R.string.msg_already_recall)
                setPositiveButton(R.string.confirm, null)
                show()
            }
            return
        }
        if (isMsgExpire) {
            Toast.makeText(
                context,
                context.getString(R.string.file_has_expired_access),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startSaveDownload()
        } else {
            var permissions = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            PermissionManager.requestPermissions(
                requireActivity(),
                permissions,
                context.getString(StoragePermission.getRationaleResId()),
                object : PermissionCallback {
                    override fun onRequestSuccess(permissions: List<String>, fromUserAgree: Boolean) {
                        startSaveDownload()
                    }

                    override fun onRequestFailed(permissions: List<String>) {}
                    override fun onGotoSetPermission() {}
                })
        }
    }

    private fun startSaveDownload() {
        if (AppLogger.isDebug) {
            AppLogger.e(logTag(this@VideoPlayerBaseFragment), "download video $messageId")
        }

        // An existing local copy counts as already saved, so no request is made.
        if (localFile != null && localFile?.exists() == true) {
            Toast.makeText(activity, R.string.video_saved, Toast.LENGTH_SHORT).show()
        } else {
            saveVideo()
        }
    }

    private fun hideSaveProgress() {
        // Resetting to 0 keeps a value left from a previous download from showing at the next
        // start.
        binding.progressBar.visibility = View.GONE
        binding.progressBar.progress = 0
    }

    private fun showSaveProgress() {
        binding.progressBar.visibility = View.VISIBLE
        binding.playImageView.visibility = View.GONE
        // Starts at 1 so the bar is not empty before the first progress update arrives.
        binding.progressBar.progress = 1
    }

    /**
     * Called from the prepared listener. The controller is created only once and anchored to the
     * player layout.
     */
    private fun startPlayback() {
        if (mediaController == null) {
            mediaController = MyMediaController(activity)
            mediaController?.setAnchorView(binding.playerLayout)
            mediaController?.setOnEventListener(this@VideoPlayerBaseFragment)
            binding.videoView.setMediaController(mediaController)
        }
        // With no saved position playback starts. Otherwise it only seeks and shows the bars, so a
        // restored video waits paused at that point.
        if (savedPosition == -1) {
            binding.videoView.start()
        } else {
            binding.videoView.seekTo(savedPosition)
            binding.title.visibility = View.VISIBLE
            binding.bottomBar.visibility = View.VISIBLE
        }
        mediaController?.setLockShow(false)
        binding.playImageView.visibility = View.GONE
        // Resizes the VideoView to fit the root view using the video's own dimensions, once the
        // player reports it is ready.
        if (binding.videoView.isReadyToPlay()) {
            binding.videoView.fixVideoViewSize(
                binding.root.width,
                binding.root.height,
                binding.videoView.videoWidth,
                binding.videoView.videoHeight
            )
        }
    }

    /**
     * Called on the main thread from the copy loop in downloadVideo.
     */
    fun updateProgress(curSize: Int, totalSize: Int) {
        // Progress is a percentage of the reported length. For example, 3 000 of 12 000 bytes
        // gives 25. totalSize is always positive here, because progress is only reported when
        // len > 0.
        val currentProgress = (curSize.toFloat() / totalSize * 100f).toInt()
        AppLogger.e(logTag(this), "curSize $curSize totalSize $totalSize progress $currentProgress")
        binding.progressBar.progress = currentProgress
    }

    fun showToast(text: String?) {
        // Also hides the processing overlay, so every toast ends the processing state.
        dismissProgressDialog()
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }

    fun getVideoUrl(fileUrl: String): String {
        // Plain concatenation: no slash is added or removed between the base and the path.
        return ServerUrls.getBaseUrl() + fileUrl
    }

    private fun showDialog(
        msg: String,
        OKListener: DialogInterface.OnClickListener,
        cancelListener: DialogInterface.OnClickListener
    ) {
        if (alertDialog == null) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.app_name)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, OKListener)
                .setNegativeButton(R.string.cancel, cancelListener)
            alertDialog = builder.create()
        }
        // Skips show while the dialog is already on screen, so repeated errors do not stack
        // dialogs.
        if (alertDialog != null && !alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
    }

    companion object {
        /**
         * Argument key for the page title read by bundleTitle.
         */
        const val BUNDLE_KEY_TITLE = "bundle_key_title"
        /**
         * Return values of initVideoData; -1 means neither source was set.
         */
        const val PLAY_FROM_FILE = 1
        const val PLAY_FROM_NETWORK = 2
    }

    /**
     * @return 1 play video from local file, 2 play video from network, -1 error
     */
    protected fun initVideoData(fileName: String, fileSize: Int, fileUrl: String?): Int {
        // A local file is used only if it exists, its length equals fileSize exactly, and storage
        // access is granted. For example, a 5000000-byte file with fileSize 5000000 plays from
        // disk, while a partial 3000000-byte file falls back to the network.
        if (!TextUtils.isEmpty(fileName)) {
            val saveFilePath = FileUtils.getSaveFilePath(fileName)
            // With an empty name, localFile keeps any earlier value, which may be null.
            localFile = File(saveFilePath)
        }
        if (localFile != null) {
            if (localFile!!.exists() && localFile!!.length() == fileSize.toLong()
                && StoragePermission.hasStorageAccess(requireContext())
            ) {
                if (AppLogger.isDebug) {
                    AppLogger.e(logTag(this), "play video from file $localFile")
                }
                videoUri = Uri.fromFile(localFile)
                if (AppLogger.isDebug) {
                    AppLogger.e(logTag(this), " video uri $videoUri")
                }
                binding.videoView.setVideoURI(videoUri)
                return PLAY_FROM_FILE
            } else {
                if (AppLogger.isDebug) {
                    AppLogger.e(logTag(this), "play video from network $fileUrl")
                }
                if (fileUrl != null) {
                    val videoUrl = getVideoUrl(fileUrl)
                    // Expiry is checked only on the network path, so a complete local copy still
                    // plays after expiry.
                    if (isMsgExpire) {
                        showAlertMsg(requireActivity().getString(R.string.file_has_expired_access))
                        hideSaveProgress()
                        return -1
                    }
                    videoUri = Uri.parse(videoUrl)
                    if (AppLogger.isDebug) {
                        AppLogger.e(logTag(this), "video uri $videoUri")
                    }
                    binding.videoView.setVideoURI(videoUri)
                    return PLAY_FROM_NETWORK
                }
            }
        }
        // Reached when no local file is set, or when the network path has no fileUrl.
        return -1
    }

    /**
     * The dialog cannot be cancelled, so the user can leave only through confirm, which pops this
     * fragment.
     */
    protected fun showAlertMsg(msg: String) {
        dismissProgressDialog()
        AlertDialog.Builder(activity).setTitle(R.string.app_name)
            .setCancelable(false)
            .setMessage(msg)
            .setPositiveButton(R.string.confirm) { dialog, which ->
                FragmentNavigator.popBack(this.parentFragmentManager)
            }.create().show()
    }

    /**
     * A one-shot listener: it resizes after the next layout and then removes itself, so each
     * orientation change triggers one resize.
     */
    private val layoutChangeListener: View.OnLayoutChangeListener =
        View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (binding.videoView.isReadyToPlay()) {
                binding.videoView.fixVideoViewSize(
                    binding.root.width,
                    binding.root.height,
                    binding.videoView.videoWidth,
                    binding.videoView.videoHeight
                )
            }
            binding.root.removeOnLayoutChangeListener(layoutChangeListener)
        }

    private fun addLayoutListener() {
        // Only added while resumed, since the resize needs the current view layout.
        if (isResumed) {
            binding.root.addOnLayoutChangeListener(layoutChangeListener)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any other orientation value adds no listener.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> addLayoutListener()
            Configuration.ORIENTATION_PORTRAIT -> addLayoutListener()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = FragmentVideoPlayerPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The binding is cleared last because the earlier steps still use it. Cancelling saveJob here
     * stops a running download.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.videoView.stopPlayback()
        mediaController?.release()
        mediaController = null
        saveJob?.cancel()
        (activity?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(
            phoneStateListener,
            PhoneStateListener.LISTEN_NONE
        )
        viewBinding = null
    }

    override fun onHide() {
        // Controller callback that hides the bars together with the controller.
        setControlsVisible(false)
    }

    override fun onPause() {
        super.onPause()
        // After an error the player position is not trusted, so the last saved value is kept.
        if (!mediaError) {
            savedPosition = binding.videoView.currentPosition
            // A finished video resets to -1 so resume does not seek to the end. For example, a
            // position of 60000 with a duration of 60000 becomes -1.
            if (savedPosition == binding.videoView.duration) {
                savedPosition = -1
            }
            binding.videoView.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Unlocks the screen orientation so the video can be rotated.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        if (savedPosition != -1) {
            binding.videoView.seekTo(savedPosition)
            // Shows the controller so the user can resume from the restored position.
            mediaController?.show()
        }
    }

    override fun onShow() {
        binding.playImageView.visibility = View.GONE
        setControlsVisible(true)
    }

    override fun onStart() {
        super.onStart()
        activity?.run {
            // The status bar is black while the page is started and returns to the app color in
            // onStop.
            FragmentNavigator.setStatusBarColor(this, ContextCompat.getColor(requireContext(), R.color.black))
        }
    }

    override fun onStop() {
        super.onStop()
        activity?.run {
            FragmentNavigator.setStatusBarColor(this, ContextCompat.getColor(requireContext(), R.color.status_bar_color))
        }
    }

    override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
        if (AppLogger.isDebug) {
            AppLogger.e(logTag(this), "onVideoSizeChanged $width $height")
        }
        // Uses the new size from the callback, since the view's own video size may not be updated
        // yet.
        if (binding.videoView.isReadyToPlay()) { // fix resize
            binding.videoView.fixVideoViewSize(
                binding.root.width,
                binding.root.height,
                width,
                height
            )
        }
    }

    /**
     * Wires the player callbacks and buttons, then shows the processing overlay until prepare or
     * error hides it. The call-state listener is registered last, and from Android 12 only when
     * READ_PHONE_STATE is granted.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.title.text = bundleTitle
        binding.backButton.setOnClickListener {
            // Prefers the navigation controller when there is one; otherwise the fragment manager
            // pops this page.
            val navController = findNavControllerOrNull(this)
            if (navController != null) {
                navController.navigateUp()
            } else {
                FragmentNavigator.popBack(this.parentFragmentManager)
            }
        }
        binding.videoView.setOnCompletionListener {
            if (AppLogger.isDebug) {
                AppLogger.e(logTag(this), "onCompletion")
            }
            // Completion clears the position, shows the replay button and keeps the controller
            // visible.
            savedPosition = -1
            binding.playImageView.visibility = View.VISIBLE
            mediaController?.setLockShow(true)
            setControlsVisible(true)
        }
        // Returning true marks the error as handled. Returning false lets the VideoView run its
        // default error handling.
        binding.videoView.setOnErrorListener { mp, what, extra ->
            if (AppLogger.isDebug) {
                AppLogger.e(logTag(this), "onError what:$what extra:$extra")
            }
            savedPosition = -1
            dismissProgressDialog()
            mediaError = true
            if (context != null) {
                // With no network and an extra of -1004, only a toast is shown.
                if (!NetworkUtils.isNetworkAvailable(requireContext())
                    && extra == -1004
                ) {
                    lifecycleScope.launchWhenStarted {
                        showToast(requireActivity().getString(R.string.noNetwork))
                    }
                    return@setOnErrorListener true
                }
            }
            // System or unsupported-format errors offer the external viewer and keep the bars
            // visible.
            if (extra == MediaPlayer.MEDIA_ERROR_SYSTEM
                || extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED
            ) {
                showUnsupportedDialog(fileUrl, contentType)
                setControlsVisible(true)
                return@setOnErrorListener true
            }
            false
        }
        binding.videoView.setOnPreparedListener {
            if (AppLogger.isDebug) {
                AppLogger.e(logTag(this), "onPrepared ")
            }
            dismissProgressDialog()
            // A successful prepare clears any earlier error, so onPause saves the position again.
            mediaError = false
            startPlayback()
        }
        binding.playImageView.setOnClickListener {
            if (isMsgExpire) {
                lifecycleScope.launchWhenStarted {
                    showToast(requireActivity().getString(R.string.file_has_expired_access))
                }
                return@setOnClickListener
            } else if (videoUri != null && !binding.videoView.isPlaying && binding.videoView.isReadyToPlay()) {
                binding.playImageView.visibility = View.GONE
                binding.videoView.seekTo(0)
                binding.videoView.start()
                mediaController?.setLockShow(false)
            }
        }
        binding.btnSave.setOnClickListener {
            checkSavePermission(view.context)
        }
        binding.videoView.setOnVideoSizeChangedListener(this)
        showProgress(view.context.getString(R.string.proccessing))
        // From Android 12, listening to call state requires READ_PHONE_STATE. Without it, the
        // method returns before registering the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionManager.hasPermission(
                    view.context,
                    Manifest.permission.READ_PHONE_STATE
                )
            ) return
        }

        (view.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(
            phoneStateListener,
            PhoneStateListener.LISTEN_CALL_STATE
        )
    }

}
