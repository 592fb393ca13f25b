package app.http2.frame;

import java.io.IOException;
import java.util.List;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;
import okio.BufferedSource;

public interface StreamListener {

    /** No-op implementation of StreamListener. */
    StreamListener NO_OP = new StreamListener() {
        @Override
        public void onStream(int streamId, ErrorCode errorCode) {

        }

        @Override
        public boolean onHeaders(int streamId, List<Header> headerBlock, boolean inFinished) {
            // Returns true for every stream id and block, including an empty list.
            return true;
        }

        @Override
        public boolean onRequest(int streamId, List<Header> headerBlock) {
            return true;
        }

        @Override
        public boolean onData(int streamId, BufferedSource source, int byteCount, boolean inFinished)
                throws IOException {
            // Skipping consumes these bytes, so later reads from the source do not see them.
            source.skip(byteCount);
            return true;
        }
    };

    /** Invoked with an error code for a stream. */
    void onStream(int streamId, ErrorCode errorCode);

    /** Invoked for an incoming header block. */
    boolean onHeaders(int streamId, List<Header> headerBlock, boolean inFinished);

    /** Invoked for an incoming request header block. */
    boolean onRequest(int streamId, List<Header> headerBlock);

    /** Invoked for incoming data; the no-op implementation skips {@code byteCount} bytes of the source. */
    boolean onData(int streamId, BufferedSource source, int byteCount, boolean inFinished)
            throws IOException;
}
