/*
 * Saver callback that hands its SaverScope and ScrollState arguments to ScrollState.b and returns
 * the result.
 */
package androidx.compose.foundation;

import androidx.compose.runtime.saveable.SaverScope;

import kotlin.jvm.functions.Function2;

public final class f0_2 implements Function2 {
    @Override // w8.Function2
    public final Object invoke(Object p1, Object p2) {
        return ScrollState.b((SaverScope) p1, (ScrollState) p2);
    }
}
