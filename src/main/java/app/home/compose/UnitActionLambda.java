package app.home.compose;

import kotlin.jvm.functions.Function0;

/**
 * Wraps an action so it returns Unit; every id just runs the action once, so id only matters for
 * which call site built the wrapper.
 */
public final class UnitActionLambda implements Function0 {
    public final int id;
    public final Function0 action;

    public UnitActionLambda(Function0 function0, int i) {
        this.id = i;
        this.action = function0;
    }

    @Override // functions.Function0
    public final Object invoke() {
        int i = this.id;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Function0 function0 = this.action;
        switch (i) {
            case 0:
                function0.invoke();
                return unit;
            case 1:
                function0.invoke();
                return unit;
            case 2:
                function0.invoke();
                return unit;
            case 3:
                function0.invoke();
                return unit;
            case 4:
                function0.invoke();
                return unit;
            case 5:
                function0.invoke();
                return unit;
            default:
                function0.invoke();
                return unit;
        }
    }
}
