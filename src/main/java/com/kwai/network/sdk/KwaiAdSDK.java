package com.kwai.network.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kuaishou.commercial.utility.ioc.ServiceManager;
import com.kwai.network.core.AdLogger2;
import com.kwai.network.core.AdSafeModeManager;
import com.kwai.network.core.BaseInitTask;
import com.kwai.network.core.CollectorProvider;
import com.kwai.network.core.InitPriority;
import com.kwai.network.core.SupportedModes;
import com.kwai.network.core.SdkServices;
import com.kwai.network.core.AllianceSwitchConfigManager;
import com.kwai.network.core.SwitchConfig;
import com.kwai.network.core.SwitchConfigReader;
import com.kwai.network.core.TaskExecutor;
import com.kwai.network.core.ThreadManager;

import android.os.Handler;
import android.os.Looper;
import com.kwai.network.sdk.api.KwaiAdLoaderManager;
import com.kwai.network.sdk.api.KwaiInitCallback;
import com.kwai.network.sdk.api.SdkConfig;
import com.kwai.network.sdk.api.SdkMode;
import com.kwai.network.sdk.api.TaskPriority;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

import ads.loader.AdLoader2;
import ads.loader.AdLoaderFactory;
import app.http2.stream.Header;
import app.http2.stream.Stream;
import rewardad.RewardAd;
import rewardad.RewardAdRequest;

/**
 * Entry of the Kwai ad SDK: starts safe mode and the init tasks, then hands out the ad loaders.
 */
public final class KwaiAdSDK {
    private static final String TAG = "KwaiAdSDK";
    public static final String SDK_VERSION = "1.2.21";
    public static final int INIT_ERROR_CONFIG = 1001;
    public static final int INIT_ERROR_TASK = 1002;

    /** The init tasks and loader factories, found by name like the SDK's service registry. */
    static final String[] INIT_TASKS = {
            "com.kwai.network.core.LoggerInitTask", "com.kwai.network.core.AdLoggerInitTask",
            "com.kwai.network.core.GaidInitTask", "com.kwai.network.core.NetInitTask",
            "com.kwai.network.core.ImageLoaderInitTask", "com.kwai.network.core.DebugInitTask"};
    static final String INTERSTITIAL_FACTORY = "com.kwai.network.core.KwaiAdLoaderFactory";
    static final String REWARD_FACTORY = "com.kwai.network.core.KwaiAdLoaderFactory2";
    static final String COLLECTOR_FACTORY = "com.kwai.network.core.CollectorFactory";

    @Nullable
    private static volatile KwaiAdLoaderManager sLoaderManager;
    @Nullable
    private static volatile SdkConfig sConfig;
    @NonNull
    private static volatile SdkMode sMode = SdkMode.MAX;

    private KwaiAdSDK() {
    }

    @NonNull
    public static String getSDKVersion() {
        return SDK_VERSION;
    }

    /** Null until init has run its tasks. */
    @Nullable
    public static KwaiAdLoaderManager getKwaiAdLoaderManager() {
        return sLoaderManager;
    }

    @NonNull
    public static SdkMode getSdkMode() {
        return sMode;
    }

    /** The init tasks of the SDK, in the order they run. */
    @NonNull
    static List<BaseInitTask> initTasks() {
        List<BaseInitTask> tasks = new ArrayList<>();
        for (String name : INIT_TASKS) {
            Object task = newInstance(name);
            if (task instanceof BaseInitTask) {
                tasks.add((BaseInitTask) task);
            }
        }
        Collections.sort(tasks, (a, b) -> {
            int pa = priorityOf(a), pb = priorityOf(b);
            return pa != pb ? pa - pb : Integer.compare(a.getVersion(), b.getVersion());
        });
        return tasks;
    }

    private static int priorityOf(BaseInitTask task) {
        InitPriority p = task.getClass().getAnnotation(InitPriority.class);
        return p != null && p.value() == TaskPriority.MAX ? 0 : 1;
    }

    static boolean runsIn(BaseInitTask task, SdkMode mode) {
        SupportedModes modes = task.getClass().getAnnotation(SupportedModes.class);
        if (modes == null) {
            return mode == SdkMode.MAX;
        }
        return Arrays.asList(modes.value()).contains(mode);
    }

