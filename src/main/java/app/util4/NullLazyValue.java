/*
 * Lazy whose value is always null and which reports itself as already initialized, so nothing is
 * ever computed.
 */
package app.util4;

import java.io.Serializable;

public final class NullLazyValue<T> implements Lazy<T>, Serializable {
    @Override
    public final T getValue() {
        return null;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final String toString() {
        return "null";
    }
}
