package app.util4;

import app.util4.m;

import java.io.Serializable;

/**
 * Abstract, so only its static helpers are used.
 */
public abstract class ResultKt implements Serializable {
    // a failed result carries its Throwable; any other value yields null
    public static final Throwable exceptionOrNull(Object value) {
        if (value instanceof m) {
            return ((m) value).c;
        }
        return null;
    }
}
