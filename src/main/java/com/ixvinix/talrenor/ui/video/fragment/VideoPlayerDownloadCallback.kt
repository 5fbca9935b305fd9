package com.ixvinix.talrenor.ui.video.fragment

import callbacks.ListRequestListener

/**
 * The storage permission asked before the player saves its video (Android 10 and older): granted,
 * the download starts; refused, nothing is saved.
 */
class VideoPlayerDownloadCallback(private val fragment: VideoPlayerFragment) : ListRequestListener {
    override fun onRequestSuccess(list: List<String>, allGranted: Boolean) {
        fragment.startDownload()
    }

    override fun onGotoSetPermission() {}

    override fun onRequestFailed(list: List<String>) {}
}
