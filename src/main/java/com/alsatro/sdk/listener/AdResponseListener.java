package com.alsatro.sdk.listener;

import com.alsatro.sdk.common.proto.AdData;

import java.util.List;

/**
 * Bids of one bid response, or a failure.
 */
public interface AdResponseListener {
    void onSuccess(List<AdData.BidResponse.SeatBid.Bid> bids);

    void onFailed(int code, String msg);
}
