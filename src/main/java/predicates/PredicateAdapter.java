package predicates;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

/**
 * A Kotlin function that answers a Boolean, used as a java.util.function.Predicate (for removeIf).
 * kind tags the call site, as the merged lambda classes do; every kind tests the same way.
 */
public final class PredicateAdapter implements Predicate {
    public final Function1 function;
    public final int kind;

    public PredicateAdapter(Function1 function, int kind) {
        this.function = function;
        this.kind = kind;
    }

    @Override
    public boolean test(Object value) {
        return (Boolean) function.invoke(value);
    }
}
