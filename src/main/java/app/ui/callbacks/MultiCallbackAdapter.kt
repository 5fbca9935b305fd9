package app.ui.callbacks

import android.graphics.Canvas
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.camera.core.impl.CameraRepository
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.video.internal.audio.AudioSource
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityViewCommand
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.SavedStateHandleSaverKt
import androidx.media3.common.FlagSet
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.TrackGroup
import androidx.media3.common.util.Consumer
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.container.ReorderingBufferQueue
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.RandomTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.extractor.BinarySearchSeeker
import androidx.media3.extractor.FlacStreamMetadata
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleExtractor
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import app.chatroom.callback.FindFriendsCoroutine
import app.util.CommonUtils2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.common.collect.ImmutableList
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.crashlytics.internal.common.Utils
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.EmojiReactionSummaryBottomSheetDialogFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment
import com.ixvinix.talrenor.ui.friend.component.SearchEditor
import com.ixvinix.talrenor.ui.register.fragment.RegisterFragment
import com.ixvinix.talrenor.ui.voip.helper.VoipFloatViewHelper
import kotlinx.coroutines.launch
import java.util.concurrent.CountDownLatch
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Shared callback implementation; [kind] selects which behaviour runs on [target].
 */
class MultiCallbackAdapter(
    val target: Any, val kind: Int,
) : TabLayoutMediator.TabConfigurationStrategy, CallbackToFutureAdapter.Resolver<Any?>,
    Interpolator, InputConnectionCompat.OnCommitContentListener, ReadOnlyProperty<Any?, Any?>, ListenerSet.IterationFinishedEvent<Any?>,
    DefaultTrackSelector.TrackInfo.Factory<Nothing>, TrackSelectionUtil.AdaptiveTrackSelectionFactory,
    BinarySearchSeeker.SeekTimestampConverter, ReorderingBufferQueue.OutputConsumer, Consumer<Any?>,
    NavigationBarView.OnItemSelectedListener, SearchEditor.DrawableClickListener, OnApplyWindowInsetsListener,
    SynchronizationGuard.CriticalSection<Any?>, AccessibilityViewCommand, CanvasCompat.CanvasOperation,
    Deferred.DeferredHandler<Any?>, Continuation<Any?, Any?> {
    /**
     * Kind 0 labels the two registration tabs; any other kind takes tab titles from a list, one
     * per position.
     */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            0 -> {
                val fragment = target as RegisterFragment
                // Position 0 is the phone-number tab; every other position gets the email label.
                val phoneTab = (position == 0)
                tab.setText(
                    if (phoneTab) {
                        fragment.getString(R.string.register_by_phone_number)
                    } else {
                        fragment.getString(R.string.register_by_email)
                    }
                )
            }
            else -> {
                // The list must hold at least position + 1 entries, each a CharSequence, or the
                // lookup or cast fails.
                val list = target as List<*>
                tab.setText(list[position] as CharSequence)
            }
        }
    }

    /**
     * Kind 1 uses a CameraRepository target, kind 2 a LiveDataObservable; every other kind treats
     * target as an AudioSource.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when (kind) {
            1 -> {
                CameraRepository.b(target as CameraRepository, completer)
            }
            2 -> {
                LiveDataObservable.a(target as LiveDataObservable, completer)
            }
            else -> {
                AudioSource.a(target as AudioSource, completer)
            }
        }
    }

    override fun getInterpolation(v: Float): Float {
        return Transition.d(target as String, v)
    }

    override fun onCommitContent(
        inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?,
    ): Boolean {
        return InputConnectionCompat.a(target as View,
            inputContentInfo, flags, opts)
    }

    /**
     * Kind 12 hands cues to a SubtitleExtractor; any other kind appends them to an
     * ImmutableList.Builder held as target.
     */
    override fun accept(o: Any?) {
        when (kind) {
            12 -> {
                SubtitleExtractor.a(target as SubtitleExtractor, o as CuesWithTiming)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val builder = target as ImmutableList.Builder<CuesWithTiming>
                builder.add(o as CuesWithTiming)
            }
        }
    }

    override fun invoke(o: Any?, flags: FlagSet) {
        SimpleBasePlayer.s(target as SimpleBasePlayer, o as Player.Listener, flags)
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        return SavedStateHandleSaverKt.c(target, property, thisRef)
    }

    override fun consume(l: Long, array: ParsableByteArray) {
        FragmentedMp4Extractor.c(target as FragmentedMp4Extractor, l, array)
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(
        rendererIndex: Int,
        trackGroup: TrackGroup,
        formatSupports: IntArray,
    ): List<Nothing> {
        return DefaultTrackSelector.b(target as DefaultTrackSelector.Parameters,
            rendererIndex, trackGroup, formatSupports) as List<Nothing>
    }

    override fun createAdaptiveTrackSelection(definition: ExoTrackSelection.Definition): ExoTrackSelection {
        return RandomTrackSelection.Factory.a(target as RandomTrackSelection.Factory, definition)
    }

    /**
     * Kind 28 routes the task to a SessionReportingCoordinator; any other kind expects target to
     * be a CountDownLatch.
     */
    override fun then(task: Task<Any?>): Any? {
        return when (kind) {
            28 -> {
                SessionReportingCoordinator.b(target as SessionReportingCoordinator, task)
            }
            else -> {
                Utils.a(target as CountDownLatch, task)
            }
        }
    }

    /**
     * Kinds 19 to 21 pick the store or uploader call; every other kind runs the WorkInitializer
     * step.
     */
    override fun execute(): Any? {
        return when (kind) {
            19 -> {
                (target as EventStore).cleanUp()
            }
            20 -> {
                (target as ClientHealthMetricsStore).loadClientMetrics()
            }
            21 -> {
                Uploader.c(target as Uploader)
            }
            else -> {
                WorkInitializer.a(target as WorkInitializer)
            }
        }
    }

    /**
     * Converts a time in microseconds to a FLAC sample number for the binary search seeker.
     */
    override fun timeUsToTargetTime(timeUs: Long): Long {
        return (target as FlacStreamMetadata).getSampleNumber(timeUs)
    }

    /**
     * Kind 15 clears the call-record filter; any other kind focuses the friend search field.
     */
    override fun onClick(position: Int) {
        when (kind) {
            15 -> {
                val fragment = target as CallRecordsFragment
                // Querying only when a filter was set avoids reloading an already unfiltered list.
                if (fragment.userId != "") {
                    fragment.userId = ""
                    fragment.showProgress()
                    // The query runs with the user ID just cleared, so it asks for every record.
                    fragment.viewModel.query(fragment.requireContext(), fragment.userId)
                }
            }
            else -> {
                val fragment = target as FindFriendAndColleaguesFragment
                fragment.binding!!.filterEditor.isCursorVisible = true
                CommonUtils2.showSoftKeyboard(fragment.requireContext(), fragment.binding!!.filterEditor)
                val coroutine = FindFriendsCoroutine(fragment)
                // Launched in the view lifecycle scope so the search coroutine stops when the view
                // is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    coroutine.invoke()
                }
            }
        }
    }

    /**
     * Kind 24 draws through a MaskableFrameLayout; any other kind draws through a NavigationView.
     */
    override fun run(canvas: Canvas) {
        when (kind) {
            24 -> {
                MaskableFrameLayout.b(target as MaskableFrameLayout, canvas)
            }
            else -> {
                NavigationView.a(target as NavigationView, canvas)
            }
        }
    }

    override fun perform(view: View, arguments: AccessibilityViewCommand.CommandArguments?): Boolean {
        return BottomSheetDragHandleView.a(target as BottomSheetDragHandleView, view, arguments)
    }

    /**
     * Kind 26 feeds the native component proxy; any other kind expects a
     * CrashlyticsRemoteConfigListener target.
     */
    override fun handle(provider: Provider<Any?>) {
        when (kind) {
            26 -> {
                CrashlyticsNativeComponentDeferredProxy.b(target as CrashlyticsNativeComponentDeferredProxy, provider)
            }
            else -> {
                RemoteConfigDeferredProxy.a(target as CrashlyticsRemoteConfigListener, provider)
            }
        }
    }

    override fun onApplyWindowInsets(
        v: View, insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val helper = target as VoipFloatViewHelper
        // Only system bar insets are read; the bottom inset goes to f and the top to e before a()
        // is called.
        with(insets.getInsets(WindowInsetsCompat.Type.systemBars())) {
            helper.f = bottom
            helper.e = top
            helper.a()
        }
        // Insets are returned unconsumed so child views still receive them.
        return insets
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return NavigationUI.e(target as NavController, item)
    }
}
