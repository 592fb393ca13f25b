// Stands in for the Bigo Ads SDK interface SplashAdInteractionListener.
package sg.bigo.ads.api;

public interface SplashAdInteractionListener extends AdInteractionListener {
    void onAdSkipped();
    void onAdFinished();
}
