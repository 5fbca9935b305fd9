/*
 * No-argument function object whose tag `c` picks one of four static helpers. It passes two
 * captured values, cast to the types that each helper expects.
 */
package androidx.compose.foundation.text.input.internal

import androidx.compose.foundation.text.input.OutputTransformation
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import kotlin.jvm.internal.f0_2

// c selects which of the captured lambda bodies runs.
class r(val c: Int, val d: Any?, val f: Any?) : () -> Any? {

    override fun invoke(): Any? {
        // Tags 2 and 3 both take the `TransformedTextFieldState` from `d`. They differ in whether
        // `f` is an output transformation or a codepoint transformation.
        return when (this.c) {
            0 -> `TextFieldCoreModifierNode$startCursorJob$1`.b(this.d as TextFieldCoreModifierNode, this.f as f0_2)
            1 -> `TextFieldDecoratorModifierNode$pointerInputNode$1$1`.b(this.d as TextFieldSelectionState, this.f as TextFieldDecoratorModifierNode)
            2 -> TransformedTextFieldState.a(this.d as TransformedTextFieldState, this.f as OutputTransformation)
            else -> TransformedTextFieldState.c(this.d as TransformedTextFieldState, this.f as CodepointTransformation)
        }
    }
}
