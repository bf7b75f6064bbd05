// Stands in for the SMF/DEG subscriber server: OAuth tokens and their revocation, token scope validation, DEG entitlement over EAP-AKA, DEG status check, the VoWiFi ServiceFlow (E911 address and terms) page.
package server;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SmfServer implements AutoCloseable {
    /** Each request as the server saw it: "method", "path", the query/form parameters and the JSON body fields. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    public final Map<String, String> clients = new ConcurrentHashMap<>();
    public final Map<String, String> users = new ConcurrentHashMap<>();
    /** Scopes granted to each user at sign-in. */
    public final Map<String, Set<String>> userScopes = new ConcurrentHashMap<>();
    /** Applications the DEG entitles, with their parameters. */
    public final Map<String, Map<String, String>> degApps = new ConcurrentHashMap<>();
    /** E911 address and terms answer each subscriber (EAP identity) gave on the VoWiFi ServiceFlow page. */
    public final Map<String, Map<String, String>> e911 = new ConcurrentHashMap<>();
    /** When set, the body the token validation answers with instead of its results (a page in front of the server). */
    public volatile String validationPage;
    /** Accounts, lines, messages and add-ons (sign-in page, /smf/2.0 and /smf/3.0 endpoints). */
    public final SubscriberDesk subscribers = new SubscriberDesk(users);
    public final byte[] rand = new byte[16];
    public final byte[] autn = new byte[16];
    public final byte[] res = {1, 2, 3, 4, 5, 6, 7, 8};
    public final byte[] ck = new byte[16];
    public final byte[] ik = new byte[16];

    private final Map<String, Set<String>> tokens = new ConcurrentHashMap<>();
    /** DEG tokens and the subscriber (EAP identity) each was issued to. */
    private final Map<String, String> degTokens = new ConcurrentHashMap<>();
    /** ServiceFlow_UserData flow ids and the subscriber each was issued to. */
    private final Map<String, String> flows = new ConcurrentHashMap<>();
    private final Map<String, String> eapSessions = new ConcurrentHashMap<>();
    private final HttpServer http;

    public SmfServer() throws IOException {
        for (int i = 0; i < 16; i++) {
            rand[i] = (byte) (0x10 + i);
            autn[i] = (byte) (0x30 + i);
            ck[i] = (byte) (0x50 + i);
            ik[i] = (byte) (0x70 + i);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String degUrl() {
        return baseUrl() + "/deg";
    }

    /** What the USIM answers to this server's challenge (0xDB|len|RES|len|CK|len|IK), base64 as getIccAuthentication returns it. */
    public String usimAnswer() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xDB);
        for (byte[] part : new byte[][]{res, ck, ik}) {
            out.write(part.length);
            out.write(part, 0, part.length);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public List<Map<String, String>> requestsTo(String path) {
        List<Map<String, String>> out = new CopyOnWriteArrayList<>();
        for (Map<String, String> r : requests) if (r.get("path").startsWith(path)) out.add(r);
        return out;
    }

    @Override
    public void close() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = new LinkedHashMap<>();
            p.put("method", ex.getRequestMethod());
            p.put("path", ex.getRequestURI().getPath());
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/json") && !body.isEmpty()) {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    p.put(k, json.optString(k));
                }
            } else {
                parseForm(body, p);
            }
            requests.add(p);
            String path = p.get("path");
            if (path.endsWith("/oauth2/token")) token(ex, p);
            else if (path.endsWith("/oauth2/revoke")) revoke(ex, p);
            else if (path.equals("/smf/2.0/validate")) validate(ex, p);
            else if (path.equals("/deg/status")) status(ex, p);
            else if (path.equals("/deg")) deg(ex, p);
            else if (path.equals("/vowifi/e911")) serviceFlow(ex, p);
            else if (!subscribers.handle(ex, p)) send(ex, 404, "{\"errors\":[{\"code\":404,\"message\":\"not_found\"}]}");
        } catch (Exception e) {
            send(ex, 500, "{\"errors\":[{\"code\":500,\"message\":\"" + e + "\"}]}");
        }
    }

    private void token(HttpExchange ex, Map<String, String> p) throws Exception {
        String secret = clients.get(String.valueOf(p.get("client_id")));
        if (secret == null || !secret.equals(p.get("client_secret"))) {
            send(ex, 401, error(401, "invalid_client"));
            return;
        }
        String user = subscribers.grantUser(p);
        if (user == null && (!"password".equals(p.get("grant_type")) || (user = p.get("username")) == null || !String.valueOf(users.get(user)).equals(p.get("password")))) {
            send(ex, 400, error(400, "invalid_grant"));
            return;
        }
        String token = UUID.randomUUID().toString();
        Set<String> scopes = userScopes.getOrDefault(user, Collections.emptySet());
        tokens.put(token, scopes);
        subscribers.tokenUsers.put(token, user);
        send(ex, 200, new JSONObject().put("access_token", token).put("token_type", "Bearer")
                .put("expires_in", 3600).put("scope", String.join(" ", scopes)).toString());
    }

    /** Ends a signed-in session: the token stops working for every endpoint. */
    private void revoke(HttpExchange ex, Map<String, String> p) throws Exception {
        String secret = clients.get(String.valueOf(p.get("client_id")));
        if (secret == null || !secret.equals(p.get("client_secret"))) {
            send(ex, 401, error(401, "invalid_client"));
            return;
        }
        String token = String.valueOf(p.get("token"));
        if (tokens.remove(token) == null) {
            send(ex, 400, error(400, "invalid_token"));
            return;
        }
        subscribers.tokenUsers.remove(token);
        send(ex, 200, new JSONObject().put("revoked", true).toString());
    }

    private void validate(HttpExchange ex, Map<String, String> p) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Set<String> granted = auth == null ? null : tokens.get(auth.substring(auth.indexOf(' ') + 1));
        if (granted == null) {
            send(ex, 401, error(401, "invalid_token"));
            return;
        }
        if (validationPage != null) {
            send(ex, 200, validationPage);
            return;
        }
        JSONArray results = new JSONArray();
        for (String scope : String.valueOf(p.get("scope")).split(",")) results.put(granted.contains(scope));
        send(ex, 200, new JSONObject().put("data", results).toString());
    }

    private void status(HttpExchange ex, Map<String, String> p) throws Exception {
        Map<String, String> app = degApps.get(String.valueOf(p.get("AppID")));
        if (app == null) {
            send(ex, 404, error(404, "unknown_application"));
            return;
        }
        send(ex, 200, new JSONObject().put("AppID", p.get("AppID")).put("status", "entitled")
                .put("version", app.getOrDefault("version", "1")).toString());
    }

    private void deg(HttpExchange ex, Map<String, String> p) throws Exception {
        if (p.containsKey("token")) {
            String identity = degTokens.get(p.get("token"));
            if (identity != null) sendConfig(ex, p.get("AppID"), null, identity);
            else send(ex, 511, error(511, "token_expired"));
        } else if (p.containsKey("IMSI_EAP")) {
            byte[] identity = Base64.decode(p.get("IMSI_EAP"), Base64.NO_WRAP);
            if (identity.length < 6 || identity[0] != 2 || identity[4] != 1) {
                send(ex, 400, error(400, "bad_identity"));
                return;
            }
            String session = UUID.randomUUID().toString();
            eapSessions.put(session, p.get("AppID") + "\n" + new String(identity, 5, identity.length - 5, StandardCharsets.UTF_8));
            // EAP-Request/AKA-Challenge with AT_RAND (1) and AT_AUTN (2).
            ByteBuffer challenge = ByteBuffer.allocate(8 + 20 + 20)
                    .put((byte) 1).put((byte) 7).putShort((short) 48).put((byte) 23).put((byte) 1).putShort((short) 0)
                    .put((byte) 1).put((byte) 5).putShort((short) 0).put(rand)
                    .put((byte) 2).put((byte) 5).putShort((short) 0).put(autn);
            ex.getResponseHeaders().add("Set-Cookie", "session=" + session);
            send(ex, 200, new JSONObject().put("eap-relay-packet", Base64.encodeToString(challenge.array(), Base64.NO_WRAP)).toString());
        } else if (p.containsKey("eap-relay-packet")) {
            String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
            String[] session = String.valueOf(eapSessions.remove(cookie.replace("session=", ""))).split("\n", 2);
            String identity = session.length == 2 ? session[1] : null;
            byte[] packet = Base64.decode(p.get("eap-relay-packet"), Base64.NO_WRAP);
            if (identity == null || !checkAkaResponse(identity, packet)) {
                send(ex, 403, error(403, "eap_aka_failure"));
                return;
            }
            String token = UUID.randomUUID().toString();
            degTokens.put(token, identity);
            sendConfig(ex, session[0], token, identity);
        } else {
            send(ex, 400, error(400, "missing_credentials"));
        }
    }

    /** AT_RES (3) must be the SIM's RES and AT_MAC (11) the HMAC under K_aut, both computed here (RFC 4187). */
    private boolean checkAkaResponse(String identity, byte[] packet) {
        if (packet.length < 8 || packet[0] != 2 || packet[4] != 23 || packet[5] != 1) return false;
        byte[] gotRes = null;
        byte[] gotMac = null;
        int macAt = -1;
        for (int i = 8; i + 4 <= packet.length; ) {
            int len = (packet[i + 1] & 0xFF) * 4;
            if (len == 0 || i + len > packet.length) return false;
            if (packet[i] == 3) {
                int bits = ((packet[i + 2] & 0xFF) << 8) | (packet[i + 3] & 0xFF);
                gotRes = Arrays.copyOfRange(packet, i + 4, i + 4 + bits / 8);
            } else if (packet[i] == 11) {
                macAt = i + 4;
                gotMac = Arrays.copyOfRange(packet, macAt, macAt + 16);
            }
            i += len;
        }
        if (gotRes == null || gotMac == null || !Arrays.equals(gotRes, res)) return false;
        byte[] zeroed = packet.clone();
        Arrays.fill(zeroed, macAt, macAt + 16, (byte) 0);
        return Arrays.equals(gotMac, DatTokenServer.hmac(DatTokenServer.kAut(identity, new byte[][]{res, ck, ik}), zeroed));
    }

    private void sendConfig(HttpExchange ex, String appId, String token, String identity) throws IOException {
        Map<String, String> app = degApps.get(String.valueOf(appId));
        if (app == null) {
            send(ex, 404, error(404, "unknown_application"));
            return;
        }
        StringBuilder xml = new StringBuilder("<wap-provisioningdoc version=\"1.1\">")
                .append("<characteristic type=\"VERS\"><parm name=\"version\" value=\"").append(app.getOrDefault("version", "1"))
                .append("\"/><parm name=\"validity\" value=\"82800\"/></characteristic>");
        if (token != null) {
            xml.append("<characteristic type=\"TOKEN\"><parm name=\"token\" value=\"").append(token)
                    .append("\"/><parm name=\"validity\" value=\"3600\"/></characteristic>");
        }
        xml.append("<characteristic type=\"APPLICATION\"><parm name=\"AppID\" value=\"").append(appId).append("\"/>");
        Map<String, String> parms = new LinkedHashMap<>();
        if (appId.equals("VoWiFi")) {
            // The subscriber's E911 state and a new ServiceFlow visit to give or change it (the app's parameters may override).
            Map<String, String> given = e911.getOrDefault(identity, Collections.emptyMap());
            String flow = UUID.randomUUID().toString();
            flows.put(flow, identity);
            parms.put("EntitlementStatus", "0");
            parms.put("AddrStatus", given.isEmpty() ? "0" : "1");
            parms.put("TC_Status", "accepted".equals(given.get("terms")) ? "1" : "0");
            parms.put("ServiceFlow_URL", baseUrl() + "/vowifi/e911");
            parms.put("ServiceFlow_UserData", "flow=" + flow);
        }
        parms.putAll(app);
        for (Map.Entry<String, String> e : parms.entrySet()) {
            if (!e.getKey().equals("version")) xml.append("<parm name=\"").append(e.getKey()).append("\" value=\"").append(e.getValue()).append("\"/>");
        }
        send(ex, 200, xml.append("</characteristic></wap-provisioningdoc>").toString());
    }

    /** The ServiceFlow page: the E911 address and terms form of the flow's subscriber, holding what was stored; a post stores it and tells the app. */
    private void serviceFlow(HttpExchange ex, Map<String, String> p) throws IOException {
        String flow = String.valueOf(p.get("flow"));
        String identity = flows.get(flow);
        if (identity == null) {
            send(ex, 403, error(403, "unknown_flow"));
            return;
        }
        String[] fields = {"street", "city", "state", "zip"};
        boolean posted = "POST".equals(p.get("method"));
        if (posted) {
            Map<String, String> given = new LinkedHashMap<>();
            for (String f : fields) {
                if (p.getOrDefault(f, "").trim().isEmpty()) {
                    send(ex, 400, error(400, "missing_" + f));
                    return;
                }
                given.put(f, p.get(f).trim());
            }
            given.put("terms", p.getOrDefault("terms", ""));
            e911.put(identity, given);
        }
        Map<String, String> stored = e911.getOrDefault(identity, Collections.emptyMap());
        StringBuilder page = new StringBuilder("<html><body><form method=\"post\"><input type=\"hidden\" name=\"flow\" value=\"").append(flow).append("\">");
        for (String f : fields) {
            page.append(f).append(" <input name=\"").append(f).append("\" value=\"")
                    .append(stored.getOrDefault(f, "").replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")).append("\"><br>");
        }
        page.append("<label><input type=\"checkbox\" name=\"terms\" value=\"accepted\"").append("accepted".equals(stored.get("terms")) ? " checked" : "")
                .append("> I accept the Wi-Fi Calling terms</label><br><button>Save</button>")
                .append("<button type=\"button\" onclick=\"WiFiCallingWebViewController.cancelButtonPressed()\">Cancel</button></form>");
        if (posted) page.append("<script>WiFiCallingWebViewController.phoneServicesAccountStatusChanged()</script>");
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        send(ex, 200, page.append("</body></html>").toString());
    }

    private static String error(int code, String message) {
        return "{\"errors\":[{\"code\":" + code + ",\"reasonCode\":\"" + message + "\",\"systemMessage\":\"" + message + "\"}]}";
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
