// Stand-in for the Kwai ad SDK's API hosts and CDN, which cannot be reached from here. A plain HTTP
// server on 127.0.0.1 that the tests and the example start themselves and point the SDK's hosts at
// (the stored host config, RewardRequestImpl.scheme = "http"). It answers the SDK's envelope
// {status, message, data}: an ad request with one placeholder ad (its render key follows the
// asked ad type), the switch request with the switches set by switches(), and every other call
// (log uploads, tracking URLs) with an empty success. Every request is kept for the run to read.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KwaiAdServer implements AutoCloseable {
    public static final String AD_PATH = "/rest/n/adintl/KwaiNetwork/sdk/getSdkAd";
    public static final String CONFIG_PATH = "/rest/n/adintl/KwaiNetwork/sdk/config";

    private final HttpServer server;
    private final List<StandInServer.Request> requests = new CopyOnWriteArrayList<>();
    private volatile JSONArray switchItems = new JSONArray();

    public KwaiAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** host:port, as the SDK's host lists hold hosts. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public List<StandInServer.Request> requests() {
        return requests;
    }

    /** The switch values the config answer carries: {"biz":..., "values":[{"key":..,"value":..}]}. */
    public void switches(JSONArray items) {
        switchItems = items;
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        requests.add(new StandInServer.Request(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(), body));
        JSONObject answer = new JSONObject();
        try {
            answer.put("status", 200).put("message", "");
            if (path.startsWith(AD_PATH)) {
                answer.put("data", ad(body));
            } else if (path.startsWith(CONFIG_PATH)) {
                answer.put("data", new JSONObject().put("switchItems", switchItems));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject ad(String body) throws Exception {
        boolean reward = body.contains("KN_REWARD_VIDEO");
        String key = (reward ? "alliance_reward" : "alliance_interstitial") + "_placeholder";
        String base = "http://" + host() + "/track/";
        JSONArray tracks = new JSONArray()
                .put(new JSONObject().put("actionType", 1).put("adTrackUrl",
                        new JSONArray().put(new JSONObject().put("url", base + "show"))))
                .put(new JSONObject().put("actionType", 400).put("adTrackUrl",
                        new JSONArray().put(new JSONObject().put("url", base + "reward"))));
        JSONObject info = new JSONObject()
                .put("creativeId", 1001)
                .put("price", "1.5")
                .put("knPackInfo", new JSONObject().put("riaidBase64Str", riaid(key, 7)))
                .put("adTrackInfo", tracks);
        return new JSONObject().put("llsid", "llsid-1").put("adInfoList", new JSONArray().put(info));
    }

    /** A render model in protobuf form: field 1 the key, field 2 the id. */
    private static String riaid(String key, int id) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x0A);
        out.write(k.length);
        out.write(k, 0, k.length);
        out.write(0x10);
        out.write(id);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
