/*
 * Caches one factory result with double-checked locking. While instance holds the UNINITIALIZED
 * sentinel, get locks, checks again, calls the factory once, stores the result and drops the
 * factory. Later calls read the volatile field without locking.
 */
package app.scoped;

import com.google.firebase.perf.FirebasePerformance_Factory;

public final class DoubleCheckProvider implements Provider {

    static {
        UNINITIALIZED = new Object();
    }

    @Override
    public final Object get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                Object temp = instance;
                if (temp == UNINITIALIZED) {
                    result = factory.get();
                    Object current = instance;
                    // synchronized is reentrant, so a factory that calls back into get on the same
                    // thread can already have stored a value. An identical value is accepted and a
                    // different one is an error.
                    if (current != UNINITIALIZED && current != result) {
                        throw new IllegalStateException(
                                "Scoped provider was invoked recursively returning different results: "
                                        + current + " & " + result
                                        + ". This is likely due to a circular dependency.");
                    }
                    instance = result;
                    // Clearing the factory lets it be collected; it cannot run again because
                    // instance no longer holds the sentinel.
                    factory = null;
                } else {
                    result = temp;
                }
            }
        }
        return result;
    }

    /**
     * Using a private sentinel instead of null means a null factory result is still cached.
     */
    public static final Object UNINITIALIZED;

    public volatile FirebasePerformance_Factory factory;
    public volatile Object instance;
}
