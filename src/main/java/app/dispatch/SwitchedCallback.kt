package app.dispatch

import android.app.AlertDialog
import androidx.compose.animation.core.AnimationKt
import androidx.compose.animation.core.AnimationScope
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.SeekableTransitionState
import androidx.compose.animation.core.SuspendAnimationKt
import androidx.compose.animation.core.TransitionKt
import androidx.compose.animation.core.VectorConvertersKt
import androidx.compose.foundation.content.internal.ReceiveContentDragAndDropNode_androidKt
import androidx.compose.foundation.draganddrop.CacheDrawScopeDragShadowCallback
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.google.firebase.crashlytics.KeyValueBuilder
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences
import app.ui.dialog3.addPositiveButton

// One callback object whose behaviour is chosen by caseIndex.
class SwitchedCallback(private val caseIndex: Int) : Function1<Any?, Any> {
    /**
     * Each branch casts arg0 to the type that branch expects, so a mismatched argument for the
     * given caseIndex throws ClassCastException rather than falling through.
     */
    override fun invoke(arg0: Any?): Any {
        // Any caseIndex outside 0 to 28, including negative ones, lands in the else branch and is
        // treated as a ContentDrawScope.
        return when (caseIndex) {
            0 -> {
                val builder = arg0 as KeyValueBuilder
                builder.key("DeviceUid", AppPreferences.getDeviceUid())
                builder.key("Name", AppPreferences.getNickname())
                // Environment is always recorded as the string "0", never a value read at run
                // time.
                builder.key("Environment", 0.toString())
                // Returning Unit satisfies the Any return type for the builder branches, which
                // only configure the object passed in.
                Unit
            }
            1 -> {
                // Branches 1 and 2 build identical dialogs, so either index gives the same title,
                // message and confirm button.
                val builder = arg0 as AlertDialog.Builder
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.alert_format_8_12_pwd)
                builder.addPositiveButton(R.string.confirm)
                Unit
            }
            2 -> {
                val builder = arg0 as AlertDialog.Builder
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.alert_format_8_12_pwd)
                builder.addPositiveButton(R.string.confirm)
                Unit
            }
            3 -> {
                // Branches 3 to 28 hand the cast argument straight to the called function and
                // return whatever it returns.
                val anim = arg0 as AnimationVector
                AnimationKt.b(anim)
            }
            4 -> {
                val anim = arg0 as AnimationVector
                AnimationKt.a(anim)
            }
            5 -> {
                val scope = arg0 as AnimationScope<*, *>
                SuspendAnimationKt.h(scope)
            }
            6 -> {
                val scope = arg0 as AnimationScope<*, *>
                SuspendAnimationKt.c(scope)
            }
            7 -> {
                val scope = arg0 as AnimationScope<*, *>
                SuspendAnimationKt.e(scope)
            }
            8 -> {
                val state = arg0 as SeekableTransitionState<*>
                TransitionKt.g(state)
            }
            9 -> {
                val f = arg0 as Function0<*>
                TransitionKt.f(f)
            }
            10 -> {
                // Unboxing: a null or non-Float arg0 fails here, because the cast is to a non-null
                // Float.
                val v = arg0 as Float
                VectorConvertersKt.d(v)
            }
            11 -> {
                // Same as the Float branch: arg0 must be a boxed non-null Int.
                val v = arg0 as Int
                VectorConvertersKt.c(v)
            }
            12 -> {
                val anim = arg0 as AnimationVector1D
                VectorConvertersKt.o(anim)
            }
            13 -> {
                val d = arg0 as Dp
                VectorConvertersKt.k(d)
            }
            14 -> {
                val anim = arg0 as AnimationVector1D
                VectorConvertersKt.i(anim)
            }
            15 -> {
                val offset = arg0 as DpOffset
                VectorConvertersKt.l(offset)
            }
            16 -> {
                val anim = arg0 as AnimationVector2D
                VectorConvertersKt.g(anim)
            }
            17 -> {
                val size = arg0 as Size
                VectorConvertersKt.h(size)
            }
            18 -> {
                val anim = arg0 as AnimationVector2D
                VectorConvertersKt.j(anim)
            }
            19 -> {
                val offset = arg0 as Offset
                VectorConvertersKt.b(offset)
            }
            20 -> {
                val anim = arg0 as AnimationVector2D
                VectorConvertersKt.a(anim)
            }
            21 -> {
                val offset = arg0 as IntOffset
                VectorConvertersKt.q(offset)
            }
            22 -> {
                val anim = arg0 as AnimationVector2D
                VectorConvertersKt.p(anim)
            }
            23 -> {
                val size = arg0 as IntSize
                VectorConvertersKt.e(size)
            }
            24 -> {
                val anim = arg0 as AnimationVector2D
                VectorConvertersKt.r(anim)
            }
            25 -> {
                val rect = arg0 as Rect
                VectorConvertersKt.f(rect)
            }
            26 -> {
                val anim = arg0 as AnimationVector4D
                VectorConvertersKt.n(anim)
            }
            27 -> {
                val anim = arg0 as AnimationVector1D
                VectorConvertersKt.m(anim)
            }
            28 -> {
                val event = arg0 as DragAndDropEvent
                ReceiveContentDragAndDropNode_androidKt.a(event)
            }
            else -> {
                // Reached for every unmatched caseIndex, so arg0 must be a ContentDrawScope in all
                // of those cases.
                val scope = arg0 as ContentDrawScope
                CacheDrawScopeDragShadowCallback.a(scope)
            }
        }
    }
}
