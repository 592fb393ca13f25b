// Stands in for the Bigo Ads SDK class RewardVideoAd.
package sg.bigo.ads.api;

public class RewardVideoAd extends Ad<RewardAdInteractionListener> {
    @Override
    protected void beforeClose(RewardAdInteractionListener l) { l.onAdRewarded(); }
}
