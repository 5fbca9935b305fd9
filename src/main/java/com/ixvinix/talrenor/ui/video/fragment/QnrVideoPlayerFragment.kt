/*
 * Plays one video in an ExoPlayer, from a local file or a URL, and pauses it when the phone starts
 * ringing. onCreate reads the URL, file name and MIME type from the arguments. onViewCreated
 * builds the player, picks the source, starts playback and registers the call-state listener, and
 * onDestroyView releases the player and unregisters that listener. Player callbacks drive the
 * loading spinner, the keep-screen-on flag and the error feedback. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.ixvinix.talrenor.ui.video.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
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
import androidx.annotation.OptIn
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import backpress.BackPressHandler
import app.friend.ui.UiCallbackRouter
import com.talrenor.R
import com.talrenor.databinding.FragmentVideoPlayerPageBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import app.ui.coroutine.QnrVideoPlayerClickListener
import download.isDownloaded
import files.toFilePath
import app.fans.handlers.ClickDispatcher
import java.io.File
import app.util.CommonUtils2
import views.applyInsets

class QnrVideoPlayerFragment : MemoryDumpFragment(),
    BackPressHandler {
    internal var binding: FragmentVideoPlayerPageBinding? = null
    /**
     * Non-null view of binding; reading it before onCreateView or after onDestroyView throws.
     */
    private val vb: FragmentVideoPlayerPageBinding
        get() = binding!!
    private var player: ExoPlayer? = null

    internal var mimeType: String? = null
    internal var url: String? = null
    private var fileName: String? = null
    private var unsupportedDialog: AlertDialog? = null
    internal var cacheFile: File? = null
    private var videoUri: Uri? = null

    private val videoPhoneStateListener = object : PhoneStateListener() {
        // Latches while a call is active, so repeated RINGING callbacks pause only once; only IDLE
        // clears it, since OFFHOOK is not handled.
        var isPhoneCall = false
        override fun onCallStateChanged(state: Int, phoneNumber: String) {
            when (state) {
                TelephonyManager.CALL_STATE_RINGING ->
                    if (isPhoneCall == false) {
                        isPhoneCall = true
                        // Pauses only if playback is running, so a video the user already paused
                        // stays as it is.
                        player?.run {
                            if (isPlaying) {
                                pause()
                            }
                        }
                    }

                TelephonyManager.CALL_STATE_IDLE ->
                    isPhoneCall = false
            }
        }
    }

    private fun showAlertUnsupportedDialog() {
        val message = requireContext().getString(R.string.video_unsupport_message)
        val confirm = QnrVideoPlayerClickListener(this, 0)
        val cancel = QnrVideoPlayerClickListener(this, 1)

        // The dialog is built on first use and reused afterwards, so repeated unsupported-format
        // errors never stack dialogs.
        unsupportedDialog ?: run {
            unsupportedDialog = AlertDialog.Builder(requireActivity()).apply {
                setTitle(R.string.app_name)
                setMessage(message)
                setPositiveButton(R.string.confirm, confirm)
                setNegativeButton(R.string.cancel, cancel)
            }.create()
        }
        // Showing is skipped while the dialog is already visible.
        if (unsupportedDialog != null && !unsupportedDialog!!.isShowing) {
            unsupportedDialog?.show()
        }
    }

    private fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Always returns true, so back presses here only pop this fragment from the parent back stack.
     */
    override fun onBackPressed(): Boolean {
        CommonUtils2.popBackStack(parentFragmentManager)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(TAG, "onCreate")
        arguments?.run {
            getString(BUNDLE_KEY_TXID)
            getString(BUNDLE_KEY_CHATROOMID)
            url = getString(BUNDLE_KEY_URL)
            fileName = getString(BUNDLE_KEY_fileName)
            mimeType = getString(BUNDLE_KEY_MIME)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        LogUtil.log(TAG, "onCreateView")
        binding = FragmentVideoPlayerPageBinding.inflate(inflater)
        return binding!!.root
    }

    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")
        super.onDestroyView()
        // Release frees the decoder and surface before the binding is dropped, and LISTEN_NONE
        // stops call callbacks from reaching a released player.
        player?.release()

        val tm = requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        tm.listen(videoPhoneStateListener, PhoneStateListener.LISTEN_NONE)

        binding = null
    }

    /**
     * Leaving the screen pauses playback but keeps the player, so onResume does not restart it
     * automatically.
     */
    override fun onPause() {
        super.onPause()
        LogUtil.log(TAG, "onPause")
        player?.run {
            if (isPlaying) {
                pause()
            }
        }
    }

    override fun onResume() {
        LogUtil.log(TAG, "onResume")
        super.onResume()
        // Clears any forced orientation each time the fragment resumes, letting the player rotate
        // freely.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    private fun createPlayer(): ExoPlayer =
        ExoPlayer.Builder(requireContext()).build().apply {
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    super.onPlaybackStateChanged(playbackState)
                    when (playbackState) {
                        // The first READY hides the spinner and keeps the screen awake while the
                        // video can play.
                        Player.STATE_READY -> {
                            vb.loadProgressBar.visibility = View.GONE
                            vb.videoView.keepScreenOn = true
                        }

                        // Once playback ends the screen may sleep again.
                        Player.STATE_ENDED -> {
                            vb.videoView.keepScreenOn = false
                        }
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    super.onPlayerError(error)
                    vb.loadProgressBar.visibility = View.GONE
                    // Every error hides the spinner; only unsupported formats and failed network
                    // connections give feedback, and other codes stay silent.
                    when (error.errorCode) {
                        PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED -> { //4005
                            showAlertUnsupportedDialog()
                        }
                        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> { //2001
                            val msg = getString(R.string.noNetwork)
                            showToast(msg)
                        }
                    }
                }
            })
        }

    @OptIn(UnstableApi::class)
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.log(TAG, "onViewCreated")

        binding!!.btnForward.visibility = View.GONE
        binding!!.title.visibility = View.GONE
        binding!!.bottomBar.visibility = View.GONE

        // The player is created after the view exists, because its listener writes to the binding.
        player = createPlayer()

        binding!!.videoView.player = player
        binding!!.videoView.setShowNextButton(false)
        binding!!.videoView.setShowPreviousButton(false)
        binding!!.videoView.setFullscreenButtonClickListener(
            UiCallbackRouter(
                this,
                7
            )
        )
        binding!!.backButton.setOnClickListener(ClickDispatcher(this,
            29))
        binding!!.loadProgressBar.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(url)) {
            // cacheFile is set only when a file name was passed, so without one the URL is always
            // streamed.
            if (!TextUtils.isEmpty(fileName)) {
                val filePath =  toFilePath(fileName)
                cacheFile = File(filePath)
            }
            videoUri =
                if (cacheFile?.exists() == true && isDownloaded(requireContext())) {
                    Uri.fromFile(cacheFile)
                } else {
                    Uri.parse(url)
                }
            videoUri?.run {
                // The second argument is the start position in milliseconds, so playback begins
                // one second into the video.
                player?.setMediaItem(MediaItem.fromUri(this), 1000)
                // playWhenReady is set before prepare, so playback starts on its own once
                // buffering reaches READY.
                player?.playWhenReady = true
                player?.prepare()
            }
        } else {
            // With no URL the player gets no media item, so only this dialog and the hidden
            // spinner tell the user the file cannot play.
            binding?.run {
                val alertTitleMessage = requireContext().getString(R.string.file_cannot_play)
                val listener = QnrVideoPlayerClickListener(this@QnrVideoPlayerFragment,
                    2)
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.app_name)
                    .setMessage(alertTitleMessage)
                    .setPositiveButton(R.string.ok, listener)
                    .create()
                    .show()
                loadProgressBar.visibility = View.GONE
            }
        }
        // From Android 12 on, call-state listening needs READ_PHONE_STATE. Without that permission
        // the listener is never registered, and incoming calls do not pause the video.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(requireActivity(),
                    Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
                (requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(
                    videoPhoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE
                )
            }
        } else {
            //below android 12
            (requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).listen(
                videoPhoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE
            )
        }
        binding!!.root.applyInsets(2, true)
    }

    companion object {
        const val BUNDLE_KEY_fileName = "bundle_key_file_Name"
        const val BUNDLE_KEY_URL = "bundle_key_url"
        const val BUNDLE_KEY_MIME = "bundle_key_content_type"
        const val BUNDLE_KEY_CHATROOMID = "bundle_key_chatRoomId"
        const val BUNDLE_KEY_TXID = "bundle_key_txid"
        private const val TAG = "QnrVideoPlayerFragment"
    }
}
