// Stands in for the Bigo Ads SDK class Bid (the price of a loaded ad).
package sg.bigo.ads.api;

public class Bid {
    private final double price;

    public Bid(double price) { this.price = price; }

    public double getPrice() { return price; }
}
