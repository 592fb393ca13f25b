// Stands in for the BlueX ad exchange (bid endpoint, win/loss/billing notices, tracking events),
// which cannot be reached: a plain HTTP server on 127.0.0.1 that answers each bid request with one
// placeholder bid and records every request it gets. Point the SDK at it with
// NetworkClient.hostOverride = server.baseUrl().
package adstandin;

import com.alsatro.sdk.common.proto.AdData;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BlueXBidServer {
    /** One recorded request: method, path with query, body. */
    public static final class Hit {
        public final String method, path;
        public final byte[] body;

        Hit(String method, String path, byte[] body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path;
        }
    }

    /** The IP and geo lookup answer. */
    public static final String GEO_JSON = "{\"ip\":\"127.0.0.1\",\"country_code\":\"US\",\"region\":\"CA\",\"city\":\"Testville\",\"lon\":-122.0,\"lat\":37.0}";

    /** A VAST inline video ad whose media, impression and tracking urls come back here. */
    public static final String VAST_AD = "<VAST version=\"3.0\"><Ad id=\"1\"><InLine>"
            + "<Impression><![CDATA[https://ads-notice.example/vimp]]></Impression><Creatives><Creative><Linear>"
            + "<Duration>00:00:15</Duration><TrackingEvents>"
            + "<Tracking event=\"start\"><![CDATA[https://ads-notice.example/vstart]]></Tracking>"
            + "<Tracking event=\"complete\"><![CDATA[https://ads-notice.example/vcomplete]]></Tracking>"
            + "</TrackingEvents><VideoClicks><ClickThrough><![CDATA[https://landing.example/video]]></ClickThrough>"
            + "<ClickTracking><![CDATA[https://ads-notice.example/vclick]]></ClickTracking></VideoClicks>"
            + "<MediaFiles><MediaFile type=\"video/mp4\" width=\"640\" height=\"360\"><![CDATA[https://media.example/ad.mp4]]></MediaFile></MediaFiles>"
            + "</Linear></Creative></Creatives></InLine></Ad></VAST>";

    public static final String HTML_AD = "<html><body><div id=\"ad\">Placeholder ad</div></body></html>";

    public final List<Hit> hits = new CopyOnWriteArrayList<>();
    /** The adm of the next bids; null answers with no bid (no fill). */
    public volatile String adm = HTML_AD;
    public volatile double price = 1.5d;
    /** How long a bid answer takes, like a real network round trip. */
    public volatile long bidDelayMillis = 0L;
    private final HttpServer server;

    public BlueXBidServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().toString();
            hits.add(new Hit(exchange.getRequestMethod(), path, body));
            byte[] answer = new byte[0];
            if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/overseaSDK") && !path.startsWith("/overseaSDK/track")) {
                try {
                    Thread.sleep(bidDelayMillis);
                } catch (InterruptedException ignored) {
                }
                answer = bidResponse(AdData.BidRequest.parseFrom(body)).toByteArray();
                exchange.getResponseHeaders().add("Content-Type", "application/x-protobuf");
            } else if (path.endsWith(".mp4")) {
                answer = new byte[2048];   // placeholder video bytes
                exchange.getResponseHeaders().add("Content-Type", "video/mp4");
            } else if (path.startsWith("/json")) {
                answer = GEO_JSON.getBytes("UTF-8");
            }
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    AdData.BidResponse bidResponse(AdData.BidRequest request) {
        AdData.BidResponse.Builder response = AdData.BidResponse.newBuilder()
                .setId(request.getId()).setBidid("bid-" + request.getId());
        String markup = adm;
        if (markup == null) return response.build();
        String impId = request.getImpCount() > 0 ? request.getImp(0).getId() : "";
        AdData.BidResponse.SeatBid.Bid bid = AdData.BidResponse.SeatBid.Bid.newBuilder()
                .setId("1").setImpid(impId).setPrice(price).setAdm(markup)
                .setNurl("https://ads-notice.example/win?price=${AUCTION_PRICE}")
                .setLurl("https://ads-notice.example/loss?price=${AUCTION_PRICE}&reason=${AUCTION_LOSS}")
                .setBurl("https://ads-notice.example/bill?price=${AUCTION_PRICE}")
                .setExp(1800)
                .build();
        return response.addSeatbid(AdData.BidResponse.SeatBid.newBuilder().addBid(bid).setSeat("standin").build()).build();
    }

    /** Recorded requests whose path starts with the prefix. */
    public List<Hit> hitsTo(String prefix) {
        List<Hit> list = new CopyOnWriteArrayList<>();
        for (Hit h : hits) if (h.path.startsWith(prefix)) list.add(h);
        return list;
    }

    public void stop() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
