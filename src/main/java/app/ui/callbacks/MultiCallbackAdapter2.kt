package app.ui.callbacks

import callbacks.PermissionRequester
import app.support.ResultCallback
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeValidateCodeFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberPassCodeFragment

// Shared implementation of several single-method library callbacks; kind selects the variant.
class MultiCallbackAdapter2(@JvmField val kind: Int) : androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>, androidx.compose.ui.graphics.colorspace.DoubleFunction, androidx.compose.runtime.ShouldPauseCallback, androidx.compose.ui.text.TextInclusionStrategy, androidx.compose.ui.text.input.VisualTransformation, androidx.constraintlayout.core.state.Interpolator, androidx.media3.common.DebugViewProvider, androidx.media3.common.util.ListenerSet.Event<Any?>, androidx.media3.common.audio.DefaultGainProvider.FadeProvider, androidx.media3.datasource.cache.CacheKeyFactory, androidx.media3.common.util.ListenerSet.IterationFinishedEvent<Any?>, androidx.media3.extractor.DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier {
    override fun filter(string: androidx.compose.ui.text.AnnotatedString): androidx.compose.ui.text.input.TransformedText {
        return androidx.compose.ui.text.input.VisualTransformation.a(string)
    }

    /**
     * The kind selects the colour space transfer function, and any kind outside 2 to 7 falls
     * through to the Rgb function. An instance built for another interface still answers here with
     * that default.
     */
    override fun invoke(f0: Double): Double {
        return when (this.kind) {
            2 -> androidx.compose.ui.graphics.colorspace.ColorSpaces.b(f0)
            3 -> androidx.compose.ui.graphics.colorspace.ColorSpaces.e(f0)
            4 -> androidx.compose.ui.graphics.colorspace.ColorSpaces.c(f0)
            5 -> androidx.compose.ui.graphics.colorspace.ColorSpaces.f(f0)
            6 -> androidx.compose.ui.graphics.colorspace.ColorSpaces.d(f0)
            7 -> androidx.compose.ui.graphics.colorspace.ColorSpaces.a(f0)
            else -> androidx.compose.ui.graphics.colorspace.Rgb.e(f0)
        }
    }

    override fun buildCacheKey(dataSpec: androidx.media3.datasource.DataSpec): String {
        return androidx.media3.datasource.cache.CacheKeyFactory.a(dataSpec)
    }

    override fun shouldPause(): Boolean {
        return androidx.compose.ui.layout.LayoutNodeSubcompositionsState.a()
    }

    /**
     * The event is delivered once per listener in the set, so obj must be a Player.Listener or the
     * cast throws.
     */
    override fun invoke(obj: Any?) {
        (obj as androidx.media3.common.Player.Listener).onRenderedFirstFrame()
    }

    /**
     * The listener set passes each listener with the accumulated event flags, and the cast
     * requires an AnalyticsListener.
     */
    override fun invoke(obj: Any?, flagSet: androidx.media3.common.FlagSet) {
        androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector.p0(obj as androidx.media3.exoplayer.analytics.AnalyticsListener, flagSet)
    }

    override fun getDebugPreviewSurfaceView(width: Int, height: Int): android.view.SurfaceView? {
        return androidx.media3.common.DebugViewProvider.b(width, height)
    }

    override fun getConstructor(): java.lang.reflect.Constructor<out androidx.media3.extractor.Extractor>? {
        return androidx.media3.extractor.DefaultExtractorsFactory.b()
    }

    override fun isIncluded(srcBounds: androidx.compose.ui.geometry.Rect, fullBounds: androidx.compose.ui.geometry.Rect): Boolean {
        // Only kinds 10 and 11 pick a specific inclusion strategy. Every other kind, including
        // those meant for unrelated interfaces, uses the third one.
        return when (this.kind) {
            10 -> androidx.compose.ui.text.TextInclusionStrategy.Companion.c(srcBounds, fullBounds)
            11 -> androidx.compose.ui.text.TextInclusionStrategy.Companion.a(srcBounds, fullBounds)
            else -> androidx.compose.ui.text.TextInclusionStrategy.Companion.b(srcBounds, fullBounds)
        }
    }

    override fun getGainFactorAt(timeUs: Long, endTimeUs: Long): Float {
        // Kinds 23 to 25 select a fade curve, and all other kinds share the last one. A new kind
        // must therefore be added here explicitly, or it silently gets that default.
        return when (this.kind) {
            23 -> androidx.media3.common.audio.DefaultGainProvider.d(timeUs, endTimeUs)
            24 -> androidx.media3.common.audio.DefaultGainProvider.c(timeUs, endTimeUs)
            25 -> androidx.media3.common.audio.DefaultGainProvider.b(timeUs, endTimeUs)
            else -> androidx.media3.common.audio.DefaultGainProvider.a(timeUs, endTimeUs)
        }
    }

    override fun getInterpolation(p0: Float): Float {
        // Kinds 14 to 19 map to distinct easing curves, and every other kind gets the remaining
        // one.
        return when (this.kind) {
            14 -> androidx.constraintlayout.core.state.Transition.a(p0)
            15 -> androidx.constraintlayout.core.state.Transition.h(p0)
            16 -> androidx.constraintlayout.core.state.Transition.f(p0)
            17 -> androidx.constraintlayout.core.state.Transition.e(p0)
            18 -> androidx.constraintlayout.core.state.Transition.c(p0)
            19 -> androidx.constraintlayout.core.state.Transition.g(p0)
            else -> androidx.constraintlayout.core.state.Transition.b(p0)
        }
    }

    // Hands the SMS text from the SMS retriever consent result to the pending callback.
    override fun onActivityResult(activityResult: androidx.activity.result.ActivityResult) {
        when (this.kind) {
            0 -> {
                val companion = PhoneChangeValidateCodeFragment.Companion
                val resultCode = activityResult.resultCode
                val data = activityResult.data
                // Only a RESULT_OK result is handled. A denied or cancelled consent reports
                // nothing, so the pending callback gets neither success nor failure.
                if (resultCode == -1) {
                    val message: String? = data?.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
                    // A null intent, a missing extra and an empty message are all treated as
                    // failure.
                    if (!message.isNullOrEmpty()) {
                        // The callback is read at delivery time, so a resend that cleared it in
                        // between drops this result without notice.
                        val callback: ResultCallback? = PermissionRequester.resultCallback
                        callback?.onSuccess(message)
                    } else {
                        val callback: ResultCallback? = PermissionRequester.resultCallback
                        callback?.onFailure()
                    }
                }
            }
            else -> {
                val companion = PhoneNumberPassCodeFragment.Companion
                val resultCode = activityResult.resultCode
                val data = activityResult.data
                // This branch does the same as kind 0 and differs only in which screen's companion
                // it touches.
                if (resultCode == -1) {
                    val message: String? = data?.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE")
                    if (!message.isNullOrEmpty()) {
                        val callback: ResultCallback? = PermissionRequester.resultCallback
                        callback?.onSuccess(message)
                    } else {
                        val callback: ResultCallback? = PermissionRequester.resultCallback
                        callback?.onFailure()
                    }
                }
            }
        }
    }
}
