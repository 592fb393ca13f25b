package com.alsatro.sdk.support;

import OOOfd.O8u3007oO8u300788fd_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alsatro.sdk.ads.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import java.io.File;

import u300708Ofd.Ou3007u3007u3007ofd_2;
import u300708Ofd.u300700oOOofd;

import u3007u30070u300788fd.Oo0fd;
import u3007u30070u300788fd.u3007Ofd;

/**
 * Glide helpers that always load with the application context, so requests are not tied to an
 * Activity or Fragment lifecycle.
 */
public class ImageLoader {

    /**
     * Returns without loading when the context or view is null. Exceptions are logged only.
     */
    public static void showLoading(Context context, ImageView view) {
        if (context == null || view == null)
            return;
        try {
            u3007Ofd options = new u3007Ofd().〇oOfd(u300700oOOofd.O8〇oO8〇88fd);
            Glide.with(context.getApplicationContext())
                    .load(R.drawable.bx_ads_loading)
                    .O8〇oO8〇88fd(options)
                    .into(view);
        } catch (Exception e) {
            AdLog.error("加载loading动图异常 : " + e);
        }
    }

    /**
     * Same guards as showLoading, but loads the given drawable resource id.
     */
    public static void loadResource(Context context, int ImageResourceId, ImageView view) {
        if (context == null || view == null)
            return;
        try {
            u3007Ofd options = new u3007Ofd().〇oOfd(u300700oOOofd.O8〇oO8〇88fd);
            Glide.with(context.getApplicationContext())
                    .load(ImageResourceId)
                    .O8〇oO8〇88fd(options)
                    .into(view);
        } catch (Exception e) {
            AdLog.error("图片加载异常 : " + e + " , ImageResourceId : " + ImageResourceId);
        }
    }


    /**
     * Reports the outcome through the callback. onFailed is called when the context or view is
     * null, the URL is empty, the load fails, or an exception is thrown. The callback's boolean is
     * returned unchanged from each listener method.
     */
    public static void loadImage(@Nullable Context context,
                                 String ImageUrl,
                                 @Nullable ImageView view,
                                 ImageLoadCallback callback) {
        try {
            if (context != null && !TextUtils.isEmpty(ImageUrl) && view != null) {
                // 加载图片
                u3007Ofd options = new u3007Ofd().〇oOfd(u300700oOOofd.O8〇oO8〇88fd);
                Glide.with(context.getApplicationContext())
                        .load(ImageUrl)
                        .O8〇oO8〇88fd(options)
                        .〇0o0o〇8O〇fd(new Oo0fd<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable Ou3007u3007u3007ofd_2 e, Object model, ou3007u3007800fd.u300700oOOofd<Drawable> target, boolean isFirstResource) {
                                return callback.onFailed(e.toString());
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, ou3007u3007800fd.u300700oOOofd<Drawable> target, O8u3007oO8u300788fd_2 dataSource, boolean isFirstResource) {
                                return callback.onReady();
                            }
                        })
                        .into(view);
            } else if (callback != null) {
                callback.onFailed("对象为空");
            }
        } catch (Exception e) {
            callback.onFailed("图片加载异常 : " + e + " , ImageUrl : " + ImageUrl);
        }
    }

    /**
     * Fetches the image with no view or callback. Failures are neither reported nor retried.
     */
    public static void preloadImage(@Nullable Context context, String ImageUrl) {
        try {
            if (context != null && !TextUtils.isEmpty(ImageUrl)) {
                // 预加载图片
                u3007Ofd options = new u3007Ofd().〇oOfd(u300700oOOofd.O8〇oO8〇88fd);
                Glide.with(context.getApplicationContext())
                        .load(ImageUrl)
                        .O8〇oO8〇88fd(options)
                        .〇O〇〇8O0fd();
            }
        } catch (Exception e) {
            AdLog.error("图片预加载异常 : " + e + " , ImageUrl : " + ImageUrl);
        }
    }

    /**
     * Loads the local video file as a Bitmap at Priority.HIGH into the view. Results go to the
     * callback as in loadImage.
     */
    public static void loadVideoFrameFromFile(@Nullable Context context,
                                              @Nullable File videoFile,
                                              @Nullable ImageView view,
                                              ImageLoadCallback callback) {
        try {
            if (context != null && videoFile != null && view != null) {
                u3007Ofd options = new u3007Ofd()
                        .〇Ofd(0L)
                        .〇oOfd(u300700oOOofd.O8〇oO8〇88fd)
                        .〇o0fd(Priority.HIGH);
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(videoFile)
                        .O8〇oO8〇88fd(options)
                        .〇0o0o〇8O〇fd(new Oo0fd<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable Ou3007u3007u3007ofd_2 e, Object model,
                                                        ou3007u3007800fd.u300700oOOofd<Bitmap> target, boolean isFirstResource) {
                                return callback.onFailed(e.toString());
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model,
                                                           ou3007u3007800fd.u300700oOOofd<Bitmap> target, O8u3007oO8u300788fd_2 dataSource, boolean isFirstResource) {
                                return callback.onReady();
                            }
                        })
                        .into(view);
            } else if (callback != null) {
                callback.onFailed("对象为空");
            }
        } catch (Exception e) {
            callback.onFailed("视频第一帧图片加载异常 : " + e);
        }
    }

    /**
     * Same as loadVideoFrameFromFile but loads from a URL. An empty URL counts as a missing
     * argument.
     */
    public static void loadVideoFrameFromUrl(@Nullable Context context,
                                             String videoUrl,
                                             @Nullable ImageView view,
                                             ImageLoadCallback callback) {
        try {
            if (context != null && !TextUtils.isEmpty(videoUrl) && view != null) {
                u3007Ofd options = new u3007Ofd()
                        .〇Ofd(0L)
                        .〇oOfd(u300700oOOofd.O8〇oO8〇88fd)
                        .〇o0fd(Priority.HIGH);
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(videoUrl)
                        .O8〇oO8〇88fd(options)
                        .〇0o0o〇8O〇fd(new Oo0fd<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable Ou3007u3007u3007ofd_2 e, Object model,
                                                        ou3007u3007800fd.u300700oOOofd<Bitmap> target, boolean isFirstResource) {
                                return callback.onFailed(e.toString());
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model,
                                                           ou3007u3007800fd.u300700oOOofd<Bitmap> target, O8u3007oO8u300788fd_2 dataSource, boolean isFirstResource) {
                                return callback.onReady();
                            }
                        })
                        .into(view);
            } else if (callback != null) {
                callback.onFailed("对象为空");
            }
        } catch (Exception e) {
            callback.onFailed("视频第一帧图片加载异常 : " + e);
        }
    }

    /**
     * Both methods' results are handed back to the image library as the listener's return value.
     */
    public interface ImageLoadCallback {

        boolean onReady();

        boolean onFailed(String error);
    }

}
