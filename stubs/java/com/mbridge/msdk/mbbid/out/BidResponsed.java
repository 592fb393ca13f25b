// Stands in for the Mintegral (MBridge) SDK class BidResponsed (a bid token and its price).
package com.mbridge.msdk.mbbid.out;

public class BidResponsed {
    private final String bidToken;
    private final String price;

    public BidResponsed(String bidToken, String price) {
        this.bidToken = bidToken;
        this.price = price;
    }

    public String getBidToken() { return bidToken; }

    public String getPrice() { return price; }
}
