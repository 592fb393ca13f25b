package com.alsatro.sdk.click;

import android.content.Context;
import android.text.TextUtils;

import com.alsatro.sdk.adcallback.AdRenderListener;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2;
import com.alsatro.sdk.net.NetworkClient;
import com.alsatro.sdk.network.http.HttpClientManager;
import com.alsatro.sdk.support.AdConfigCache;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets the video of a VAST ad into the cache: a cached copy is used as it is, else the file is
 * downloaded; when the download fails the player streams the url.
 */
public class VideoCacheLoader {

    public interface Callback {
        void onVideoUrl(String url);

        void onVideoFile(File cacheFile);

        void onCacheFile(File cacheFile, boolean isOldVideo);

        void onFailed(String message);
    }

    public VideoCacheLoader(final Context context, AdInfo2 adInfo, final String tag, final Callback callback, final AdRenderListener renderListener) {
        final String url = adInfo == null ? "" : adInfo.getVideoUrl();
        if (TextUtils.isEmpty(url)) {
            callback.onFailed("视频地址为空");
            return;
        }
        PlatformSdk.getExecutor().submit(() -> {
            File cached = findCached(context, url);
            if (cached != null) {
                AdLog.debug(tag + "使用本地缓存视频: " + cached);
                post(() -> callback.onCacheFile(cached, true));
                return;
            }
            File file = download(context, url, tag);
            if (file != null) post(() -> callback.onVideoFile(file));
            else post(() -> callback.onVideoUrl(url));
        });
    }

    private static void post(Runnable r) {
        PlatformSdk.MainThreadHolder.getHandler().post(r);
    }

    static File findCached(Context context, String url) {
        File[] files = AdConfigCache.getVideoDir(context).listFiles();
        if (files == null) return null;
        String prefix = HashUtils.hash(url) + "-";
        for (File f : files) {
            if (f.getName().startsWith(prefix) && !f.getName().endsWith(".download")) return f;
        }
        return null;
    }

    static File download(Context context, String url, String tag) {
        File temp = AdConfigCache.createDownloadFile(context, url);
        try (Response response = HttpClientManager.getInstance().getClient()
                .newCall(new Request.Builder().url(NetworkClient.resolve(url)).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            File done = new File(temp.getParentFile(), temp.getName().substring(0, temp.getName().length() - ".download".length()));
            return temp.renameTo(done) ? done : null;
        } catch (Throwable e) {
            AdLog.error(tag + "视频下载失败: " + e);
            temp.delete();
            return null;
        }
    }
}
