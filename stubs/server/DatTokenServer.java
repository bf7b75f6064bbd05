// Stands in for the DAT token server (registration, L-DAT/enriched/AKA DAT tokens) and the SIT server's EAP-AKA exchange.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Paths follow the environment asset: /dat/v1/register, /dat/v1/token, /dat/v1/enrichment,
 * /dat/v3/aka-token, /dat/v4/aka-token, /sit/v1/ses, /ndas/v1/device-auth and /ndas/v1/token. A device is known by its DH public key
 * (DH_PK): registration stores it, and a token request with a key the server has forgotten gets
 * 400 RECORD_NOT_FOUND, while a key it has never seen is registered on the spot. Tokens are
 * unsigned JWTs, issued ("iss") by this server, whose "network" claims carry the identifiers that mark their type.
 */
public final class DatTokenServer implements AutoCloseable {
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> devices = new HashSet<>();
    private final Set<String> forgotten = new HashSet<>();
    private final Set<String> enriched = new HashSet<>();
    private final Map<String, byte[][]> subscribers = new HashMap<>();
    private final Map<Integer, byte[][]> pendingChallenges = new HashMap<>();
    private final Map<String, String> carrierTokens = new HashMap<>();
    private final Map<String, String> akaDats = new HashMap<>();
    private final Map<String, String> popKeys = new HashMap<>();
    private final Map<String, String[]> authorizationCodes = new HashMap<>();
    private com.sun.net.httpserver.Headers requestHeaders;
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private volatile long ttlSeconds = 24 * 3600;
    private int nextIdentifier = 1;

