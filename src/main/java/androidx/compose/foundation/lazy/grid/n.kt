/*
 * Function object that runs one of three bodies, chosen by the tag `c` that each constructor
 * hard-codes. Each constructor stores six captured values in the same untyped fields. `invoke`
 * casts them back, so those casts only succeed for the constructor that set the tag. Tags 0 and 1
 * pass the captures plus the call argument to static helpers `a`. Tag 2 handles actions on a
 * profile QR-code screen: it shares a link text, reloads the code, or saves a recorded picture.
 */
package androidx.compose.foundation.lazy.grid

import android.content.Context
import android.graphics.Picture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.layout.LazyLayoutPrefetchState
import androidx.compose.material3.`WideNavigationRailKt$WideNavigationRailLayout$1$2`
import androidx.compose.runtime.State
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import com.talrenor.R
import com.ixvinix.talrenor.ui.friend.fragment.UIAction
import com.ixvinix.talrenor.ui.friend.fragment.qrCodeUiState
import com.ixvinix.talrenor.ui.friend.fragment.requestQRCode
import com.ixvinix.talrenor.ui.friend.fragment.share
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileQRCodeViewModel
import app.friend.ui.FriendActionBase
import java.io.Serializable
import kotlin.jvm.internal.f0_2
import kotlin.jvm.internal.h0_2

// c selects which of the captured lambda bodies runs.
class n : (Any?) -> Any? {
    /**
     * Branch tag: the first constructor sets 0, the third sets 1 and the second sets 2. Any value
     * other than 0 or 1 reaches the `else` branch.
     */
    val c: Int
    val d: Int
    /**
     * These fields hold different types depending on `c`. For example, `i` is an `f0_2` under tag
     * 0, an `h0_2` under tag 1 and a `String` under tag 2.
     */
    val g: Any?
    val i: Serializable?
    val f: Any?
    val j: Any?
    val l: Any?

    constructor(f: ArrayList<*>, i: f0_2, g: List<*>, j: (Any?) -> Any?, d: Int, l: LazyGridMeasureResult) {
        c = 0
        this.f = f
        this.i = i
        this.g = g
        this.j = j
        this.d = d
        this.l = l
    }

    /**
     * Tag 2: `f` holds the `Context` used for strings and sharing, and `d` is the extra number
     * forwarded to `requestQRCode` on reload.
     */
    constructor(f: Context, g: ProfileQRCodeViewModel, i: String, d: Int, j: Picture, l: State<*>) {
        c = 2
        this.f = f
        this.g = g
        this.i = i
        this.d = d
        this.j = j
        this.l = l
    }

    /**
     * Tag 1: `d` comes first in the parameter list, but it is still passed first to the layout
     * helper, matching this order.
     */
    constructor(d: Int, g: MeasureScope, i: h0_2, f: ArrayList<*>, j: Arrangement.Vertical, l: State<*>) {
        c = 1
        this.d = d
        this.g = g
        this.i = i
        this.f = f
        this.j = j
        this.l = l
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        // The argument `o` is cast to the receiver type of the chosen branch: a prefetch result
        // scope, a placement scope or a `FriendActionBase`.
        when (this.c) {
            0 ->
                return `LazyGridState$prefetchScope$1`.a(
                        this.f as List<*>, this.i as f0_2, this.g as List<*>,
                        this.j as (Any?) -> Any?, this.d, this.l as LazyGridMeasureResult,
                        o as LazyLayoutPrefetchState.PrefetchResultScope)
            1 ->
                return `WideNavigationRailKt$WideNavigationRailLayout$1$2`.a(
                        this.d, this.g as MeasureScope, this.i as h0_2, this.f as List<*>,
                        this.j as Arrangement.Vertical, this.l as State<*>,
                        o as Placeable.PlacementScope)
            else -> {
                val context = this.f as Context
                val viewModel = this.g as ProfileQRCodeViewModel
                val id = this.i as String
                val picture = this.j as Picture
                val state = this.l as State<*>
                val friendActionBase = o as FriendActionBase
                // The `when` has no `else`, so any other `FriendActionBase` subtype does nothing
                // and still returns `Unit`.
                when (friendActionBase) {
                    is UIAction.OnClickShare -> {
                        // The shared text is the formatted string resource with the current
                        // QR-code UI state's `text` inserted.
                        share(
                                context,
                                context.getString(
                                        R.string.tap_link_to_add_friend,
                                        qrCodeUiState(state).text))
                    }
                    is UIAction.OnClickReload -> {
                        // Passes `true` and the captured `d` along with the view model, context
                        // and id.
                        requestQRCode(viewModel, context, id, true, this.d)
                    }
                    is UIAction.OnClickSave -> {
                        // The save alert is dismissed before saving starts, so it is closed
                        // whatever the save does.
                        viewModel.dismissSaveQRCodeAlert()
                        viewModel.saveQRCode(picture)
                    }
                }
                return Unit
            }
        }
    }
}
