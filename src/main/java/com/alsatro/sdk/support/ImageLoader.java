/*
 * Loads images into ImageViews with Glide: bundled drawables, remote URLs, cache prefetches, and
 * the first frame of a video from a file or URL. Every request goes through the application
 * context with DiskCacheStrategy.ALL, so it is not bound to an activity's lifecycle, and both the
 * source data and the decoded results are cached on disk. The URL and video-frame loaders report
 * through ImageLoadCallback, whose boolean return value is passed straight back to Glide's
 * listener.
 */
package com.alsatro.sdk.support;

import com.bumptech.glide.load.DataSource;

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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class ImageLoader {

    /**
     * Shows the bundled loading drawable; null arguments return quietly, and errors are only
     * logged.
     */
    public static void showLoading(Context context, ImageView view) {
        if (context == null || view == null)
            return;
        try {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context.getApplicationContext())
                    .load(R.drawable.bx_ads_loading)
                    .apply(options)
                    .into(view);
        } catch (Exception e) {
            AdLog.error("加载loading动图异常 : " + e);
        }
    }

    /**
     * Works like showLoading but loads whatever drawable resource ID is passed in.
     */
    public static void loadResource(Context context, int ImageResourceId, ImageView view) {
        if (context == null || view == null)
            return;
        try {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context.getApplicationContext())
                    .load(ImageResourceId)
                    .apply(options)
                    .into(view);
        } catch (Exception e) {
            AdLog.error("图片加载异常 : " + e + " , ImageResourceId : " + ImageResourceId);
        }
    }


    public static void loadImage(@Nullable Context context,
                                 String ImageUrl,
                                 @Nullable ImageView view,
                                 ImageLoadCallback callback) {
        try {
            // A null context or view, or an empty URL, skips Glide entirely and reports "对象为空" to
            // the callback at once on the calling thread.
            if (context != null && !TextUtils.isEmpty(ImageUrl) && view != null) {
                // 加载图片
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context.getApplicationContext())
                        .load(ImageUrl)
                        .apply(options)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Returning true tells Glide the failure is handled, so it does
                                // not pass the error on to the view; with a null callback this
                                // returns false and Glide continues as usual.
                                return callback != null && callback.onFailed(e.toString());
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // If onReady returns true, Glide does not put the drawable into
                                // the view, so a callback that wants the image shown should return
                                // false.
                                return callback != null && callback.onReady();
                            }
                        })
                        .into(view);
            } else if (callback != null) {
                callback.onFailed("对象为空");
            }
        } catch (Exception e) {
            // Exceptions thrown while starting the request reach onFailed with the URL appended;
            // failures during the load itself arrive through onLoadFailed instead.
            if (callback != null)
                callback.onFailed("图片加载异常 : " + e + " , ImageUrl : " + ImageUrl);
        }
    }

    /**
     * Fetches and caches the image without a target, so a later loadImage with the same URL can be
     * served from the cache; a null context or empty URL does nothing.
     */
    public static void preloadImage(@Nullable Context context, String ImageUrl) {
        try {
            if (context != null && !TextUtils.isEmpty(ImageUrl)) {
                // 预加载图片
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context.getApplicationContext())
                        .load(ImageUrl)
                        .apply(options)
                        .preload();
            }
        } catch (Exception e) {
            AdLog.error("图片预加载异常 : " + e + " , ImageUrl : " + ImageUrl);
        }
    }

    public static void loadVideoFrameFromFile(@Nullable Context context,
                                              @Nullable File videoFile,
                                              @Nullable ImageView view,
                                              ImageLoadCallback callback) {
        try {
            // frame(0L) asks for the frame at time zero, decoded as a Bitmap and queued at high
            // priority ahead of normal-priority requests.
            if (context != null && videoFile != null && view != null) {
                RequestOptions options = new RequestOptions()
                        .frame(0L)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH);
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(videoFile)
                        .apply(options)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                        Target<Bitmap> target, boolean isFirstResource) {
                                // The return value works as in loadImage: true stops Glide from
                                // handing the failure to the view.
                                return callback != null && callback.onFailed(e.toString());
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model,
                                                           Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                return callback != null && callback.onReady();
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

    public static void loadVideoFrameFromUrl(@Nullable Context context,
                                             String videoUrl,
                                             @Nullable ImageView view,
                                             ImageLoadCallback callback) {
        try {
            // The flow matches loadVideoFrameFromFile, except that Glide fetches the video from
            // the URL before extracting the frame.
            if (context != null && !TextUtils.isEmpty(videoUrl) && view != null) {
                RequestOptions options = new RequestOptions()
                        .frame(0L)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .priority(Priority.HIGH);
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(videoUrl)
                        .apply(options)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                        Target<Bitmap> target, boolean isFirstResource) {
                                return callback != null && callback.onFailed(e.toString());
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model,
                                                           Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                return callback != null && callback.onReady();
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
     * Each method returns true to consume the result so Glide leaves the view alone, or false to
     * let Glide apply it; onFailed receives Glide's exception text or a short message.
     */
    public interface ImageLoadCallback {

        boolean onReady();

        boolean onFailed(String error);
    }

}
