// Stands in for the Mintegral (MBridge) SDK interface BidListennning.
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onSuccessed(BidResponsed responsed);
    void onFailed(String message);
}
