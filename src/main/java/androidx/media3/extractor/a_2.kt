package androidx.media3.extractor

import android.content.Context
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.os.Bundle
import android.text.Editable
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentResultListener
import androidx.media3.extractor.metadata.id3.Id3Decoder
import androidx.media3.extractor.mp3.Mp3Extractor

import com.google.android.datatransport.Transformer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.material.carousel.MaskableFrameLayout
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.shape.CornerSize
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender
import com.google.firebase.messaging.FcmBroadcastProcessor
import com.google.firebase.messaging.reporting.MessagingClientEventExtension
import com.google.firebase.perf.v1.PerfMetric
import com.google.firebase.platforminfo.LibraryVersionComponent
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.google.mediapipe.proto.MediaPipeLoggingProto
import com.ixvinix.talrenor.bulletin.dao.MessagePlusBulletinDaoHelper
import com.ixvinix.talrenor.dao.main.MessagePlusGiftDaoHelper
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.ui.activity.MessagePlus
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.gift.fragment.GiftListFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansMainFragment

import java.lang.reflect.Constructor
import java.text.SimpleDateFormat

import net.zetetic.database.DatabaseErrorHandler
import net.zetetic.database.sqlcipher.SQLiteDatabase

// Dispatcher for multiple interface implementations with mode-switched methods
class a_2(val mode: Int) : DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier,
    Id3Decoder.FramePredicate, FragmentResultListener, OnApplyWindowInsetsListener, ShapeAppearanceModel.CornerSizeUnaryOperator,
    TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor<Any>, OnFailureListener, Transformer<Any?, Any?>,
    Continuation<Any?, Any?>, SuccessContinuation<Any?, Any?>, DatabaseErrorHandler, TabLayoutMediator.TabConfigurationStrategy,
    NavigationBarView.OnItemReselectedListener {

    /**
     * One instance serves many callback interfaces; mode picks the branch, and a mode no branch
     * names falls to the else case, so an unknown mode silently gets the default behaviour.
     */
    override fun onCorruption(dbObj: SQLiteDatabase, ex: SQLiteDatabaseCorruptException) {
        when (mode) {
            // Mode 21 sends bulletin database corruption to its own helper, and mode 22 the gift
            // database; every other mode goes to the main database handler.
            21 -> MessagePlusBulletinDaoHelper.handleCorruption(dbObj, ex)
            22 -> MessagePlusGiftDaoHelper.handleCorruption(dbObj, ex)
            else -> MessagePlusMainDaoHelper.onCorruption(dbObj, ex)
        }
    }

    override fun apply(p0: CornerSize): CornerSize {
        return MaskableFrameLayout.a(p0)
    }

    override fun countLength(p0: Editable?): Int {
        return TextInputLayout.b(p0)
    }

    override fun evaluate(p0: Int, p1: Int, p2: Int, p3: Int, p4: Int): Boolean {
        return when (mode) {
            // Only mode 1 uses the ID3 frame check; every other mode uses the MP3 extractor's
            // predicate.
            1 -> Id3Decoder.a(p0, p1, p2, p3, p4)
            else -> Mp3Extractor.b(p0, p1, p2, p3, p4)
        }
    }

    override fun extract(p0: Any): String {
        return when (mode) {
            // The argument must be a Context, or the cast throws ClassCastException before any
            // version is extracted.
            7 -> FirebaseCommonRegistrar.c(p0 as Context)
            8 -> FirebaseCommonRegistrar.b(p0 as Context)
            9 -> FirebaseCommonRegistrar.d(p0 as Context)
            else -> FirebaseCommonRegistrar.a(p0 as Context)
        }
    }

    override fun getConstructor(): Constructor<out Extractor>? {
        return DefaultExtractorsFactory.c()
    }

    /**
     * Every branch returns the insets unchanged, so views further down the hierarchy still receive
     * them.
     */
    override fun onApplyWindowInsets(p0: View, p1: WindowInsetsCompat): WindowInsetsCompat {
        when (mode) {
            4 -> {
                // Mode 4 reads the count only for its side effect and changes no margin.
                MessagePlus.activeInstanceCount
                return p1
            }

            25 -> {
                // Mode 25 takes only the bottom inset from systemBars, so only the bottom margin
                // follows the bars.
                val navBarInsets = p1.getInsets(WindowInsetsCompat.Type.systemBars())
                // Throws ClassCastException if the view's layout params are not
                // MarginLayoutParams.
                val marginParams = p0.layoutParams as ViewGroup.MarginLayoutParams
                marginParams.bottomMargin = navBarInsets.bottom
                // Reassigning layoutParams makes the view request a new layout so the changed
                // margin takes effect.
                p0.layoutParams = marginParams
                return p1
            }

            26 -> {
                // Mode 26 sets only the top margin; the bottom margin is left as it was.
                val statusBarInsets = p1.getInsets(WindowInsetsCompat.Type.systemBars())
                val marginParams = p0.layoutParams as ViewGroup.MarginLayoutParams
                marginParams.topMargin = statusBarInsets.top
                p0.layoutParams = marginParams
                return p1
            }

            28 -> {
                // Mode 28 and the default both apply top and bottom; for example, a top inset of
                // 24 and a bottom of 48 give margins of 24 and 48.
                val systemBarsInsets = p1.getInsets(WindowInsetsCompat.Type.systemBars())
                val marginParams = p0.layoutParams as ViewGroup.MarginLayoutParams
                marginParams.topMargin = systemBarsInsets.top
                marginParams.bottomMargin = systemBarsInsets.bottom
                p0.layoutParams = marginParams
                return p1
            }

            else -> {
                val systemBarsInsets = p1.getInsets(WindowInsetsCompat.Type.systemBars())
                val marginParams = p0.layoutParams as ViewGroup.MarginLayoutParams
                marginParams.topMargin = systemBarsInsets.top
                marginParams.bottomMargin = systemBarsInsets.bottom
                p0.layoutParams = marginParams
                return p1
            }
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        GiftListFragment.Companion
    }

    override fun onFailure(exception: Exception) {
        FirebaseCrashlytics.a(exception)
    }

    override fun onFragmentResult(key: String, result: Bundle) {
        ChatRoomFragment.Companion

        // Neither the format nor the string result is used; the accesses only touch these objects.
        val formatter: SimpleDateFormat = LogUtil.logDateFormat
        result.toString()
    }

    override fun onNavigationItemReselected(item: MenuItem) {
        FansMainFragment.Companion
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(p0: Any?): Task<Any?> {
        return when (mode) {
            // Modes 17 and default expect a FetchResponse; mode 18 expects a ConfigContainer, and
            // a mismatch throws ClassCastException.
            17 -> FirebaseRemoteConfig.g(p0 as ConfigFetchHandler.FetchResponse)
            18 -> FirebaseRemoteConfig.d(p0 as ConfigContainer)
            else -> FirebaseRemoteConfig.f(p0 as ConfigFetchHandler.FetchResponse)
        } as Task<Any?>
    }

    override fun apply(input: Any?): Any? {
        // Mode 12 converts a crash report; modes 15 and 16 and the default serialize a message to
        // bytes, so the input type must match the mode.
        return when (mode) {
            12 -> DataTransportCrashlyticsReportSender.a(input as CrashlyticsReport)
            15 -> (input as MessagingClientEventExtension).toByteArray()
            16 -> (input as PerfMetric).toByteArray()
            else -> (input as MediaPipeLoggingProto.MediaPipeLogExtension).toByteArray()
        }
    }

    override fun then(p0: Task<Any?>): Any? {
        return when (mode) {
            // Only mode 13 uses d; every other mode uses c on the same completed task.
            13 -> FcmBroadcastProcessor.d(p0)
            else -> FcmBroadcastProcessor.c(p0)
        }
    }
}
