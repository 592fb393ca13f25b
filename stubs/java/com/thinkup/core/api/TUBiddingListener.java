// Stands in for the TopOn/ThinkUp SDK's TUBiddingListener (not served); only what the project calls.
package com.thinkup.core.api;

public interface TUBiddingListener {
    void onC2SBiddingResultWithCache(TUBiddingResult result, Object baseAd);
}
