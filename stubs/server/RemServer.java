// Stands in for the REM reporting service that receives the SDK's transaction reports.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * POST /rem/v1/payload takes one report: a JSON object with transId, flow and a sessionActions array, sent with
 * an authorization header (the device token) and a signed x-authorization JWT. Accepted reports are kept in order.
 */
public final class RemServer implements AutoCloseable {
    public static final String PATH = "/rem/v1/payload";

    private final HttpServer server;
    private final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private final List<String> authorizations = new CopyOnWriteArrayList<>();
    private volatile int forcedStatus;

    public RemServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** Scheme and host of the server, for the environment's host override. */
    public String hostUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Reports accepted so far, in arrival order. */
    public List<JSONObject> reports() {
        return reports;
    }

    /** The authorization header of each accepted report. */
    public List<String> authorizations() {
        return authorizations;
    }

    /** Answers every later report with this status instead of storing it; 0 restores normal service. */
    public void setForcedStatus(int status) {
        forcedStatus = status;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String authorization = exchange.getRequestHeaders().getFirst("authorization");
        String pop = exchange.getRequestHeaders().getFirst("x-authorization");
        String contentType = exchange.getRequestHeaders().getFirst("content-type");
        int status;
        String answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = error("METHOD_NOT_ALLOWED", "POST only");
        } else if (forcedStatus != 0) {
            status = forcedStatus;
            answer = error("UNAVAILABLE", "status forced by the test");
        } else if (authorization == null || authorization.isEmpty()) {
            status = 401;
            answer = error("UNAUTHORIZED", "missing authorization");
        } else if (pop == null || pop.split("\\.").length != 3) {
            status = 401;
            answer = error("INVALID_POP", "missing or malformed x-authorization");
        } else if (contentType == null || !contentType.startsWith("application/json")) {
            status = 415;
            answer = error("UNSUPPORTED_MEDIA_TYPE", "JSON only");
        } else {
            try {
                JSONObject report = new JSONObject(body);
                report.getString("transId");
                report.getString("flow");
                report.getJSONArray("sessionActions");
                reports.add(report);
                authorizations.add(authorization);
                status = 200;
                answer = new JSONObject().put("status", "accepted").toString();
            } catch (JSONException e) {
                status = 400;
                answer = error("INVALID_REPORT", String.valueOf(e.getMessage()));
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(String code, String description) {
        return "{\"error_code\":" + JSONObject.quote(code) + ",\"error_description\":" + JSONObject.quote(description) + "}";
    }
}
