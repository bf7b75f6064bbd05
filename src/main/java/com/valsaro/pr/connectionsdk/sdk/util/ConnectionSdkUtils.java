package com.valsaro.pr.connectionsdk.sdk.util;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

public class ConnectionSdkUtils {

    /**
     * Parses a UTF-8 response body; an empty body gives JsonNull.
     */
    public static JsonElement parseJsonFromByteArray(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return JsonNull.INSTANCE;
        }
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
    }

    /**
     * The first non-loopback address of the given family ("Ipv4" or "Ipv6"), or "" when none.
     */
    public static String getIpv4AndIpv6(String type) {
        boolean v4 = "Ipv4".equalsIgnoreCase(type);
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address.isLoopbackAddress()) continue;
                    if (v4 && address instanceof Inet4Address) return address.getHostAddress();
                    if (!v4 && address instanceof Inet6Address) {
                        String host = address.getHostAddress();
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * The "usn" claim of a JWT, or null when the token cannot be read.
     */
    public static String getUsnFromToken(String token) {
        try {
            String[] parts = token.split("\\.");
            String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8);
            JsonObject claims = JsonParser.parseString(payload).getAsJsonObject();
            return claims.has("usn") ? claims.get("usn").getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
