// Stand-in for the servers the app talks to (its own backend, the ad SDKs' servers, OSS storage), which
// cannot be reached from here. A plain HTTP server on 127.0.0.1 that the start command and the tests
// start themselves and point the app's domain settings (GlobalConfig) at. It answers every request in
// the app's response envelope ({"code":0,"message":"","data":{}}), keeps what is uploaded (PUT) and
// serves it back (GET), and records each request so that a run can read what the app sent.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer implements AutoCloseable {

    /** One request as the server saw it. */
    public static final class Request {
        public final String method, path, query, body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> stored = new ConcurrentHashMap<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** http://127.0.0.1:PORT/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<Request> requests() {
        return requests;
    }

    /** The JSON that `data` holds in the answers to requests whose path starts with the prefix. */
    public void answer(String pathPrefix, String dataJson) {
        answers.put(pathPrefix, dataJson);
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] in = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        requests.add(new Request(method, path, ex.getRequestURI().getRawQuery(), new String(in, StandardCharsets.UTF_8)));
        byte[] out;
        String type = "application/json";
        if (method.equals("PUT")) {
            stored.put(path, in);
            ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(in)) + "\"");
            out = new byte[0];
        } else if (method.equals("GET") && stored.containsKey(path)) {
            out = stored.get(path);
            type = "application/octet-stream";
        } else {
            String data = "{}";
            int longest = -1;
            for (Map.Entry<String, String> e : answers.entrySet()) {
                if (path.startsWith(e.getKey()) && e.getKey().length() > longest) {
                    data = e.getValue();
                    longest = e.getKey().length();
                }
            }
            out = ("{\"code\":0,\"message\":\"\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
