// Stands in for the Bigo Ads SDK class BigoAdSdk (initialises after a short delay).
package sg.bigo.ads;

import android.content.Context;
import adstandin.PlaceholderAdScreen;
import sg.bigo.ads.api.AdConfig;

public final class BigoAdSdk {
    public interface InitListener {
        void onInitialized();
    }

    private static boolean initialized;

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        PlaceholderAdScreen.later(() -> {
            initialized = true;
            if (listener != null) listener.onInitialized();
        });
    }

    public static boolean isInitialized() { return initialized; }
}
