// Stands in for the push (QUV) server: device registrations and queued device messages, with SPWS1 HMAC auth.
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushServerStandIn implements AutoCloseable {
    public static final String BASE_PATH = "/quv";

    private final HttpServer server;
    private final String apiKey;
    private final String apiSecret;
    private final Map<String, JSONObject> registrations = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> queues = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public PushServerStandIn(String apiKey, String apiSecret) throws IOException {
        this.apiKey = apiKey;
        this.apiSecret = apiSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(BASE_PATH + "/device/android/v1/registrations", this::register);
        server.createContext(BASE_PATH + "/device/v1/messages", this::messages);
        server.start();
    }

    /** The push server URL the app stores in its "push_server_url" setting; the path goes in "quv_path". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** "METHOD path -> status" of every request, in order. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized Map<String, JSONObject> registrations() {
        return new LinkedHashMap<>(registrations);
    }

    /** Queues a message for a registered device; the payload travels gzip-compressed as "gzip|base64". */
    public synchronized void queue(String deviceId, String eventName, String payload) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(payload.getBytes(StandardCharsets.UTF_8));
        }
        JSONObject message = new JSONObject()
                .put("event", new JSONObject().put("name", eventName))
                .put("payload", "gzip|" + Base64.getEncoder().encodeToString(bytes.toByteArray()));
        queues.computeIfAbsent(deviceId, k -> new ArrayList<>()).add(message);
    }

    private void register(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, failure("method"));
            return;
        }
        if (!authorized(exchange, body)) {
            reply(exchange, 401, failure("unauthorized"));
            return;
        }
        try {
            JSONObject profile = new JSONObject(new String(body, StandardCharsets.UTF_8));
            JSONObject carrier = profile.getJSONObject("carrierIdentifierGroup");
            String token = profile.getJSONObject("gcmRegistrant").getString("registrationId");
            if (carrier.optString("meid").isEmpty() || carrier.optString("mdn").isEmpty() || token.isEmpty()) {
                reply(exchange, 400, failure("missing device identifiers"));
                return;
            }
            String deviceId = "device-" + carrier.getString("meid");
            synchronized (this) {
                registrations.put(deviceId, profile);
            }
            reply(exchange, 200, new JSONObject().put("standardResponse", new JSONObject().put("success", true))
                    .put("deviceIdentifier", deviceId));
        } catch (JSONException e) {
            reply(exchange, 400, failure("bad profile"));
        }
    }

    private void messages(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (!"GET".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, failure("method"));
            return;
        }
        if (!authorized(exchange, body)) {
            reply(exchange, 401, failure("unauthorized"));
            return;
        }
        String deviceId = exchange.getRequestHeaders().getFirst("x-spr-did");
        List<JSONObject> messages;
        synchronized (this) {
            if (deviceId == null || !registrations.containsKey(deviceId)) {
                reply(exchange, 404, failure("unknown device"));
                return;
            }
            messages = queues.remove(deviceId);
        }
        try {
            reply(exchange, 200, new JSONObject().put("standardResponse", new JSONObject().put("success", true))
                    .put("notificationMessages", new JSONArray(messages == null ? List.of() : messages)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Checks "Authorization: SPWS1 key:base64(HmacSHA1(secret, canonical request))" and the body's Content-MD5. */
    private boolean authorized(HttpExchange exchange, byte[] body) {
        Headers headers = exchange.getRequestHeaders();
        String auth = headers.getFirst("Authorization");
        String prefix = "SPWS1 " + apiKey + ":";
        if (auth == null || !auth.startsWith(prefix)) {
            return false;
        }
        try {
            String md5 = headers.getFirst("Content-MD5");
            if (body.length > 0 && !Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body)).equals(md5)) {
                return false;
            }
            String sep = System.lineSeparator();
            StringBuilder canonical = new StringBuilder(exchange.getRequestMethod()).append(sep)
                    .append(md5 == null ? "" : md5).append(sep)
                    .append(headers.getFirst("Content-Type") == null ? "" : headers.getFirst("Content-Type")).append(sep);
            TreeMap<String, String> signed = new TreeMap<>();
            headers.forEach((name, values) -> {
                if (name.toLowerCase().startsWith("x-spr") && !values.isEmpty()) {
                    signed.put(name.toLowerCase().trim(), values.get(0).trim());
                }
            });
            signed.forEach((name, value) -> canonical.append(name).append(':').append(value).append(sep));
            canonical.append(exchange.getRequestURI().getPath());
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(apiSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String expected = Base64.getEncoder().encodeToString(mac.doFinal(canonical.toString().getBytes(StandardCharsets.UTF_8)));
            return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
                    auth.substring(prefix.length()).trim().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return false;
        }
    }

    private static JSONObject failure(String reason) {
        try {
            return new JSONObject().put("standardResponse", new JSONObject().put("success", false).put("reason", reason));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + status);
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
