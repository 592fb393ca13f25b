package com.alsatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.alsatro.sdk.ads.BlueXSdk;
import com.alsatro.sdk.ads.R;
import com.alsatro.sdk.ads.ui.RewardImgPlayActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.fd.fd123.ProvidersFirstRunner;

import java.lang.reflect.Proxy;
import java.util.Collections;


/**
 * Plays AdMob mediation's part: loads the custom-event adapter by class name, initializes it,
 * loads a rewarded ad and shows it.
 */
@RunWith(ProvidersFirstRunner.class)
public class BlueXAdmobAdapterTest extends BlueXServerTest {
    private Adapter initializedAdapter(Activity activity) throws Exception {
        Adapter adapter = (Adapter) Class.forName("com.alsatro.sdk.ads.adapter.admob.AdmobNetworkAdapter")
                .getConstructor().newInstance();
        adapter.initialize(activity, new InitializationCompleteCallback() {
            @Override
            public void onInitializationSucceeded() {
                calls.add("initialized");
            }

            @Override
            public void onInitializationFailed(String error) {
                calls.add("init failed " + error);
            }
        }, Collections.singletonList(new MediationConfiguration(new Bundle())));
        assertEquals("initialized", calls.get(0));
        assertTrue(BlueXSdk.getInstance().isInitSuccess());
        return adapter;
    }

    @Test
    public void admobInitializesLoadsAndShowsRewardedAndTheRewardArrives() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Adapter adapter = initializedAdapter(activity);

        MediationRewardedAdCallback adCallback = (MediationRewardedAdCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{MediationRewardedAdCallback.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    return null;
                });
        MediationRewardedAd[] loaded = new MediationRewardedAd[1];
        Bundle server = new Bundle();
        server.putString("parameter", "bx-admob-reward");
        adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, server),
                new MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>() {
                    @Override
                    public MediationRewardedAdCallback onSuccess(MediationRewardedAd ad) {
                        loaded[0] = ad;
                        return adCallback;
                    }

                    @Override
                    public void onFailure(AdError adError) {
                        calls.add("onFailure " + adError.getMessage());
                    }
                });
        waitFor("rewarded loaded", () -> loaded[0] != null);

        loaded[0].showAd(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardImgPlayActivity.class.getName(), intent.getComponent().getClassName());
        RewardImgPlayActivity screen = Robolectric.buildActivity(RewardImgPlayActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.bx_ads_reward_img_web);
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        waitFor("impression", () -> calls.contains("reportAdImpression"));
        screen.findViewById(R.id.bx_ads_reward_img_close).performClick();
        assertTrue(calls.toString(), calls.contains("onUserEarnedReward"));
        assertTrue(calls.contains("onAdClosed"));
        assertTrue(BlueXAdmobAdapterTest.server.hitsTo("/win").size() > 0);
    }

    /** AdMob loads with the application's context and shows with the activity it hands to showAd. */
    @Test
    public void admobInterstitialLoadedWithTheAppContextShowsOnTheActivityGiven() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Adapter adapter = initializedAdapter(activity);
        MediationInterstitialAdCallback adCallback = (MediationInterstitialAdCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{MediationInterstitialAdCallback.class}, (p, m, a) -> {
                    calls.add(m.getName());
                    return null;
                });
        MediationInterstitialAd[] loaded = new MediationInterstitialAd[1];
        Bundle server = new Bundle();
        server.putString("parameter", "bx-admob-inter");
        adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(RuntimeEnvironment.getApplication(), server),
                new MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>() {
                    @Override
                    public MediationInterstitialAdCallback onSuccess(MediationInterstitialAd ad) {
                        loaded[0] = ad;
                        return adCallback;
                    }

                    @Override
                    public void onFailure(AdError adError) {
                        calls.add("onFailure " + adError.getMessage());
                    }
                });
        waitFor("interstitial loaded", () -> loaded[0] != null);

        loaded[0].showAd(activity);
        assertFalse(calls.toString(), calls.contains("onAdFailedToShow"));
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
