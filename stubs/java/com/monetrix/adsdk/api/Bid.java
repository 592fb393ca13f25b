// Stands in for the Monetrix ad SDK class Bid (the bidding price of a loaded ad).
package com.monetrix.adsdk.api;

public class Bid {
    private final double biddingPrice;

    public Bid(double biddingPrice) { this.biddingPrice = biddingPrice; }

    public double getBiddingPrice() { return biddingPrice; }
}
