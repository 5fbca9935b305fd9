package app.ui.callbacks

import android.content.Intent
import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.core.impl.CameraStateRegistry
import androidx.camera.core.impl.DeferrableSurfaces
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.camera.core.processing.concurrent.DualSurfaceProcessorNode
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.internal.audio.AudioStream
import androidx.camera.video.internal.audio.SilentAudioStream
import androidx.compose.material.ripple.RippleHostView
import androidx.compose.ui.Actual_androidKt
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.compose.ui.text.input.TextInputServiceAndroid
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.helper.widget.Carousel
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import androidx.paging.LivePagedList
import androidx.room.RoomTrackingLiveData
import androidx.room.`RoomTrackingLiveData$observer$1`
import androidx.work.CoroutineWorker
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.motion.MaterialBackOrchestrator
import com.google.common.util.concurrent.ListenableFuture
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.WebViewFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeValidateCodeFragment
import com.ixvinix.talrenor.ui.voip.activity.VoipActivity
import com.ixvinix.talrenor.ui.voip.helper.VoipFloatViewHelper
import app.util.CommonUtils2
import app.voip.CallHelper
import app.voip.VoipNotifications
import org.linphone.core.CoreContext
import com.airbnb.lottie.utils.Logger
import utils.StreamUtils
import java.io.ByteArrayInputStream

// Runs one of several deferred actions on [target], selected by [kind].
class SwitchRunnable(val target: Any?, val kind: Int) : Runnable {
    /**
     * Each branch casts target to the type it expects, so a kind paired with the wrong target type
     * fails here with ClassCastException, not at construction.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val fragment = target as PhoneChangeValidateCodeFragment
                // Turns the resend button back on, so the user can request another code once this
                // delayed runnable fires.
                fragment.vb.btnResendPassCode.isEnabled = true
            }
            1 -> Camera2CameraControl.d(target as Camera2CameraControl)
            2 -> (target as CameraStateRegistry.OnOpenAvailableListener).onOpenAvailable()
            3 -> (target as CameraStateRegistry.OnConfigureAvailableListener).onConfigureAvailable()
            4 -> DeferrableSurfaces.b(target as ListenableFuture<*>)
            5 -> Futures.g(target as CallbackToFutureAdapter.Completer<*>)
            6 -> DualSurfaceProcessor.d(target as DualSurfaceProcessor)
            7 -> DualSurfaceProcessorNode.a(target as DualSurfaceProcessorNode)
            8 -> ProcessCameraProvider.b(target as ProcessCameraProvider)
            9 -> SilentAudioStream.a(target as AudioStream.AudioStreamCallback)
            10 -> RippleHostView.a(target as RippleHostView)
            11 -> Actual_androidKt.a(target as Function0<Unit>)
            12 -> AndroidContentCaptureManager.a(target as AndroidContentCaptureManager)
            13 -> TextInputServiceAndroid.a(target as TextInputServiceAndroid)
            14 -> Carousel.a(target as Carousel)
            15 -> DefaultAnalyticsCollector.R(target as DefaultAnalyticsCollector)
            16 -> AdsMediaSource.d(target as AdsMediaSource)
            17 -> LivePagedList.a(target as LivePagedList<*>)
            18 -> `RoomTrackingLiveData$observer$1`.a(target as RoomTrackingLiveData<*>)
            19 -> CoroutineWorker.a(target as CoroutineWorker)
            20 -> {
                val fragment = target as CallRecordsFragment
                // A null adapter skips the reload too, so contacts are only reloaded when there is
                // a list to refresh.
                fragment.adapter?.apply {
                    fragment.viewModel.reloadContactPersons()
                    notifyDataSetChanged()
                }
            }
            21 -> CommonUtils2.popBackStack((target as WebViewFragment).parentFragmentManager)
            22 -> {
                val helper = target as VoipFloatViewHelper
                // While a call is active, tapping the float view brings back the call screen
                // instead of hiding it; the return stops hideFloatView from running.
                if (CallHelper.isInCall()) {
                    val intent = Intent(
                        helper.context,
                        VoipActivity::class.java
                    )
                    // Notification extras are copied across when present, so the call screen opens
                    // with the same data the call notification carries.
                    val extras = VoipNotifications.extras
                    if (extras != null) {
                        intent.putExtras(extras)
                    }
                    helper.context.startActivity(intent)
                    return
                }
                helper.hideFloatView()
            }
            23 -> {
                val plus = target as MessagePlus
                val helper = plus.floatViewHelper
                // Nothing is shown on a dead or finishing activity, or while the app is locked and
                // the MPLUSISNULOCK flag is false; the flag defaults to true when it has never
                // been set.
                if (plus.isDestroyed ||
                    plus.isFinishing ||
                    AppPreferences.getInstance(plus).isLocked &&
                    !AppPreferences.getInstance(plus)
                        .preferences
                        .getBoolean("MPLUSISNULOCK", true)
                ) {
                    return
                }
                if (CallHelper.isInCall()) {
                    helper.showFloatView()
                    // The helper becomes the active call holder before the state push below, so
                    // the onCallStateChange calls reach this helper.
                    CallHelper.activeCallHolder = helper
                    CoreContext.getCore()?.apply {
                        val call = currentCall
                        // Prefers the current call; with none, falls back to the first listed
                        // call, and with an empty list nothing is sent.
                        if (call != null) {
                            CallHelper.activeCallHolder
                                ?.onCallStateChange(call)
                        } else if (calls.isNotEmpty()) {
                            CallHelper.activeCallHolder
                                ?.onCallStateChange(
                                    calls[0]
                                )
                        }
                    }
                }
            }
            24 -> StreamUtils.closeQuietly(target as ByteArrayInputStream)
            25 -> {
                val drawable = target as LottieDrawable
                val semaphore = drawable.N
                val loader = drawable.t
                if (loader != null) {
                    try {
                        // The semaphore is released in finally even when acquire is interrupted
                        // and never succeeds, so every interruption adds one extra permit.
                        semaphore.acquire()
                        loader.q(drawable.d.a())
                    } catch (e: InterruptedException) {
                    } finally {
                        semaphore.release()
                    }
                }
            }
            26 -> {
                val task = target as LottieTask<*>
                // A task with no result yet does nothing; success and failure are read from the
                // result's two fields.
                val lottieResult = task.d
                if (lottieResult != null) {
                    val t = lottieResult.a
                    if (t != null) {
                        synchronized(task) {
                            // Listeners are copied under the task lock, so a listener that adds or
                            // removes listeners while being called does not break the loop.
                            val it = ArrayList(task.a)
                                .iterator()
                            while (it.hasNext()) {
                                (it.next() as LottieListener<Any?>).onResult(t)
                            }
                        }
                        // A present value means success, so failure listeners are never called in
                        // that case.
                        return
                    }
                    val error = lottieResult.b
                    synchronized(task) {
                        val arrayList = ArrayList(task.b)
                        // With no failure listener the error is only logged rather than lost
                        // without trace.
                        if (arrayList.isEmpty()) {
                            Logger.warning(
                                "Lottie encountered an error but no failure listener was added:",
                                error
                            )
                        } else {
                            val iterator = arrayList.iterator()
                            while (iterator.hasNext()) {
                                (iterator.next() as LottieListener<Throwable>).onResult(error)
                            }
                        }
                    }
                }
            }
            27 -> WorkInitializer.b(target as WorkInitializer)
            28 -> CarouselLayoutManager.a(target as CarouselLayoutManager)
            else -> (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
        }
    }


}
