package com.alsatro.sdk.ads.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alsatro.sdk.adcallback.AdStatusListener;
import com.alsatro.sdk.ads.R;
import com.alsatro.sdk.click.ClickHandler;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2.AdPayload.AdItem.AdMaterial;
import com.alsatro.sdk.report.BidReporter;
import com.alsatro.sdk.report.TrackingReporter;
import com.alsatro.sdk.support.AdLog;
import com.alsatro.sdk.support.SafeClickListener;
import com.alsatro.sdk.support.ViewUtils;

import java.io.File;

/**
 * Plays a VAST video ad in the bx_ads_reward_video layout: exposure and billing at start,
 * quartile tracking, click-through, and the close button once the video ends.
 */
public class VideoAdPlayer {

    public interface Callback {
        void onShow();

        void onClick();

        void onComplete();

        void onError(int code, String message);

        void onClose();
    }

    public final Context context;
    public final View rootView;
    public final VideoView videoView;
    public final TextView timeView;
    public final ImageView closeButton;
    public final View loadingParent;
    private final AdInfo2 adInfo;
    private final AdMaterial material;
    private final AdData.BidResponse.SeatBid.Bid bid;
    private final double price;
    private final String tag;
    private final Callback callback;
    public AdStatusListener chainMetrics;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started, completed, q1, q2, q3;

    public VideoAdPlayer(Context context, View rootView, AdInfo2 adInfo, AdData.BidResponse.SeatBid.Bid bid,
                         double price, String tag, Callback callback) {
        this.context = context;
        this.rootView = rootView;
        this.adInfo = adInfo;
        this.material = adInfo == null ? null : adInfo.getFirstMaterial();
        this.bid = bid;
        this.price = price;
        this.tag = tag;
        this.callback = callback;
        videoView = rootView.findViewById(R.id.bx_ads_reward_video_view);
        timeView = rootView.findViewById(R.id.bx_ads_reward_video_time);
        closeButton = rootView.findViewById(R.id.bx_ads_reward_video_close);
        loadingParent = rootView.findViewById(R.id.bx_ads_reward_video_loading_parent);
        closeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                stop();
                callback.onClose();
            }
        });
        videoView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                click();
            }
        });
    }

    /** Plays the cached file, else streams the url. */
    public void play(String videoUrl, File videoFile) {
        if (videoFile != null && videoFile.exists()) {
            videoView.setVideoURI(Uri.fromFile(videoFile));
        } else if (!TextUtils.isEmpty(videoUrl)) {
            videoView.setVideoURI(Uri.parse(videoUrl));
        } else {
            callback.onError(-6003, "视频资源为空");
            return;
        }
        videoView.setOnPreparedListener(mp -> {
            ViewUtils.hide(loadingParent);
            videoView.start();
            onStarted();
        });
        videoView.setOnCompletionListener(mp -> onCompleted());
        videoView.setOnErrorListener((MediaPlayer mp, int what, int extra) -> {
            stop();
            callback.onError(what, "视频播放失败: " + what + "," + extra);
            ViewUtils.show(closeButton);
            return true;
        });
    }

    void onStarted() {
        if (started) return;
        started = true;
        if (chainMetrics != null) {
            chainMetrics.onShowStart();
            chainMetrics.onVideoPlayStart();
        }
        callback.onShow();
        if (chainMetrics != null) chainMetrics.onShowSuccess();
        if (bid != null) BidReporter.reportBilling(price, bid.getBurl(), tag + "三方");
        if (adInfo != null) TrackingReporter.reportImpression(context, System.currentTimeMillis(), adInfo.getImpressionTrackers(), price, tag);
        if (material != null) {
            TrackingReporter.reportCreativeView(material.getTracking().getEvents(), price, tag);
            TrackingReporter.reportStart(material.getTracking().getEvents(), price, tag);
        }
        handler.post(progress);
    }

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            int duration = videoView.getDuration();
            int position = videoView.getCurrentPosition();
            if (duration > 0) {
                if (timeView != null) timeView.setText(Math.max(0, (duration - position) / 1000) + "s");
                if (material != null) {
                    if (!q1 && position >= duration / 4) {
                        q1 = true;
                        TrackingReporter.reportFirstQuartile(material.getTracking().getEvents(), price, tag);
                    }
                    if (!q2 && position >= duration / 2) {
                        q2 = true;
                        TrackingReporter.reportMidpoint(material.getTracking().getEvents(), price, tag);
                    }
                    if (!q3 && position >= duration * 3 / 4) {
                        q3 = true;
                        TrackingReporter.reportThirdQuartile(material.getTracking().getEvents(), price, tag);
                    }
                }
            }
            if (!completed) handler.postDelayed(this, 500);
        }
    };

    void onCompleted() {
        if (completed) return;
        completed = true;
        handler.removeCallbacks(progress);
        if (material != null) TrackingReporter.reportComplete(material.getTracking().getEvents(), price, tag);
        if (chainMetrics != null) chainMetrics.onVideoPlayComplete();
        ViewUtils.show(closeButton);
        callback.onComplete();
    }

    void click() {
        if (chainMetrics != null) chainMetrics.onClickStart();
        callback.onClick();
        if (material == null) return;
        TrackingReporter.reportClick(material.getClickInfo().getClickTrackers(), price, tag);
        String url = material.getClickInfo().getClickUrl();
        if (!TextUtils.isEmpty(url)) ClickHandler.handleClick(context, url, this::pause, chainMetrics);
    }

    public void pause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            if (material != null) TrackingReporter.reportPause(material.getTracking().getEvents(), price, tag);
        }
    }

    public void resume() {
        if (started && !completed && !videoView.isPlaying()) {
            videoView.start();
            if (material != null) TrackingReporter.reportResume(material.getTracking().getEvents(), price, tag);
        }
    }

    public void stop() {
        handler.removeCallbacks(progress);
        try {
            videoView.stopPlayback();
        } catch (Throwable e) {
            AdLog.error(tag + "停止播放异常: " + e);
        }
    }

    public boolean isCompleted() {
        return completed;
    }
}
