/*
 * Prepares JSON analytics requests that carry app, device and network headers plus a
 * proof-of-possession signature. prepare runs the parent setup first, then sets the descriptive
 * headers, and calls addSecureHeaders last. The signature is built from the headers already on the
 * connection, so a header added after it would not be covered. Responses are read back as JSON.
 */
package com.valsaro.pr.connectionsdk.sdk;

import android.os.Build;

import com.google.gson.JsonElement;
import com.valsaro.pr.connectionsdk.sdk.exception.ConnectionSdkException;
import com.valsaro.pr.connectionsdk.sdk.util.ConnectionSdkUtils;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;

public class AnalyticSecureNetworkCallable extends TrackingHeadersCallable {
    
    public AnalyticSecureNetworkCallable() {
    }

    @Override
    public void prepare(HttpURLConnection connection)
            throws ProtocolException, ConnectionSdkException, Exception {
        super.prepare(connection);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");

        // The version code goes out as the decimal string of the int stored on ConnectionSdk, e.g.
        // 42 becomes "42".
        connection.setRequestProperty("x-tmo-client-version", ConnectionSdk.getApplicationVersionName());
        connection.setRequestProperty("x-tmo-build-number", ConnectionSdk.getApplicationVersionCode());
        connection.setRequestProperty("x-tmo-client-name", ConnectionSdk.getApplicationPackageId());
        connection.setRequestProperty("x-tmo-oem", Build.MANUFACTURER);
        connection.setRequestProperty("x-tmo-model", Build.MODEL);
        connection.setRequestProperty("x-tmo-oem-id", Build.ID);
        connection.setRequestProperty("x-tmo-device-os", "android");
        connection.setRequestProperty("x-tmo-device-os-version", Build.VERSION.RELEASE);
        // Post-increment: the header carries the value before the bump, so the first request after
        // setLaunchId sends 0 and the next sends 1.
        connection.setRequestProperty("x-tmo-post-sequence-number", String.valueOf(ConnectionSdk.postCounter++));
        connection.setRequestProperty("x-tmo-ipv4", ConnectionSdkUtils.getIpv4AndIpv6("Ipv4"));
        connection.setRequestProperty("x-tmo-ipv6", ConnectionSdkUtils.getIpv4AndIpv6("Ipv6"));
        // A cached advertising id on NetworkCallable wins; otherwise getAdvertisingId is asked on
        // each request.
        String advertisingId = NetworkCallable.advertisingId;
        if (advertisingId == null) {
            advertisingId = getAdvertisingId();
        }
        connection.setRequestProperty("x-tmo-advertising-id", advertisingId);
        // Without keep-alive, the request asks the server to close the connection after the
        // response.
        if (!keepAlive) {
            connection.setRequestProperty("Connection", "Close");
        }
        addSecureHeaders(connection);
    }

    public void addSecureHeaders(HttpURLConnection connection)
            throws ProtocolException, ConnectionSdkException, Exception {
        // Read under the ConnectionSdk class lock; a null dat is still passed to
        // setRequestProperty.
        String datString = ConnectionSdk.getDatString();

        if (ConnectionSdk.getDebug()) {
            // the token itself is not written to the log
            CsdkLog.d("Dat : " + (datString == null ? "null" : "<redacted>"));
        }
        connection.setRequestProperty("X-Dat", datString);

        // The signature covers the X-Dat header set just above. A null signature and any exception
        // from signing both end in a ConnectionSdkException naming the url. The null case is
        // thrown inside the try, caught, logged and replaced with a new exception carrying the
        // same message.
        try {
            String signedString = ConnectionSdk.signGetWithPopBase64(connection);

            if (signedString == null){
                throw new ConnectionSdkException("Error trying to POP sign request." + url);
            }
            connection.setRequestProperty("X-Authorization", signedString);

        } catch (Exception e) {
            CsdkLog.e(e);
            throw new ConnectionSdkException("Error trying to POP sign request." + url);
        }
    }


    @Override
    public JsonElement getData(HttpURLConnection connection) throws IOException {
        // Parsed with the inherited getJson.
        return getJson(connection);
    }
}
