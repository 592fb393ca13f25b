package com.alsatro.sdk.ads.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.alsatro.sdk.adcallback.AdRenderListener;
import com.alsatro.sdk.ads.R;
import com.alsatro.sdk.ads.config.BXAdConfig;
import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd.RewardAdListener;
import com.alsatro.sdk.common.base.BaseActivity;
import com.alsatro.sdk.common.proto.AdData.BidResponse.SeatBid.Bid;
import com.alsatro.sdk.model.AdContainerData.AdDataHolder.AdInfo2;
import com.alsatro.sdk.params.AdParamHolder;
import com.alsatro.sdk.params.AdParamStore;
import com.alsatro.sdk.support.AdLog;

import java.io.File;

/**
 * Full-screen rewarded video: the reward arrives when the video has played to the end; the page
 * closes from the close button shown then.
 */
public class RewardVideoPlayActivity extends BaseActivity {
    public static final String EXTRA_REQUEST_ID = "extra_reward_video_request_id";
    public final String logPrefix = "激励视频播放->";

    public static BXAdConfig adConfig;
    public static AdInfo2 adInfo;
    public static Bid bid;
    public static String videoUrl;
    public static File videoFile;
    public static long requestTime;
    public static double price;
    public static String responseId = "";
    public static RewardAdListener rewardListener;

    public AdRenderListener renderListener;
    public VideoAdPlayer player;

    /** Set before the activity starts; a later ad replaces the values. */
    public static void setAdParams(BXAdConfig adConfig, AdInfo2 adInfo, Bid bid, String videoUrl, File videoFile,
                                   long requestTime, double price, String responseId, RewardAdListener rewardListener) {
        RewardVideoPlayActivity.adConfig = adConfig;
        RewardVideoPlayActivity.adInfo = adInfo;
        RewardVideoPlayActivity.bid = bid;
        RewardVideoPlayActivity.videoUrl = videoUrl;
        RewardVideoPlayActivity.videoFile = videoFile;
        RewardVideoPlayActivity.requestTime = requestTime;
        RewardVideoPlayActivity.price = price;
        RewardVideoPlayActivity.responseId = responseId;
        RewardVideoPlayActivity.rewardListener = rewardListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String requestId = getIntent() != null ? getIntent().getStringExtra(EXTRA_REQUEST_ID) : null;
        Object holder = AdParamStore.get(requestId);
        if (holder instanceof AdParamHolder) {
            adChainMetrics = ((AdParamHolder) holder).chainMetrics;
            renderListener = ((AdParamHolder) holder).renderListener;
        }
        if (bid == null || adInfo == null || (videoFile == null && TextUtils.isEmpty(videoUrl))) {
            handleError(-6003, "视频播放失败,资源为空");
            return;
        }
        View rootView = LayoutInflater.from(this).inflate(R.layout.bx_ads_reward_video, null);
        setContentView(rootView);
        player = new VideoAdPlayer(this, rootView, adInfo, bid, price, logPrefix, new VideoAdPlayer.Callback() {
            @Override
            public void onShow() {
                if (rewardListener != null) {
                    rewardListener.onAdShow();
                    rewardListener.onAdVideoStart();
                }
            }

            @Override
            public void onClick() {
                if (rewardListener != null) rewardListener.onAdClick();
            }

            @Override
            public void onComplete() {
                if (rewardListener != null) {
                    rewardListener.onAdVideoEnd();
                    rewardListener.onRewardArrived(true, new Bundle());
                }
            }

            @Override
            public void onError(int code, String message) {
                AdLog.error(logPrefix + message);
                if (renderListener != null) renderListener.onRenderFail(code, message);
                if (rewardListener != null) rewardListener.onVideoError();
            }

            @Override
            public void onClose() {
                if (rewardListener != null) rewardListener.onAdClose();
                finish();
            }
        });
        player.chainMetrics = adChainMetrics;
        player.play(videoUrl, videoFile);
    }

    private void handleError(int code, String message) {
        AdLog.error(logPrefix + message);
        if (renderListener != null) renderListener.onRenderFail(code, message);
        if (rewardListener != null) rewardListener.onVideoError();
        finish();
    }

    /** The back key is blocked until the video has ended. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (player == null || !player.isCompleted())) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) player.resume();
    }

    @Override
    protected void onDestroy() {
        if (player != null) player.stop();
        super.onDestroy();
    }
}
