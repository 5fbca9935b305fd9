/*
 * Copies an input stream to an output in 8 KiB chunks as a Callable. After each write it adds the
 * chunk length to the owning request's transferred count and reports progress through the owner's
 * callback. call runs the copy and turns an IOException into an unchecked HttpException. In every
 * case it then calls closeSource, which flushes the source first when it is Flushable.
 */
package com.ixvinix.talrenor.global.component;

import java.io.BufferedInputStream;
import java.io.Flushable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

public final class StreamCopyTask implements Callable<HttpRequest> {
    public final OutputStream output;
    public final BufferedInputStream input;
    public final BufferedInputStream source;
    public final HttpRequest owner;

    public final HttpRequest copyStream() throws IOException {
        byte[] buffer = new byte[8192];
        while (true) {
            int read = input.read(buffer);
            if (read == -1) {
                break;
            }
            output.write(buffer, 0, read);
            owner.transferred += (long) read;
            // The running total is reported, so starting from zero, chunks of 8192 and 100 bytes
            // give callbacks with 8192 and then 8292.
            owner.progressCallback.onProgress(owner.transferred, owner.totalSize);
        }
        return owner;
    }

    public final void closeSource() throws IOException {
        // Only source is flushed and closed here, while input and output are left open.
        if (source instanceof Flushable) {
            ((Flushable) source).flush();
        }
        try {
            source.close();
        } catch (IOException e) {
        }
    }

    @Override // java.util.concurrent.Callable
    public final HttpRequest call() {
        // Records whether the copy threw, so the finally block can decide whether a close error is
        // raised.
        boolean failed = false;
        try {
            return copyStream();
        } catch (HttpException e) {
            failed = true;
            throw e;
        } catch (IOException e) {
            failed = true;
            throw new HttpException(e);
        } finally {
            // A close error is only reported when copying did not already fail with an I/O error
            try {
                closeSource();
            } catch (IOException e) {
                if (!failed) {
                    throw new HttpException(e);
                }
            }
        }
    }

    public StreamCopyTask(HttpRequest owner, BufferedInputStream source, BufferedInputStream input, OutputStream output) {
        this.owner = owner;
        this.input = input;
        this.output = output;
        this.source = source;
    }
}