    public static void init(@NonNull Context context, @NonNull SdkConfig config) {
        KwaiInitCallback callback = config.initCallback;
        if (config.appId.isEmpty() || config.token.isEmpty()) {
            if (callback != null) {
                callback.onFail(INIT_ERROR_CONFIG, "appId or token is empty");
            }
            return;
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sConfig = config;
        setCoreField("sdkConfig", config);
        setCoreField("appContext", appContext);
        ServiceManager.init(appContext);
        ServiceManager.register(TaskExecutor.class, new MainTaskExecutor());
        ServiceManager.register(SwitchConfig.class, new SwitchConfigReader());
        SdkServices.register();
        sMode = SdkMode.MAX;
        AdSafeModeManager.startSafeModeMonitor(appContext, () -> sMode = SdkMode.SAFE);
        for (BaseInitTask task : initTasks()) {
            if (!runsIn(task, sMode)) {
                continue;
            }
            try {
                task.onInit(appContext);
                AdLogger2.i(TAG, task.getName() + " done");
            } catch (Throwable t) {
                String message = task.getErrorMessage(t);
                AdLogger2.e(TAG, message, t);
                if (callback != null) {
                    callback.onFail(INIT_ERROR_TASK, message);
                }
                return;
            }
        }
        Object collectors = newInstance(COLLECTOR_FACTORY);
        if (collectors instanceof CollectorProvider) {
            ((CollectorProvider) collectors).getCollector().init();
        }
        Object interstitial = newInstance(INTERSTITIAL_FACTORY);
        Object reward = newInstance(REWARD_FACTORY);
        if (!(interstitial instanceof AdLoaderFactory) || !(reward instanceof AdLoaderFactory)) {
            if (callback != null) {
                callback.onFail(INIT_ERROR_TASK, "ad loader factory missing");
            }
            return;
        }
        sLoaderManager = new LoaderManager((AdLoaderFactory) interstitial, (AdLoaderFactory) reward);
        AllianceSwitchConfigManager.INSTANCE.refreshFromNetwork();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Nullable
    public static SdkConfig getSdkConfig() {
        return sConfig;
    }

    @Nullable
    private static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            AdLogger2.w(TAG, "not available: " + className + " " + e);
            return null;
        }
    }

    /** Hands a start value to the SDK's shared utilities (AdUtils), where they are present. */
    private static void setCoreField(String name, Object value) {
        try {
            Class<?> utils = Class.forName("com.kwai.network.core.AdUtils");
            String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (java.lang.reflect.Method m : utils.getMethods()) {
                if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                    m.invoke(null, value);
                    return;
                }
            }
            utils.getField(name).set(null, value);
        } catch (Exception | LinkageError e) {
            AdLogger2.w(TAG, "AdUtils." + name + " not set: " + e);
        }
    }

    /** Runs SDK callbacks on the main thread and background work on the SDK's threads. */
    private static final class MainTaskExecutor implements TaskExecutor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public ExecutorService getExecutor() {
            return ThreadManager.executor;
        }

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }

        @Override
        public void executeDelayed(Runnable runnable, long delay) {
            handler.postDelayed(runnable, delay);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final class LoaderManager implements KwaiAdLoaderManager {
        private final AdLoaderFactory interstitial;
        private final AdLoaderFactory reward;

        LoaderManager(AdLoaderFactory interstitial, AdLoaderFactory reward) {
            this.interstitial = interstitial;
            this.reward = reward;
            ServiceManager.register(AdLoaderFactory.class, interstitial);
        }

        @NonNull
        @Override
        public AdLoader2<Header> buildInterstitialAdLoader(@NonNull Stream config) {
            return (AdLoader2<Header>) interstitial.createKwaiAdLoaderInstance(config);
        }

        @NonNull
        @Override
        public AdLoader2<RewardAd> buildRewardAdLoader(@NonNull RewardAdRequest config) {
            return (AdLoader2<RewardAd>) reward.createKwaiAdLoaderInstance(config);
        }
    }
}
