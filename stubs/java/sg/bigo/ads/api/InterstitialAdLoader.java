// Stands in for the Bigo Ads SDK class InterstitialAdLoader (loads a placeholder ad after a short delay; an empty slot id gets no fill).
package sg.bigo.ads.api;

import adstandin.PlaceholderAdScreen;

public class InterstitialAdLoader {
    private final AdLoadListener<InterstitialAd> listener;

    private InterstitialAdLoader(AdLoadListener<InterstitialAd> listener) { this.listener = listener; }

    public void loadAd(InterstitialAdRequest request) {
        PlaceholderAdScreen.later(() -> {
            if (listener == null) return;
            if (request.slotId == null || request.slotId.isEmpty()) listener.onError(new AdError(1003, "no fill"));
            else listener.onAdLoaded(new InterstitialAd());
        });
    }

    public static class Builder {
        private AdLoadListener<InterstitialAd> listener;

        public Builder withAdLoadListener(AdLoadListener<InterstitialAd> listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoader build() { return new InterstitialAdLoader(listener); }
    }
}
