// Stands in for the Bigo Ads SDK class InterstitialAd.
package sg.bigo.ads.api;

public class InterstitialAd extends Ad<AdInteractionListener> {}
