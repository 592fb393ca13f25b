/*
 * Connects AppLovin MAX interstitial and rewarded ad requests to the Kwai ad SDK. One SDK
 * initialization is shared by every adapter instance in the process, and each load call triggers
 * it again in case it has not succeeded yet. A load builds a fresh SDK loader whose load listener
 * records either the loaded ad or an error. The matching show call later reads that listener, so a
 * show is only meaningful after its load. onDestroy releases the loaders and drops the listeners.
 */
package com.kwai.network.maxadapter;

import ads.loader.AdLoader2;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;
import com.kwai.network.sdk.KwaiAdSDK;
import com.kwai.network.sdk.api.KwaiAdLoaderManager;
import com.kwai.network.sdk.api.KwaiInitCallback;
import com.kwai.network.sdk.api.SdkConfig;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.callback.ShowableAd;
import kwai.log.AdLogger;
import adapter.config.AdapterConfig;
import kwai.result.LoadedAd;
import kwai.interstitial.InterstitialDisplayListener;
import kwai.interstitial.InterstitialLoadListener;
import app.http2.stream.Header;
import app.http2.stream.StreamBase;
import app.http2.stream.Stream;
import ads.holder.AdSlot;
import reward.RewardDisplayListener;
import reward.RewardLoadListener;
import rewardad.RewardAd;
import rewardad.RewardAdImpl;
import rewardad.RewardAdRequest;

