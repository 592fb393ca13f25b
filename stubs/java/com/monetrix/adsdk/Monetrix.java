// Stands in for the Monetrix ad SDK entry class Monetrix (initialise; it also keeps the resumed activity, where its ads show).
package com.monetrix.adsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import java.lang.ref.WeakReference;
import adstandin.PlaceholderAdScreen;
import com.monetrix.adsdk.api.InitConfig;

public final class Monetrix {
    public interface InitListener {
        void onInitSuccess();
        void onInitFail(int errorCode, String errorMsg);
    }

    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static Application registered;

    public static void initialize(Context context, InitConfig config, InitListener listener) {
        Context app = context.getApplicationContext();
        if (app instanceof Application && registered != app) {
            registered = (Application) app;
            ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity a, Bundle b) {}
                public void onActivityStarted(Activity a) {}
                public void onActivityResumed(Activity a) { current = new WeakReference<>(a); }
                public void onActivityPaused(Activity a) {}
                public void onActivityStopped(Activity a) {}
                public void onActivitySaveInstanceState(Activity a, Bundle b) {}
                public void onActivityDestroyed(Activity a) {}
            });
        }
        PlaceholderAdScreen.later(() -> {
            if (config.getAppId() == null || config.getAppId().isEmpty()) listener.onInitFail(-1, "empty app id");
            else listener.onInitSuccess();
        });
    }

    /** The activity its full-screen ads show over. */
    public static Activity currentActivity() { return current.get(); }
}
