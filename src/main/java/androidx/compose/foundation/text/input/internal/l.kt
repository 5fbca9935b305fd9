/*
 * Function object that, by tag `c`, forwards two captured values plus its argument to one of three
 * static helpers.
 */
package androidx.compose.foundation.text.input.internal

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.AnnotatedString
import gesture.GestureMatch
import kotlin.jvm.internal.f0_2

// c selects which of the captured lambda bodies runs.
class l(val c: Int, val d: Any?, val f: Any?) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        // Tags 0 and 1 pass `GestureMatch` arguments to two helpers of `HandwritingGestureApi34`;
        // any other tag passes an `AnnotatedString` to a semantics helper.
        return when (this.c) {
            0 -> HandwritingGestureApi34.a(this.d as f0_2, this.f as f0_2, o as GestureMatch)
            1 -> HandwritingGestureApi34.c(this.d as f0_2, this.f as f0_2, o as GestureMatch)
            else -> CoreTextFieldSemanticsModifierNode.d(this.d as CoreTextFieldSemanticsModifierNode, this.f as SemanticsPropertyReceiver, o as AnnotatedString)
        }
    }
}
