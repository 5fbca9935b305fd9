/*
 * Wraps an already-buffered response body with a known byte length and a raw media-type string.
 * The media type is only parsed when contentType is asked for.
 */
package call;

import java.util.regex.Pattern;

import http.HttpBody;
import http.MediaType;

import io.BufferedByteSource;
import io.ByteSource;

import parser.MediaTypeParser;

public final class TextBody extends HttpBody {
    public final String mediaType;
    public final long byteLength;
    public final BufferedByteSource source;

    public TextBody(String mediaType, long byteLength, BufferedByteSource source) {
        this.mediaType = mediaType;
        this.byteLength = byteLength;
        this.source = source;
    }

    @Override
    public final long contentLength() {
        return byteLength;
    }

    /**
     * The string is parsed again on every call. A null string, or one MediaTypeParser rejects with
     * IllegalArgumentException, gives null instead of throwing, so a malformed header does not
     * break reading the body.
     */
    @Override
    public final MediaType contentType() {
        String mediaType = this.mediaType;
        if (mediaType != null) {
            Pattern pattern = MediaType.pattern;
            try {
                return MediaTypeParser.parse(mediaType);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public final ByteSource sourceOf() {
        return source;
    }
}
