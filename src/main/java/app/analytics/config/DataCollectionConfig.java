/*
 * Works out once, at construction, whether data collection is enabled, and caches the answer. A
 * flag stored in device-protected shared preferences, named per app id, wins. Failing that, the
 * manifest meta-data flag is used, and true is the fallback when neither supplies a value.
 */
package app.analytics.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;

import androidx.core.content.ContextCompat;

import com.google.firebase.events.Publisher;

public class DataCollectionConfig {
    private final Context appContext;
    private final SharedPreferences preferences;
    private final Publisher settingsSource;
    private boolean dataCollectionEnabled;

    public DataCollectionConfig(Context context, String appId, Publisher settingsSource) {
        // Device-protected storage keeps the preferences readable before the user first unlocks
        // the device.
        this.appContext = createDeviceProtectedContext(context);
        this.preferences = appContext.getSharedPreferences("com.google.firebase.common.prefs:" + appId, Context.MODE_PRIVATE);
        this.settingsSource = settingsSource;
        // This is the only place the flag is evaluated, so later preference or manifest changes
        // are not reflected by the getter.
        this.dataCollectionEnabled = readStoredFlag();
    }

    private static Context createDeviceProtectedContext(Context context) {
        return ContextCompat.createDeviceProtectedStorageContext(context);
    }

    private boolean readStoredFlag() {
        if (preferences.contains("firebase_data_collection_default_enabled")) {
            // The default true is never used here, because the key is already known to exist.
            return preferences.getBoolean("firebase_data_collection_default_enabled", true);
        }
        return readManifestFlag();
    }

    /**
     * A missing package manager, application info or key, or a failed package lookup, all yield
     * true; only the manifest value can give false.
     */
    private boolean readManifestFlag() {
        try {
            PackageManager packageManager = appContext.getPackageManager();
            if (packageManager == null) {
                return true;
            }
            ApplicationInfo appInfo =
                    packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return true;
            }
            BaseBundle metaData = appInfo.metaData;
            if (metaData != null && metaData.containsKey("firebase_data_collection_default_enabled")) {
                return appInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return true;
    }

    public synchronized boolean isDataCollectionEnabled() {
        return dataCollectionEnabled;
    }
}
