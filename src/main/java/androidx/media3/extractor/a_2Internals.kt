/*
 * One object answers several single-method callback interfaces of media3, Material, Firebase and
 * data transport, and each override forwards its argument to a static helper of the matching
 * library. The mode fixed at construction picks the helper only where one method has more than one
 * target: evaluate, extract, both then overloads and the Transformer apply each switch on it, and
 * the other overrides ignore it. Any mode not named in a branch falls to that method's else
 * target, so an instance built for one interface still answers the others by their default route.
 * Each argument is cast to the type its helper takes, so a mismatched input throws
 * ClassCastException.
 */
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

/**
 * The library half of com.ixvinix.talrenor.global.component.ModeSwitchedListener (R8 had merged
 * these lambdas of media3, material, firebase and datatransport into that app class): each calls a
 * private lambda of its library under an obfuscated name, or firebase-perf, remote config or
 * MediaPipe, which no registry serves. The libraries ship this code and the app calls none of it,
 * so this file is not in the build (see README, "Left out of the build"); ModeSwitchedListener
 * keeps the app's own callbacks.
 */
class a_2Internals(val mode: Int) : DefaultExtractorsFactory.ExtensionLoader.ConstructorSupplier,
    Id3Decoder.FramePredicate, ShapeAppearanceModel.CornerSizeUnaryOperator,
    TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor<Any>, OnFailureListener, Transformer<Any?, Any?>,
    Continuation<Any?, Any?>, SuccessContinuation<Any?, Any?> {

    /**
     * Ignores mode: the corner size is passed unchanged to MaskableFrameLayout.a and its result is
     * returned.
     */
    override fun apply(p0: CornerSize): CornerSize {
        return MaskableFrameLayout.a(p0)
    }


    override fun countLength(p0: Editable?): Int {
        return TextInputLayout.b(p0)
    }


    /**
     * Only mode 1 goes to Id3Decoder. Every other mode, 0 included, passes the same five ints to
     * Mp3Extractor.
     */
    override fun evaluate(p0: Int, p1: Int, p2: Int, p3: Int, p4: Int): Boolean {
        return when (mode) {
            1 -> Id3Decoder.a(p0, p1, p2, p3, p4)
            else -> Mp3Extractor.b(p0, p1, p2, p3, p4)
        }
    }


    /**
     * Modes 7, 8 and 9 each pick their own FirebaseCommonRegistrar helper, and all other modes
     * take the fourth. The argument must be a Context or the cast throws.
     */
    override fun extract(p0: Any): String {
        return when (mode) {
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
     * Every failure goes to FirebaseCrashlytics, whatever the mode.
     */
    override fun onFailure(exception: Exception) {
        FirebaseCrashlytics.a(exception)
    }


    /**
     * The cast is unchecked because the remote config helpers' Task type is only widened to
     * Task<Any?>. Mode 18 expects a ConfigContainer; mode 17 and all others expect a
     * FetchResponse.
     */
    @Suppress("UNCHECKED_CAST")
    override fun then(p0: Any?): Task<Any?> {
        return when (mode) {
            17 -> FirebaseRemoteConfig.g(p0 as ConfigFetchHandler.FetchResponse)
            18 -> FirebaseRemoteConfig.d(p0 as ConfigContainer)
            else -> FirebaseRemoteConfig.f(p0 as ConfigFetchHandler.FetchResponse)
        } as Task<Any?>
    }


    /**
     * Mode 12 hands a CrashlyticsReport to the report sender. Modes 15, 16 and every other mode
     * serialize a protobuf message with toByteArray, so the input must be that mode's message
     * type.
     */
    override fun apply(input: Any?): Any? {
        return when (mode) {
            12 -> DataTransportCrashlyticsReportSender.a(input as CrashlyticsReport)
            15 -> (input as MessagingClientEventExtension).toByteArray()
            16 -> (input as PerfMetric).toByteArray()
            else -> (input as MediaPipeLoggingProto.MediaPipeLogExtension).toByteArray()
        }
    }


    /**
     * This overload receives the finished Task itself. Mode 13 and all other modes choose between
     * two FcmBroadcastProcessor helpers.
     */
    override fun then(p0: Task<Any?>): Any? {
        return when (mode) {
            13 -> FcmBroadcastProcessor.d(p0)
            else -> FcmBroadcastProcessor.c(p0)
        }
    }
}
