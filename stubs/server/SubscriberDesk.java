// Stands in for the SMF server's sign-in page, accounts, subscribers, device records (by query or by id), messages, device swap and SOC (add-on) endpoints.
package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class SubscriberDesk {
    /** One line on an account: its number, device, SIM and the add-ons it holds. */
    public static final class Line {
        public final String account;
        public final String mdn;
        public String imei;
        public String iccid;
        public final Map<String, JSONObject> socs = new LinkedHashMap<>();
        public final List<String> messages = new ArrayList<>();

        Line(String account, String mdn, String imei, String iccid) {
            this.account = account;
            this.mdn = mdn;
            this.imei = imei;
            this.iccid = iccid;
        }
    }

    /** Lines by number. */
    public final Map<String, Line> lines = new ConcurrentHashMap<>();
    /** Account owner (sign-in user) by account id. */
    public final Map<String, String> accountOwners = new ConcurrentHashMap<>();
    /** Add-ons on offer, by code. */
    public final Map<String, JSONObject> catalog = new ConcurrentHashMap<>();
    /** Promotion profile id -> add-on code it offers. */
    public final Map<String, String> promotions = new ConcurrentHashMap<>();
    /** Add-on code -> IMEIs of the devices it cannot be carried to. */
    public final Map<String, Set<String>> incompatibleDevices = new ConcurrentHashMap<>();
    /** Signed-in user (or "client:<id>") by access token. */
    public final Map<String, String> tokenUsers = new ConcurrentHashMap<>();

    /** Brand of the accounts, lines and devices this desk serves. */
    public String brand = "SPR";

    private final Map<String, String> users;
    private final Map<String, String> codes = new ConcurrentHashMap<>();

    SubscriberDesk(Map<String, String> users) {
        this.users = users;
    }

    public Line addLine(String owner, String account, String mdn, String imei, String iccid) {
        accountOwners.put(account, owner);
        Line line = new Line(account, mdn, imei, iccid);
        lines.put(mdn, line);
        return line;
    }

    public void offer(String code, String name, String recurringCharge) {
        try {
            catalog.put(code, new JSONObject().put("code", code).put("desc", name).put("recurringCharge", recurringCharge)
                    .put("category", "TEP").put("active", 0));
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The user a token grant stands for, or null when the grant is not one of this desk's. */
    String grantUser(Map<String, String> p) {
        String grant = p.get("grant_type");
        if ("client_credentials".equals(grant)) return "client:" + p.get("client_id");
        if ("authorization_code".equals(grant)) {
            String entry = codes.remove(String.valueOf(p.get("code")));
            return entry != null && entry.startsWith(p.get("client_id") + "\n") ? entry.substring(entry.indexOf('\n') + 1) : null;
        }
        return null;
    }

    boolean handle(HttpExchange ex, Map<String, String> p) throws Exception {
        String path = p.get("path").replaceFirst("^/(quv|qvu)", "");
        if (path.equals("/oauth2/authorize")) {
            authorize(ex, p);
            return true;
        }
        if (!path.startsWith("/smf/")) return false;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String user = auth == null ? null : tokenUsers.get(auth.substring(auth.indexOf(' ') + 1));
        if (user == null) {
            send(ex, 401, error(401, "invalid_token"));
            return true;
        }
        Line line = lines.get(String.valueOf(p.get("mdn")));
        if (line == null && p.containsKey("imei")) {
            for (Line l : lines.values()) if (l.imei.equals(p.get("imei"))) line = l;
        }
        boolean client = user.startsWith("client:");
        if (line != null && !client && !user.equals(accountOwners.get(line.account))) {
            send(ex, 403, error(403, "not_your_line"));
            return true;
        }
        if (path.startsWith("/smf/2.0/accounts/") && path.endsWith("/subscribers")) {
            subscribers(ex, user, path.substring("/smf/2.0/accounts/".length(), path.length() - "/subscribers".length()));
            return true;
        }
        if (path.startsWith("/smf/2.0/devices/id/")) {
            device(ex, path.substring("/smf/2.0/devices/id/".length()));
            return true;
        }
        switch (path) {
            case "/smf/2.0/devices/validate": validateDevice(ex, p.get("imei")); return true;
            case "/smf/2.0/devices": device(ex, p.get("imei")); return true;
            case "/smf/2.0/accounts": accounts(ex, user); return true;
            case "/smf/2.0/subscribers": subscribers(ex, user, p.get("accountId")); return true;
            case "/smf/3.0/devices/targeted/profiling": profiling(ex, line, p.get("id")); return true;
            case "/smf/2.0/subscribers/options": options(ex, line, p); return true;
            case "/smf/2.0/subscribers/options/add": addOption(ex, line, p.get("soc")); return true;
            case "/smf/2.0/subscribers/options/remove": removeOption(ex, line, p.get("soc")); return true;
            case "/smf/2.0/subscribers/message": message(ex, line, p.get("message")); return true;
            case "/smf/2.0/subscribers/swap/validate": validateSwap(ex, line, p.get("imei")); return true;
            case "/smf/2.0/subscribers/device/swap": swap(ex, line, p); return true;
            default: return false;
        }
    }

    private void authorize(HttpExchange ex, Map<String, String> p) throws IOException {
        String user = p.get("username");
        if (user == null || !String.valueOf(users.get(user)).equals(p.get("password"))) {
            send(ex, 401, error(401, "invalid_credentials"));
            return;
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, p.get("client_id") + "\n" + user);
        send(ex, 200, "{\"code\":\"" + code + "\"}");
    }

    private void accounts(HttpExchange ex, String user) throws Exception {
        JSONArray data = new JSONArray();
        for (Map.Entry<String, String> e : accountOwners.entrySet()) {
            if (e.getValue().equals(user)) data.put(new JSONObject().put("accountId", e.getKey()).put("accountNumber", e.getKey())
                    .put("brand", brand).put("status", "A").put("accountType", "I").put("accountSubtype", "R")
                    .put("startDate", "2020-01-01").put("preferredLanguage", "en"));
        }
        send(ex, 200, new JSONObject().put("data", data).put("accounts", data).toString());
    }

    private void subscribers(HttpExchange ex, String user, String account) throws Exception {
        JSONArray data = new JSONArray();
        for (Line l : lines.values()) {
            if (user.equals(accountOwners.get(l.account)) && (account == null || account.equals(l.account))) {
                data.put(new JSONObject().put("accountId", l.account).put("mdn", l.mdn).put("imei", l.imei).put("iccid", l.iccid)
                        .put("subscriberId", l.mdn).put("status", "A").put("brand", brand).put("uicc", new JSONObject().put("iccid", l.iccid)));
            }
        }
        send(ex, 200, new JSONObject().put("data", data).toString());
    }

    /** statusCode 0: the device may be activated; 2: it is already active on a line. */
    private void validateDevice(HttpExchange ex, String imei) throws Exception {
        if (imei == null || imei.isEmpty()) {
            send(ex, 400, error(400, "imei"));
            return;
        }
        int status = 0;
        for (Line l : lines.values()) if (imei.equals(l.imei)) status = 2;
        send(ex, 200, new JSONObject().put("data", new JSONObject().put("statusCode", status)).toString());
    }

    private void device(HttpExchange ex, String imei) throws Exception {
        send(ex, 200, new JSONObject().put("data", new JSONObject().put("imei", imei).put("meid", JSONObject.NULL).put("defaultBrand", brand)).toString());
    }

    private void profiling(HttpExchange ex, Line line, String id) throws Exception {
        if (line == null) {
            send(ex, 404, error(404, "subscriber_not_found"));
            return;
        }
        String code = promotions.get(String.valueOf(id));
        if (code == null || line.socs.containsKey(code)) {
            send(ex, 200, "{}");
            return;
        }
        JSONObject data = new JSONObject().put("soc", new JSONObject(catalog.get(code).toString()));
        send(ex, 200, new JSONObject().put("data", data).toString());
    }

    private void options(HttpExchange ex, Line line, Map<String, String> p) throws Exception {
        if (line == null) {
            send(ex, 404, error(404, "subscriber_not_found"));
            return;
        }
        JSONArray data = new JSONArray();
        boolean current = "current".equals(p.get("type"));
        for (JSONObject soc : current ? line.socs.values() : catalog.values()) {
            if (!current && (line.socs.containsKey(soc.getString("code")) || !fits(soc.getString("code"), p.get("imei")))) continue;
            if (p.get("filter") == null || p.get("filter").equals(soc.optString("category"))) data.put(soc);
        }
        send(ex, 200, new JSONObject().put("data", data).toString());
    }

    private void addOption(HttpExchange ex, Line line, String code) throws Exception {
        JSONObject soc = code == null ? null : catalog.get(code);
        if (line == null || soc == null) {
            send(ex, 400, error(400, line == null ? "subscriber_not_found" : "unknown_soc"));
            return;
        }
        if (line.socs.containsKey(code)) {
            send(ex, 409, error(409, "soc_already_active"));
            return;
        }
        JSONObject added = new JSONObject(soc.toString()).put("active", 1).put("startDate", java.time.LocalDate.now().toString());
        line.socs.put(code, added);
        send(ex, 200, new JSONObject().put("data", new JSONObject().put("socCode", code).put("subscriberId", line.mdn)
                .put("recurringCharge", soc.optString("recurringCharge")).put("startDate", added.getString("startDate"))).toString());
    }

    private void removeOption(HttpExchange ex, Line line, String code) throws Exception {
        if (line == null || code == null || line.socs.remove(code) == null) {
            send(ex, 404, error(404, "soc_not_active"));
            return;
        }
        send(ex, 200, new JSONObject().put("data", new JSONObject().put("socCode", code).put("subscriberId", line.mdn)).toString());
    }

    private void message(HttpExchange ex, Line line, String text) throws Exception {
        if (line == null || text == null || text.isEmpty()) {
            send(ex, 400, error(400, line == null ? "subscriber_not_found" : "message"));
            return;
        }
        line.messages.add(text);
        send(ex, 200, new JSONObject().put("success", true).toString());
    }

    private void validateSwap(HttpExchange ex, Line line, String imei) throws Exception {
        if (line == null) {
            send(ex, 404, error(404, "subscriber_not_found"));
            return;
        }
        JSONObject data = new JSONObject();
        Line holder = null;
        for (Line l : lines.values()) if (l != line && l.imei.equals(imei)) holder = l;
        if (holder != null) {
            data.put("success", false).put("validationError", new JSONObject().put("errorType", 1).put("errorCode", 2)
                    .put("errorName", "device_active_other_line").put("errorDescription", "The device is active on another line"));
        } else if (incompatible(line, imei).length() > 0) {
            data.put("success", false).put("validationError", new JSONObject().put("errorType", 2).put("errorCode", 3)
                    .put("errorName", "incompatible_socs").put("errorDescription", "Add-ons on the line do not work on the device")
                    .put("incompatibleSocs", incompatible(line, imei)));
        } else {
            data.put("success", true).put("changedSocs", new JSONArray());
        }
        send(ex, 200, new JSONObject().put("data", data).toString());
    }

    private void swap(HttpExchange ex, Line line, Map<String, String> p) throws Exception {
        if (line == null || p.get("imei") == null) {
            send(ex, 400, error(400, line == null ? "subscriber_not_found" : "imei"));
            return;
        }
        if (incompatible(line, p.get("imei")).length() > 0) {
            send(ex, 409, error(409, "incompatible_socs"));
            return;
        }
        line.imei = p.get("imei");
        if (p.get("iccid") != null) line.iccid = p.get("iccid");
        send(ex, 200, new JSONObject().put("success", true).toString());
    }

    private boolean fits(String code, String imei) {
        return imei == null || !incompatibleDevices.getOrDefault(code, Set.of()).contains(imei);
    }

    private JSONArray incompatible(Line line, String imei) {
        JSONArray out = new JSONArray();
        for (String code : line.socs.keySet()) if (!fits(code, imei)) out.put(code);
        return out;
    }

    static String error(int code, String message) {
        return "{\"errors\":[{\"code\":" + code + ",\"reasonCode\":\"" + message + "\",\"systemMessage\":\"" + message + "\"}]}";
    }

    static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
