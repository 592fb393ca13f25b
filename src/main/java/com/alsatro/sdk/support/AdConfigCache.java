/*
 * Keeps the SDK's files under the app's external files directory "/bluex/ads", with a config
 * subfolder holding one configuration file, a log subfolder and a video subfolder for downloaded
 * ad videos. saveConfigAsync writes raw bytes on the PlatformSdk executor, and loadLocalConfig
 * later parses that file as a ConfigurationResponse and passes it to ConfigManager, so the saved
 * bytes must be a serialized ConfigurationResponse for the round trip to work. createDownloadFile
 * puts a creation timestamp into each video name, and deleteExpiredVideos reads it back to remove
 * files older than CacheSettings.VIDEO_EXPIRY.
 */
package com.alsatro.sdk.support;

import android.content.Context;
import android.text.TextUtils;

import com.alsatro.sdk.cache.CacheSettings;
import com.alsatro.sdk.common.core.PlatformSdk;
import com.alsatro.sdk.common.proto.Config;
import com.alsatro.sdk.common.proto.Configuration;
import com.alsatro.sdk.log.ErrorLogger;
import com.alsatro.sdk.config.ConfigManager;
import com.alsatro.sdk.core.SdkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class AdConfigCache {

    // 获取本地配置文件
    public static File getConfigFile(Context context) {
        // The subfolder is created on demand, but the returned file may not exist yet, which is
        // why loadLocalConfig checks exists() before reading.
        File parent = context.getExternalFilesDir("/bluex/ads");
        File dir = new File(parent,"config");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "bx_ad_config.txt");
    }

    // 删除本地缓存
    public static void deleteLocalCache(Context context) {
        AdLog.debug("开始删除本地缓存文件");
        // Only videos whose embedded timestamp has expired are removed; the config and log files
        // are left alone.
        deleteExpiredVideos(getVideoDir(context).getPath());
    }

    public static File getCacheDir(Context context) {
        return context.getExternalFilesDir("/bluex/ads");
    }

    public static File getLogFile(Context context) {
        File parent = context.getExternalFilesDir("/bluex/ads");
        File dir = new File(parent,"log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "bx_error_log.txt");
    }

    // 读取本地配置
    public static void loadLocalConfig(Context context) {
        // A missing file or any failure while locating it only logs and returns, so ConfigManager
        // keeps its current configuration.
        File file;
        try {
            file = getConfigFile(context);
            if (file == null || !file.exists()) {
                AdLog.error("本地配置文件不存在");
                return;
            }
        } catch (Throwable e) {
            ErrorLogger.log("读取本地配置异常 : ", e);
            return;
        }
        // 文件存在
        try (FileInputStream inputStream = new FileInputStream(file)) {
            // Only the inner configuration of the parsed response is used; a parse error falls
            // into the empty catch below, so a corrupt file is skipped without any log.
            Config.Configuration config = Configuration.ConfigurationResponse.parseFrom(inputStream).getConfiguration();
            if (SdkInfo.getInstance().isDebug()) {
                AdLog.info("本地配置文件内容 : " + config);
            }
            if (config != null) {
                ConfigManager.Holder.getInstance().updateConfiguration(config, false);
            }
        } catch (Throwable ignored) {
        }
    }

    // 视频缓存目录
    public static File getVideoDir(Context context) {
        File parent = context.getExternalFilesDir("/bluex/ads");
        File dir = new File(parent,"video");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }


    // 获取视频后缀名
    public static String getVideoExtension(String url) {
        // Uses the URL's text from its last dot when that dot comes after the last slash and the
        // suffix, dot included, is at most five characters; otherwise the result is ".mp4".
        String extension = ".mp4";
        int pos1 = url.lastIndexOf('.');
        int pos2 = url.lastIndexOf('/');
        // For example "a/b.webm" gives ".webm", while "a/b.mp4?t=12" has a ten-character suffix
        // and "host.com/video" has its only dot before the slash, so both fall back to ".mp4".
        if (pos1 != -1 && pos1 > pos2 && (pos1 + 6) > url.length()) {
            extension = url.substring(pos1);
        }
        return extension;
    }

    // 创建临时下载视频文件
    public static File createDownloadFile(Context context, String videoURL) {
        File videoDir = getVideoDir(context);
        // 获取URL哈希
        String hash = HashUtils.hash(videoURL);
        String time = ""+System.currentTimeMillis();
        String fileName = hash;
        if (TextUtils.isEmpty(fileName)) {
            fileName = time;
        }
        // Hash "ab12" at time 5000 gives "ab12-5000.mp4.download"; with an empty hash the name
        // becomes "5000-5000.mp4.download", so the text after the first dash still begins with the
        // timestamp that deleteExpiredVideos reads.
        fileName = fileName + "-" + time + getVideoExtension(videoURL);
        // 标识为下载临时文件
        fileName += ".download";
        File videoFile = new File(videoDir, fileName);
        return videoFile;
    }

    // 删除时间戳过期的本地视频文件
    public static void deleteExpiredVideos(String videosPath) {
        try {
            if (TextUtils.isEmpty(videosPath)) {
                return;
            }
            File file = new File(videosPath);
            if (!file.exists() || !file.isDirectory()) {
                return;
            }
            File[] videos = file.listFiles();
            if (videos == null || videos.length <= 0) {
                return;
            }
            for (File video : videos) {
                if (video == null || !video.exists()) {
                    continue;
                }
                String fileName = video.getName();
                if (TextUtils.isEmpty(fileName)) {
                    continue;
                }
                try {
                    AdLog.debug("本地视频缓存文件 : " + fileName);
                    // "ab12-5000.mp4.download" splits to a second part "5000.mp4.download", which
                    // is cut at its first dot to "5000"; names with no dash are skipped, and
                    // non-numeric text throws inside the per-file try, so the loop moves on to the
                    // next file.
                    String[] splitStr = fileName.split("-");
                    if (splitStr != null && splitStr.length > 1) {
                        String timeStr = splitStr[1];
                        if (!TextUtils.isEmpty(timeStr)) {
                            // 去掉后缀(第一个 . 及其之后的部分)
                            int extensionStart = timeStr.indexOf('.');
                            String times = extensionStart >= 0 ? timeStr.substring(0, extensionStart) : timeStr;
                            if (!TextUtils.isEmpty(times)) {
                                // A file is deleted once its timestamp plus VIDEO_EXPIRY is
                                // earlier than now; names ending in ".download" qualify too,
                                // because only the text before the first dot is read.
                                long limitTime = Long.valueOf(times) + CacheSettings.VIDEO_EXPIRY;
                                AdLog.debug("本地视频文件名的时间戳 : " + times + ",有效期至 : " + ScreenUtils.formatTime(limitTime));
                                if (limitTime < System.currentTimeMillis()) {
                                    // 已经过期
                                    boolean delResult = video.delete();
                                    AdLog.debug(fileName +" 本地视频删除结果 : " + delResult);
                                }
                            }
                        }
                    }
                } catch (Throwable ex) {
                    AdLog.error("删除 " + fileName + "本地视频文件异常 : " + ex);
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log("删除本地视频库出现异常 : ", e);
        }
    }

    // 写入配置文件到本地磁盘
    public static void saveConfigAsync(final Context context, final byte[] bytes) {
        // The task holds the caller's array itself, so it must not be changed before the write
        // runs; append is false, so the write replaces any earlier content.
        PlatformSdk.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                        File adConfigFile = getConfigFile(context);
                        try (FileOutputStream outputStream = new FileOutputStream(adConfigFile, false)) {
                            outputStream.write(bytes);
                            outputStream.flush();
                            AdLog.info("AdConfig 对象已成功写入本地");
                        } catch (Throwable e) {
                            AdLog.error("AdConfig对象写入异常: " + e);
                        }
                } catch (Throwable e) {
                    ErrorLogger.log("AdConfig 对象写入本地异常 : ", e);
                }
            }
        });
    }
}
