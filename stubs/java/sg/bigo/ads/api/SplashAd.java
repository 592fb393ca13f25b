// Stands in for the Bigo Ads SDK class SplashAd.
package sg.bigo.ads.api;

public class SplashAd extends Ad<SplashAdInteractionListener> {
    @Override
    protected void beforeClose(SplashAdInteractionListener l) { l.onAdFinished(); }
}
