/*
 * An unchecked wrapper for an I/O failure, and getCause casts the stored cause back to
 * IOException.
 */
package com.ixvinix.talrenor.global.component;

import java.io.IOException;

public final class HttpException extends RuntimeException {
    @Override
    public final Throwable getCause() {
        return (IOException) super.getCause();
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
