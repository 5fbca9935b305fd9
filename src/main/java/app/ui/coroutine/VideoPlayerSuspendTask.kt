/*
 * Runs one suspendable step for a video message and returns Any, so callers must cast the result.
 * Action 0 returns true only when the request made through HttpRequest.get for the video URL
 * answers 204 No Content. It returns false for any other code or any exception. Other actions
 * record download status N for the message and return Unit.
 */
package app.ui.coroutine

import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.ui.video.fragment.VideoPlayerFragment

import app.account.MessageManager
import app.chat.Message2

import java.net.HttpURLConnection

// action 0 checks whether the video URL answers 204, the others mark the download status
class VideoPlayerSuspendTask(val fragment: VideoPlayerFragment, val data: Message2, val action: Int)
 {
    suspend fun invokeSuspend(): Any {
        when (action)
        {
            0 -> {
                var invalid: Boolean = false
                try {
                    val fileUrl: String = data.mediaField.fileUrl
                    val videoUrl = fragment.getVideoUrl(fileUrl)
                    invalid =
                        HttpURLConnection.HTTP_NO_CONTENT == HttpRequest.get(videoUrl).getResponseCode()
                } catch (e: Exception) {
                    invalid = false
                }
                return invalid
            }
            else -> {
                MessageManager.getInstance().updateDownloadStatus(fragment.getActivity(), fragment.mChatRoomId, data.txId, "N")
                return Unit
            }
        }
    }
}
