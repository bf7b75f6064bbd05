package com.valsaro.datsdk.networkauth;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import app.rem.RemReporter;
import app.rem.ReportData;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.sessionaction.SessionAction.SessionActionData;
import com.valsaro.datsdk.kiss.KissProcessor;
import com.valsaro.datsdk.networkauth.models.NDASAuthenticateErrorResponseV1;
import com.valsaro.datsdk.networkauth.models.NDASAuthenticateSuccessResponseV1;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorResponse;

/**
 * An abstraction of the Network Auth request/api to allow for file separation and easier
 * management and reporting of states for any given Network Auth request.
 */
public abstract class NetworkAuthReporter extends ContextAuthBase {

    public final SessionActionData sessionAction = new SessionActionData();


    public NetworkAuthReporter(Context context) {
        super(context);
    }

    /**
     * Call this method when an exception is caught.
     * Marks the network auth report as failed, fills in its error fields if they are not set yet
     * and records the crash details unless the same stack trace was already recorded.
     * @param e - the caught exception
     * @throws ASDKException
     */
    public final void reportCrash(ASDKException e) throws ASDKException {
        // Status is set to failed before getNetworkTime, so it stays failed even if that call
        // throws.
        RemReporter.getReportData("network_auth_token").status = "failed";
        long authTime = getNetworkTime();
        ReportData reportData = RemReporter.getReportData("network_auth_token");
        reportData.status = "failed";
        String apiRoute = (String) sessionAction.values.get("apiRoute");
        String apiErrorCode = e.getCode();

        // Set the error-related fields only if the programmer hasn't set it already along the way.
        if (reportData.failureReason == null || reportData.failureReason.isEmpty()) {

            // A null message becomes an empty string so the failure reason never contains "null".
            String e_message = e.getMessage() == null ? "" : e.getMessage();
            StackTraceElement[] stackTrace = e.getStackTrace();
            String errorLoc = "";
            for (int i = 0; i < stackTrace.length; i++) {
                StackTraceElement element =  stackTrace[i];
                // The first frame from a com.valsaro class is used as the location; if none
                // matches it stays empty.
                if (element.toString().startsWith("com.valsaro")) {
                    errorLoc = element.toString();
                    break;
                }
            }
            AsdkLog.e("CheckedException Stacktrace: " + Arrays.toString(stackTrace));
            String apiErrorText = "";
            if (apiRoute != null) {
                // Only the part of the route after the domain is reported
                String path = apiRoute;
                try {
                    path = Uri.decode(path);
                    URL url = new URL(path);
                    String authority = url.getAuthority();
                    path = path.substring(path.indexOf(authority) + authority.length());
                } catch (MalformedURLException ex) {
                    AsdkLog.e(ex, "while trying to create URL object for %s", path);
                }
                apiErrorText = path +
                        " API returned: ";
            }
            String failureReason = apiErrorText + e_message + ". At: " + errorLoc;
            // The error code goes on the session action only when a route was known.
            if (!apiErrorText.isEmpty()) {
                sessionAction.putString("apiErrorCode", apiErrorCode);
            }
            reportData.systemMessage = apiErrorCode;
            reportData.userMessage = e.getMessage();
            reportData.failureReason = failureReason;
        }
        String exceptionCallStack = "";
        // This is the Base64 text of the full stack trace, not a digest, so equal traces give
        // equal strings.
        String callStackHash = Base64.encodeToString(Log.getStackTraceString(e).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Locks on RemReporter.class while reading the recorded actions, so the list is not read
        // while this block runs for another reporter.
        synchronized (RemReporter.class) {
            // Look for the most recently recorded stack trace
            List<SessionAction> actions = RemReporter.getActions("network_auth_token");
            // Walks backwards so the most recent recorded trace is found first.
            for (int i = actions.size() - 1; i >= 0; i--) {
                exceptionCallStack = actions.get(i).payload.optString("crashCallStackTrace");
                if (!exceptionCallStack.isEmpty()) {
                    break;
                }
            }
        }
        // Record the crash only if this stack trace differs from the last recorded one
        if (!callStackHash.equals(exceptionCallStack)) {
            // A repeated identical trace is not recorded again, but the action itself is still
            // recorded below.
            sessionAction.putString("crashCallStackTrace", callStackHash);
            sessionAction.putTime("crashTime", authTime);
        }
        RemReporter.recordAction(context, sessionAction.build(), "network_auth_token");
    }

    /**
     * Creates a new action for this request with the timestamp with the api route and which api provider
     * This method should be called before a request/api call
     * @param apiRoute - api url
     * @param apiProvider - type of api provider
     */
    public final void startApiCall(@NotNull String apiRoute, String apiProvider, long authTime) {
        sessionAction.putString("apiRoute", apiRoute);
        sessionAction.putString("apiProvider", apiProvider);
        sessionAction.putTime("apiStartTime", authTime);
    }

    /**
     * Adds to the existing action of this request with the timestamp and response/results of the request
     * This method should be called after a request/api call
     * @param reportStatus - text put in front of the failure reason
     * @param requestBody - body of the request
     * @param responseBody - body of the response
     * @param responseCode - response or status code
     * @param authTime - timestamp
     * @throws ASDKException
     */
    public final void finishApiCall(String reportStatus, String requestBody, String responseBody, int responseCode, long authTime) throws ASDKException {
        // Only the end time and status are added here; the route and start time come from
        // startApiCall on the same sessionAction.
        final ReportData reportData = RemReporter.getReportData("network_auth_token");
        sessionAction.putTime("apiEndTime", authTime);
        sessionAction.putString("apiHttpStatus", String.valueOf(responseCode));

        String code = "";
        String message = "";
        try {
            JSONObject jResponseBody = new JSONObject(responseBody);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // The session number is recorded only when both fields exist and session_id is not
                // empty.
                if (jResponseBody.has("authorization_code") && jResponseBody.has("session_id")) {
                    String sessionID = jResponseBody.getString("session_id");
                    if (sessionID != null && sessionID.length() != 0) {
                        NDASAuthenticateSuccessResponseV1 success = KissProcessor.INSTANCE.getGson().fromJson(responseBody, NDASAuthenticateSuccessResponseV1.class);
                        sessionAction.putNested("apiResponseBody", "sessionNumber", success.getSession_id());
                    }
                }
                // A 200 response clears any earlier error fields, even if reportCrash set them
                // before.
                reportData.status = "success";
                reportData.systemMessage = null;
                reportData.userMessage = null;
                reportData.failureReason = null;
            }
            else {
                if (jResponseBody.has("sys_error_code") || jResponseBody.has("status")) {
                        NDASAuthenticateErrorResponseV1 error = KissProcessor.INSTANCE.getGson().fromJson(responseBody, NDASAuthenticateErrorResponseV1.class);
                        // The description is preferred; the system error code is the fallback, and
                        // the message stays empty if both are missing.
                        if (error.getError_description() == null || error.getError_description().length() == 0) {
                            message = (error.getSys_error_code() == null) ? message: error.getSys_error_code();
                        }
                        else {
                            message = error.getError_description();
                        }
                        code = error.getError_code();
                    }
                else if (jResponseBody.has("error")) {
                    ErrorResponse error = KissProcessor.INSTANCE.getGson().fromJson(responseBody, ErrorResponse.class);
                    message = error.getError_description();
                    code = error.getError();
                }
                // Any non-200 status is reported as failed, even if the body matches neither error
                // shape.
                reportData.status = "failed";
                reportData.systemMessage = code;
                reportData.userMessage = message;
                reportData.failureReason = reportStatus + " API returned: " + message;
                sessionAction.putString("apiErrorCode", code);
                // The request body must also be JSON; if either body fails to parse, the catch
                // below records the raw response instead.
                sessionAction.putNestedObject("apiResponseBody", "responseBody", new JSONObject(responseBody));
                sessionAction.putNestedObject("apiRequest", "requestBody", new JSONObject(requestBody));
            }
        } catch (JSONException ex) {
            // On a parse failure the report data is left as it was and only the raw response is
            // added.
            sessionAction.putNested("apiResponseBody", "response", responseBody);
        }
        RemReporter.recordAction(context, sessionAction.build(), "network_auth_token");
    }
}
