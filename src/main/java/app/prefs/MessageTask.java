/*
 * Runs one queued request message on a worker thread, choosing its handler by the action code
 * fixed at construction. Action 1 turns the message bundle into a form-encoded OAuth token or
 * revoke POST. Action 3, and any code other than 1 through 5, forwards an API call signed with the
 * caller's OAuth token. Actions 2, 4 and 5 are passed whole to static MessageDispatcher handlers.
 * Both inline paths remove keys from the bundle once they have been read, so the later pass over
 * the remaining keys does not add them again. Each path reports its result or error to the
 * message's replyTo through the dispatcher's reply.
 */
package app.prefs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;


import com.evdaro.ms.smf.exceptions.MissingParameterException;
import com.evdaro.ms.smf.internal.util.PackageSignatureUtil;
import com.evdaro.ms.smf.internal.util.ParameterResolver;

import app.signing.AuthorizationHeader;
import reporting.ErrorReporter;
import sprint.net.HttpRequest;
import sprint.net.HttpResponse;
import logging.Logger2;
import unnamed.MessageHelpers;
import oauth.OAuthToken;
import oauth.OAuthTokenImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Runnable that pairs an action code with the message to handle and the processor that supplies
 * the Context; all its work happens in run.
 */
public final class MessageTask implements Runnable {
    /**
     * Selects the branch in run: 1 is OAuth, 2, 4 and 5 are delegated, and 3 or any other value is
     * the remote API call.
     */
    public final int action;
    /**
     * Only its context field is read, to reach preferences, the package manager and the caller's
     * package name for log text.
     */
    public final SmfRequestProcessor owner;
    /**
     * Carries the request kind in what, the parameters in its data Bundle and the reply target in
     * replyTo; the bundle is changed in place as keys are read.
     */
    public final Message message;


