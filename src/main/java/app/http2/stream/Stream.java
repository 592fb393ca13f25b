/*
 * Holder created only through its nested Builder. The required load callback goes to the
 * superclass. The optional event listener is copied onto the new Stream and read back through
 * getSource.
 */
package app.http2.stream;

import ads.holder.AdLoaderHolder;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import ads.loader.LoadCallback;

public class Stream extends AdLoaderHolder<StreamBase> {

    /**
     * Builder for {@link Stream}
     */
    public static class Builder {

        @NonNull
        private final LoadCallback<StreamBase> connectionStream;

        @Nullable
        private kwai.listener.AdEventListener source = null;

        public Builder(@NonNull LoadCallback<StreamBase> connectionStream) {
            this.connectionStream = connectionStream;
        }

        /**
         * Set source
         */
        @NonNull
        public Builder setSource(@Nullable kwai.listener.AdEventListener source) {
            // Returns this so calls can be chained before build.
            this.source = source;
            return this;
        }

        /**
         * Build a stream
         */
        @NonNull
        public Stream build() {
            // The constructor is private, so Builder is the only way to create a Stream.
            Stream stream = new Stream(connectionStream);

            // Stays null unless setSource was called before build.
            stream.source = source;

            return stream;
        }
    }

    // Source data
    @Nullable
    private kwai.listener.AdEventListener source = null;

    private Stream(@NonNull LoadCallback<StreamBase> connectionStream) {
        super(connectionStream);
    }

    /**
     * Get data source
     */
    @Nullable
    public kwai.listener.AdEventListener getSource() {
        return source;
    }
}
