/*
 * Entry point of this network for MAX. It answers version queries, hands initialization to the
 * helper, and creates a fresh loader for each banner or interstitial load request. Only the latest
 * loader of each kind is kept, so show and destroy calls act on the loaders from the most recent
 * loads.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;

import androidx.annotation.Keep;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.dorrezo.space.DorrezoAds;

@Keep
public class DorrezoMediationAdapter extends MediationAdapterBase implements MaxInterstitialAdapter, MaxAdViewAdapter {

    private DorrezoInterstitialLoader mInterstitialLoader;
    private DorrezoBannerLoader mBannerLoader;

    public DorrezoMediationAdapter(AppLovinSdk sdk) {
        super(sdk);
        // Sets the mediation source as soon as the adapter exists, before any initialize or load
        // call.
        DorrezoAds.setMediationSource("AppLovin MAX");
    }

    @Override
    public String getAdapterVersion() {
        return "3.4.0.0";
    }

    @Override
    public String getSdkVersion() {
        return DorrezoAds.getVersion();
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters parameters,
                           Activity activity,
                           MaxAdapter.OnCompletionListener onCompletionListener) {
        DorrezoAdapterHelper.initialize(this, parameters, activity, onCompletionListener);
    }

    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters,
                             final MaxAdFormat adFormat, final Activity activity,
                             final MaxAdViewAdapterListener listener) {
        // Each request gets a new loader bound to its own listener, and the reference to the
        // previous banner loader is overwritten.
        mBannerLoader = new DorrezoBannerLoader(listener);
        mBannerLoader.loadAd(parameters, adFormat, activity);
    }

    @Override
    public void loadInterstitialAd(MaxAdapterResponseParameters parameters,
                                   Activity activity,
                                   MaxInterstitialAdapterListener listener) {
        mInterstitialLoader = new DorrezoInterstitialLoader(listener);
        mInterstitialLoader.loadAd(parameters, activity);
    }

    @Override
    public void onDestroy() {
        // Each loader is destroyed only if a load of that kind has happened, since both fields
        // start as null.
        if (null != mBannerLoader) {
            mBannerLoader.destroy();
        }

        if (null != mInterstitialLoader) {
            mInterstitialLoader.destroy();
        }
    }

    @Override
    public void showInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity,
                                   MaxInterstitialAdapterListener listener) {
        // The parameters and listener passed here are not used. The ad shows through the listener
        // given at load time, and with no prior load nothing is called.
        if (null != mInterstitialLoader) {
            mInterstitialLoader.showAd();
        }
    }
}
