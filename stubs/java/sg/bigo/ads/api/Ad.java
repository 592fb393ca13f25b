// Stands in for the Bigo Ads SDK ad object: a placeholder ad with a bid price, shown full screen with a close control.
package sg.bigo.ads.api;

import android.app.Activity;
import adstandin.PlaceholderAdScreen;

public abstract class Ad<L extends AdInteractionListener> {
    public static final double PLACEHOLDER_PRICE = 1.0;
    private final Bid bid = new Bid(PLACEHOLDER_PRICE);
    protected L listener;
    private boolean destroyed;

    public Bid getBid() { return bid; }

    public boolean isExpired() { return destroyed; }

    public void setAdInteractionListener(L listener) { this.listener = listener; }

    public void destroy() { destroyed = true; }

    protected void beforeClose(L l) {}

    public void show(Activity activity) {
        final L l = listener;
        if (destroyed || !PlaceholderAdScreen.show(activity, new PlaceholderAdScreen.Callbacks() {
            public void onShown() {
                if (l == null) return;
                l.onAdOpened();
                l.onAdImpression();
            }
            public void onClicked() { if (l != null) l.onAdClicked(); }
            public void onClosed() {
                if (l == null) return;
                beforeClose(l);
                l.onAdClosed();
            }
        })) {
            if (l != null) l.onAdError(new AdError(1001, "ad can not be shown"));
        }
    }
}
