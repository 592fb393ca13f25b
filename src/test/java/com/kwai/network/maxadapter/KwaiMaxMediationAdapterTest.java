package com.kwai.network.maxadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.kuaishou.commercial.utility.ioc.ServiceManager;
import com.kwai.network.core.DataCheckTask;
import com.kwai.network.core.DataMonitorEvent;
import com.kwai.network.core.EventLogger;
import com.kwai.network.core.NetIdcManager;
import com.kwai.network.core.RuleMapProvider;
import com.kwai.network.core.SignDecryptRequestTool;
import com.kwai.network.core.SwitchKey;
import com.kwai.network.core.RewardRequestImpl;
import com.kwai.network.feature.reward.kwai.KwaiRewardFragment;
import com.kwai.network.framework.adCommon.activity.AllianceEmptyShellActivity;
import com.kwai.network.framework.adCommon.model.KNAdInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.fd.fd123.ProvidersFirstRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.KwaiAdServer;

/**
 * Plays MAX's part: loads the Kwai adapter by class name, initializes it (which starts the SDK and
 * its init tasks and fetches its switches), loads and shows as MAX does, against the stand-in Kwai hosts.
 */
@RunWith(ProvidersFirstRunner.class)
public class KwaiMaxMediationAdapterTest {
    static KwaiAdServer server;
    static String deadHost;
    static MaxAdapter adapter;
    final List<String> calls = new CopyOnWriteArrayList<>();
    final List<Object> args = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new KwaiAdServer();
        // two switches the SDK fetches after its start: a data-monitor rule (with no common rules) and the
        // host-switch feature
        JSONObject rules = new JSONObject().put("checkPoint",
                new JSONObject().put("knAdInfo", new JSONObject().put("sampleRate", 1).put("rules",
                        new JSONObject().put("price_missing", new JSONObject()
                                .put("script", "$.price == \"\"").put("hitRate", 1)))));
        server.switches(new JSONArray().put(new JSONObject().put("biz", "monitor").put("values", new JSONArray()
                .put(new JSONObject().put("key", SwitchKey.SWITCH_DATA_MONITOR_RULES.getKey()).put("value", rules))
                .put(new JSONObject().put("key", SwitchKey.SWITCH_ENABLE_FEATURE_NET_IDC.getKey()).put("value", true)))));
        try (ServerSocket s = new ServerSocket(0)) {
            deadHost = "127.0.0.1:" + s.getLocalPort();
        }
        RewardRequestImpl.setScheme("http");
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    @SuppressWarnings("unchecked")
    <T> T max(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            if (m.getName().startsWith("on")) {
                calls.add(m.getName());
                if (a != null && a.length > 0) args.add(a[0]);
            }
            Object answer = answers.get(m.getName());
            return answer == null && m.getReturnType() == boolean.class ? Boolean.FALSE : answer;
        });
    }

    <T> T params(Class<T> type) {
        Bundle custom = new Bundle();
        custom.putString("appId", "kwai-app");
        custom.putString("token", "kwai-token");
        custom.putString("tagId", "kwai-tag");
        custom.putString("floorPrice", "0.5");
        Map<String, Object> answers = new HashMap<>();
        answers.put("getCustomParameters", custom);
        answers.put("getServerParameters", new Bundle());
        return max(type, answers);
    }

    void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what + "; calls: " + calls + "; server: " + server.requests());
    }

    /** The SDK's hosts: a dead one and the stand-in, with the stand-in in use. */
    static void pointHostsAtStandIn(Context context) throws Exception {
        JSONObject config = new JSONObject().put("version", 1).put("configs", new JSONArray().put(
                new JSONObject().put("countries", new JSONArray().put("GLOBAL"))
                        .put("hosts", new JSONArray().put(deadHost).put(server.host()))));
        context.getSharedPreferences("alliance_sp_config", Context.MODE_PRIVATE).edit()
                .putString("key_alliance_sp_cdn_domains_config", config.toString())
                .putString("net_idc_key_current_using", new JSONObject().put("api", server.host()).toString())
                .commit();
    }

    /** A new adapter instance, initialized as MAX does it; its completion must report success. */
    MaxAdapter initializedInstance(Activity activity) throws Exception {
        MaxAdapter created = (MaxAdapter) Class.forName("com.kwai.network.maxadapter.KwaiMaxMediationAdapter")
                .getConstructor(AppLovinSdk.class)
                .newInstance(AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()));
        MaxAdapter.InitializationStatus[] status = new MaxAdapter.InitializationStatus[1];
        created.initialize(params(MaxAdapterInitializationParameters.class), activity, (s, m) -> status[0] = s);
        assertEquals(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, status[0]);
        return created;
    }

    MaxAdapter initializedAdapter(Activity activity) throws Exception {
        if (adapter != null) return adapter;
        pointHostsAtStandIn(activity);
        MaxAdapter created = initializedInstance(activity);
        // the switch refresh waits 5 s after the start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        adapter = created;
        return created;
    }

    @Test
    public void maxInitializesThenInterstitialLoadsFromStandInAndShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxAdapter adapter = initializedAdapter(activity);
        MaxInterstitialAdapterListener listener = max(MaxInterstitialAdapterListener.class, new HashMap<>());

        ((MaxInterstitialAdapter) adapter).loadInterstitialAd(params(MaxAdapterResponseParameters.class), activity, listener);
        waitFor("interstitial loaded", () -> calls.contains("onInterstitialAdLoaded"));
        String body = server.requests().stream().filter(r -> r.path.equals(KwaiAdServer.AD_PATH))
                .findFirst().get().body;
        assertTrue(body, body.contains("KN_INTERSTITIAL") && body.contains("kwai-tag"));

        ((MaxInterstitialAdapter) adapter).showInterstitialAd(params(MaxAdapterResponseParameters.class), activity, listener);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllianceEmptyShellActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AllianceEmptyShellActivity> page = Robolectric.buildActivity(AllianceEmptyShellActivity.class, intent).setup();
        waitFor("displayed", () -> calls.contains("onInterstitialAdDisplayed"));
        waitFor("show tracked", () -> server.requests().stream().anyMatch(r -> r.path.equals("/track/show")));

        page.pause().stop().destroy();
        assertTrue(calls.toString(), calls.contains("onInterstitialAdHidden"));
    }

    /** MAX initializes each adapter instance; those after the first hear that the SDK is started. */
    @Test
    public void aLaterAdapterInstanceCompletesItsInitialization() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        initializedAdapter(activity);
        initializedInstance(activity);
    }

    @Test
    public void rewardedShowsAndTheRewardReachesMax() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxAdapter adapter = initializedAdapter(activity);
        MaxRewardedAdapterListener listener = max(MaxRewardedAdapterListener.class, new HashMap<>());

        ((MaxRewardedAdapter) adapter).loadRewardedAd(params(MaxAdapterResponseParameters.class), activity, listener);
        waitFor("rewarded loaded", () -> calls.contains("onRewardedAdLoaded"));
        ((MaxRewardedAdapter) adapter).showRewardedAd(params(MaxAdapterResponseParameters.class), activity, listener);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        AllianceEmptyShellActivity page = Robolectric.buildActivity(AllianceEmptyShellActivity.class, intent).setup().get();
        waitFor("displayed", () -> calls.contains("onRewardedAdDisplayed"));
        KwaiRewardFragment fragment = (KwaiRewardFragment) page.getSupportFragmentManager().getFragments().get(0);
        fragment.closeButton.performClick();
        assertTrue(calls.toString(), calls.contains("onUserRewarded"));
        waitFor("reward tracked", () -> server.requests().stream().anyMatch(r -> r.path.equals("/track/reward")));
    }

    @Test
    public void theServersSwitchesReachTheRulesThatReadThem() throws Exception {
        initializedAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        waitFor("switches fetched", () -> RuleMapProvider.getInstance().load().checkPoints.containsKey("knAdInfo"));
        ServiceManager.register(EventLogger.class, (type, content) -> calls.add(type + " " + content));

        for (String price : new String[]{"2.0", ""}) {
            KNAdInfo ad = new KNAdInfo();
            ad.price = price;
            new DataCheckTask(new DataMonitorEvent(ad, "knAdInfo", null), null,
                    RuleMapProvider.getInstance().load().checkPoints.get("knAdInfo")).run();
        }
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).contains("price_missing"));
        // the gap switch is not sent: its default of 7 days holds, so a crash 2 days ago still counts
        assertFalse(SignDecryptRequestTool.INSTANCE.checkGapTimeEnable(System.currentTimeMillis() - 2 * 86_400_000L));
    }

    @Test
    public void aFailingHostSwitchesToItsBackup() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaxAdapter adapter = initializedAdapter(activity);
        NetIdcManager.INSTANCE.updateHost("api", deadHost);
        MaxInterstitialAdapterListener listener = max(MaxInterstitialAdapterListener.class, new HashMap<>());

        ((MaxInterstitialAdapter) adapter).loadInterstitialAd(params(MaxAdapterResponseParameters.class), activity, listener);
        waitFor("load failed on the dead host", () -> calls.contains("onInterstitialAdLoadFailed"));
        assertTrue(args.get(0) instanceof MaxAdapterError);
        waitFor("switched", () -> server.host().equals(NetIdcManager.INSTANCE.getCurrentUsingHostMap().get("api")));

        ((MaxInterstitialAdapter) adapter).loadInterstitialAd(params(MaxAdapterResponseParameters.class), activity, listener);
        waitFor("loaded from the backup", () -> calls.contains("onInterstitialAdLoaded"));
    }
}
