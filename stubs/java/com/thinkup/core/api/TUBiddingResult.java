// Stands in for the TopOn/ThinkUp SDK's TUBiddingResult (not served); only what the project calls.
package com.thinkup.core.api;

public class TUBiddingResult {
    public final boolean isSuccess;
    public final double price;
    public final String token;
    public final TUBiddingNotice biddingNotice;
    public final TUAdConst.CURRENCY currency;
    public final String errorMsg;

    private TUBiddingResult(boolean isSuccess, double price, String token, TUBiddingNotice notice, TUAdConst.CURRENCY currency, String errorMsg) {
        this.isSuccess = isSuccess;
        this.price = price;
        this.token = token;
        this.biddingNotice = notice;
        this.currency = currency;
        this.errorMsg = errorMsg;
    }

    public static TUBiddingResult success(double price, String token, TUBiddingNotice notice, TUAdConst.CURRENCY currency) {
        return new TUBiddingResult(true, price, token, notice, currency, null);
    }

    public static TUBiddingResult fail(String errorMsg) {
        return new TUBiddingResult(false, 0, null, null, null, errorMsg);
    }
}