    /**
     * Each early return ends the task after a single reply, so the code after a failed check never
     * sends an HTTP request.
     */
    @Override
    public final void run() {
        switch (this.action) {
            case 1: {
                SmfRequestProcessor.MessageDispatcher helper = SmfRequestProcessor.MessageDispatcher;
                Context context = this.owner.context;
                Message message = this.message;
                int what = message.what;
                Bundle data = message.getData();
                Messenger replyTo = message.replyTo;
                // Action 1 accepts only message kind 1; anything else gets error code 9 with
                // invalid_request_category and no network call.
                if (what != 1) {
                    helper.reply(replyTo, data, MessageHelpers.formatAndNewMessage(Logger2.Companion, "doHandleOAuthMessage(): not an OAuth message (within %s)", new Object[]{context.getPackageName()}, 9, "invalid_request_category"));
                    return;
                }
                PreferenceStore.Companion companion = PreferenceStore.Companion;
                PreferenceStore preferenceStore = companion.getInstance(context);
                // The target URL is the configured server URL plus the path from getQuvPath; a
                // later step adds either /oauth2/token or /oauth2/revoke.
                String serverUrl = preferenceStore.getServerUrl();
                StringBuilder url = new StringBuilder(serverUrl);
                url.append(preferenceStore.getQuvPath());
                StringBuilder parameters = new StringBuilder();
                // The client id and secret are removed as soon as they are read, so the catch-all
                // parameter loop cannot send them a second time under their bundle keys.
                String clientId = data.getString("smf_oauth_client_id");
                data.remove("smf_oauth_client_id");
                String clientSecret = data.getString("smf_oauth_client_secret");
                data.remove("smf_oauth_client_secret");
                // Both credentials must be non-empty; if either is missing, control jumps to the
                // else branch near the end, which names the missing key in a code 3 error.
                if (!(clientId == null || clientId.length() == 0) && !(clientSecret == null || clientSecret.length() == 0)) {
                    int uid = data.getInt("smf_uid");
                    data.remove("smf_uid");
                    // The SDK API level is dropped unread on this path; it is removed only so the
                    // extra-parameter loop skips it.
                    data.remove("smf_sdk_api_level");
                    // Comma-separated package names of the calling uid
                    StringBuilder appIdentifierBuilder = new StringBuilder();
                    PackageManager packageManager = context.getPackageManager();
                    String appIdentifier;
                    // With no PackageManager the identifier stays an empty string, and an empty
                    // app_identifier value is still sent.
                    if (packageManager == null) {
                        appIdentifier = appIdentifierBuilder.toString();
                    } else {
                        // getPackagesForUid can return null for a uid with no packages, which also
                        // leaves the identifier empty.
                        String[] packagesForUid = packageManager.getPackagesForUid(uid);
                        if (packagesForUid != null) {
                            for (int index = 0; index < packagesForUid.length; index++) {
                                // The names are joined with commas and no trailing separator, for
                                // example packages a.b and c.d give "a.b,c.d".
                                if (index > 0) {
                                    appIdentifierBuilder.append(",");
                                }
                                appIdentifierBuilder.append(packagesForUid[index]);
                            }
                        }
                        appIdentifier = appIdentifierBuilder.toString();
                    }
                    PackageSignatureUtil packageSignatureUtil = PackageSignatureUtil.INSTANCE;
                    PackageManager fingerprintPackageManager = context.getPackageManager();
                    String fingerprints = "";
                    // Fingerprints come from the first package listed for the uid only, and stay
                    // an empty string when there is no package manager or no package.
                    if (fingerprintPackageManager != null) {
                        String[] packagesForUid = fingerprintPackageManager.getPackagesForUid(uid);
                        if (!(packagesForUid == null || packagesForUid.length == 0)) {
                            fingerprints = packageSignatureUtil.getFingerprints(fingerprintPackageManager, packagesForUid[0]);
                        }
                    }
                    // These three values default to empty strings and feed the User-Agent and
                    // bucket headers, not the form body.
                    String callerSdkVersionName = data.getString("smf_sdk_version_name", "");
                    String callerAppVersionName = data.getString("smf_calling_app_version_name", "");
                    String bucketValue = data.getString("smf_bucket_value", "");
                    data.remove("smf_sdk_version_name");
                    data.remove("smf_calling_app_version_name");
                    data.remove("smf_bucket_value");
                    // A stored -1, or an absent key, which reads as -1, becomes null; any other
                    // value, such as 2, is boxed and passed to HttpRequest.
                    Integer subscriptionId = data.getInt("smf_subscription_id", -1) == -1 ? null : Integer.valueOf(data.getInt("smf_subscription_id"));
                    data.remove("smf_subscription_id");
                    // OTA is only honoured for trusted callers
                    boolean useOta;
                    // The caller's OTA flag is used only if one of the three package-signature
                    // checks on the uid passes; otherwise it is forced to false. The key is
                    // removed in both of those cases.
                    if (data.containsKey("smf_use_ota")) {
                        useOta = packageSignatureUtil.isCallerFrameworkClient(context, uid) || packageSignatureUtil.isSignedBySystem(context, uid) || packageSignatureUtil.isCallerCdmClient2(context, uid) ? data.getBoolean("smf_use_ota", false) : false;
                        data.remove("smf_use_ota");
                    } else {
                        useOta = false;
                    }
                    try {
                        // The body always begins with these four pairs in this fixed order, each
                        // value URL-encoded, for example
                        // client_id=x&client_secret=y&app_identifier=a.b%2Cc.d&fingerprints=.
                        parameters.append("client_id");
                        parameters.append("=");
                        parameters.append(URLEncoder.encode(clientId, "UTF-8"));
                        parameters.append("&");
                        parameters.append("client_secret");
                        parameters.append("=");
                        parameters.append(URLEncoder.encode(clientSecret, "UTF-8"));
                        parameters.append("&");
                        parameters.append("app_identifier");
                        parameters.append("=");
                        parameters.append(URLEncoder.encode(appIdentifier, "UTF-8"));
                        parameters.append("&");
                        parameters.append("fingerprints");
                        parameters.append("=");
                        parameters.append(URLEncoder.encode(fingerprints, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        Logger2.Companion.error(e, "doHandleOAuthMessage(): Error: %s Failed to encode parameters (within %s)", "1001", context.getPackageName());
                        ErrorReporter.reportError(SmfRequestProcessor.logTag, e, "1001");
                    }
                    // The transaction id selects the endpoint: 0 requests a token and 1 revokes
                    // one. Any other value, including -1 when the key is absent, is answered with
                    // error 10 invalid_transaction_id.
                    int transactionId = data.getInt("smf_transaction_id", -1);
                    if (transactionId != 0) {
                        if (transactionId == 1) {
                            url.append("/oauth2/revoke");
                            String token = data.getString("smf_oauth_token");
                            // Revoke needs the stored token JSON; an absent or empty value is
                            // reported as missing parameter smf_oauth_token with code 3.
                            if (token == null || token.length() == 0) {
                                MessageHelpers.logAndSendMessage(replyTo, "replyTo", 3, "smf_oauth_token", helper, replyTo, data);
                                return;
                            }
                            data.remove("smf_oauth_token");
                            // If the JSON cannot be turned into a token, the reply is error code 1
                            // invalid_token; only the access token taken from it goes into the
                            // body.
                            OAuthToken oauthToken = OAuthTokenImpl.fromJsonString2(context, token);
                            if (oauthToken == null) {
                                MessageHelpers.logAndSendMessage(replyTo, "replyTo", 1, "invalid_token", helper, replyTo, data);
                                return;
                            } else {
                                try {
                                    parameters.append("&");
                                    parameters.append("token");
                                    parameters.append("=");
                                    parameters.append(URLEncoder.encode(((OAuthTokenImpl) oauthToken).getAccessToken(), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    Logger2.Companion.error(e, "doHandleOAuthMessage(): Error: %s Failed to encode parameters (within %s)", "1002", context.getPackageName());
                                    ErrorReporter.reportError(SmfRequestProcessor.logTag, e, "1002");
                                }
                            }
                        } else {
                            MessageHelpers.logAndSendMessage(replyTo, "replyTo", 10, "invalid_transaction_id", helper, replyTo, data);
                            return;
                        }
                    } else {
                        url.append("/oauth2/token");
                        String grantType = data.getString("smf_oauth_grant_type");
                        // The grant type must be non-empty and is sent as grant_type right after
                        // the four base pairs.
                        if (grantType == null || grantType.length() == 0) {
                            MessageHelpers.logAndSendMessage(replyTo, "replyTo", 3, "smf_oauth_grant_type", helper, replyTo, data);
                            return;
                        }
                        try {
                            parameters.append("&");
                            parameters.append("grant_type");
                            parameters.append("=");
                            parameters.append(URLEncoder.encode(grantType, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            Logger2.Companion.error(e, "doHandleOAuthMessage(): Error: %s Failed to encode parameters (within %s)", "1003", context.getPackageName());
                            ErrorReporter.reportError(SmfRequestProcessor.logTag, e, "1003");
                        }
                        // A switch on the string: the hash picks a branch and equals confirms it,
                        // so only authorization_code, password and refresh_token add fields. Any
                        // other grant type is sent with the base pairs and extra keys only.
                        int hashCode = grantType.hashCode();
                        if (hashCode != -1432035435) {
                            if (hashCode != 1216985755) {
                                if (hashCode == 1571154419 && grantType.equals("authorization_code")) {
                                    String code = data.getString("smf_oauth_code");
                                    // The authorization_code grant needs smf_oauth_code; if it is
                                    // absent or empty, the reply names that key with code 3.
                                    if (code == null || code.length() == 0) {
                                        MessageHelpers.logAndSendMessage(replyTo, "replyTo", 3, "smf_oauth_code", helper, replyTo, data);
                                        return;
                                    }
                                    data.remove("smf_oauth_code");
                                    try {
                                        parameters.append("&");
                                        parameters.append("code");
                                        parameters.append("=");
                                        parameters.append(URLEncoder.encode(code, "UTF-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        Logger2.Companion.error(e, "doHandleOAuthMessage(): Error: %s Failed to encode parameters (within %s)", "1004", context.getPackageName());
                                        ErrorReporter.reportError(SmfRequestProcessor.logTag, e, "1004");
                                    }
                                }
                            } else if (grantType.equals("password")) {
                                String username = data.getString("smf_oauth_username");
                                String password = data.getString("smf_oauth_password");
                                // The password grant needs both values. When either is missing,
                                // the error names the password key if a username is present and
                                // the username key otherwise, so a request missing both reports
                                // the username.
                                if ((username == null || username.length() == 0) || (password == null || password.length() == 0)) {
                                    ErrorResponse errorResponse = new ErrorResponse();
                                    errorResponse.addError(3, !(username == null || username.length() == 0) ? "smf_oauth_password" : "smf_oauth_username");
                                    helper.reply(replyTo, data, errorResponse.toString());
                                    return;
                                }
                                // Both secrets are removed before the extra-parameter loop runs,
                                // so they are sent only under the username and password form
                                // names.
                                data.remove("smf_oauth_username");
                                data.remove("smf_oauth_password");
                                try {
                                    parameters.append("&");
                                    parameters.append("username");
                                    parameters.append("=");
                                    parameters.append(URLEncoder.encode(username, "UTF-8"));
                                    parameters.append("&");
                                    parameters.append("password");
                                    parameters.append("=");
                                    parameters.append(URLEncoder.encode(password, "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    Logger2.Companion.error(e, "doHandleOAuthMessage(): Error: %s Failed to encode parameters (within %s)", "1006", context.getPackageName());
                                    ErrorReporter.reportError(SmfRequestProcessor.logTag, e, "1006");
                                }
                            }
                        } else if (grantType.equals("refresh_token")) {
                            String refreshToken = data.getString("smf_oauth_refresh_token");
                            // The refresh_token grant needs smf_oauth_refresh_token, which is sent
                            // as refresh_token; if it is absent or empty, the reply is a code 3
                            // error.
                            if (refreshToken == null || refreshToken.length() == 0) {
                                MessageHelpers.logAndSendMessage(replyTo, "replyTo", 3, "smf_oauth_refresh_token", helper, replyTo, data);
                                return;
                            }
                            data.remove("smf_oauth_refresh_token");
                            try {
                                parameters.append("&");
                                parameters.append("refresh_token");
                                parameters.append("=");
                                parameters.append(URLEncoder.encode(refreshToken, "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                Logger2.Companion.error(e, "doHandleOAuthMessage(): Error: %s Failed to encode parameters (within %s)", "1005", context.getPackageName());
                                ErrorReporter.reportError(SmfRequestProcessor.logTag, e, "1005");
                            }
                        }
                    }
                    // Every key left in the bundle that isSmfParameter rejects is added as an
                    // extra form pair. Bundle.getString returns null for values that are not
                    // strings, so those keys are skipped together with empty keys and values.
                    for (String key : data.keySet()) {
                        if (!helper.isSmfParameter(key)) {
                            String value = data.getString(key);
                            if (!(key.length() == 0) && !(value == null || value.length() == 0)) {
                                try {
                                    parameters.append("&");
                                    parameters.append(URLEncoder.encode(key, "UTF-8"));
                                    parameters.append("=");
                                    parameters.append(URLEncoder.encode(value, "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    Logger2.Companion.error(e, "doHandleOAuthMessage(): Error: %s Failed to encode parameters (within %s)", "1007", context.getPackageName());
                                    ErrorReporter.reportError(SmfRequestProcessor.logTag, e, "1007");
                                }
                            }
                        }
                    }
                    String urlString = url.toString();
                    // The subscription id, which may be null, goes to the request; the body is
                    // always form-encoded.
                    HttpRequest httpRequest = new HttpRequest(context, urlString, subscriptionId);
                    httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded", false);
                    HttpRequest.UserAgentKeys userAgentKeys = HttpRequest.userAgentKeys;
                    // The date header uses the shared HttpRequest date format applied to the
                    // current time.
                    httpRequest.addHeader("x-spr-date", HttpRequest.dateFormat.format(new Date()), false);
                    // The User-Agent is built from the caller's SDK and app version names, which
                    // may be empty strings.
                    httpRequest.addHeader("User-Agent", userAgentKeys.buildUserAgent(callerSdkVersionName, callerAppVersionName), true);
                    // The bucket header is added only when a non-empty value was supplied.
                    if (!(bucketValue == null || bucketValue.length() == 0)) {
                        httpRequest.addHeader("X-Sprint-Bkt", bucketValue, false);
                    }
                    httpRequest.setMethod("POST");
                    String body = parameters.toString();
                    httpRequest.setBody(body);
                    // The OTA choice has to be set before send, because send reads the request as
                    // it stands.
                    httpRequest.useOta = useOta;
                    HttpResponse response = httpRequest.send();
                    // A null response is answered with error code 9 connectivity_failure; a
                    // non-success status goes to processHttpError, which builds the reply.
                    if (response == null) {
                        helper.reply(replyTo, data, MessageHelpers.formatAndNewMessage(Logger2.Companion, "doHandleOAuthMessage(): response was empty/null (within %s)", new Object[]{context.getPackageName()}, 9, "connectivity_failure"));
                    } else if (!response.isSuccessful()) {
                        helper.processHttpError(replyTo, data, response);
                    } else {
                        // The response body is replaced by "<redacted>" in the log because it may
                        // contain tokens.
                        Logger2.Companion.debug("doHandleOAuthMessage() (within %s): response(%s) = %s", context.getPackageName(), response.statusCode, "<redacted>");
                        // A successful revoke gets the dispatcher's generic success response and
                        // not the server body; a token request gets the raw server body.
                        if (transactionId == 1) {
                            helper.reply(replyTo, data, helper.buildSuccessResponse((Bundle) null));
                            return;
                        }
                        helper.reply(replyTo, data, response.body);
                    }
                } else {
                    // The warning prints the client id and masks the secret whenever the secret is
                    // non-empty.
                    Logger2.Companion.warn("Missing client ID (%s) or secret (%s)", clientId, (clientSecret == null || clientSecret.length() == 0) ? clientSecret : "<redacted>");
                    ErrorResponse errorResponse = new ErrorResponse();
                    // The reply names the client id key when the id is empty and the secret key
                    // otherwise, so when both are missing only the id is reported.
                    errorResponse.addError(3, (clientId == null || clientId.length() == 0) ? "smf_oauth_client_id" : "smf_oauth_client_secret");
                    helper.reply(replyTo, data, errorResponse.toString());
                    return;
                }
                break;
            }
            case 2: {
                SmfRequestProcessor.MessageDispatcher helper = SmfRequestProcessor.MessageDispatcher;
                Context context = this.owner.context;
                Message message = this.message;
                // Action 2 messages are handled entirely by handleDegMessage.
                SmfRequestProcessor.MessageDispatcher.handleDegMessage(helper, context, message);
                return;
            }
            case 3:
            // The default case shares this body, so any unrecognised action code is treated as a
            // remote API call.
            default: {
                SmfRequestProcessor.MessageDispatcher helper = SmfRequestProcessor.MessageDispatcher;
                Context context = this.owner.context;
                Message message = this.message;
                int what = message.what;
                Bundle data = message.getData();
                Messenger replyTo = message.replyTo;
                // Only message kind 3 is accepted here; anything else is answered with code 9
                // invalid_request_category, and the log text includes the received kind.
                if (what != 3) {
                    helper.reply(replyTo, data, MessageHelpers.formatAndNewMessage(Logger2.Companion, "doHandleRemoteMessage(): not a remote message: %s (within %s)", new Object[]{Integer.valueOf(what), context.getPackageName()}, 9, "invalid_request_category"));
                    return;
                }
                // The request method code defaults to 1 when absent; the table further down maps
                // it to an HTTP verb.
                int requestMethod = data.getInt("smf_request_method", 1);
                String endpoint = data.getString("smf_api_endpoint");
                // The token and uid are removed right after reading, so they are never forwarded
                // as request parameters.
                String token = data.getString("smf_oauth_token");
                data.remove("smf_oauth_token");
                int uid = data.getInt("smf_uid");
                data.remove("smf_uid");
                // The SDK API level decides two things below: whether the path prefix is added to
                // the base URL (level 9 and up), and which of POST or PUT codes 1 and 2 select
                // (level 4 and up).
                int sdkApiLevel = data.getInt("smf_sdk_api_level");
                data.remove("smf_sdk_api_level");
                Logger2.Companion logger = Logger2.Companion;
                logger.debug("doHandleRemoteMessage(): client_sdk_level=%s", Integer.valueOf(sdkApiLevel));
                String callerSdkVersionName = data.getString("smf_sdk_version_name", "");
                String callerAppVersionName = data.getString("smf_calling_app_version_name", "");
                String bucketValue = data.getString("smf_bucket_value", "");
                data.remove("smf_sdk_version_name");
                data.remove("smf_calling_app_version_name");
                data.remove("smf_bucket_value");
                // Same sentinel rule as the OAuth path: a stored or missing -1 becomes a null
                // subscription id.
                Integer subscriptionId = data.getInt("smf_subscription_id", -1) == -1 ? null : Integer.valueOf(data.getInt("smf_subscription_id"));
                data.remove("smf_subscription_id");
                logger.debug("subscriptionId=%s", subscriptionId);
                // Endpoints may contain placeholders that have to be resolved first
                if (!(endpoint == null || endpoint.length() == 0) && endpoint.contains("{")) {
                    try {
                        // Resolution can rewrite the endpoint using the subscription id. A
                        // MissingParameterException is answered with its own error response when
                        // it has one, and with a generic code 3 missing_parameter error otherwise.
                        endpoint = ParameterResolver.resolveEndpoint(context, endpoint, subscriptionId);
                    } catch (MissingParameterException e) {
                        if (e.getErrorResponse() == null) {
                            logger.debug("doHandleRemoteMessage(): error response is null");
                            ErrorResponse errorResponse = new ErrorResponse();
                            errorResponse.addError(3, "missing_parameter");
                            helper.reply(replyTo, data, errorResponse.toString());
                            return;
                        }
                        logger.debug("doHandleRemoveMessage(): error response=%s", e.getErrorResponse());
                        helper.reply(replyTo, data, e.getErrorResponse().toString());
                        return;
                    }
                }
                // This check also catches an endpoint that resolved to empty, and answers it with
                // code 3 missing_parameter.
                if (endpoint == null || endpoint.length() == 0) {
                    helper.reply(replyTo, data, MessageHelpers.formatAndNewMessage(logger, "doHandleRemoteMessage(): did not provide API endpoint (within %s)", new Object[]{context.getPackageName()}, 3, "missing_parameter"));
                    return;
                }
                // A null result ends the task here without any reply from this method.
                Bundle deviceIdentifiers = helper.collectDeviceIdentifiers(context, data, replyTo, subscriptionId);
                if (deviceIdentifiers != null) {
                    // An empty token or a negative method code falls to the else branch, which
                    // answers with code 3 naming smf_oauth_token.
                    if (!((token == null || token.length() == 0) || (endpoint == null || endpoint.length() == 0)) && requestMethod >= 0) {
                        PreferenceStore.Companion companion = PreferenceStore.Companion;
                        PreferenceStore preferenceStore = companion.getInstance(context);
                        String baseUrl = preferenceStore.getServerUrl();
                        // Newer SDKs send the endpoint without the path prefix; older ones embed "/quv"
                        if (sdkApiLevel >= 9) {
                            // For example, with server URL S, prefix path /p and endpoint /v1/x,
                            // level 9 gives S/p/v1/x. At level 8 an endpoint of /quv/v1/x becomes
                            // /p/v1/x, which gives the same URL.
                            baseUrl = baseUrl + preferenceStore.getQuvPath();
                        } else {
                            endpoint = endpoint.replace("/quv", preferenceStore.getQuvPath());
                        }
                        String url = baseUrl + endpoint;
                        // The token is parsed before the OTA decision because that decision can
                        // depend on the token's scopes.
                        OAuthToken oauthToken = OAuthTokenImpl.fromJsonString2(context, token);
                        if (oauthToken == null) {
                            helper.reply(replyTo, data, MessageHelpers.formatAndNewMessage(logger, "doHandleRemoteMessage(): did not provide token or transaction (within %s", new Object[]{context.getPackageName()}, 1, "invalid_token"));
                            return;
                        }
                        boolean useOta;
                        if (data.containsKey("smf_use_ota")) {
                            PackageSignatureUtil packageSignatureUtil = PackageSignatureUtil.INSTANCE;
                            // In addition to the three signature checks on the uid, holding the
                            // OTA access scope lets the caller's OTA flag take effect; otherwise
                            // the flag is false.
                            useOta = packageSignatureUtil.isCallerFrameworkClient(context, uid) || packageSignatureUtil.isCallerCdmClient2(context, uid) || packageSignatureUtil.isSignedBySystem(context, uid) || ((OAuthTokenImpl) oauthToken).getScopes().contains("https://deviceservices.evdaro.com/auth/access_ota") ? data.getBoolean("smf_use_ota", false) : false;
                            data.remove("smf_use_ota");
                        } else {
                            useOta = false;
                        }
                        HttpRequest httpRequest = new HttpRequest(context, url, subscriptionId);
                        httpRequest.useOta = useOta;
                        HttpRequest.UserAgentKeys userAgentKeys = HttpRequest.userAgentKeys;
                        // The date header, User-Agent and optional bucket header match the OAuth
                        // path, except that no Content-Type is set yet.
                        httpRequest.addHeader("x-spr-date", HttpRequest.dateFormat.format(new Date()), false);
                        httpRequest.addHeader("User-Agent", userAgentKeys.buildUserAgent(callerSdkVersionName, callerAppVersionName), true);
                        if (bucketValue.length() > 0) {
                            httpRequest.addHeader("X-Sprint-Bkt", bucketValue, false);
                        }
                        // The method codes map as follows: 0 is GET and 3 is DELETE. With level 4
                        // or higher, 1 is POST and 2 or any other non-negative code is PUT. Below
                        // level 4 those are swapped, so 1 is PUT and 2 is POST.
                        if (requestMethod == 0) {
                            httpRequest.setMethod("GET");
                        } else if (requestMethod == 1) {
                            if (sdkApiLevel >= 4) {
                                httpRequest.setMethod("POST");
                            } else {
                                httpRequest.setMethod("PUT");
                            }
                        } else if (requestMethod == 2) {
                            if (sdkApiLevel >= 4) {
                                httpRequest.setMethod("PUT");
                            } else {
                                httpRequest.setMethod("POST");
                            }
                        } else if (requestMethod == 3) {
                            httpRequest.setMethod("DELETE");
                        } else if (sdkApiLevel >= 4) {
                            httpRequest.setMethod("PUT");
                        } else {
                            httpRequest.setMethod("POST");
                        }
                        // An explicit body is used only when both the body and its content type
                        // are present. The content type is set even if the body is empty, and an
                        // empty body is not attached.
                        if (data.containsKey("smf_request_body") && data.containsKey("smf_request_body_type")) {
                            logger.debug("doHandleRemoteMessage(): Body and content-type specified, so adding to request");
                            httpRequest.addHeader("Content-Type", data.getString("smf_request_body_type"), false);
                            String requestBody = data.getString("smf_request_body");
                            if (!(requestBody == null || requestBody.length() == 0)) {
                                httpRequest.setBody(requestBody);
                            }
                        } else if ("POST".equals(httpRequest.getMethod()) || "PUT".equals(httpRequest.getMethod())) {
                            logger.debug("doHandleRemoteMessage(): Filling in POST parameters from bundle due to lack of a body");
                            // Only an exact match with application/json gives a JSON body; any
                            // other type, including the form-encoded default, gives key=value
                            // pairs.
                            String contentType = data.getString("smf_request_body_type", "application/x-www-form-urlencoded");
                            httpRequest.addHeader("Content-Type", contentType, false);
                            boolean isJson = "application/json".equals(contentType);
                            StringBuilder parameters = new StringBuilder();
                            JSONObject parametersObject = new JSONObject();
                            boolean first = true;
                            Bundle allParameters = new Bundle();
                            // Device identifiers are added after the caller's data, so when a key
                            // appears in both, the identifier value replaces the caller's value.
                            allParameters.putAll(data);
                            allParameters.putAll(deviceIdentifiers);
                            for (String key : allParameters.keySet()) {
                                if (!helper.isSmfParameter(key)) {
                                    String value = allParameters.getString(key);
                                    if (!(key.length() == 0) && !(value == null || value.length() == 0)) {
                                        if (isJson) {
                                            try {
                                                parametersObject.put(key, (Object) value);
                                            } catch (JSONException e) {
                                                Logger2.Companion.error(e, "doHandleRemoteMessage(): Error: %s Failed to add JSON parameter (within %s)", "1021", context.getPackageName());
                                                ErrorReporter.reportError(SmfRequestProcessor.logTag, e, "1021");
                                            }
                                        } else {
                                            // The first flag keeps the separator off the start,
                                            // for example a=1&b=2 and not &a=1&b=2.
                                            if (!first) {
                                                parameters.append("&");
                                            } else {
                                                first = false;
                                            }
                                            try {
                                                parameters.append(URLEncoder.encode(key, "UTF-8"));
                                                parameters.append("=");
                                                parameters.append(URLEncoder.encode(value, "UTF-8"));
                                            } catch (UnsupportedEncodingException e) {
                                                Logger2.Companion.error(e, "doHandleRemoteMessage(): Error: %s Failed to encode parameters (within %s)", "1008", context.getPackageName());
                                                ErrorReporter.reportError(SmfRequestProcessor.logTag, e, "1008");
                                            }
                                        }
                                    }
                                }
                            }
                            // A body is attached only when at least one pair or JSON field was
                            // added; otherwise the POST or PUT is sent without a body.
                            if (isJson && parametersObject.length() > 0) {
                                String json = parametersObject.toString();
                                httpRequest.setBody(json);
                            } else if (!isJson) {
                                String encoded = parameters.toString();
                                if (encoded.length() > 0) {
                                    String encodedBody = parameters.toString();
                                    httpRequest.setBody(encodedBody);
                                }
                            }
                        } else {
                            logger.debug("doHandleRemoteMessage(): Adding parameters to the query string");
                            // The query string is built from the same merged bundle and follows
                            // the same skip rules for SMF keys, empty keys and empty or non-string
                            // values.
                            Bundle queryParameters = new Bundle();
                            queryParameters.putAll(data);
                            queryParameters.putAll(deviceIdentifiers);
                            for (String key : queryParameters.keySet()) {
                                if (!helper.isSmfParameter(key)) {
                                    String value = queryParameters.getString(key);
                                    if (!(key.length() == 0) && !(value == null || value.length() == 0)) {
                                        httpRequest.addParameter(key, value);
                                    }
                                }
                            }
                        }
                        // The header is built only after the method, headers, body and parameters
                        // are set on the request; a null or empty result is answered as
                        // invalid_token with code 1.
                        String authorizationHeader = AuthorizationHeader.create(oauthToken, httpRequest);
                        if (authorizationHeader == null || authorizationHeader.length() == 0) {
                            helper.reply(replyTo, data, MessageHelpers.formatAndNewMessage(Logger2.Companion, "doHandleRemoteMessage(): did not provide token or transaction (within %s)", new Object[]{context.getPackageName()}, 1, "invalid_token"));
                            return;
                        }
                        httpRequest.addHeader("Authorization", authorizationHeader, false);
                        HttpResponse response = httpRequest.send();
                        // A null response is answered as connectivity_failure with code 9; an HTTP
                        // error status is passed to processHttpError, which builds the reply.
                        if (response == null) {
                            helper.reply(replyTo, data, MessageHelpers.formatAndNewMessage(Logger2.Companion, "doHandleRemoteMessage(): response was empty/null (within %s)", new Object[]{context.getPackageName()}, 9, "connectivity_failure"));
                            return;
                        } else if (!response.isSuccessful()) {
                            Logger2.Companion.warn("doHandleRemoteMessage(): Ran into an HTTP error so beginning error processing: %s", response.statusCode);
                            helper.processHttpError(replyTo, data, response);
                            return;
                        } else {
                            String body = response.body;
                            // A successful response with no body gets the generic success payload
                            // instead, so the caller always receives a non-empty reply.
                            if (body == null || body.length() == 0) {
                                response.body = helper.buildSuccessResponse((Bundle) null);
                            }
                            Logger2.Companion.debug("doHandleRemoteMessage(): (within %s) response(%s) = %s", context.getPackageName(), response.statusCode, response.body);
                            helper.reply(replyTo, data, response.body);
                            return;
                        }
                    } else {
                        // Reached when the token is empty or the method code is negative; the
                        // reply is code 3 naming smf_oauth_token.
                        helper.reply(replyTo, data, MessageHelpers.formatAndNewMessage(logger, "doHandleRemoteMessage(): did not provide token or API endpoint (within %s)", new Object[]{context.getPackageName()}, 3, "smf_oauth_token"));
                        return;
                    }
                } else {
                    // A null device identifier bundle ends processing here without a reply from
                    // this method.
                    return;
                }
            }
            case 4: {
                SmfRequestProcessor.MessageDispatcher helper = SmfRequestProcessor.MessageDispatcher;
                Context context = this.owner.context;
                Message message = this.message;
                // Action 4 messages are handled entirely by handleTmoMessage.
                SmfRequestProcessor.MessageDispatcher.handleTmoMessage(helper, context, message);
                return;
            }
            case 5: {
                SmfRequestProcessor.MessageDispatcher helper = SmfRequestProcessor.MessageDispatcher;
                Context context = this.owner.context;
                Message message = this.message;
                // Action 5 messages are handled entirely by handleMyAccountMessage.
                SmfRequestProcessor.MessageDispatcher.handleMyAccountMessage(helper, context, message);
                return;
            }
        }
    }

    /**
     * Stores the three values as they are; no work starts until run is called.
     */
    public MessageTask(int action, SmfRequestProcessor owner, Message message) {
        this.action = action;
        this.owner = owner;
        this.message = message;
    }
}
