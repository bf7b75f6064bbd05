package com.valsaro.pr.connectionsdk.sdk;

import com.valsaro.pr.connectionsdk.sdk.exception.ConnectionSdkException;
import com.valsaro.pr.connectionsdk.sdk.util.ConnectionSdkUtils;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.UUID;

/**
 * Adds the tracking headers (activity, timestamp, interaction and session ids) to every request.
 */
public abstract class TrackingHeadersCallable extends NetworkCallable {

    @Override
    public void prepare(HttpURLConnection connection) throws ProtocolException, ConnectionSdkException, Exception {
        super.prepare(connection);
        connection.setRequestProperty("activity-id", UUID.randomUUID().toString());
        connection.setRequestProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        if (ConnectionSdk.traceId != null) {
            connection.setRequestProperty("interaction-id", ConnectionSdk.traceId);
        }
        if (ConnectionSdk.validAuthorizationToken()) {
            String usn = ConnectionSdkUtils.getUsnFromToken(ConnectionSdk.getAuthTokenString());
            if (usn != null && !usn.isEmpty()) {
                connection.setRequestProperty("session-id", usn);
            }
        }
    }
}
