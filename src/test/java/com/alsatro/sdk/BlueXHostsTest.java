package com.alsatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alsatro.sdk.ads.BlueXSdk;
import com.alsatro.sdk.ads.R;
import com.alsatro.sdk.ads.config.InternalAdConfig;
import com.alsatro.sdk.ads.interfaces.nativead.BXNativeAd;
import com.alsatro.sdk.ads.interfaces.nativead.BXNativeAdListener;
import com.alsatro.sdk.ads.ui.WebViewActivity;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.thinkup.core.api.TUBiddingResult;
import com.thinkup.splashad.unitgroup.api.CustomSplashAdapter;
import com.thinkup.splashad.unitgroup.api.CustomSplashEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.fd.fd123.ProvidersFirstRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import adstandin.BlueXBidServer;

/**
 * The interstitial from MAX, the splash from TopOn (bidding, then show) and the native feed from
 * the SDK's own API, against the stand-in bid server; the ad pages' part is played by finishing
 * the page load and touching the page.
 */
@RunWith(ProvidersFirstRunner.class)
public class BlueXHostsTest extends BlueXServerTest {
    @SuppressWarnings("unchecked")
    <T> T record(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            if (m.getName().startsWith("on")) calls.add(m.getName());
            return answers.get(m.getName());
        });
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void maxInterstitialShowsItsDialogReportsClickAndCloses() throws Exception {
        server.adm = "<div>price=${AUCTION_PRICE}</div>";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxAdapter adapter = (MaxAdapter) Class.forName("com.alsatro.sdk.ads.adapter.max.MaxNetworkAdapter")
                .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()));
        adapter.initialize(record(MaxAdapterInitializationParameters.class, new HashMap<>()), activity, (s, m) -> { });
        Map<String, Object> answers = new HashMap<>();
        answers.put("getThirdPartyAdPlacementId", "bx-inter");
        MaxAdapterResponseParameters params = record(MaxAdapterResponseParameters.class, answers);
        MaxInterstitialAdapterListener listener = record(MaxInterstitialAdapterListener.class, new HashMap<>());

        ((MaxInterstitialAdapter) adapter).loadInterstitialAd(params, activity, listener);
        waitFor("interstitial loaded", () -> calls.contains("onInterstitialAdLoaded"));
        ((MaxInterstitialAdapter) adapter).showInterstitialAd(params, activity, listener);
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = dialog.findViewById(R.id.bx_ads_reward_img_web);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("price=1.50"));
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        waitFor("displayed", () -> calls.contains("onInterstitialAdDisplayed"));
        waitFor("billing notice", () -> !server.hitsTo("/bill").isEmpty());

        tap(web);
        waitFor("clicked", () -> calls.contains("onInterstitialAdClicked"));
        dialog.findViewById(R.id.bx_ads_reward_img_close).performClick();
        waitFor("hidden", () -> calls.contains("onInterstitialAdHidden"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void topOnSplashBidsThenShowsAndIsSkipped() throws Exception {
        server.adm = BlueXBidServer.HTML_AD;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomSplashAdapter adapter = (CustomSplashAdapter) Class.forName("com.alsatro.sdk.ads.adapter.topon.TopOnSplashAd")
                .getConstructor().newInstance();
        adapter.mImpressionListener = record(CustomSplashEventListener.class, new HashMap<>());
        TUBiddingResult[] result = new TUBiddingResult[1];
        server.bidDelayMillis = 300L;   // the view is built on the main thread while the bid is in flight
        assertTrue(adapter.startBiddingRequest(activity, Collections.singletonMap("slot_id", "bx-splash"),
                new HashMap<>(), (r, ad) -> result[0] = r));
        shadowOf(Looper.getMainLooper()).idle();
        server.bidDelayMillis = 0L;
        waitFor("bid", () -> result[0] != null);
        assertTrue(result[0].errorMsg, result[0].isSuccess);
        assertEquals(1.5d, result[0].price, 0.001);
        assertTrue(adapter.isAdReady());

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        result[0].biddingNotice.notifyBidWin(1.2d, null);
        waitFor("win notice", () -> !server.hitsTo("/win?price=1.2").isEmpty());
        adapter.show(activity, container);
        waitFor("splash view", () -> container.getChildCount() > 0);
        WebView web = container.findViewById(R.id.bx_ads_splash_web);
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        waitFor("shown", () -> calls.contains("onSplashAdShow"));

        container.findViewById(R.id.bx_ads_splash_skip).performClick();
        waitFor("dismissed", () -> calls.contains("onSplashAdDismiss"));
    }

    @Test
    public void nativeFeedLoadsReportsExposureAndOpensItsLandingPageOnClick() throws Exception {
        server.adm = "{\"native\":{\"link\":{\"url\":\"https://landing.example/page\"},"
                + "\"assets\":[{\"id\":2,\"title\":{\"text\":\"Feed title\"}},{\"id\":1,\"img\":{\"url\":\"https://img.example/a.png\"}},"
                + "{\"id\":3,\"data\":{\"value\":\"https://ads-notice.example/nclick\"}}],"
                + "\"imptrackers\":[\"https://ads-notice.example/nimp?p=${AUCTION_PRICE}\"]}}";
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            BlueXSdk.getInstance().init(activity, new com.alsatro.sdk.common.config.BXConfig());
            BXNativeAd[] loaded = new BXNativeAd[1];
            BlueXSdk.getInstance().loadFeedNativeAd(activity, InternalAdConfig.create("bx-native", "bluex"), new BXNativeAdListener() {
                @Override
                public void onFailed(int code, String message) {
                    calls.add("onFailed " + message);
                }

                @Override
                public void onSuccess(BXNativeAd ad) {
                    loaded[0] = ad;
                }
            });
            waitFor("native loaded", () -> loaded[0] != null);
            assertEquals("Feed title", loaded[0].getNativeResponse().getTitle());
            assertTrue(loaded[0].isReady());

            View adView = new FrameLayout(activity);
            adView.setLayoutParams(new ViewGroup.LayoutParams(300, 200));
            activity.setContentView(adView);
            loaded[0].biddingSuccess(1.5d);
            loaded[0].registerNativeAdInteraction(activity, adView, Collections.singletonList(adView),
                    record(BXNativeAd.NativeAdListener.class, new HashMap<>()));
            waitFor("exposure", () -> calls.contains("onAdShow"));
            waitFor("impression tracker", () -> !server.hitsTo("/nimp").isEmpty());

            adView.performClick();
            waitFor("click", () -> calls.contains("onAdClick"));
            waitFor("click tracker", () -> !server.hitsTo("/nclick").isEmpty());
            android.content.Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(page);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("https://landing.example/page", page.getStringExtra("web_url"));
        } finally {
            server.adm = BlueXBidServer.HTML_AD;
        }
    }
}
