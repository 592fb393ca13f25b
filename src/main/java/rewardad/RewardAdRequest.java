package rewardad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.holder.AdLoaderHolder;
import ads.loader.LoadCallback;
import kwai.listener.AdEventListener;

/**
 * Config of a rewarded ad loader: the load callback and the display listener.
 */
public class RewardAdRequest extends AdLoaderHolder<RewardAdImpl> {

    public static class Builder {
        @NonNull
        private final LoadCallback<RewardAdImpl> loadCallback;
        @Nullable
        private AdEventListener source = null;

        public Builder(@NonNull LoadCallback<RewardAdImpl> loadCallback) {
            this.loadCallback = loadCallback;
        }

        @NonNull
        public Builder setSource(@Nullable AdEventListener source) {
            this.source = source;
            return this;
        }

        @NonNull
        public RewardAdRequest build() {
            RewardAdRequest request = new RewardAdRequest(loadCallback);
            request.source = source;
            return request;
        }
    }

    @Nullable
    private AdEventListener source = null;

    private RewardAdRequest(@NonNull LoadCallback<RewardAdImpl> loadCallback) {
        super(loadCallback);
    }

    @Nullable
    public AdEventListener getSource() {
        return source;
    }
}
