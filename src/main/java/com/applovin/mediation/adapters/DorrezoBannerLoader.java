/*
 * Loads one banner, leader or MREC ad through the ad SDK for a single MAX ad-view request and
 * passes the SDK's callbacks on to the MAX listener. loadAd checks the placement, SDK state and
 * size in turn and fails early at each step. It then creates the BannerAd with this object as its
 * listener. When the SDK reports the ad ready, onBannerReady takes the view from show(), wraps it
 * in a centered transparent frame and hands that frame to MAX as the loaded ad. Click, show and
 * failure events each map onto one listener call.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.dorrezo.space.AdSize;
import com.dorrezo.space.DorrezoAds;
import com.dorrezo.space.DorrezoError;
import com.dorrezo.space.banner.BannerAd;
import com.dorrezo.space.banner.BannerAdListener;

public class DorrezoBannerLoader implements BannerAdListener {
    /**
     * The tag includes this instance's hash code, so log lines from several loaders alive at once
     * can be told apart.
     */
    private final String TAG = "DorrezoBannerLoader " + this.hashCode() + " ";

    private final MaxAdViewAdapterListener mListener;

    private String mPlacementId;
    private BannerAd mAdView;

    public DorrezoBannerLoader(final MaxAdViewAdapterListener listener) {
        this.mListener = listener;
    }

    /**
     * Maps a MAX format to a pixel size. Null and BANNER give 320x50, LEADER gives 728x90 and MREC
     * gives 300x250. Any other format returns null, and loadAd then fails with NO_FILL.
     */
    public static AdSize getBannerSize(final MaxAdFormat format) {
        if (null == format) {
            return new AdSize(320, 50);
        } else if (format == MaxAdFormat.BANNER) {
            return new AdSize(320, 50);
        } else if (format == MaxAdFormat.LEADER) {
            return new AdSize(728, 90);
        } else if (format == MaxAdFormat.MREC) {
            return new AdSize(300, 250);
        } else {
            DorrezoLog.logD("Unsupported ad format: " + format);
            return null;
        }
    }

    /**
     * Logs the placement id being torn down and does nothing else.
     */
    public void destroy() {
        try {
            DorrezoLog.logD(TAG + "onDestroy, placementId: " + mPlacementId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBannerClick(String zoneId) {
        try {
            DorrezoLog.logD(TAG + "onBannerClick: " + zoneId);
            mListener.onAdViewAdClicked();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBannerLoadFailed(final String zoneId, final DorrezoError e) {
        try {
            DorrezoLog.logD(TAG + "onBannerLoadFailed: " + zoneId + ", error: " + e);
            // The fixed MAX code -4205 carries the SDK error's own code and text as the
            // third-party code and message.
            mListener.onAdViewAdLoadFailed(new MaxAdapterError(-4205, "Ad Load Failed", e.getCode(), e.toString()));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onBannerShowFailed(final String zoneId, final DorrezoError e) {
        try {
            DorrezoLog.logD(TAG + "onBannerShowFailed: " + zoneId + ", error: " + e);
            mListener.onAdViewAdDisplayFailed(new MaxAdapterError(-4205, "Ad Display Failed", e.getCode(), e.toString()));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onBannerShowed(final String zoneId) {
        try {
            DorrezoLog.logD("Banner ad onImpression: " + zoneId + ", " + hashCode());
            mListener.onAdViewAdDisplayed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void loadAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat format, final Activity activity) {
        try {
            // Without a listener no result could be delivered, so the load stops before any SDK
            // work.
            if (null == mListener) {
                DorrezoLog.logD(TAG + "Loading banner ad return, listener is null");
                return;
            }

            mPlacementId = DorrezoAdapterHelper.getPlacementId(parameters);
            DorrezoLog.logD(TAG + "Loading banner ad, adUnitId is: " + parameters.getAdUnitId() + ", placementId is: " + mPlacementId + ", MaxAdFormat: " + format);
            if (TextUtils.isEmpty(mPlacementId)) {
                mListener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL);
                return;
            }

            // A load before init fails at once as NOT_INITIALIZED and starts init with the app key
            // from these parameters. The init result goes to the helper's shared listeners, not to
            // this loader, so only a later load call can proceed.
            if (!DorrezoAds.isInit()) {
                mListener.onAdViewAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);

                final String appKey = DorrezoAdapterHelper.getAppKey(parameters);
                DorrezoLog.logD(TAG + "Loading banner ad init SDK with app id: " + appKey + "...");
                if (!TextUtils.isEmpty(appKey)) {
                    DorrezoAdapterHelper.initSDK(appKey);
                }
                return;
            }

            final AdSize adSize = getBannerSize(format);
            DorrezoLog.logD(TAG + "Loading banner ad, adSize is: " + adSize);
            if (null == adSize) {
                mListener.onAdViewAdLoadFailed(MaxAdapterError.NO_FILL);
                return;
            }

            DorrezoLog.logD(TAG + "Loading banner ad, width:" + adSize.getWidth() + ", height: " + adSize.getHeight());
            // The ad view is bound to the activity passed in. The listener is set before load(),
            // so ready and failure callbacks fired by load() still reach this object.
            mAdView = new BannerAd(activity, mPlacementId);
            mAdView.setAdSize(adSize);
            mAdView.setAdListener(this);
            mAdView.load();
        } catch (Throwable e) {
            // Any throwable while loading is reported to MAX as NOT_INITIALIZED, whatever its
            // cause.
            if (mListener != null) {
                mListener.onAdViewAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void onBannerReady(String zoneId) {
        try {
            DorrezoLog.logD(TAG + "onBannerReady: " + zoneId + ", " + hashCode());
            // show() returns the rendered view. If it is null, MAX hears AD_NOT_READY as a load
            // failure instead of a load success.
            final View adView = mAdView.show();
            if (adView == null) {
                mListener.onAdViewAdLoadFailed(MaxAdapterError.AD_NOT_READY);
            } else {
                if (adView.getParent() != null) { // 判断视图是否已经有父容器
                    ((ViewGroup) adView.getParent()).removeView(adView); // 先从父容器移除
                }

                // A fresh transparent frame, sized to its content and centered by gravity, wraps
                // the ad. This frame, not the SDK view itself, is what MAX receives as the loaded
                // banner.
                final FrameLayout adViewParent = new FrameLayout(adView.getContext());
                adViewParent.setBackgroundColor(Color.TRANSPARENT);
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.gravity = Gravity.CENTER;
                adViewParent.setLayoutParams(params);
                adViewParent.removeAllViews();
                // addView throws if adView still has a parent, which is why the detaching step
                // above must come first.
                adViewParent.addView(adView);

                mListener.onAdViewAdLoaded(adViewParent);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
