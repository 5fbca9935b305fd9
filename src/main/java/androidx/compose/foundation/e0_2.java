/*
 * Zero-argument callback. It calls ScrollState.e for type 0, or ScrollState.d for any other type,
 * with the captured ScrollState, and returns the boxed boolean.
 */
package androidx.compose.foundation;

import kotlin.jvm.functions.Function0;

/** Lambda shared by several call sites; {@code type} selects the body. */
public final class e0_2 implements Function0 {
    public final ScrollState state;
    public final int type;

    public e0_2(ScrollState scrollState, int type) {
        this.type = type;
        this.state = scrollState;
    }

    @Override // w8.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return Boolean.valueOf(ScrollState.e(this.state));
            default:
                return Boolean.valueOf(ScrollState.d(this.state));
        }
    }
}
