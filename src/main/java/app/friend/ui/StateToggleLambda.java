/*
 * Writes a fixed Boolean into a Compose MutableState each time it is invoked. The value depends on
 * the variant set at construction, so one instance always writes the same value, and composables
 * reading the state recompose after the write.
 */
package app.friend.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 將 MutableState 設為 false（0、1）或 true（其他）的 Function0
 */
public final class StateToggleLambda implements Function0 {
    public final int which;
    public final MutableState state;

    public StateToggleLambda(MutableState state, int which) {
        this.which = which;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int variant = this.which;
        MutableState mutableState = this.state;
        switch (variant) {
            case 0:
                mutableState.setValue(Boolean.FALSE);
                break;
            case 1:
                mutableState.setValue(Boolean.FALSE);
                break;
            default:
                mutableState.setValue(Boolean.TRUE);
                break;
        }
        return Unit.INSTANCE;
    }
}
