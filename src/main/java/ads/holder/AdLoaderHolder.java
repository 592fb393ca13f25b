/*
 * Base for holders that keep one non-null LoadCallback, set once by the subclass constructor and
 * returned by getLoader.
 */
package ads.holder;

import androidx.annotation.NonNull;

import ads.loader.LoadCallback;

public abstract class AdLoaderHolder<T> {

    @NonNull
    protected final LoadCallback<T> loader;

    protected AdLoaderHolder(@NonNull LoadCallback<T> loader) {
        this.loader = loader;
    }

    @NonNull
    public LoadCallback<T> getLoader() {
        return this.loader;
    }
}
