package com.alsatro.sdk.ads.adapter.topon;

import com.alsatro.sdk.ads.interfaces.ad.BXTemplateAd;
import com.alsatro.sdk.support.AdLog;
import com.thinkup.core.api.TUBiddingNotice;

import java.util.Map;

/**
 * Passes TopOn's auction result on to the BlueX ad as bidding success or failure.
 */
public class BiddingNoticeTemplate implements TUBiddingNotice {
    public final BXTemplateAd ad;
    public final String tag;

    public BiddingNoticeTemplate(BXTemplateAd ad, String tag) {
        this.ad = ad;
        this.tag = tag;
    }

    @Override
    public void notifyBidWin(double costPrice, Map<String, Object> extra) {
        AdLog.info(tag + "竞价成功: " + costPrice);
        if (ad != null) ad.biddingSuccess(costPrice);
    }

    @Override
    public void notifyBidLoss(String lossCode, double winPrice, Map<String, Object> extra) {
        AdLog.info(tag + "竞价失败: " + lossCode + ", " + winPrice);
        int reason;
        try {
            reason = Integer.parseInt(lossCode);
        } catch (Throwable e) {
            reason = -1;
        }
        if (ad != null) ad.biddingFailed(winPrice, reason);
    }

    @Override
    public void notifyBidDisplay(boolean isWinner, double displayPrice) {
    }
}