@Keep
public class KwaiMaxMediationAdapter extends MediationAdapterBase implements MaxInterstitialAdapter,
        MaxRewardedAdapter, RewardDisplayListener.Callback, AdLogger {

    /**
     * Static, so shared across adapter instances. It is set by the first init attempt, cleared
     * again only on failure so that a later call retries, and stays set after success.
     */
    private static final AtomicBoolean sInitialized = new AtomicBoolean(false);

    /**
     * Reported to callers that arrive after the first init. It changes only on success, so after a
     * failure it still reads INITIALIZING.
     */
    private static volatile MaxAdapter.InitializationStatus sInitStatus = MaxAdapter.InitializationStatus.INITIALIZING;

    /**
     * Saved by initialize and reused when load calls re-run init; it stays null if a load comes
     * before initialize, and init then notifies no one.
     */
    private MaxAdapter.OnCompletionListener mOnCompletionListener;

    @Nullable
    private AdLoader2<RewardAd> mRewardLoader = null;
    /**
     * Holds the outcome of the latest interstitial load (ad or error) that showInterstitialAd
     * inspects; replaced on every load.
     */
    @Nullable
    private InterstitialLoadListener mKwaiInterstitialAdLoaderListener = null;

    @Nullable
    private AdLoader2<Header> mInterstitialLoader = null;

    /**
     * Rewarded counterpart of the interstitial load listener, read by showRewardedAd.
     */
    @Nullable
    private RewardLoadListener mKwaiRewardAdLoaderListener = null;

    public KwaiMaxMediationAdapter(final AppLovinSdk sdk) {
        super(sdk);
    }

    /**
     * Every load request carries these two defaults: a mediation type of "1" and the floor price
     * under "bidfloor", passed through as the string from the adapter config.
     */
    private void appendExtInfo(@NonNull AdSlot request, String ecpm) {
        request.defaults.put("knMediationType", String.valueOf(1));
        request.defaults.put("bidfloor", ecpm);
    }

    private void init(@NonNull final MaxAdapterParameters parameters,
                      @Nullable final Activity activity,
                      @Nullable final MaxAdapter.OnCompletionListener completionListener) {
        // Only the first caller continues. Later calls return at once, even while init is still in
        // progress, after their completion listener is given the current init status.
        if (!sInitialized.compareAndSet(false, true)) {
            if (completionListener != null) {
                completionListener.onCompletion(sInitStatus, null);
            }
            return;
        }

        // Prefers the activity's application context and falls back to the base class's
        // application context when no activity is given.
        final Context context = (activity == null) ? getApplicationContext() : activity.getApplicationContext();
        final AdapterConfig adapterConfig = new AdapterConfig(parameters);

        logInfo("KwaiMediationAdapterBase init params" + adapterConfig);

        KwaiAdSDK.init(context, new SdkConfig.Builder()
                .appId(adapterConfig.appId)
                .token(adapterConfig.token)
                .appName(adapterConfig.appName)
                .appDomain(adapterConfig.domain)
                .appStoreUrl(adapterConfig.storeUrl)
                .debug(true)
                .setInitCallback(new KwaiInitCallback() {

                    @Override
                    public void onFail(int code, String reason) {
                        logInfo("KwaiMediationAdapterBase initialize onFail code = " + code + ", msg = " + reason);
                        if (completionListener != null) {
                            completionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "code = " + code + " msg = " + reason);
                        }
                        // Clearing the flag after notifying lets the next init or load call start
                        // a new initialization attempt.
                        sInitialized.set(false);
                    }

                    @Override
                    public void onSuccess() {
                        logInfo("KwaiMediationAdapterBase initialize onSuccess");
                        // Set before notifying, so calls that arrive later are answered with
                        // success at once.
                        sInitStatus = MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS;
                        if (completionListener != null) {
                            completionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, "init success");
                        }
                    }
                })
                .build());
    }

    /**
     * Afterwards showInterstitialAd finds no listener and reports INTERNAL_ERROR until another
     * load runs.
     */
    private void releaseInterstitial() {
        if (mInterstitialLoader != null) {
            mInterstitialLoader.release();
            mInterstitialLoader = null;
        }

        if (mKwaiInterstitialAdLoaderListener != null) {
            mKwaiInterstitialAdLoaderListener = null;
        }
    }

    /**
     * Same as the interstitial release; a later showRewardedAd reports INTERNAL_ERROR until it
     * loads again.
     */
    private void releaseReward() {
        if (mRewardLoader != null) {
            mRewardLoader.release();
            mRewardLoader = null;
        }

        if (mKwaiRewardAdLoaderListener != null) {
            mKwaiRewardAdLoaderListener = null;
        }
    }

    /**
     * MediationAdapterBase
     */

    @Override
    public String getAdapterVersion() {
        // The adapter version and the SDK version are both the Kwai SDK version string.
        return KwaiAdSDK.getSDKVersion();
    }

    @Override
    public String getSdkVersion() {
        return KwaiAdSDK.getSDKVersion();
    }

    /**
     * MaxAdapter
     */

    @Override
    public void initialize(@NonNull final MaxAdapterInitializationParameters parameters,
                           @Nullable final Activity activity,
                           @NonNull final MaxAdapter.OnCompletionListener mOnCompletionListener) {
        logInfo("KwaiMediationAdapterBase initialize");
        // Kept so that the init calls made from loadInterstitialAd and loadRewardedAd can report
        // to the same listener.
        this.mOnCompletionListener = mOnCompletionListener;
        init(parameters, activity, mOnCompletionListener);
    }

    @Override
    public void onDestroy() {
        releaseInterstitial();
        releaseReward();
    }

    /**
     * MaxInterstitialAdapter
     */

    @Override
    public void loadInterstitialAd(@NonNull final MaxAdapterResponseParameters parameters,
                                   @Nullable final Activity activity,
                                   @NonNull final MaxInterstitialAdapterListener maxInterstitialAdapterListener) {

        logInfo("loadInterstitialAd");
        // Either starts initialization, if no attempt is active or the last one failed, or
        // immediately reports the current status; the load continues either way without waiting
        // for the result.
        init(parameters, activity, mOnCompletionListener);

        final KwaiAdLoaderManager kwaiAdLoaderManager = KwaiAdSDK.getKwaiAdLoaderManager();
        if (kwaiAdLoaderManager != null) {

            // A new listener discards the previous load's ad or error, so a show only ever sees
            // this load's outcome.
            mKwaiInterstitialAdLoaderListener = new InterstitialLoadListener(this, maxInterstitialAdapterListener);

            final InterstitialDisplayListener interstitialDisplayListener = new InterstitialDisplayListener(this, maxInterstitialAdapterListener);

            // The old loader is released before a new one is built, so at most one interstitial
            // loader is alive per adapter.
            if (mInterstitialLoader != null) {
                mInterstitialLoader.release();
            }
            // Load results go to the load listener and display events to the display listener;
            // both forward to the MAX listener given to this call.
            final AdLoader2<Header> interstitialLoader = kwaiAdLoaderManager.buildInterstitialAdLoader(
                    new Stream.Builder(mKwaiInterstitialAdLoaderListener)
                            .setSource(interstitialDisplayListener)
                            .build()
            );

            final AdapterConfig adapterConfig = new AdapterConfig(parameters);
            final String tagId = adapterConfig.tagId;
            final String ecpm = adapterConfig.floorPrice;

            logInfo("loadInterstitialAd tagId = " + tagId + ", floorPrice = " + ecpm);

            final Header adRequest = new Header(tagId);
            appendExtInfo(adRequest, ecpm);

            // Stored before loadAd so that onDestroy or the next load can release it even while
            // the load is still pending.
            mInterstitialLoader = interstitialLoader;
            interstitialLoader.loadAd(adRequest);

        } else {
            logInfo("loadInterstitialAd kwaiAdLoaderManager is null");
            // Without a loader manager nothing is loaded and the listener field keeps its previous
            // value.
            maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
        }
    }

    @Override
    public void showInterstitialAd(@NonNull final MaxAdapterResponseParameters maxAdapterResponseParameters,
                                   @NonNull final Activity activity,
                                   @NonNull final MaxInterstitialAdapterListener maxInterstitialAdapterListener) {


        logInfo("showInterstitialAd");

        // The show outcome depends on the latest load's result. A ready ad is shown. A recorded
        // error is forwarded with its code and message. If there is neither, the load never
        // finished and TIMEOUT is reported. All failures go through the display-failed callback.
        if (mKwaiInterstitialAdLoaderListener != null) {
            if (mKwaiInterstitialAdLoaderListener.ad != null) {
                // The recorded ad is used only through ShowableAd's isReady and show.
                ShowableAd kwaiInterstitialAd = (StreamBase) mKwaiInterstitialAdLoaderListener.ad;
                if (kwaiInterstitialAd.isReady()) {
                    logInfo("showInterstitialAd ad show");
                    kwaiInterstitialAd.show(activity);
                } else {
                    logInfo("showInterstitialAd ad is not ready");
                    maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
                }
            } else if (mKwaiInterstitialAdLoaderListener.error != null) {
                LoadedAd error = mKwaiInterstitialAdLoaderListener.error;
                logInfo("showInterstitialAd code = " + error.getCode() + " msg = " + error.getMessage());
                maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(new MaxAdapterError(error.getCode(), error.getMessage()));
            } else {
                logInfo("showInterstitialAd time out");
                maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(MaxAdapterError.TIMEOUT);
            }
        } else {
            // The listener is absent only if no load has run since construction or since
            // onDestroy.
            logInfo("showInterstitialAd internal error, 展示的时候，没有构建mKwaiRewardAdLoaderListener");
            maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
        }
    }

    /**
     * MaxRewardedAdapter
     */

    @Override
    public void loadRewardedAd(@NonNull final MaxAdapterResponseParameters parameters,
                               @Nullable final Activity activity,
                               @NonNull final MaxRewardedAdapterListener maxRewardedAdapterListener) {

        logInfo("loadRewardedAd");
        init(parameters, activity, mOnCompletionListener);

        final KwaiAdLoaderManager kwaiAdLoaderManager = KwaiAdSDK.getKwaiAdLoaderManager();
        if (kwaiAdLoaderManager != null) {

            // Replaces any earlier reward listener, so showRewardedAd reflects only this load.
            mKwaiRewardAdLoaderListener = new RewardLoadListener(this, maxRewardedAdapterListener);

            // This adapter is passed both as the logger and as the Callback through which the
            // display listener can query getMaxReward.
            final RewardDisplayListener rewardDisplayListener = new RewardDisplayListener(this, this, maxRewardedAdapterListener);

            // Same release-before-rebuild order as the interstitial path.
            if (mRewardLoader != null) {
                mRewardLoader.release();
            }
            final AdLoader2<RewardAd> rewardLoader = kwaiAdLoaderManager.buildRewardAdLoader(
                    new RewardAdRequest.Builder(mKwaiRewardAdLoaderListener)
                            .setSource(rewardDisplayListener)
                            .build()
            );

            final AdapterConfig adapterConfig = new AdapterConfig(parameters);
            final String tagId = adapterConfig.tagId;
            final String ecpm = adapterConfig.floorPrice;

            logInfo("loadRewardedAd tagId = " + tagId + ", floorPrice = " + ecpm);

            final RewardAd adRequest = new RewardAd(tagId);
            appendExtInfo(adRequest, ecpm);

            // Tracked before loading so that onDestroy can release it while the request is
            // pending.
            mRewardLoader = rewardLoader;
            rewardLoader.loadAd(adRequest);

        } else {
            logInfo("loadRewardedAd kwaiAdLoaderManager is null");
            maxRewardedAdapterListener.onRewardedAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
        }
    }

    @Override
    public void showRewardedAd(@NonNull final MaxAdapterResponseParameters maxAdapterResponseParameters,
                               @NonNull final Activity activity,
                               @NonNull final MaxRewardedAdapterListener maxRewardedAdapterListener) {

        logInfo("showRewardedAd");
        // The reward is configured from the show call's parameters before the ad is shown, so
        // getMaxReward reflects this show's settings.
        configureReward(maxAdapterResponseParameters);

        // Same three outcomes as the interstitial show: a ready ad is shown, a recorded error is
        // forwarded with its code and message, and otherwise TIMEOUT is reported.
        if (mKwaiRewardAdLoaderListener != null) {
            if (mKwaiRewardAdLoaderListener.ad != null) {
                ShowableAd rewardAd = (RewardAdImpl) mKwaiRewardAdLoaderListener.ad;
                if (rewardAd.isReady()) {
                    logInfo("showRewardedAd ad show");
                    rewardAd.show(activity);
                } else {
                    logInfo("showRewardedAd ad is not ready");
                    maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.AD_NOT_READY);
                }
            } else if (mKwaiRewardAdLoaderListener.error != null) {
                LoadedAd error = mKwaiRewardAdLoaderListener.error;
                logInfo("showRewardedAd code = " + error.getCode() + " msg = " + error.getMessage());
                maxRewardedAdapterListener.onRewardedAdDisplayFailed(new MaxAdapterError(error.getCode(), error.getMessage()));
            } else {
                logInfo("showRewarded time out");
                maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.TIMEOUT);
            }
        } else {
            logInfo("showRewardedAd internal error, 展示的时候，没有构建mKwaiRewardAdLoaderListener");
            maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
        }
    }


    /**
     * Answers the display listener's Callback by returning the reward that configureReward set on
     * the base class.
     */
    @Nullable
    @Override
    public MaxReward getMaxReward() {
        return getReward();
    }

    /**
     * Implements AdLogger so that listeners built with this adapter log through the base class's
     * log method.
     */
    @Override
    public void logInfo(@NonNull String message) {
        log(message);
    }

    /**
     * Passes the throwable on to the base class's log method along with the message.
     */
    public void logError(@NonNull String message, @Nullable Throwable throwable) {
        log(message, throwable);
    }
}
