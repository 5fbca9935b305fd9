package com.ixvinix.talrenor.ui.schedule.fragment

import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import app.audio.AudioPlayer
import app.chat.ScheduleMessage
import app.collation.LazyFactory
import files.FileUtils
import app.ui.callbacks.HeartbeatTask
import com.ixvinix.talrenor.global.component.LogUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the content a scheduled share shows.
 *
 * For [SchedulePhotoFragment] it decodes the preview bitmap, from the
 * saved schedule message file when viewing existing content and from the
 * picked [Uri] otherwise, hands it to [LaunchedActionCoroutine] on the
 * main dispatcher and keeps it as the fragment's preview bitmap.
 *
 * For [ScheduleAudioRecordFragment] it runs the wave animation while the
 * recording is handled on the IO dispatcher, then resets the player state,
 * stops the animation and restores the text.
 */
class ScheduleContentLoader(
    private val fragment : ScheduleCommonFragment,
    private val argument : Comparable<*>,
    private val kind: Int
) {


    /**
     * kind 0 expects a SchedulePhotoFragment with a Uri; any other kind expects a
     * ScheduleAudioRecordFragment with a String path. A mismatch throws ClassCastException.
     */
    suspend fun load() {
        when (kind) {
            0-> loadPhoto(
                (fragment as SchedulePhotoFragment),
                argument as Uri
            )
            else -> loadAudio(
                (fragment as ScheduleAudioRecordFragment),
                argument as String
            )
        }
    }

    private suspend fun loadPhoto(
        fragment : SchedulePhotoFragment,
        uri: Uri
    ) {
        // Any exception other than cancellation, including a failed decode or cast, is swallowed and leaves the preview
        // unchanged.
        try {
            fragment.run {
                LogUtil.dateFormat.run {

                    val optimalWidth =
                        requireActivity().resources.displayMetrics.widthPixels / 3 * 2
                    val newScaledBitmap = if (mIsViewScheduleContent) {
                        // Viewing existing content requires at least one schedule message whose
                        // first entry is a ScheduleMessage.
                        val chatMessage = mScheduleMsg!![0] as ScheduleMessage
                        val path = chatMessage.path
                        val fileName = chatMessage.fileName
                        val sendImgFilePath =
                            FileUtils.getFileAbsName(
                                requireActivity(),
                                path,
                                fileName
                            )
                        LazyFactory.decodeScaledBitmap(sendImgFilePath, optimalWidth, true)
                    } else {
                        val bitmap = LazyFactory.decodeUriScaledRotated(
                            requireActivity(),
                            uri,
                            optimalWidth
                        )
                        bitmap

                    }

                    // A null or recycled bitmap is neither delivered nor kept as the preview.
                    if (null != newScaledBitmap && !newScaledBitmap.isRecycled) {

                        withContext(
                            Dispatchers.Main
                        ) { HeartbeatTask().showSchedulePhoto(fragment, newScaledBitmap) }
                        // Stored only after the main-dispatcher hand-off has returned.
                        bitmap = newScaledBitmap
                    }


                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            e.message
        }
    }

    private suspend fun loadAudio(fragment : ScheduleAudioRecordFragment,audioPath:String) {
        fragment.run {

            // Returns early when the view is gone, so the animation is never started.
            if (binding == null) {
                return
            }
            (vb.audioMeWave.drawable as? AnimationDrawable)?.takeUnless { it.isRunning }
                ?.start()
            // The text is saved before recording so it can be restored afterwards.
            val meTxt =
                vb.audioMeTxt.text.toString()
            withContext(
                Dispatchers.IO,
                AudioRecordCoroutine(fragment, audioPath, 0)
            )

            // The player is marked not playing even if the view was destroyed during the IO work.
            AudioPlayer.getInstance().playing = false
            // Checked again because the view may have been destroyed while the IO work ran.
            if (binding != null) {
                (vb.audioMeWave.drawable as?
                        AnimationDrawable)?.apply{
                    stop()
                    // Returns the animation to its first frame so it does not freeze mid-cycle.
                    selectDrawable(0)
                }

                vb.audioMeTxt.text = meTxt

            }

        }
    }

}
