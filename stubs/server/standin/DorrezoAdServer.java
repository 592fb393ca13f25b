// Stand-in for the Dorrezo ad SDK's server, which cannot be reached from here. A plain HTTP server on
// 127.0.0.1 that the tests and the example start themselves and point the SDK at (ApiMngr.setHost).
// POST /init: reads the SDK's request (gzip + AES-GCM under the app key) and answers, encrypted the
// same way, one banner and one interstitial placement. POST /ad: a campaign. POST /event, /cdid:
// recorded. GET /page/...: a placeholder HTML creative. Every request is kept for the run to read.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DorrezoAdServer implements AutoCloseable {
    public static final String BANNER_PID = "dz-banner";
    public static final String INTERSTITIAL_PID = "dz-inter";

    /** One request: its path and its body as text (the init request decrypted). */
    public static final class Request {
        public final String path, body;

        Request(String path, String body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private final HttpServer server;
    private final byte[] key;
    private final List<Request> requests = new CopyOnWriteArrayList<>();

    public DorrezoAdServer(String appKey) throws IOException {
        // The key is the app key's UTF-8 bytes, zero-padded (or cut) to 32 bytes.
        key = Arrays.copyOf(appKey.getBytes(StandardCharsets.UTF_8), 32);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** http://127.0.0.1:PORT, without a trailing slash: the SDK appends "/init", "/ad", ... */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<Request> requests() {
        return requests;
    }

    /** The "evt" names of the events received so far. */
    public List<String> events() {
        List<String> out = new CopyOnWriteArrayList<>();
        for (Request r : requests) {
            if (r.path.equals("/event")) {
                try {
                    out.add(new JSONObject(r.body).optString("evt"));
                } catch (Exception e) {
                    out.add("");
                }
            }
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] in = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json";
        try {
            if (path.equals("/init")) {
                requests.add(new Request(path, new String(gunzip(decrypt(in)), StandardCharsets.UTF_8)));
                out = encrypt(gzip(initAnswer().getBytes(StandardCharsets.UTF_8)));
                type = "application/octet-stream";
            } else if (path.startsWith("/page/")) {
                requests.add(new Request(path, ""));
                out = ("<html><body><div id=\"ad\">Placeholder ad " + path.substring(6)
                        + "</div></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html";
            } else {
                requests.add(new Request(path, new String(in, StandardCharsets.UTF_8)));
                String answer = path.equals("/ad")
                        ? "{\"code\":0,\"msg\":\"\",\"tid\":11,\"ptid\":12,\"cids\":\"c1\"}"
                        : "{\"code\":0,\"msg\":\"\"}";
                out = answer.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            out = ("{\"code\":-1,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String initAnswer() {
        return "{\"d\":1,\"ca\":0,\"ri\":0,\"okid\":\"ok-1\",\"events\":[],\"pls\":["
                + "{\"id\":\"" + BANNER_PID + "\",\"type\":0,\"model\":0,\"tml\":\"" + url() + "/page/tml\","
                + "\"click\":\"\",\"fi\":0,\"fc\":0,\"fu\":0,\"pt\":0},"
                + "{\"id\":\"" + INTERSTITIAL_PID + "\",\"type\":1,\"model\":0,\"link\":\"" + url() + "/page/link\","
                + "\"click\":\"" + url() + "/click\",\"fi\":0,\"fc\":0,\"fu\":0,\"pt\":0,\"agb\":1}]}";
    }

    /** The SDK's request: ciphertext + tag, then a 20-byte trailer of 4 x (4 IV bytes, 1 type byte). */
    private byte[] decrypt(byte[] in) throws Exception {
        int body = in.length - 20;
        byte[] iv = new byte[16];
        for (int i = 0; i < 4; i++) {
            System.arraycopy(in, body + i * 5, iv, i * 4, 4);
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return cipher.doFinal(in, 0, body);
    }

    /** The answer as the SDK reads it: ciphertext + tag, then the 16-byte IV. */
    private byte[] encrypt(byte[] plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain);
        byte[] out = Arrays.copyOf(sealed, sealed.length + 16);
        System.arraycopy(iv, 0, out, sealed.length, 16);
        return out;
    }

    private static byte[] gzip(byte[] in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write(in);
        }
        return bos.toByteArray();
    }

    private static byte[] gunzip(byte[] in) throws IOException {
        try (GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(in))) {
            return gz.readAllBytes();
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
