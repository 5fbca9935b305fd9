package androidx.compose.ui.text

import androidx.compose.ui.text.font.FontFamilyResolverImpl
import androidx.compose.ui.text.font.FontListFontFamilyTypefaceAdapter
import androidx.compose.ui.text.font.TypefaceRequest
import androidx.compose.ui.text.font.TypefaceResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.room.RoomRawQuery
import androidx.room.TransactorKt
import androidx.room.TriggerBasedInvalidationTracker
import androidx.savedstate.serialization.SavedStateConfig_androidKt
import androidx.sqlite.SQLiteStatement
import org.linphone.core.CallParams

/**
 * The library half of app.voip.CallDateTimeHeader (R8 had merged these single-argument lambdas
 * of compose ui-text, room and savedstate into that app class): each calls a private lambda of
 * its library under an obfuscated name. The libraries ship this code and the app calls none of it,
 * so this file is not in the build (see README, "Left out of the build"); CallDateTimeHeader keeps
 * the app's own branch.
 */
class cInternals(val id: Int) : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? = when(id) {
        0 -> SaversKt.m(it)
        1 -> SaversKt.N(it)
        2 -> SaversKt.d(it)
        3 -> SaversKt.M(it)
        4 -> SaversKt.i(it)
        5 -> SaversKt.I(it)
        6 -> SaversKt.K(it)
        7 -> SaversKt.C(it)
        8 -> SaversKt.h(it)
        9 -> SaversKt.r(it)
        10 -> SaversKt.x(it)
        11 -> SaversKt.t(it)
        12 -> SaversKt.s(it)
        13 -> SaversKt.R(it)
        14 -> SaversKt.z(it)
        15 -> SaversKt.H(it)
        16 -> SaversKt.f(it)
        17 -> SaversKt.q(it)
        18 -> Savers_androidKt.e(it)
        19 -> Savers_androidKt.c(it)
        20  -> Savers_androidKt.a(it)
        // These branches cast the argument, so a value of another type throws ClassCastException.
        21  -> FontFamilyResolverImpl.c((it as TypefaceResult.Immutable))
        22  -> FontFamilyResolverImpl.b((it as TypefaceResult.Immutable))
        23  -> FontListFontFamilyTypefaceAdapter.a(it as TypefaceRequest)
        24 -> TextFieldValue.b(it)
        25  -> RoomRawQuery.a((it as SQLiteStatement))
        26 -> TransactorKt.a((it as SQLiteStatement))
        27 -> TriggerBasedInvalidationTracker.c((it as SQLiteStatement))
        28 -> SavedStateConfig_androidKt.a((it as List<*>))
    }
}