    public DatTokenServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dat/v1/register", ex -> handle(ex, this::register));
        server.createContext("/dat/v1/token", ex -> handle(ex, this::token));
        server.createContext("/dat/v1/enrichment", ex -> handle(ex, this::enrichment));
        server.createContext("/dat/v3/aka-token", ex -> handle(ex, this::akaToken));
        server.createContext("/dat/v4/aka-token", ex -> handle(ex, this::akaToken));
        server.createContext("/sit/v1/ses", ex -> handle(ex, this::sit));
        server.createContext("/ndas/v1/device-auth", ex -> handle(ex, this::deviceAuth));
        server.createContext("/ndas/v1/token", ex -> handle(ex, this::networkToken));
        server.start();
    }

    /** Scheme and host of the server, for the environment's host override. */
    public String hostUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Lifetime of the tokens issued from now on. */
    public void setTtlSeconds(long seconds) {
        ttlSeconds = seconds;
    }

    /** Drops every device record, as a server that lost its data would. */
    public synchronized void forgetDevices() {
        forgotten.addAll(devices);
        devices.clear();
    }

    /** The SIM values the network holds for a subscriber: RES, CK and IK of its answer to any challenge. */
    public synchronized void addSubscriber(String imsi, byte[] res, byte[] ck, byte[] ik) {
        subscribers.put(imsi, new byte[][]{res, ck, ik});
    }

    /** Paths of the calls answered so far, in order. */
    public List<String> calls() {
        return calls;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private interface Handler {
        Object[] answer(String body) throws JSONException;
    }

    private void handle(HttpExchange exchange, Handler handler) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        calls.add(exchange.getRequestURI().getPath());
        Object[] answer;
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer = error(405, "METHOD_NOT_ALLOWED", "POST only");
        } else {
            try {
                synchronized (this) {
                    requestHeaders = exchange.getRequestHeaders();
                    answer = handler.answer(body);
                }
            } catch (JSONException | RuntimeException e) {
                answer = error(400, "INVALID_REQUEST", String.valueOf(e.getMessage()));
            }
        }
        byte[] bytes = answer[1].toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object[] reply(int status, Object json) {
        return new Object[]{status, json};
    }

    private static Object[] error(int status, String code, String description) {
        return reply(status, "{\"error_code\":" + JSONObject.quote(code) + ",\"error_description\":" + JSONObject.quote(description) + "}");
    }

    private Object[] register(String body) throws JSONException {
        String key = new JSONObject(body).getString("DH_PK");
        forgotten.remove(key);
        devices.add(key);
        return reply(200, new JSONObject().put("DAT_PK", Base64.getEncoder().encodeToString(randomBytes(32))));
    }

    private Object[] token(String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        String key = request.getString("DH_PK");
        if (forgotten.contains(key)) {
            return error(400, "RECORD_NOT_FOUND", "no record for this device key");
        }
        devices.add(key);
        JSONObject attributes = request.optJSONObject("Device_Attributes");
        JSONObject network = new JSONObject();
        if (request.optInt("dat_type", 1) == 2 && !enriched.remove(key)) {
            return error(403, "NOT_ENRICHED", "no network details for this device key");
        }
        if (request.optInt("dat_type", 1) == 2 && attributes != null) {
            network.put("msisdn", attributes.optString("msisdn", "UNKNOWN"))
                    .put("imei", attributes.optString("imei", "UNKNOWN"))
                    .put("imsi", attributes.optString("imsi", "UNKNOWN"));
        }
        return reply(200, new JSONObject().put("Device_Details", jwt(network)));
    }

    /** Network details of a registered device, sent over the carrier network: allows one enriched token for its key. */
    private Object[] enrichment(String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        String key = request.getString("Device_PK");
        if (!devices.contains(key) || request.getString("trans_id").isEmpty()) {
            return error(404, "RECORD_NOT_FOUND", "no record for this device key");
        }
        enriched.add(key);
        return reply(200, new JSONObject().put("status", 200));
    }

    private Object[] akaToken(String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        JSONArray tokenInfo = request.optJSONArray("carrier_token_info");
        String carrierToken = tokenInfo != null && tokenInfo.length() > 0
                ? tokenInfo.getJSONObject(0).optString("carrier_token") : request.optString("carrier_token");
        String imsi = carrierTokens.get(carrierToken);
        if (imsi == null) {
            return error(401, "INVALID_CARRIER_TOKEN", "unknown carrier token");
        }
        JSONObject attributes = request.optJSONObject("Device_Attributes");
        String msisdn = attributes == null ? "" : attributes.optString("msisdn");
        JSONObject network = new JSONObject().put("msisdn", msisdn.isEmpty() ? "UNKNOWN" : msisdn).put("imsi", imsi);
        String dat = jwt(network);
        akaDats.put(dat, imsi);
        if (attributes != null && !attributes.optString("Pop_Signing_Key").isEmpty()) popKeys.put(dat, attributes.getString("Pop_Signing_Key"));
        return reply(200, new JSONObject().put("Device_Details", dat));
    }

    /**
     * Network device authentication: the AKA DAT in X-DAT must be one issued here, for the IMSI the device reports,
     * and x-authorization an RS256 proof of possession signed with the key the device gave with that DAT's request
     * (else the one in the request's cnf).
     */
    private Object[] deviceAuth(String body) throws JSONException {
        String imsi = akaDats.get(requestHeaders.getFirst("X-DAT"));
        String pop = requestHeaders.getFirst("x-authorization");
        JSONObject request = new JSONObject(body);
        if (imsi == null || pop == null || !signedWith(pop, popKeys.getOrDefault(requestHeaders.getFirst("X-DAT"),
                request.getJSONObject("app").optString("cnf")))) {
            return error(401, "INVALID_DAT", "unknown AKA DAT or missing proof of possession");
        }
        if (!imsi.equals(request.getJSONObject("device").getString("imsi")) || request.getJSONObject("app").getString("cnf").isEmpty()) {
            return error(403, "DEVICE_MISMATCH", "device does not match the AKA DAT");
        }
        String code = "ac-" + new BigInteger(64, random).toString(16);
        String txn = "txn-" + new BigInteger(32, random).toString(16);
        authorizationCodes.put(code, new String[]{txn, imsi});
        return reply(200, new JSONObject().put("authorization_code", code).put("apg_txn_id", txn).put("sys_txn_id", txn)
                .put("session_id", "s-" + txn).put("usn", "usn-" + imsi));
    }

    /** Exchanges an authorization code (single use, with its transaction id) for a network access token. */
    private Object[] networkToken(String body) throws JSONException {
        JSONObject request = new JSONObject(body);
        String[] grant = authorizationCodes.remove(request.optString("authorizationCode"));
        if (grant == null || !grant[0].equals(request.optString("trans_id")) || !akaDats.containsKey(requestHeaders.getFirst("authorization"))) {
            return error(400, "INVALID_GRANT", "unknown or used authorization code");
        }
        return reply(200, new JSONObject().put("access_token", "at-" + new BigInteger(96, random).toString(16))
                .put("access_token_type", "Bearer").put("access_token_ttl", "3600").put("code", "").put("scope", "openid")
                .put("user_id", "U-" + grant[1]).put("tmobileid", "tid-" + grant[1]).put("id_tokens", new JSONArray()));
    }

    /** One 3gppAuthentication call per request: first a challenge (1003), then the token (1000). */
    private Object[] sit(String body) throws JSONException {
        JSONObject call = new JSONArray(body).getJSONObject(0);
        int requestId = call.getInt("request-id");
        String identity = call.getString("imsi-eap");
        String imsi = identity.substring(1, identity.indexOf('@'));
        byte[][] sim = subscribers.get(imsi);
        JSONObject answer = new JSONObject().put("request-id", requestId);
        if (sim == null) {
            answer.put("status-code", 4004);
        } else if (!call.has("aka-challenge-rsp")) {
            byte[] kAut = kAut(identity, sim);
            int id = nextIdentifier++ & 0xFF;
            byte[] packet = ByteBuffer.allocate(8 + 20 + 20 + 20)
                    .put((byte) 1).put((byte) id).putShort((short) 68).put((byte) 23).put((byte) 1).putShort((short) 0)
                    .put((byte) 1).put((byte) 5).putShort((short) 0).put(randomBytes(16))
                    .put((byte) 2).put((byte) 5).putShort((short) 0).put(randomBytes(16))
                    .put((byte) 11).put((byte) 5).putShort((short) 0).put(new byte[16])
                    .array();
            System.arraycopy(hmac(kAut, packet), 0, packet, 52, 16);
            pendingChallenges.put(requestId, new byte[][]{kAut, new byte[]{(byte) id}});
            answer.put("status-code", 1003).put("aka-challenge", Base64.getEncoder().encodeToString(packet));
        } else {
            byte[][] pending = pendingChallenges.remove(requestId);
            byte[] packet = Base64.getDecoder().decode(call.getString("aka-challenge-rsp"));
            if (pending == null || !validResponse(packet, pending[0], pending[1][0], sim[0])) {
                answer.put("status-code", 4001);
            } else {
                String carrierToken = "ct-" + new BigInteger(64, random).toString(16);
                carrierTokens.put(carrierToken, imsi);
                answer.put("status-code", 1000).put("aka-token", carrierToken);
            }
        }
        return reply(200, new JSONArray().put(answer));
    }

    /** An EAP-Response/AKA-Challenge whose AT_RES is the expected RES and whose AT_MAC is right. */
    private static boolean validResponse(byte[] packet, byte[] kAut, byte identifier, byte[] res) {
        if (packet.length < 12 || packet[0] != 2 || packet[1] != identifier || packet[4] != 23 || packet[8] != 3) {
            return false;
        }
        int resBits = ((packet[10] & 0xFF) << 8) | (packet[11] & 0xFF);
        int resEnd = 12 + resBits / 8;
        int macAt = 8 + (packet[9] & 0xFF) * 4;
        if (resEnd > packet.length || macAt + 20 > packet.length || packet[macAt] != 11) {
            return false;
        }
        byte[] mac = java.util.Arrays.copyOfRange(packet, macAt + 4, macAt + 20);
        byte[] zeroed = packet.clone();
        java.util.Arrays.fill(zeroed, macAt + 4, macAt + 20, (byte) 0);
        return MessageDigest.isEqual(java.util.Arrays.copyOfRange(packet, 12, resEnd), res)
                && MessageDigest.isEqual(hmac(kAut, zeroed), mac);
    }

    /** Whether the compact JWS carries a valid SHA256withRSA signature by the public key in the PEM text. */
    private static boolean signedWith(String jws, String pem) {
        String[] parts = jws.split("\\.");
        if (parts.length != 3 || pem.isEmpty()) return false;
        try {
            byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
            java.security.Signature rsa = java.security.Signature.getInstance("SHA256withRSA");
            rsa.initVerify(java.security.KeyFactory.getInstance("RSA").generatePublic(new java.security.spec.X509EncodedKeySpec(der)));
            rsa.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8));
            return rsa.verify(Base64.getUrlDecoder().decode(parts[2]));
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private String jwt(JSONObject network) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        JSONObject claims = new JSONObject().put("iss", hostUrl()).put("iat", now).put("exp", now + ttlSeconds)
                .put("jti", new BigInteger(64, random).toString(16)).put("network", network);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(randomBytes(16));
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    /** K_aut of RFC 4187 (sim is RES, CK, IK): MK = SHA1(Identity|IK|CK), then bytes 16..31 of the FIPS 186-2 PRF output. */
    static byte[] kAut(String identity, byte[][] sim) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(identity.getBytes(StandardCharsets.UTF_8));
            sha1.update(sim[2]);
            sha1.update(sim[1]);
            return java.util.Arrays.copyOfRange(prf(sha1.digest(), 32), 16, 32);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return java.util.Arrays.copyOf(mac.doFinal(data), 16);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] prf(byte[] key, int length) {
        BigInteger mod = BigInteger.ONE.shiftLeft(160);
        BigInteger xkey = new BigInteger(1, java.util.Arrays.copyOf(key, 20));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (out.size() < length) {
            byte[] w = g(to20(xkey));
            out.write(w, 0, 20);
            xkey = xkey.add(BigInteger.ONE).add(new BigInteger(1, w)).mod(mod);
        }
        return java.util.Arrays.copyOf(out.toByteArray(), length);
    }

    private static byte[] to20(BigInteger x) {
        byte[] b = x.toByteArray();
        int n = Math.min(20, b.length);
        byte[] r = new byte[20];
        System.arraycopy(b, b.length - n, r, 20 - n, n);
        return r;
    }

    /** The SHA-1 compression function over the input zero-padded to one block, with no length padding. */
    private static byte[] g(byte[] input) {
        ByteBuffer block = ByteBuffer.wrap(java.util.Arrays.copyOf(input, 64));
        int[] w = new int[80];
        for (int t = 0; t < 16; t++) w[t] = block.getInt(t * 4);
        for (int t = 16; t < 80; t++) w[t] = Integer.rotateLeft(w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16], 1);
        int[] h = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};
        int a = h[0], b = h[1], c = h[2], d = h[3], e = h[4];
        for (int t = 0; t < 80; t++) {
            int f, k;
            if (t < 20) { f = (b & c) | (~b & d); k = 0x5A827999; }
            else if (t < 40) { f = b ^ c ^ d; k = 0x6ED9EBA1; }
            else if (t < 60) { f = (b & c) | (b & d) | (c & d); k = 0x8F1BBCDC; }
            else { f = b ^ c ^ d; k = 0xCA62C1D6; }
            int temp = Integer.rotateLeft(a, 5) + f + e + k + w[t];
            e = d; d = c; c = Integer.rotateLeft(b, 30); b = a; a = temp;
        }
        return ByteBuffer.allocate(20).putInt(h[0] + a).putInt(h[1] + b).putInt(h[2] + c).putInt(h[3] + d).putInt(h[4] + e).array();
    }
}
