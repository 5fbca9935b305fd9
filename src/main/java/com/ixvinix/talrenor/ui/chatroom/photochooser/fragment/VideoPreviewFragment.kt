package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.dialog.DialogHelper
import app.share.SavedStateViewModelProviderFactory
import app.ui.callbacks.SuspendTask
import app.ui.callbacks.UiCallback
import app.util.CommonUtils2
import backpress.BackPressHandler
import com.google.android.gms.common.images.Size
import com.talrenor.R
import com.ixvinix.talrenor.ui.MemoryDumpFragment
import com.ixvinix.talrenor.ui.chatroom.photochooser.viewmodel.VideoPreviewFragmentViewModel
import com.ixvinix.talrenor.ui.video.fragment.VideoRecordFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows a video picked from the album or just recorded (BUNDLE_KEY_VIDEO_URI) before it is sent.
 * Send checks the network and the size and length limits, asks to confirm a big video, then
 * copies the video into the app's cache and hands the copy to the chat room's listener, or, with
 * none, returns it through AlbumChooserFragment's result.
 */
class VideoPreviewFragment : MemoryDumpFragment(), BackPressHandler {

    /** The chat room's listener (set when the preview was opened by fragment transaction). */
    var videoSelectListener: OnVideoSelectListener? = null

    val vm: VideoPreviewFragmentViewModel by viewModels {
        SavedStateViewModelProviderFactory(this, UiCallback(this, 26))
    }

    var mVideoUri: Uri? = null
    private var isFromCamera = false

    /** The video's size in MB, its length in ms, bit rate and picture size (SuspendTask 5). */
    var fileSize = 0
    var videoDuration = 0
    var videoBitrate = 0
    var videoSize: Size? = null

    val playbackDuration: Int
        get() = videoDuration

    private var player: ExoPlayer? = null
    private var progressLayout: View? = null
    private var progressBar: ProgressBar? = null
    private var progressText: TextView? = null

    fun setListener(listener: OnVideoSelectListener?) {
        videoSelectListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mVideoUri = BundleCompat.getParcelable(it, BUNDLE_KEY_VIDEO_URI, Uri::class.java)
            isFromCamera = it.getBoolean(BUNDLE_KEY_IS_FROM_CAMERA, false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_video_preview, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressLayout = view.findViewById(R.id.progressLayout)
        progressBar = view.findViewById(R.id.progressBar)
        progressText = view.findViewById(R.id.progressText)
        ViewCompat.requireViewById<View>(view, R.id.backButton).setOnClickListener(VideoPreviewClickListener(this, 0))
        ViewCompat.requireViewById<View>(view, R.id.sendButton).setOnClickListener(VideoPreviewClickListener(this, 1))

        player = ExoPlayer.Builder(requireContext()).build()
        ViewCompat.requireViewById<PlayerView>(view, R.id.videoView).player = player
        mVideoUri?.let {
            player?.setMediaItem(MediaItem.fromUri(it))
            player?.prepare()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) { SuspendTask(5, this@VideoPreviewFragment)() }
        }
        viewLifecycleOwner.lifecycleScope.launch { VideoPreviewViewerCollector() }
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        player?.release()
        player = null
        progressLayout = null
        progressBar = null
        progressText = null
    }

    override fun onBackPressed(): Boolean {
        VideoPreviewClickListener(this, 0).onClick(requireView())
        return true
    }

    /** Copies the video into the app's cache; onCopyVideoStateChanged takes it from there. */
    fun sendVideo() {
        val uri = mVideoUri ?: return
        vm.copyVideo(uri)
    }

    fun onCopyVideoStateChanged(state: VideoPreviewFragmentViewModel.CopyVideoState) {
        when (state) {
            is VideoPreviewFragmentViewModel.CopyVideoState.Loading -> {
                progressLayout?.visibility = View.VISIBLE
                progressBar?.progress = state.progress
                progressText?.text = "${state.progress}%"
            }

            is VideoPreviewFragmentViewModel.CopyVideoState.Success -> {
                progressLayout?.visibility = View.GONE
                notifySelected(state.videoPath)
            }

            VideoPreviewFragmentViewModel.CopyVideoState.Fail -> {
                progressLayout?.visibility = View.GONE
                DialogHelper.showLoadFailedDialog(requireActivity()) {}
            }
        }
    }

    /**
     * The listener gets the copy and the recorder or album screens close back to the chat room;
     * without a listener the result goes back through the navigation graph.
     */
    private fun notifySelected(videoPath: String) {
        val listener = videoSelectListener
        if (listener != null) {
            listener.onVideoSelect(listOf(videoPath))
            val first = if (isFromCamera) VideoRecordFragment::class.java.name else AlbumChooserFragment::class.java.name
            CommonUtils2.popBackStackInclusiveByName(parentFragmentManager, first)
        } else {
            AlbumChooserFragment.setVideoResult(this, arrayListOf(videoPath), isFromCamera)
        }
    }

    companion object {
        const val BUNDLE_KEY_VIDEO_URI = "BUNDLE_KEY_VIDEO_URI"
        const val BUNDLE_KEY_IS_FROM_CAMERA = "BUNDLE_KEY_IS_FROM_CAMERA"

        /** A notice with a confirm button that runs listener, and a cancel button. */
        fun showConfirmDialog(activity: Activity?, message: String, listener: DialogInterface.OnClickListener) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.confirm, listener)
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show()
        }
    }
}
