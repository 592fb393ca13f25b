/*
 * IOException that keeps a stream's reset ErrorCode and names it in the message.
 */
package app.http2.frame;

import java.io.IOException;
import okhttp3.internal.http2.ErrorCode;

/**
 * Thrown when a stream was reset.
 */
public final class StreamResetException extends IOException {

    /**
     * Final, so the code is fixed at construction.
     */
    public final ErrorCode stream;

    public StreamResetException(ErrorCode stream) {
        super("stream was reset: " + stream);
        this.stream = stream;
    }
}
