// Stands in for the Bigo Ads SDK class SplashAdLoader (loads a placeholder ad after a short delay; an empty slot id gets no fill).
package sg.bigo.ads.api;

import adstandin.PlaceholderAdScreen;

public class SplashAdLoader {
    private final AdLoadListener<SplashAd> listener;

    private SplashAdLoader(AdLoadListener<SplashAd> listener) { this.listener = listener; }

    public void loadAd(SplashAdRequest request) {
        PlaceholderAdScreen.later(() -> {
            if (listener == null) return;
            if (request.slotId == null || request.slotId.isEmpty()) listener.onError(new AdError(1003, "no fill"));
            else listener.onAdLoaded(new SplashAd());
        });
    }

    public static class Builder {
        private AdLoadListener<SplashAd> listener;

        public Builder withAdLoadListener(AdLoadListener<SplashAd> listener) {
            this.listener = listener;
            return this;
        }

        public SplashAdLoader build() { return new SplashAdLoader(listener); }
    }
}
