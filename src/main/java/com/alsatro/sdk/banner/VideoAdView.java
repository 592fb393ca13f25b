package com.alsatro.sdk.banner;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.alsatro.sdk.adcallback.AdRenderListener;
import com.alsatro.sdk.ads.R;
import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.ads.ui.VideoAdPlayer;
import com.alsatro.sdk.common.base.BaseDialog;
import com.alsatro.sdk.common.proto.AdData;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2;
import com.alsatro.sdk.support.AdLog;

import java.io.File;

/**
 * The interstitial video: a full-screen dialog that plays the ad and closes from the close button
 * shown when the video ends.
 */
public class VideoAdView extends BaseDialog {
    public final String logPrefix = "插屏视频->";
    public final AdInfo2 adInfo;
    public final AdData.BidResponse.SeatBid.Bid bid;
    public final String videoUrl;
    public final File videoFile;
    public final long startTime;
    public final double price;
    public final String responseId;
    public final BXTemplateAd.InteractionAdListener adListener;
    public AdRenderListener renderListener;
    public VideoAdPlayer player;

    public VideoAdView(Activity activity, BXAdConfig config, AdInfo2 adInfo, AdData.BidResponse.SeatBid.Bid bid,
                       String videoUrl, File videoFile, long startTime, double price, String responseId,
                       BXTemplateAd.InteractionAdListener adListener) {
        super(activity);
        this.adInfo = adInfo;
        this.bid = bid;
        this.videoUrl = videoUrl;
        this.videoFile = videoFile;
        this.startTime = startTime;
        this.price = price;
        this.responseId = responseId;
        this.adListener = adListener;
    }

    public void setRenderListener(AdRenderListener renderListener) {
        this.renderListener = renderListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bid == null || adInfo == null || (videoFile == null && TextUtils.isEmpty(videoUrl))) {
            onError(-6003, "视频资源为空");
            dismiss();
            return;
        }
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.bx_ads_reward_video, null);
        setContentView(rootView);
        if (renderListener != null) renderListener.onRenderStart();
        player = new VideoAdPlayer(mContext, rootView, adInfo, bid, price, logPrefix, new VideoAdPlayer.Callback() {
            @Override
            public void onShow() {
                if (adListener != null) {
                    adListener.onAdShow();
                    adListener.onAdVideoStart();
                }
            }

            @Override
            public void onClick() {
                if (adListener != null) adListener.onAdClick();
            }

            @Override
            public void onComplete() {
                if (adListener != null) adListener.onAdVideoEnd();
            }

            @Override
            public void onError(int code, String message) {
                VideoAdView.this.onError(code, message);
            }

            @Override
            public void onClose() {
                dismiss();
                if (adListener != null) adListener.onAdClose();
            }
        });
        player.chainMetrics = adChainMetrics;
        player.play(videoUrl, videoFile);
    }

    void onError(int code, String message) {
        AdLog.error(logPrefix + message);
        if (renderListener != null) renderListener.onRenderFail(code, message);
        if (adChainMetrics != null) adChainMetrics.onShowFail(code, logPrefix + message);
        if (adListener != null) adListener.onVideoError();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) player.stop();
    }
}
