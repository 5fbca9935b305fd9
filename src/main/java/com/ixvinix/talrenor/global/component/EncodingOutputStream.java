/*
 * A byte stream with an 8 KiB buffer that also writes strings encoded with a charset chosen by
 * name. It falls back to UTF-8 when the name is null or empty.
 */
package com.ixvinix.talrenor.global.component;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

public final class EncodingOutputStream extends BufferedOutputStream {
    public final CharsetEncoder encoder;

    public final void writeString(String text) throws IOException {
        ByteBuffer buffer = encoder.encode(CharBuffer.wrap(text));
        // Only bytes up to limit are written, because the encoder's backing array can be longer
        // than the encoded text.
        write(buffer.array(), 0, buffer.limit());
    }

    public EncodingOutputStream(OutputStream stream, String encoding) {
        super(stream, 8192);
        if (encoding == null || encoding.length() <= 0) {
            encoding = "UTF-8";
        }
        CharsetEncoder charsetEncoder = Charset.forName(encoding).newEncoder();
        this.encoder = charsetEncoder;
    }
}
