/*
 * Wraps a Function0 so that it returns Unit: invoke calls the wrapped action once and returns
 * kotlin.Unit, discarding whatever the action returned.
 */
package app.home.compose;

import kotlin.jvm.functions.Function0;

public final class UnitActionLambda implements Function0 {
    public final int id;
    public final Function0 action;

    /**
     * Action comes first and id second. Every branch does the same thing, so the id has no effect
     * on the result.
     */
    public UnitActionLambda(Function0 action, int id) {
        this.id = id;
        this.action = action;
    }

    @Override // functions.Function0
    public final Object invoke() {
        int i = this.id;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Function0 wrappedAction = this.action;
        switch (i) {
            case 0:
                // The action's own return value is dropped here, and the caller receives Unit.
                wrappedAction.invoke();
                return unit;
            case 1:
                wrappedAction.invoke();
                return unit;
            case 2:
                wrappedAction.invoke();
                return unit;
            case 3:
                wrappedAction.invoke();
                return unit;
            case 4:
                wrappedAction.invoke();
                return unit;
            case 5:
                wrappedAction.invoke();
                return unit;
            default:
                wrappedAction.invoke();
                return unit;
        }
    }
}
