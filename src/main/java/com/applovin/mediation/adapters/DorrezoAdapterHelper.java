/*
 * Starts the ad SDK once for the mediation adapter and reads its settings from MAX parameters.
 * Callers of initialize wait in a shared static set. The single SDK callback empties that set and
 * reports success or failure to each waiting listener, while a call made after the SDK is already
 * up is answered at once. The loaders use getAppKey and initSDK to start initialization when a
 * load arrives too early, and getPlacementId to find the ad zone for each request.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.dorrezo.space.DorrezoAds;
import com.dorrezo.space.DorrezoError;
import com.dorrezo.space.InitListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

@Keep
public class DorrezoAdapterHelper {

    private static final String APP_ID = "app_id";
    private static final String APP_KEY = "app_key";
    private static final String TAG = DorrezoAdapterHelper.class.getSimpleName() + " ";
    private static final String PLACEMENT_ID = "placement_id";

    /**
     * Listeners still waiting for the SDK init result. The copy-on-write set drops duplicate
     * listeners and lets the callback remove entries while it iterates.
     */
    private static final CopyOnWriteArraySet<MaxAdapter.OnCompletionListener> sInitListeners = new CopyOnWriteArraySet<>();

    /**
     * This is the single SDK init callback. It reports the result to each waiting listener and
     * removes each one it calls, so each listener hears at most one result.
     */
    private static final InitListener sInitListener = new InitListener() {
        @Override
        public void onInitFailed(final DorrezoError error) {
            try {
                DorrezoLog.logW(TAG + "SDK InitFailed: " + error);
                // A CopyOnWriteArraySet iterator walks a snapshot, so removing the current
                // listener inside the loop is allowed. A listener added during the loop is not
                // reached in this pass and waits for a later result.
                final Iterator<MaxAdapter.OnCompletionListener> iterator = sInitListeners.iterator();
                while (iterator.hasNext()) {
                    final MaxAdapter.OnCompletionListener listener = iterator.next();
                    sInitListeners.remove(listener);
                    listener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, error.toString());
                }
            } catch (Throwable throwable) {
            }
        }

        @Override
        public void onInitSuccess() {
            try {
                DorrezoLog.logD(TAG + "SDK InitSuccess");

                final Iterator<MaxAdapter.OnCompletionListener> iterator = sInitListeners.iterator();
                while (iterator.hasNext()) {
                    final MaxAdapter.OnCompletionListener listener = iterator.next();
                    sInitListeners.remove(listener);
                    listener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
                }
            } catch (Throwable th) {
            }
        }
    };

    /**
     * The server parameter "app_id" wins. Only when it is null or empty is the custom parameter
     * "app_key" tried, so the result can still be null.
     */
    public static String getAppKey(final MaxAdapterParameters parameters) {
        String appKey = parameters.getServerParameters().getString(APP_ID);
        if (TextUtils.isEmpty(appKey)) {
            final BaseBundle customParameters = parameters.getCustomParameters();
            if (null != customParameters) {
                appKey = customParameters.getString(APP_KEY);
            }
        }
        return appKey;
    }

    /**
     * Same fallback order as getAppKey: the MAX third-party placement id first, then custom
     * "placement_id". A null or empty result is treated by both loaders as NO_FILL.
     */
    public static String getPlacementId(final MaxAdapterResponseParameters parameters) {
        String placeId = parameters.getThirdPartyAdPlacementId();
        if (TextUtils.isEmpty(placeId)) {
            final BaseBundle customParameters = parameters.getCustomParameters();
            if (null != customParameters) {
                placeId = customParameters.getString(PLACEMENT_ID);
            }
        }
        return placeId;
    }

    /**
     * Tags the SDK with the mediation source and then starts it with the one shared callback, so
     * init begun from the adapter or from a loader reports to the same listener set.
     */
    public static void initSDK(final String appKey) {
        DorrezoAds.setMediationSource("AppLovin MAX");
        DorrezoAds.initSDK(appKey, sInitListener);
    }

    public static void initialize(final DorrezoMediationAdapter adapter,
                                  final MaxAdapterInitializationParameters parameters,
                                  final Activity activity,
                                  final MaxAdapter.OnCompletionListener onCompletionListener) {
        try {
            DorrezoLog.logD(TAG + "Initializing SDK...");
            // When the SDK is not up, the listener is queued before initSDK runs, so even a
            // callback fired during initSDK finds it. With an empty app key, initSDK is not
            // called.
            if (!DorrezoAds.isInit()) {
                if (null != onCompletionListener) {
                    sInitListeners.add(onCompletionListener);
                }

                final String appKey = getAppKey(parameters);
                DorrezoLog.logD(TAG + "Initializing SDK with app id: " + appKey + "...");
                if (!TextUtils.isEmpty(appKey)) {
                    initSDK(appKey);
                }
            } else {
                if (null != onCompletionListener) {
                    onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
                }
            }
        } catch (Throwable e) {
            if (null != onCompletionListener) {
                onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, e.getMessage());
            }
        }
    }
}
