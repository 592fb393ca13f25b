// Stands in for the Bigo Ads SDK class RewardVideoAdLoader (loads a placeholder ad after a short delay; an empty slot id gets no fill).
package sg.bigo.ads.api;

import adstandin.PlaceholderAdScreen;

public class RewardVideoAdLoader {
    private final AdLoadListener<RewardVideoAd> listener;

    private RewardVideoAdLoader(AdLoadListener<RewardVideoAd> listener) { this.listener = listener; }

    public void loadAd(RewardVideoAdRequest request) {
        PlaceholderAdScreen.later(() -> {
            if (listener == null) return;
            if (request.slotId == null || request.slotId.isEmpty()) listener.onError(new AdError(1003, "no fill"));
            else listener.onAdLoaded(new RewardVideoAd());
        });
    }

    public static class Builder {
        private AdLoadListener<RewardVideoAd> listener;

        public Builder withAdLoadListener(AdLoadListener<RewardVideoAd> listener) {
            this.listener = listener;
            return this;
        }

        public RewardVideoAdLoader build() { return new RewardVideoAdLoader(listener); }
    }
}
