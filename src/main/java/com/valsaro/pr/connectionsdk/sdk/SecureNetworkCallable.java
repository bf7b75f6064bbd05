/*
 * Adds device, app and authentication headers to an outgoing HttpURLConnection before the request
 * is sent. prepare first lets TrackingHeadersCallable add its headers. It then adds build and app
 * identity headers, an optional environment header, the X-Dat value and, when the token is valid,
 * a Bearer Authorization. It finishes with addXAuthorization, which picks a signing routine from
 * the request method and the inherited payload and stores the signed token in X-Authorization.
 */
package com.valsaro.pr.connectionsdk.sdk;

import android.os.Build;

import com.valsaro.pr.connectionsdk.sdk.exception.ConnectionSdkException;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

//This has all IDP required headers and X-Dat auth token
public abstract class SecureNetworkCallable extends TrackingHeadersCallable {

    /**
     * The request method must already be set on the connection, since the signing routine is
     * chosen from it. A null token is only logged, and the header is then left off.
     */
    public void addXAuthorization(HttpURLConnection connection) throws Exception {

        String xAuthSignToken;
        switch (connection.getRequestMethod()) {
            // any method other than GET, PUT and DELETE is signed as POST when it has a payload
            default:
                // A method outside the listed cases with a non-empty payload is signed as POST.
                // With a null or empty payload there is no break, so it falls through and is
                // signed as a GET; a POST with no body is one example.
                if (payload != null && !payload.isEmpty()) {
                    xAuthSignToken = ConnectionSdk.signPostWithPopBase64(connection, payload);
                    break;
                }
            case "GET":
                xAuthSignToken = ConnectionSdk.signGetWithPopBase64(connection);
                break;
            case "PUT":
                xAuthSignToken = ConnectionSdk.signPutWithPopBase64(connection, payload);
                break;
            case "DELETE":
                xAuthSignToken = ConnectionSdk.signDeleteWithPopBase64(connection, payload);
                break;
        }
        if (xAuthSignToken != null) {
            connection.setRequestProperty("X-Authorization", xAuthSignToken);
        } else {
            CsdkLog.e("Null DAT PoP token for this request. " + url);
        }
    }

    /**
     * Order matters here: addXAuthorization runs last, so any header the signing calls read from
     * the connection is already in place.
     */
    @Override
    public void prepare(final HttpURLConnection connection) throws ProtocolException, ConnectionSdkException, Exception {

        super.prepare(connection);

        String dat = ConnectionSdk.getDatString();
        if (ConnectionSdk.getDebug()) {
            CsdkLog.d("Dat : " + (dat != null ? "<redacted>" : "null"));
        }

        connection.setRequestProperty("x-tmo-oem", Build.MANUFACTURER);
        connection.setRequestProperty("x-tmo-model", Build.MODEL);
        connection.setRequestProperty("x-tmo-oem-id", Build.ID);
        connection.setRequestProperty("x-tmo-os-language", ConnectionSdk.getApplicationLanguage());
        connection.setRequestProperty("x-tmo-client-version", ConnectionSdk.getApplicationVersionName());
        connection.setRequestProperty("x-tmo-build-number", ConnectionSdk.getApplicationVersionCode());
        connection.setRequestProperty("x-tmo-client-name", ConnectionSdk.getApplicationPackageId());
        connection.setRequestProperty("x-tmo-device-os", "android");
        connection.setRequestProperty("x-tmo-device-os-version", Build.VERSION.RELEASE);

        PristineEnvironment pristineEnvironment = ConnectionSdk.getPristineEnvironment();
        if (pristineEnvironment != null)
            connection.setRequestProperty(pristineEnvironment.getHeaderName(), pristineEnvironment.getHeaderValue());

        connection.setRequestProperty("X-Dat", dat);

        String authToken = ConnectionSdk.getAuthTokenString();

        // Without a valid token no Authorization header is sent, but the request still goes ahead.
        // Only a debug line records whether the token was missing or invalid.
        if (ConnectionSdk.validAuthorizationToken()) {
            connection.setRequestProperty("Authorization", String.format("Bearer %s", authToken));
        } else {

            String errorString = authToken == null
                    ? String.format("Null AUTH token for this request. url: %s, trusted: %s", url, url.contains("trusted"))
                    : String.format("Invalid AUTH token. url: %s, trusted: %s", url, url.contains("trusted"));

            CsdkLog.d(errorString);
        }

        addXAuthorization(connection);
    }
}
