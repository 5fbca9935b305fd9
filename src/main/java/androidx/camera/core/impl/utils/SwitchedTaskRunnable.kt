package androidx.camera.core.impl.utils

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.view.View

import androidx.camera.core.SurfaceOutput
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.video.internal.BufferProvider
import androidx.camera.video.internal.audio.AudioSource
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.motion.widget.ViewTransition
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.audio.AudioManagerCompat
import androidx.media3.common.util.ConditionVariable
import androidx.media3.exoplayer.analytics.MediaMetricsListener
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import androidx.media3.ui.PlayerView
import androidx.room.TransactionExecutor
import androidx.window.embedding.ExtensionEmbeddingBackend
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.impl.utils.WorkForegroundRunnable
import androidx.work.impl.utils.futures.SettableFuture

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.common.util.concurrent.ListenableFuture
import com.ixvinix.talrenor.ui.chatroom.fragment.EmojiReactionSummaryBottomSheetDialogFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment

import app.chat.Member

import java.util.concurrent.CountDownLatch

/**
 * Runnable that dispatches to one of several deferred tasks, selected by [opcode].
 */
class SwitchedTaskRunnable(val opcode: Int, val target: Any, val argument: Any) : Runnable {
    /**
     * Casts happen only in the chosen branch, so a target or argument of the wrong type fails with
     * ClassCastException when the task runs, not when it is built.
     */
    override fun run() {
        when (opcode) {
            // Each opcode fixes the expected types of target and argument; callers must pair them
            // as each branch casts.
            0 -> Threads.a(target as Runnable, argument as CountDownLatch)
            1 -> DualSurfaceProcessor.g(target as DualSurfaceProcessor, argument as SurfaceRequest)
            2 -> DualSurfaceProcessor.f(target as DualSurfaceProcessor, argument as SurfaceOutput)
            3 -> AudioSource.d(target as AudioSource, argument as BufferProvider)
            4 -> AudioSource.c(target as AudioSource.AudioSourceCallback, argument as Throwable)
            5 -> AudioSource.f(target as AudioSource, argument as CallbackToFutureAdapter.Completer<*>)
            6 -> AudioSource.i(target as AudioSource, argument as AudioSource.AudioSourceCallback)
            7 -> ViewTransition.a(target as ViewTransition, argument as Array<View>)
            8 -> ResourcesCompat.FontCallback.a(target as ResourcesCompat.FontCallback, argument as Typeface)
            9 -> SimpleBasePlayer.p(target as SimpleBasePlayer, argument as ListenableFuture<*>)
            10 -> AudioManagerCompat.a(target as Context, argument as ConditionVariable)
            11 -> MediaMetricsListener.d(target as MediaMetricsListener, argument as TrackChangeEvent)
            12 -> MediaMetricsListener.c(target as MediaMetricsListener, argument as NetworkEvent)
            13 -> MediaMetricsListener.a(target as MediaMetricsListener, argument as PlaybackErrorEvent)
            14 -> MediaMetricsListener.b(target as MediaMetricsListener, argument as PlaybackMetrics)
            15 -> MediaMetricsListener.e(target as MediaMetricsListener, argument as PlaybackStateEvent)
            16 -> AudioRendererEventListener.EventDispatcher.m(target as AudioRendererEventListener.EventDispatcher, argument as String)
            17 -> DefaultAudioSink.a(target as AudioSink.Listener, argument as AudioSink.AudioTrackConfig)
            18 -> SphericalGLSurfaceView.b(target as SphericalGLSurfaceView, argument as SurfaceTexture)
            19 -> PlayerView.a(target as PlayerView, argument as Bitmap)
            20 -> TransactionExecutor.a(target as Runnable, argument as TransactionExecutor)
            21 -> ExtensionEmbeddingBackend.SplitListenerWrapper.a(target as ExtensionEmbeddingBackend.SplitListenerWrapper, argument as ArrayList<*>)
            22 -> SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper, argument as WindowLayoutInfo)
            23 -> WorkerWrapper.a(target as WorkerWrapper, argument as ListenableFuture<*>)
            24 -> ConstraintTracker.a(target as MutableList<*>, argument as ConstraintTracker)
            25 -> WorkForegroundRunnable.a(target as WorkForegroundRunnable, argument as SettableFuture<*>)
            26 -> {
                val bottomSheet = target as View
                val dialogFragment = argument as EmojiReactionSummaryBottomSheetDialogFragment
                // This line only references the companion object and does nothing else.
                EmojiReactionSummaryBottomSheetDialogFragment.Companion

                // BottomSheetBehavior.from throws if the view's layout params do not carry a
                // BottomSheetBehavior, so the view passed in must be the sheet itself.
                val behavior = BottomSheetBehavior.from<View>(bottomSheet)
                val displayMetrics = dialogFragment.resources.displayMetrics
                // Peek height is 40% of the screen height, truncated toward zero; on a 2400 pixel
                // tall display that is 960 pixels.
                behavior.peekHeight = (displayMetrics.heightPixels * 0.4).toInt()
                // The sheet opens collapsed at the peek height. With skipCollapsed false, dragging
                // down from expanded stops there before hiding.
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                behavior.isFitToContents = true
                behavior.skipCollapsed = false
                behavior.isDraggable = true
            }
            27 -> {
                val fragment = target as FindFriendAndColleaguesFragment
                val maskInfo = argument as Member
                // The double-bang throws NullPointerException if the fragment's view binding has
                // already been cleared, for example after its view is destroyed.
                fragment._binding!!.addressBookMaskView.applyWatermark(
                    fragment._binding!!.addressBookLayout,
                    maskInfo.userId,
                    ColorUtils.setAlphaComponent(Color.BLACK, 20)
                )
            }
            28 -> {
                val fragment = target as FindFriendAndColleaguesFragment
                val text = argument as String
                // This branch reads through binding rather than _binding, so a cleared binding is
                // handled by that accessor rather than the double-bang used in the branch above.
                fragment.binding.eaMaskView.applyWatermark(
                    fragment.binding.eaLayout,
                    text,
                    ColorUtils.setAlphaComponent(Color.BLACK, 20)
                )
            }
            else -> JobInfoSchedulerService.a(target as JobInfoSchedulerService, argument as JobParameters)
        }
    }
}
