/*
 * The sentinel y_2.a in d means "not computed yet", and any other content of d is the finished
 * value. Several threads may call getValue at once and each may run the initializer. Only the
 * first compareAndSet from the sentinel stores its result, and every caller after that reads that
 * one stored value.
 */
package app.util4;

import app.util4.y_2;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import w8.a_2;

/**
 * Computes its value on first access and publishes it with a compare-and-set.
 * The value field keeps the name "d" because the updater looks it up by name.
 */
public final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {
    public volatile a_2 initializer;
    public volatile Object d = y_2.a;

    public static final AtomicReferenceFieldUpdater valueUpdater = AtomicReferenceFieldUpdater.newUpdater(SynchronizedLazyImpl.class,  Object.class, "d");

    @Override
    public final T getValue() {
        T current = (T) this.d;
        y_2 uninitialized = y_2.a;
        if (current != uninitialized) {
            return current;
        }

        // A null initializer means a winning thread has already cleared it after publishing, so
        // the code skips straight to reading d. A thread whose compareAndSet fails leaves the loop
        // once d no longer holds the sentinel.
        a_2 init = this.initializer;
        if (init != null) {
            T newValue = (T) init.invoke();
            AtomicReferenceFieldUpdater updater = SynchronizedLazyImpl.valueUpdater;
            do {
                if (updater.compareAndSet(this, uninitialized, newValue)) {
                    initializer = null;
                    return (T) newValue;
                }
            }
            while (updater.get(this) == uninitialized);
        }

        // Reached by threads that lost the race or found the initializer gone. It returns whatever
        // the winner stored, not this thread's own computed value.
        T published = (T) this.d;
        return published;
    }

    @Override
    public final boolean isInitialized() {
        return d != y_2.a;
    }

    @Override
    public final String toString() {
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
