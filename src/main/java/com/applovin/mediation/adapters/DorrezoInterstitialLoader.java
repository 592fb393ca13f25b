/*
 * Loads and shows one full-screen interstitial through the ad SDK for MAX and passes each SDK
 * event on to the MAX interstitial listener. loadAd resolves the placement, checks that the SDK is
 * initialized, then creates and loads an InterstitialAd with this object as its listener. showAd
 * later displays that same ad. Each callback checks the listener for null and maps to one MAX
 * call. destroy releases the SDK ad and clears the reference, so a later showAd reports NO_FILL.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.dorrezo.space.DorrezoAds;
import com.dorrezo.space.DorrezoError;
import com.dorrezo.space.interstitial.InterstitialAd;
import com.dorrezo.space.interstitial.InterstitialAdListener;

public class DorrezoInterstitialLoader implements InterstitialAdListener {
    /**
     * The hash code in the tag tells apart log lines from loaders that exist at the same time.
     */
    private final String TAG = "DorrezoInterstitialLoader " + this.hashCode();

    private final MaxInterstitialAdapterListener mListener;

    private String mPlacementId;

    private InterstitialAd mInterstitialAd;

    public DorrezoInterstitialLoader(final MaxInterstitialAdapterListener listener) {
        this.mListener = listener;
    }

    /**
     * Destroying the SDK ad and nulling the field makes a repeat call do nothing and turns a later
     * showAd into a NO_FILL display failure.
     */
    public void destroy() {
        try {
            DorrezoLog.logD(TAG + "onDestroy, placementId: " + mPlacementId);
            if (null != mInterstitialAd) {
                mInterstitialAd.destroy();
                mInterstitialAd = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialClick(@Nullable String zoneId) {
        try {
            DorrezoLog.logD(TAG + "onInterstitialClick: " + zoneId);
            if (mListener != null) {
                mListener.onInterstitialAdClicked();
                DorrezoLog.logD(TAG + "callback onInterstitialClick: " + zoneId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialClose(@Nullable String zoneId) {
        try {
            DorrezoLog.logD(TAG + "onInterstitialClose: " + zoneId);
            if (mListener != null) {
                mListener.onInterstitialAdHidden();
                DorrezoLog.logD(TAG + "callback onInterstitialAdHidden: " + zoneId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialLoadFailed(@Nullable String zoneId, @Nullable DorrezoError e) {
        try {
            DorrezoLog.logD(TAG + "onInterstitialLoadFailed: " + zoneId + ", error: " + e);
            if (mListener != null) {
                // The SDK error may be null here, so two forms exist. With an error, -4205 carries
                // its code and text; without one, only -4205 and the fixed message are sent.
                mListener.onInterstitialAdLoadFailed(e != null ? new MaxAdapterError(-4205, "Ad Load Failed", e.getCode(), e.toString()) : new MaxAdapterError(-4205, "Ad Load Failed"));
                DorrezoLog.logD(TAG + "callback onInterstitialLoadFailed: " + zoneId);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onInterstitialLoadSuccess(@Nullable String zoneId) {
        try {
            DorrezoLog.logD(TAG + "onInterstitialLoaded: " + zoneId);
            if (mListener != null) {
                mListener.onInterstitialAdLoaded();
                DorrezoLog.logD(TAG + "callback onInterstitialLoaded: " + zoneId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialShowFailed(@Nullable String zoneId, @Nullable DorrezoError e) {
        try {
            DorrezoLog.logD(TAG + "onInterstitialOpenFailed: " + zoneId + ", error: " + e);
            if (mListener != null) {
                // Same null handling as the load failure, with a display-failure message.
                mListener.onInterstitialAdDisplayFailed(e != null ? new MaxAdapterError(-4205, "Ad Display Failed", e.getCode(), e.toString()) : new MaxAdapterError(-4205, "Ad Display Failed"));
                DorrezoLog.logD(TAG + "callback onInterstitialAdDisplayFailed: " + zoneId);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onInterstitialShowed(@Nullable String zoneId) {
        try {
            DorrezoLog.logD(TAG + "onInterstitialOpen: " + zoneId);
            if (mListener != null) {
                mListener.onInterstitialAdDisplayed();
                DorrezoLog.logD(TAG + "callback onInterstitialAdDisplayed: " + zoneId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadAd(final MaxAdapterResponseParameters parameters,
                       final Activity activity) {
        try {
            // With no listener nothing could report the outcome, so the load stops before touching
            // the SDK.
            if (null == mListener) {
                DorrezoLog.logD(TAG + "loadInterstitialAd return, listener is null");
                return;
            }

            mPlacementId = DorrezoAdapterHelper.getPlacementId(parameters);
            DorrezoLog.logD(TAG + "loadInterstitialAd, adUnitId is: " + parameters.getAdUnitId() + ", zoneId is: " + mPlacementId);
            if (TextUtils.isEmpty(mPlacementId)) {
                mListener.onInterstitialAdLoadFailed(MaxAdapterError.NO_FILL);
                return;
            }

            // A load before init fails this request as NOT_INITIALIZED and starts init from the
            // parameters' app key. The init result goes only to the helper's shared listeners, so
            // a later load call is what can then succeed.
            if (!DorrezoAds.isInit()) {
                mListener.onInterstitialAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);

                final String appKey = DorrezoAdapterHelper.getAppKey(parameters);
                DorrezoLog.logD(TAG + "loadInterstitialAd init SDK with app id: " + appKey + "...");
                if (!TextUtils.isEmpty(appKey)) {
                    DorrezoAdapterHelper.initSDK(appKey);
                }
                return;
            }

            // Each load replaces mInterstitialAd with a new ad for the current placement. The
            // listener is attached before load(), so callbacks fired by load() are not lost.
            mInterstitialAd = new InterstitialAd(mPlacementId);
            mInterstitialAd.setAdListener(this);
            mInterstitialAd.load();
        } catch (Throwable e) {
            // Any throwable during loading is reported as NOT_INITIALIZED, whatever its actual
            // cause.
            if (mListener != null) {
                mListener.onInterstitialAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
            }
            e.printStackTrace();
        }
    }

    public void showAd() {
        try {
            DorrezoLog.logD(TAG + "showAd, placementId: " + mPlacementId);
            // show() runs on whatever ad the last load created. Readiness is left to the SDK,
            // which answers through the show callbacks. With no ad, MAX gets NO_FILL as a display
            // failure.
            if (null != mInterstitialAd) {
                mInterstitialAd.show();
            } else if (mListener != null) {
                mListener.onInterstitialAdDisplayFailed(MaxAdapterError.NO_FILL);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
