package com.ixvinix.talrenor.ui.video.fragment

import android.app.AlertDialog
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.chat.Message2
import app.friend.ui.UiCallbackRouter
import app.chatroom.callback.DialogClickHandler
import app.ui.callbacks.PayloadClickDispatcher
import app.ui.coroutine.VideoPlayerClickListener
import app.ui.coroutine.VideoPlayerDialogListener
import app.ui.coroutine.VideoPlayerSuspendTask
import app.ui.coroutine.saveVideo
import app.util.CommonUtils2
import backpress.BackPressHandler
import callbacks.PermissionRequester
import com.talrenor.R
import com.talrenor.databinding.FragmentVideoPlayerPageBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.video.viewmodel.VideoPlayerFragmentViewModel
import download.isDownloaded
import files.toFilePath
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.VideoMessage
import java.io.File

/**
 * Plays the video of one chat message (opened from the chat room and its media list with the
 * message's txId, chat room id and the room's title). A copy saved on the device plays from the
 * file; otherwise the video streams from the server, unless its access time has passed. The bottom
 * bar forwards the message or saves the video to the Movies folder.
 */
class VideoPlayerFragment : MemoryDumpFragment(), BackPressHandler {
    private var viewBinding: FragmentVideoPlayerPageBinding? = null

    /** The page's views, between onCreateView and onDestroyView. */
    val binding: FragmentVideoPlayerPageBinding
        get() = viewBinding!!

    private val viewModel: VideoPlayerFragmentViewModel by viewModels()

    /** The chat room the message belongs to (bundle_key_chatRoomId). */
    val chatRoomIdLazy: Lazy<String?> = lazy { arguments?.getString(BUNDLE_KEY_CHATROOMID) }

    val mChatRoomId: String?
        get() = chatRoomIdLazy.value

    private val txId: String?
        get() = arguments?.getString(BUNDLE_KEY_TXID)

    /** The message on screen, once loaded. */
    val message: Message2?
        get() = viewModel.message.value

    /** The message with the saved copy being played, when it plays from the device. */
    var videoMessage: VideoMessage? = null

    val fileName: String?
        get() = message?.mediaField?.fileName

    val fileUrl: String?
        get() = message?.mediaField?.fileUrl

    /** The device copy that plays, if any. */
    val videoFile: File?
        get() = videoMessage?.file

    /** Where Save writes the video. */
    val downloadedFile: File?
        get() = fileName?.let { File(toFilePath(it)) }

    /** The server keeps a message's file until its expireTime; after that it can't be fetched. */
    val isAccessExpired: Boolean
        get() = message?.mediaField?.expireTime.let { !TextUtils.isEmpty(it) && PermissionRequester.isBeforeNow(it) }

    val TAG = "VideoPlayerFragment"

    private var player: ExoPlayer? = null
    private var saveJob: Job? = null
    private var unsupportedDialog: AlertDialog? = null

    fun isFileExpired(): Boolean = isAccessExpired

    /** The full address of a file path the server gave. */
    fun getVideoUrl(fileUrl: String): String = ServerUrls.getBaseUrl() + fileUrl

    @JvmName("videoUrlOf")
    fun String.getVideoUrl(): String = getVideoUrl(this)

    override fun onBackPressed(): Boolean {
        CommonUtils2.popBackStack(parentFragmentManager)
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LogUtil.log(TAG, "onCreateView")
        viewBinding = FragmentVideoPlayerPageBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = arguments?.getString(BUNDLE_KEY_TITLE)
        binding.backButton.setOnClickListener(VideoPlayerClickListener(this, 1))
        binding.btnForward.setOnClickListener(VideoPlayerClickListener(this, 0))
        binding.btnSave.setOnClickListener(PayloadClickDispatcher(22, this, binding.btnSave))

        player = createPlayer()
        binding.videoView.player = player
        binding.videoView.setFullscreenButtonClickListener(UiCallbackRouter(this, 8))
        binding.loadProgressBar.visibility = View.VISIBLE

        viewModel.message.observe(viewLifecycleOwner) { onMessageLoaded(it) }
        viewModel.getMessage(requireContext(), txId ?: "", mChatRoomId ?: "")
    }

    override fun onResume() {
        super.onResume()
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        saveJob?.cancel()
        player?.release()
        player = null
        viewBinding = null
    }

