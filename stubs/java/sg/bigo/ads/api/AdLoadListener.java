// Stands in for the Bigo Ads SDK interface AdLoadListener.
package sg.bigo.ads.api;

public interface AdLoadListener<T> {
    void onAdLoaded(T ad);
    void onError(AdError error);
}
