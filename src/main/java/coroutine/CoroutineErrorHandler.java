/*
 * A coroutine context element registered under ExceptionHandlerKey.INSTANCE through its
 * constructor, so it is found as the context's exception handler and receives uncaught coroutine
 * errors.
 */
package coroutine;

import contexts.AbstractContextElement;
import contexts.CoroutineContextElement;

import exceptions.ExceptionHandler;
import exceptions.ExceptionHandlerKey;

public final class CoroutineErrorHandler extends AbstractContextElement implements ExceptionHandler {
    private volatile Object _preHandler = this;

    public CoroutineErrorHandler() {
        super(ExceptionHandlerKey.INSTANCE);
    }

    // Exceptions are swallowed.
    @Override
    public final void handleException(CoroutineContextElement context, Throwable error) {}
}