    private fun createPlayer(): ExoPlayer =
        ExoPlayer.Builder(requireContext()).build().apply {
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    if (playbackState == Player.STATE_READY) {
                        viewBinding?.loadProgressBar?.visibility = View.GONE
                    }
                    viewBinding?.videoView?.keepScreenOn = playbackState == Player.STATE_READY
                }

                override fun onPlayerError(error: PlaybackException) {
                    viewBinding?.loadProgressBar?.visibility = View.GONE
                    when (error.errorCode) {
                        PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED -> showUnsupportedDialog()
                        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> showToast(getString(R.string.noNetwork))
                    }
                }
            })
        }

    /**
     * A missing message can't play. A copy saved on the device plays from the file; otherwise the
     * server's copy streams, unless its access time has passed or the server answers that it is
     * gone (then the message is marked not downloaded).
     */
    private fun onMessageLoaded(msg: Message2?) {
        if (msg == null) {
            binding.loadProgressBar.visibility = View.GONE
            showAlertMsg(getString(R.string.file_cannot_play))
            return
        }
        val saved = downloadedFile
        if (saved != null && saved.exists() && saved.length() > 0 && isDownloaded(requireContext())) {
            val local = VideoMessage(msg, saved)
            videoMessage = local
            viewLifecycleOwner.lifecycleScope.launch { playVideo(local) }
            return
        }
        val url = fileUrl
        if (TextUtils.isEmpty(url)) {
            binding.loadProgressBar.visibility = View.GONE
            showAlertMsg(getString(R.string.file_cannot_play))
            return
        }
        if (isAccessExpired) {
            binding.loadProgressBar.visibility = View.GONE
            showAlertMsg(getString(R.string.file_has_expired_access))
            return
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val gone = withContext(Dispatchers.IO) {
                val invalid = VideoPlayerSuspendTask(this@VideoPlayerFragment, msg, 0).invokeSuspend() == true
                if (invalid) VideoPlayerSuspendTask(this@VideoPlayerFragment, msg, 1).invokeSuspend()
                invalid
            }
            if (gone) {
                binding.loadProgressBar.visibility = View.GONE
                showAlertMsg(getString(R.string.file_has_expired_access))
            } else {
                play(Uri.parse(getVideoUrl(url!!)))
            }
        }
    }

    /** Plays the saved copy of a message. */
    suspend fun playVideo(videoMessage: VideoMessage) = withContext(Dispatchers.Main) {
        play(Uri.fromFile(videoMessage.file))
    }

    private fun play(uri: Uri) {
        player?.run {
            setMediaItem(MediaItem.fromUri(uri))
            playWhenReady = true
            prepare()
        }
    }

    /** Save: downloads the video into the Movies folder (see saveVideo). */
    fun startDownload() {
        saveJob = viewLifecycleOwner.lifecycleScope.launch { saveVideo() }
    }

    fun showImageProgress(current: Long, total: Long) {
        if (total > 0) {
            viewBinding?.downloadProgressBar?.progress = (current * 100 / total).toInt()
        }
    }

    fun showToast(text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }

    /** A notice whose confirm button closes the player. */
    fun showAlertMsg(msg: String) {
        AlertDialog.Builder(activity).setTitle(R.string.app_name)
            .setCancelable(false)
            .setMessage(msg)
            .setPositiveButton(R.string.confirm, VideoPlayerDialogListener(this, 1))
            .create().show()
    }

    /** The format can't be played here: offers to open the video with another app. */
    private fun showUnsupportedDialog() {
        val dialog = unsupportedDialog ?: AlertDialog.Builder(activity)
            .setTitle(R.string.app_name)
            .setMessage(R.string.video_unsupport_message)
            .setPositiveButton(R.string.confirm, DialogClickHandler(8, fileUrl, this, message?.mediaField?.contentType))
            .setNegativeButton(R.string.cancel, VideoPlayerDialogListener(this, 0))
            .create().also { unsupportedDialog = it }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    companion object {
        const val BUNDLE_KEY_TXID = "bundle_key_txid"
        const val BUNDLE_KEY_CHATROOMID = "bundle_key_chatRoomId"
        const val BUNDLE_KEY_TITLE = "bundle_key_title"
    }
}
