package com.alsatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.alsatro.sdk.ads.BlueXSdk;
import com.alsatro.sdk.ads.R;
import com.alsatro.sdk.ads.ui.RewardImgPlayActivity;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.fd.fd123.ProvidersFirstRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import adstandin.BlueXBidServer;

/**
 * Plays MAX's part: loads the BlueX adapter by class name, initializes it, loads and shows as MAX
 * does, against the stand-in bid server.
 */
@RunWith(ProvidersFirstRunner.class)
public class BlueXMaxAdapterTest extends BlueXServerTest {
    final List<Object> args = new CopyOnWriteArrayList<>();

    /** A MAX parameter or listener: records each listener call, answers from answers. */
    @SuppressWarnings("unchecked")
    <T> T max(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            if (m.getName().startsWith("on")) {
                calls.add(m.getName());
                if (a != null && a.length > 0) args.add(a[0]);
            }
            return answers.get(m.getName());
        });
    }

    MaxAdapterResponseParameters params(String placementId) {
        Map<String, Object> answers = new HashMap<>();
        answers.put("getThirdPartyAdPlacementId", placementId);
        answers.put("getServerParameters", new Bundle());
        answers.put("getCustomParameters", new Bundle());
        return max(MaxAdapterResponseParameters.class, answers);
    }

    MaxAdapter initializedAdapter(Activity activity) throws Exception {
        MaxAdapter adapter = (MaxAdapter) Class.forName("com.alsatro.sdk.ads.adapter.max.MaxNetworkAdapter")
                .getConstructor(AppLovinSdk.class)
                .newInstance(AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()));
        MaxAdapter.InitializationStatus[] status = new MaxAdapter.InitializationStatus[1];
        adapter.initialize(max(MaxAdapterInitializationParameters.class, new HashMap<>()), activity, (s, m) -> status[0] = s);
        assertEquals(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, status[0]);
        return adapter;
    }

    @Test
    public void maxInitializesThenLoadsAndShowsBannerWithWinAndBillingNotices() throws Exception {
        server.adm = BlueXBidServer.HTML_AD;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxAdapter adapter = initializedAdapter(activity);
        assertTrue(BlueXSdk.getInstance().isInitSuccess());

        ((MaxAdViewAdapter) adapter).loadAdViewAd(params("bx-banner"), MaxAdFormat.BANNER, activity,
                max(MaxAdViewAdapterListener.class, new HashMap<>()));
        waitFor("banner loaded", () -> calls.contains("onAdViewAdLoaded"));
        View bannerView = (View) args.get(calls.indexOf("onAdViewAdLoaded"));
        assertTrue(server.hitsTo("/overseaSDK").get(0).body.length > 0);
        waitFor("win notice", () -> !server.hitsTo("/win?price=1.5").isEmpty());

        activity.setContentView(bannerView);
        waitFor("banner shown", () -> calls.contains("onAdViewAdDisplayed"));
        waitFor("billing notice", () -> !server.hitsTo("/bill").isEmpty());
        waitFor("chain event", () -> server.hitsTo("/overseaSDK/track").stream()
                .anyMatch(h -> new String(h.body).contains("\"event\":\"dev_show_success\"")));

        bannerView.findViewById(R.id.bx_ads_banner_close).performClick();
        assertTrue(calls.contains("onAdViewAdHidden"));
    }

    @Test
    public void bidWithoutAdEndsInMaxNoFillError() throws Exception {
        server.adm = null;
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            MaxAdapter adapter = initializedAdapter(activity);
            ((MaxAdViewAdapter) adapter).loadAdViewAd(params("bx-empty"), MaxAdFormat.BANNER, activity,
                    max(MaxAdViewAdapterListener.class, new HashMap<>()));
            waitFor("load failure", () -> calls.contains("onAdViewAdLoadFailed"));
            MaxAdapterError error = (MaxAdapterError) args.get(calls.indexOf("onAdViewAdLoadFailed"));
            assertEquals(-6001, error.getCode());
            assertFalse(calls.contains("onAdViewAdLoaded"));
        } finally {
            server.adm = BlueXBidServer.HTML_AD;
        }
    }

    @Test
    public void maxRewardedShowsInItsActivityAndRewardArrivesOnClose() throws Exception {
        server.adm = BlueXBidServer.HTML_AD;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxAdapter adapter = initializedAdapter(activity);
        MaxRewardedAdapterListener listener = max(MaxRewardedAdapterListener.class, new HashMap<>());

        ((MaxRewardedAdapter) adapter).loadRewardedAd(params("bx-reward"), activity, listener);
        waitFor("rewarded loaded", () -> calls.contains("onRewardedAdLoaded"));
        ((MaxRewardedAdapter) adapter).showRewardedAd(params("bx-reward"), activity, listener);
        waitFor("win notice", () -> !server.hitsTo("/win").isEmpty());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardImgPlayActivity.class.getName(), intent.getComponent().getClassName());
        RewardImgPlayActivity screen = Robolectric.buildActivity(RewardImgPlayActivity.class, intent).setup().get();
        WebView web = screen.findViewById(R.id.bx_ads_reward_img_web);
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");   // the page's part
        waitFor("displayed", () -> calls.contains("onRewardedAdDisplayed"));
        waitFor("billing notice", () -> !server.hitsTo("/bill").isEmpty());

        screen.findViewById(R.id.bx_ads_reward_img_close).performClick();
        assertTrue(calls.contains("onUserRewarded"));
        assertTrue(calls.contains("onRewardedAdHidden"));
        assertTrue(screen.isFinishing());
    }
}
