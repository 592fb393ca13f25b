package com.alsatro.sdk.common.core;

import android.content.Context;
import android.os.Handler;

import com.alsatro.sdk.common.utils.DeviceUtils;
import com.alsatro.sdk.core.ContextInitializer;
import com.alsatro.sdk.interstitial.BidLoader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared SDK services: the background executor, the main-thread handler, the global context, the
 * initializer and the device data.
 */
public class PlatformSdk {
    private static final PlatformSdk INSTANCE = new PlatformSdk();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final ContextHolder CONTEXT_HOLDER = new ContextHolder();

    public static final MainThreadHolder host = new MainThreadHolder();
    public static final MainThreadHolder Companion = host;

    public static PlatformSdk getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return CONTEXT_HOLDER.getContext();
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ContextHolder getContextHolder() {
        return CONTEXT_HOLDER;
    }

    public static ContextInitializer getInitializer() {
        return new ContextInitializer(CONTEXT_HOLDER.getContext());
    }

    public static DeviceUtils device() {
        return DeviceUtils.getInstance();
    }

    public static class ContextHolder {
        private volatile Context context;

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The main-looper handler, the one BidLoader.HandlerHolder holds. */
    public static class MainThreadHolder {
        public static Handler getHandler() {
            return BidLoader.HandlerHolder.getMainHandler();
        }

        public static Handler get() {
            return getHandler();
        }

        public Handler getMainHandler() {
            return getHandler();
        }
    }
}
