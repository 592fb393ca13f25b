// Stand-in for the app's analytics and login backend (the host given to AnalyticsManager.init),
// which cannot be reached from here. A plain HTTP server on 127.0.0.1 that the tests start
// themselves. It reads the bodies the way the app sends them (encrypted ones are a quoted Base64
// AES/CBC/PKCS5 text whose key and IV are the MD5 of the product id, see AESUtils) and answers in
// the app's envelope {success, code, data}, encrypted when the request was. A login gets a user id
// that the server makes once per device id and keeps; events are kept so that a run can read them.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AnalyticsServer implements AutoCloseable {
    public static final String LOGIN_PATH = "/overseas_account_service/v1/extra/login";
    public static final String EVENT_PATH = "/overseas_shence_service/api/shence/uploadEvent";

    /** One request as the server read it: path, Authorization header and body (decrypted). */
    public static final class Request {
        public final String path;
        public final JSONObject header;
        public final JSONObject body;

        Request(String path, JSONObject header, JSONObject body) {
            this.path = path;
            this.header = header;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final byte[] key;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Long> userIds = new ConcurrentHashMap<>();

    public AnalyticsServer(String prdId) throws Exception {
        key = MessageDigest.getInstance("MD5").digest(prdId.getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The host to give the app (no trailing slash: the app appends the service paths). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Request> requests() {
        return requests;
    }

    /** The user id the server gave a device, or null. */
    public Long userIdOf(String deviceId) {
        return userIds.get(deviceId);
    }

    private String crypt(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        String answer;
        try {
            boolean encrypted = text.startsWith("\"");
            JSONObject body = new JSONObject(encrypted ? crypt(Cipher.DECRYPT_MODE, text.substring(1, text.length() - 1)) : text);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            JSONObject header = auth == null ? new JSONObject() : new JSONObject(crypt(Cipher.DECRYPT_MODE, auth));
            String path = ex.getRequestURI().getPath();
            requests.add(new Request(path, header, body));
            JSONObject data = new JSONObject();
            if (path.equals(LOGIN_PATH)) {
                String deviceId = header.optString("deviceId");
                long userId = userIds.computeIfAbsent(deviceId, d -> 100000L + userIds.size() + 1);
                data.put("accountDto", new JSONObject().put("userId", userId).put("newUser", true)
                        .put("countryCode", "US").put("mediaSource", "organic").put("ctime", "2026-01-01"));
                data.put("configDto", new JSONObject().put("mstatus", false));
            }
            String reply = new JSONObject().put("success", true).put("code", 0).put("data", data).toString();
            answer = encrypted ? crypt(Cipher.ENCRYPT_MODE, reply) : reply;
        } catch (Exception e) {
            answer = new JSONObject().toString();
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
