/*
 * An ad that reports readiness and can be shown in an Activity.
 */
package app.ads.callback;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface ShowableAd {
    void show(@NonNull Activity activity);

    boolean isReady();
}
