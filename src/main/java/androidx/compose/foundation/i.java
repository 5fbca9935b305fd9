/*
 * Zero-argument callback holding a BasicTooltipState and a CoroutineScope. It passes both, state
 * first, to BasicTooltipKt.g for type 0 or to BasicTooltipKt.e for type 1. The constructor that
 * runs sets the type: scope-first parameters give 0, and state-first parameters give 1.
 */
package androidx.compose.foundation;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function0;

/** Lambda shared by several call sites; {@code type} selects the body. */
public final class i implements Function0 {
    public final BasicTooltipState state;
    public final CoroutineScope target;
    public final int type;

    public i(CoroutineScope coroutineScope, BasicTooltipState basicTooltipState) {
        this.type = 0;
        this.target = coroutineScope;
        this.state = basicTooltipState;
    }

    @Override // w8.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return BasicTooltipKt.g(this.state, this.target);
            default:
                return BasicTooltipKt.e(this.state, this.target);
        }
    }

    public i(BasicTooltipState basicTooltipState, CoroutineScope coroutineScope) {
        this.type = 1;
        this.state = basicTooltipState;
        this.target = coroutineScope;
    }
}
