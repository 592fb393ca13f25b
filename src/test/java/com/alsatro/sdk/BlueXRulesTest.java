package com.alsatro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.alsatro.sdk.adcallback.AdStatusListener;
import com.alsatro.sdk.ads.R;
import com.alsatro.sdk.click.AutoJumpInterceptor;
import com.alsatro.sdk.click.ClickHandler;
import com.alsatro.sdk.click.VastLoader;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.common.proto.ProtoWire;
import com.alsatro.sdk.interstitial.NativeFeedAd;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2;
import com.alsatro.sdk.report.BidReporter;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;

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
 * The video interstitial (VAST), the click routes, the auto-jump guard and the bid wire format.
 */
@RunWith(ProvidersFirstRunner.class)
public class BlueXRulesTest extends BlueXServerTest {
    @SuppressWarnings("unchecked")
    <T> T record(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            if (m.getName().startsWith("on") || m.getName().startsWith("report")) calls.add(m.getName());
            return answers.get(m.getName());
        });
    }

    @Test
    public void maxVideoInterstitialCachesTheVideoPlaysAndReportsVastEvents() throws Exception {
        server.adm = BlueXBidServer.VAST_AD;
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            MaxAdapter adapter = (MaxAdapter) Class.forName("com.alsatro.sdk.ads.adapter.max.MaxNetworkAdapter")
                    .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()));
            adapter.initialize(record(MaxAdapterInitializationParameters.class, new HashMap<>()), activity, (s, m) -> { });
            Map<String, Object> answers = new HashMap<>();
            answers.put("getThirdPartyAdPlacementId", "bx-video");
            MaxAdapterResponseParameters params = record(MaxAdapterResponseParameters.class, answers);
            MaxInterstitialAdapterListener listener = record(MaxInterstitialAdapterListener.class, new HashMap<>());

            ((MaxInterstitialAdapter) adapter).loadInterstitialAd(params, activity, listener);
            waitFor("video loaded", () -> calls.contains("onInterstitialAdLoaded"));
            assertFalse(server.hitsTo("/ad.mp4").isEmpty());
            ((MaxInterstitialAdapter) adapter).showInterstitialAd(params, activity, listener);
            waitFor("video dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            VideoView video = dialog.findViewById(R.id.bx_ads_reward_video_view);
            shadowOf(video).getOnPreparedListener().onPrepared(null);   // the player's part
            waitFor("displayed", () -> calls.contains("onInterstitialAdDisplayed"));
            waitFor("impression and start", () -> !server.hitsTo("/vimp").isEmpty() && !server.hitsTo("/vstart").isEmpty());

            video.performClick();
            waitFor("clicked", () -> calls.contains("onInterstitialAdClicked") && !server.hitsTo("/vclick").isEmpty());
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            waitFor("complete", () -> !server.hitsTo("/vcomplete").isEmpty());
            dialog.findViewById(R.id.bx_ads_reward_video_close).performClick();
            assertTrue(calls.contains("onInterstitialAdHidden"));
        } finally {
            server.adm = BlueXBidServer.HTML_AD;
        }
    }

    @Test
    public void maxVideoBannerCachesItsVideoAndHandsMaxTheVideoView() throws Exception {
        server.adm = BlueXBidServer.VAST_AD;
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            MaxAdapter adapter = (MaxAdapter) Class.forName("com.alsatro.sdk.ads.adapter.max.MaxNetworkAdapter")
                    .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()));
            adapter.initialize(record(MaxAdapterInitializationParameters.class, new HashMap<>()), activity, (s, m) -> { });
            Map<String, Object> answers = new HashMap<>();
            answers.put("getThirdPartyAdPlacementId", "bx-video-banner");
            View[] view = new View[1];
            MaxAdViewAdapterListener listener = (MaxAdViewAdapterListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[]{MaxAdViewAdapterListener.class}, (p, m, a) -> {
                        calls.add(m.getName());
                        if (a != null && a.length > 0 && a[0] instanceof View) view[0] = (View) a[0];
                        return null;
                    });
            ((MaxAdViewAdapter) adapter).loadAdViewAd(record(MaxAdapterResponseParameters.class, answers), MaxAdFormat.BANNER, activity, listener);
            waitFor("video banner loaded", () -> calls.contains("onAdViewAdLoaded"));
            assertNotNull(view[0].findViewById(R.id.bx_ads_banner_video_view));
            assertFalse(server.hitsTo("/ad.mp4").isEmpty());
            waitFor("win notice", () -> !server.hitsTo("/win").isEmpty());
        } finally {
            server.adm = BlueXBidServer.HTML_AD;
        }
    }

    @Test
    public void webClicksOpenTheLandingPageAndAnEmptyUrlIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdStatusListener status = record(AdStatusListener.class, new HashMap<>());

        ClickHandler.handleClickEvent(activity, "https://landing.example/p", null, status, 1, "");
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.alsatro.sdk.ads.ui.WebViewActivity", web.getComponent().getClassName());
        assertEquals("https://landing.example/p", web.getStringExtra("web_url"));
        assertEquals("onClickSuccess", calls.get(calls.size() - 1));

        ClickHandler.handleClickEvent(activity, "", null, status, 1, "");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("onClickFail", calls.get(calls.size() - 1));
    }

    @Test
    public void autoJumpToStoreOrDeepLinkIsBlockedUntilTheUserClicked() {
        NativeFeedAd.clickedMap.put("r-1", false);
        AutoJumpInterceptor guard = AutoJumpInterceptor.getInstance();
        assertTrue(guard.shouldIntercept(2, "r-1", "market://details?id=x"));
        assertTrue(guard.shouldIntercept(2, "r-1", "mygame://open"));
        assertFalse(guard.shouldIntercept(2, "r-1", "https://landing.example/p"));
        assertFalse(guard.shouldIntercept(1, "r-1", "market://details?id=x"));
        NativeFeedAd.clickedMap.put("r-1", true);
        assertFalse(guard.shouldIntercept(2, "r-1", "market://details?id=x"));
    }

    @Test
    public void bidMessagesSurviveTheWireAndNoticesCarryThePrice() throws Exception {
        AdData.BidResponse sent = AdData.BidResponse.newBuilder().setBidid("b1")
                .addSeatbid(AdData.BidResponse.SeatBid.newBuilder().addBid(AdData.BidResponse.SeatBid.Bid.newBuilder()
                        .setPrice(2.25).setAdm("<b>ad</b>").setExp(60).addApi(AdData.APIFramework.OMID_1).build()).build())
                .build();
        AdData.BidResponse got = AdData.BidResponse.parseFrom(sent.toByteArray());
        AdData.BidResponse.SeatBid.Bid bid = got.getSeatbidList().get(0).getBidList().get(0);
        assertEquals("b1", got.getBidid());
        assertEquals(2.25, bid.getPrice(), 0);
        assertEquals(60, bid.getExp());
        assertTrue(bid.getApiValueList().contains(AdData.APIFramework.OMID_1.getNumber()));
        // an API framework this SDK does not know is left out, as protobuf does with unknown enum values
        AdData.BidResponse.SeatBid.Bid unknownApi = AdData.BidResponse.SeatBid.Bid.parseFrom(
                new ProtoWire.Writer().int64(9, 99).int64(9, AdData.APIFramework.OMID_1.getNumber()).toByteArray());
        assertEquals(Collections.singletonList(AdData.APIFramework.OMID_1.getNumber()), unknownApi.getApiValueList());

        BidReporter.reportLoss("https://ads-notice.example/lost?p=${AUCTION_PRICE}&r=${AUCTION_LOSS}", 3.0, false, 102);
        long end = System.currentTimeMillis() + 5000;
        while (server.hitsTo("/lost").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals("/lost?p=3.0&r=102", server.hitsTo("/lost").get(0).path);
    }

    @Test
    public void vastWithoutMediaFileIsRejected() throws Exception {
        AdInfo2 info = VastLoader.parseVast(BlueXBidServer.VAST_AD);
        assertEquals("https://media.example/ad.mp4", info.getVideoUrl());
        assertEquals(15.0, info.getFirstMaterial().getDuration(), 0);
        assertNull(VastLoader.parseVast("<VAST><Ad><InLine><Creatives/></InLine></Ad></VAST>").getFirstMaterial());
    }
}
