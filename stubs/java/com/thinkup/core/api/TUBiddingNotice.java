// Stands in for the TopOn/ThinkUp SDK's TUBiddingNotice (not served); only what the project calls.
package com.thinkup.core.api;

import java.util.Map;

public interface TUBiddingNotice {
    void notifyBidWin(double costPrice, Map<String, Object> extra);

    void notifyBidLoss(String lossCode, double winPrice, Map<String, Object> extra);

    void notifyBidDisplay(boolean isWinner, double displayPrice);
}
