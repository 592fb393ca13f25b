// Stands in for the Bigo Ads SDK interface RewardAdInteractionListener.
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {
    void onAdRewarded();
}
