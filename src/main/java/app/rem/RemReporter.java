/*
 * Builds and sends event reports, keeping one REMReport for each flow name in a shared static map.
 * startFlowReport or recordAction create a flow's entry and add session actions to it, and each
 * change saves the built report as a JSON backup in Prefs. parseApiResponse and parseErrorResponse
 * write API results into the entry's transaction data. sendReport then fills in device, app and
 * network fields and hands the report to submitReport, which posts it through REMServiceImpl when
 * AppConfig enables sharing for that flow. After a DAT report has failed, later "dat_token"
 * reports are queued in Prefs until a stored retry time has passed, and RemResponseHandler deals
 * with each server reply.
 */
package app.rem;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.commonssdk.models.ConfigService;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.DeviceInfo2;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.remmodule.REMReport;
import com.valsaro.remmodule.REMServiceImpl;

import app.net.AppConfig;

import model.RemResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RemReporter {
    private static final SimpleDateFormat remDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    /**
     * Flow names used for reports; isSharingEnabled also has cases for "dat_certificate" and
     * "update_profile", which are not in this array.
     */
    public static final String[] remFlows = new String[]{
            "bio_push",
            "auth_code",
            "nse_email",
            "access_token",
            "logout",
            "user_profile",
            "first_name",
            "config_service",
            "dat_token",
            "set_bio_enabled"
    };

    /**
     * Keyed by flow name and shared by all callers; an entry is replaced by startFlowReport and
     * removed only by submitReport, after its report has been handed to sendRemReport.
     */
    public static Map<String, REMReport> reports = new ConcurrentHashMap<>();


    /**
     * The argument goes into the flow field, while flowComponent is always "login"; transId starts
     * as the configured API key, and status starts as "failed" until other code changes it.
     */
    public static ReportData newReportData(String flowComponent) {
        String apiKey = AppConfig.INSTANCE.apiKey;
        ReportData data = new ReportData();
        data.ssoTtlRemaining = null;
        data.transId = apiKey;
        data.authParams = null;
        data.flow = flowComponent;
        data.status = "failed";
        data.systemMessage = null;
        data.userMessage = null;
        data.flowComponent = "login";
        data.failureReason = null;
        return data;
    }

    /**
     * Makes a new formatter on each call and sets it to UTC, so the literal Z suffix is correct;
     * for example, 0 gives "1970-01-01T00:00:00.000Z".
     */
    public static String formatTime(long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        AsdkLog.v("Formatted time to: " + sdf.format(timeInMillis));
        return sdf.format(timeInMillis);
    }

    /**
     * Saves the whole report JSON under the backup key plus the flow name, with Prefs adding the
     * environment prefix; RemResponseHandler deletes it after a 200 reply, or after a 401 reply on
     * dat_token; putValue throws if the JSON is empty.
     */
    public static void saveReport(Context context, REMReport report, String flow) throws ASDKException {
        Prefs prefs = new Prefs(context);
        prefs.putValue("com.valsaro.remmodule_BACKUP_REM_REPORT" + flow, report.convertToJsonString());
    }


    // Failed DAT reports are kept as one "~"-separated string, newest first
    public static void queueFailedDatRem(Context context, String report) throws ASDKException {
        Prefs prefs = new Prefs(context);
        String failedRem;
        if (prefs.contains("failed_dat_rem")) {
            // The new report goes in front of what is stored, so with "B~A" stored, queueing "C"
            // stores "C~B~A".
            StringBuilder stringBuilder = new StringBuilder(report).append("~");
            stringBuilder.append(prefs.getValue("failed_dat_rem"));
            failedRem = stringBuilder.toString();
        } else {
            failedRem = report;
        }
        prefs.putValue("failed_dat_rem", failedRem);
    }


    /**
     * Drops actions with an empty payload and creates the flow's entry if needed. It then adds the
     * action and rebuilds and saves the whole report, so the backup always holds the latest list
     * of actions. ASDKException is logged here, not passed on.
     */
    public static synchronized void recordAction(Context context, SessionAction action, String flow) {
        if (action.payload.length() == 0) {
            return;
        }
        if (!reports.containsKey(flow)) {
            reports.put(flow, new REMReport(newReportData(flow)));
        }
        reports.get(flow).sessionActions.add(action);
        try {
            saveReport(context, buildReport(context, getReportData(flow), flow), flow);
        } catch (ASDKException e) {
            AsdkLog.e(e);
        }
    }

    /**
     * Maps each known flow to its AppConfig service switch; any other flow name is treated as
     * enabled.
     */
    public static boolean isSharingEnabled(String flow) {
        boolean sharingEnabled;
        switch (flow) {
            case "dat_certificate":
                sharingEnabled = AppConfig.INSTANCE.isServiceEnabled(ConfigService.ENABLE_REM_DATCERTIFICATE);
                break;
            case "user_profile":
                sharingEnabled = AppConfig.INSTANCE.isServiceEnabled(ConfigService.ENABLE_REM_USERPROFILE);
                break;
            case "update_profile":
                sharingEnabled = AppConfig.INSTANCE.isServiceEnabled(ConfigService.ENABLE_REM_UPDATE_PROFILE);
                break;
            case "dat_token":
                sharingEnabled = AppConfig.INSTANCE.isServiceEnabled(ConfigService.ENABLE_REM_DATTAKEN);
                break;
            case "auth_code":
                sharingEnabled = AppConfig.INSTANCE.isServiceEnabled(ConfigService.ENABLE_REM_AUTHCODE);
                break;
            case "logout":
                sharingEnabled = AppConfig.INSTANCE.isServiceEnabled(ConfigService.ENABLE_REM_LOGOUT);
                break;
            case "access_token":
                sharingEnabled = AppConfig.INSTANCE.isServiceEnabled(ConfigService.ENABLE_REM_ACCESSTOKEN);
                break;
            case "nse_email":
                sharingEnabled = AppConfig.INSTANCE.isServiceEnabled(ConfigService.ENABLE_REM_NSEEMAIL);
                break;
            case "first_name":
                sharingEnabled = AppConfig.INSTANCE.isServiceEnabled(ConfigService.ENABLE_REM_FIRSTNAME);
                break;
            case "set_bio_enabled":
                sharingEnabled = AppConfig.INSTANCE.isServiceEnabled(ConfigService.ENABLE_REM_SETBIOENABLED);
                break;
            case "bio_push":
                sharingEnabled = AppConfig.INSTANCE.isServiceEnabled(ConfigService.ENABLE_REM_BIOPUSH);
                break;
            case "config_service":
                sharingEnabled = AppConfig.INSTANCE.isServiceEnabled(ConfigService.ENABLE_REM_CONFIGSERVICE);
                break;
            default:
                sharingEnabled = true;
                break;
        }
        return sharingEnabled;
    }

    /**
     * Records apiEndTime and returns the built action. When the response has a non-empty
     * error_description or errorCode, the error code is taken from "error", else from
     * "statusCode". The full response, and the request if it parses as JSON, are attached, and the
     * flow's transaction data is updated through parseErrorResponse, with name as the label in its
     * failure reason. Otherwise only a session number and a uuid are kept.
     */
    public static SessionAction parseApiResponse(SessionAction.SessionActionData data, String responseBody, String requestBody, long apiEndTime,
                                                 String name, String flow) throws ASDKException {
        try {
            JSONObject responseJson = new JSONObject(responseBody);
            data.putTime("apiEndTime", apiEndTime);
            if ((responseJson.has("error_description") && responseJson.getString("error_description") != null &&
                    !responseJson.getString("error_description").isEmpty()) || (responseJson.has("errorCode") &&
                    responseJson.getString("errorCode") != null && !responseJson.getString("errorCode").isEmpty())) {
                if (responseJson.has("error")) {
                    data.putString("apiErrorCode", responseJson.getString("error"));
                } else if (responseJson.has("statusCode")) {
                    data.putString("apiErrorCode", responseJson.getString("statusCode"));
                }
                data.putNestedObject("apiResponseBody", "responseBody", responseJson);
                // A request body that is not JSON is only logged, so the error report still goes
                // out with just the response attached.
                try {
                    JSONObject request = new JSONObject(requestBody);
                    data.putNestedObject("apiRequest", "requestBody", request);
                } catch (Exception e) {
                    AsdkLog.d("unable to parse request to json.");
                }
                parseErrorResponse(responseBody, name, flow);
                return data.build();
            }

            if (responseJson.has("session_number")) {
                data.putNested("apiResponseBody", "sessionNumber", responseJson.getString("session_number"));
            }
            if (responseJson.has("uuid")) {
                data.putNested("apiResponseBody", "uuid", responseJson.getString("uuid"));
            } else if (responseJson.has("user_id")) {
                data.putNested("apiResponseBody", "uuid", responseJson.getString("user_id"));
            }
        } catch (JSONException exception) {
            // Any JSONException, whether from parsing the body or a later getString, stores the
            // raw body instead; when the body is not JSON, apiEndTime is never recorded.
            data.putNested("apiResponseBody", "response", responseBody);
        }
        return data.build();
    }

    /**
     * Returns silently when there is no context, no entry for the flow, or no recorded actions, so
     * a flow without actions never posts. Otherwise the report is built and handed to
     * submitReport.
     */
    public static synchronized void sendReport(Context context, ReportData transactionReportData,
                                               String source,
                                               String flow) throws ASDKException {
        if (context == null) {
            return;
        }
        if (!reports.containsKey(flow)) {
            AsdkLog.d("remReport map does not contain the flow specified, report not generated");
            return;
        }
        if (reports.get(flow).sessionActions.isEmpty()) {
            AsdkLog.d("Session actions list is empty, report not generated");
            return;
        }
        REMReport report = buildReport(context, transactionReportData, flow);
        submitReport(context, report, source, flow);
    }

    public static synchronized void sendReportForFlow(Context context, String source, String flow) throws ASDKException {
        // Uses the entry's own transaction data, so the report reflects everything
        // parseErrorResponse and the other methods have stored.
        sendReport(context, getReportData(flow), source, flow);
    }

    /**
     * For a known flow it returns that entry's own transactionInfo, creating it if absent, so
     * changes to the result go into the report. For an unknown flow it returns a new ReportData
     * that is stored nowhere.
     */
    public static ReportData getReportData(String flowComponent) {
        REMReport remReport = reports.get(flowComponent);
        if (remReport != null) {
            if (remReport.transactionInfo == null) {
                remReport.transactionInfo = new ReportData();
            }
            return remReport.transactionInfo;
        }
        return new ReportData();
    }

    /**
     * Returns the entry's own list, so changes to it alter the report; for an unknown flow it
     * returns a new empty list that is not stored.
     */
    public static synchronized List<SessionAction> getActions(String flow) {
        return reports.containsKey(flow) ? reports.get(flow).sessionActions : new ArrayList<>();
    }

    /**
     * With no entry for the flow, the given data goes into a new REMReport that is not put in the
     * map. With an entry, the entry's transactionInfo is filled in place of the argument.
     */
    public static synchronized REMReport buildReport(Context context, ReportData data, String flow) throws ASDKException {
        REMReport report;
        if (!reports.containsKey(flow)) {
            report = new REMReport(data);
        } else {
            report = reports.get(flow);
            if (report.transactionInfo == null) {
                report.transactionInfo = new ReportData();
            }
            data = report.transactionInfo;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A type of 1 is ConnectivityManager.TYPE_WIFI; anything else, including no active
        // network, is reported as "mobile".
        boolean isConnectedThroughWifi = activeNetworkInfo != null && activeNetworkInfo.getType() == 1 && activeNetworkInfo.isConnected();
        data.networkType = isConnectedThroughWifi ? "wifi" : "mobile";
        try {
            // getPackageInfo is the call that can throw NameNotFoundException; if it does, none of
            // the assignments after it in this block run.
            data.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String apiKey = AppConfig.INSTANCE.apiKey;
            if (apiKey != null) {
                data.transId = apiKey;
            } else {
                data.transId = data.transId;
            }
            // A new random sdkId on every build, so each rebuild and each saved backup carries a
            // different value.
            data.sdkId = UUID.randomUUID().toString();
            String clientId = null;
            if (data.authParams != null) {
                clientId = data.authParams.get("client_id");
            }
            // When auth params are missing or have no client_id, the configured base URL is used
            // as the client id.
            if (clientId == null || clientId.isEmpty()) {
                clientId = AppConfig.INSTANCE.baseUrl;
            }
            data.clientId = clientId;
            // transEnd is stamped again on every build from the cached network time, so it shows
            // the most recent build, not the first one.
            data.transEnd = formatTime(NetworkTime.getInstance(context).getCachedTime());
            data.appName = DeviceInfo2.getAppName(context);
            data.microServiceEnv = AppConfig.INSTANCE.environment.toLowerCase();
            // Only a "dat" flow component keeps whatever keepMeLoggedIn was set to; every other
            // component reports "false".
            if (!"dat".equals(data.flowComponent)) {
                data.keepMeLoggedIn = String.valueOf(false);
            }
            data.isDeviceBioCapable = String.valueOf(BasUtils.isBiometricAuthAvailable(context));
            data.isDeviceBioEnrolled = String.valueOf(BasUtils.hasEnrolledBiometric(context));
            data.isDeviceBioRegistered = String.valueOf(false);
            data.biometryType = BasUtils.getBiometryTypes(context).toLowerCase();
            data.isPushNotificationEnabled = String.valueOf(DeviceInfo2.areNotificationsEnabled(context));
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            AsdkLog.e(nameNotFoundException);
        }
        // Needed in the case with no entry, where data is not yet attached to the new report.
        report.transactionInfo = data;
        return report;
    }

    /**
     * When sharing is off, the actions are cleared but the entry stays, so a later sendReport
     * returns early on the empty list. When sharing is on, the entry is removed once sendRemReport
     * returns, before the reply is handled.
     */
    public static synchronized void submitReport(Context context, REMReport report, String source, String flow) throws ASDKException {
        if (!isSharingEnabled(flow)) {
            AsdkLog.i(flow.toUpperCase() + " Rem Report is not sharing to Server: Config Service says NO");
            if (reports.get(flow) != null && reports.get(flow).sessionActions != null) {
                reports.get(flow).sessionActions.clear();
            }
        } else {
            try {
                sendRemReport(context, report.convertToJsonString(), source, flow);
                reports.remove(flow);
            } catch (ASDKException e) {
                AsdkLog.e(e);
            }
        }
    }


    /**
     * Checks the sharing switch again because RemResponseHandler and this method's own recursion
     * call it directly, not through submitReport.
     */
    public static synchronized void sendRemReport(Context context, String body, String source, String flow) {
        if (!isSharingEnabled(flow)) {
            AsdkLog.i(flow.toUpperCase() + " Rem Report is not sharing to Server: Config Service says NO");
            if (reports.get(flow) != null && reports.get(flow).sessionActions != null) {
                reports.get(flow).sessionActions.clear();
            }
        } else {
            try {
                Prefs prefs = new Prefs(context);
                // Read directly from preferences with the environment prefix added by hand,
                // matching the keys Prefs and RemResponseHandler write; the defaults are false and
                // 0.
                boolean failed = prefs.preferences.getBoolean(AppConfig.INSTANCE.environment + "is_dat_rem_failed", false);
                if (flow.equals("dat_token") && failed) {
                    long nextTime = prefs.preferences.getLong(AppConfig.INSTANCE.environment + "NEXT_DAT_REM_TIME", 0);
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(nextTime);
                    long cTime = NetworkTime.getInstance(context).getCachedTime();
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(cTime);

                    // Until the retry time has passed, DAT reports are only queued
                    if (!calendar.after(cal)) {
                        queueFailedDatRem(context, body);
                        return;
                    }
                    String value = prefs.getValue("failed_dat_rem");

                    // The stored string is newest first; with "C~B~A", C is removed for sending,
                    // and B and then A are queued again through the prepending method, which
                    // stores "A~B".
                    ArrayList<String> list = new ArrayList<>(Arrays.asList(value.split("~")));
                    // The flag is cleared before the recursive send, so that call skips this
                    // branch and posts C at once; after it, the current body is posted too.
                    prefs.putBoolean("is_dat_rem_failed", false);
                    String report = list.remove(0);
                    prefs.remove("failed_dat_rem");
                    for (String item : list) {
                        queueFailedDatRem(context, item);
                    }
                    sendRemReport(context, report, source, flow);
                }
                // The parsed body is used only for the pretty-printed log, but a body that is not
                // JSON throws here and is caught below, so nothing is posted.
                JsonObject object = JsonParser.parseString(body).getAsJsonObject();
                AsdkLog.i("Sharing " + flow.toUpperCase() + " Rem Report to Server: Config Service says YES: \n" + new GsonBuilder().setPrettyPrinting().create().toJson(object));
                // This local name hides the static map for the rest of the block.
                Observable<RemResponse> reports = new REMServiceImpl().sendREMReport(body, context, source);
                // Replies are delivered by posting to the main looper. Success values go to a
                // RemResponseHandler that holds the same prefs, flow and body. Errors are only
                // logged, so a failed request does not queue the report.
                reports.observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post)).subscribe(new RemResponseHandler(prefs, flow, context, source, body)::accept,
                        throwable -> AsdkLog.v("sendRemReport Exception: %s", throwable));
            } catch (Exception e) {
                AsdkLog.v("sendRemReport Exception: %s", e);
            }
        }
    }


    /**
     * Stamps transStart and replaces any existing entry, dropping its actions. buildReport then
     * finds this new entry and fills the same data, and the result is saved as the backup. Any
     * exception is logged.
     */
    public static void startFlowReport(Context context, String flowComponent, ReportData data) {
        try {
            data.transStart = formatTime(NetworkTime.getInstance(context).getCachedTime());
            reports.put(flowComponent, new REMReport(data));
            saveReport(context, buildReport(context, data, flowComponent), flowComponent);
        } catch (Exception e) {
            AsdkLog.e(e);
        }
    }


    /**
     * Here "flow" is only a label in the failure reason; flowComponent is the map key.
     * systemMessage is the first non-empty value of error, error_code or errorCode. userMessage
     * comes from error_description or errorDescription. For example,
     * {"error":"x","error_description":"Bad"} with label "Token" gives systemMessage "x" and
     * failureReason "Token API returned: Bad".
     */
    public static void parseErrorResponse(String payload, String flow, String flowComponent) {
        try {
            if (!reports.containsKey(flowComponent)) {
                reports.put(flowComponent,
                        new REMReport(newReportData(flowComponent)));
            }
            ReportData data = getReportData(flowComponent);
            // Set before parsing, so a payload that is not JSON still leaves the flow marked as
            // failed.
            data.status = "failed";
            JSONObject object = new JSONObject(payload);
            if (object.has("error") && object.getString("error") != null &&
                    !object.getString("error").isEmpty()) {
                data.systemMessage = object.getString("error");
            } else if (object.has("error_code") && object.getString("error_code") != null &&
                    !object.getString("error_code").isEmpty()) {
                data.systemMessage = object.getString("error_code");
            } else if (object.has("errorCode") && object.getString("errorCode") != null &&
                    !object.getString("errorCode").isEmpty()) {
                data.systemMessage = object.getString("errorCode");
            } else {
                data.systemMessage = null;
            }
            if (object.has("error_description") && object.getString("error_description") != null &&
                    !object.getString("error_description").isEmpty()) {
                data.userMessage = object.getString("error_description");
                data.failureReason = flow + " API returned: " + object.getString("error_description");
            } else if (object.has("errorDescription") && object.getString("errorDescription") != null &&
                    !object.getString("errorDescription").isEmpty()) {
                data.userMessage = object.getString("errorDescription");
                data.failureReason = flow + " API returned: " + object.getString("errorDescription");
            } else {
                // failureReason is left unchanged when there is no description, so an earlier
                // reason stays in place.
                data.userMessage = null;
            }
            // getReportData already returned this entry's own object, so this assignment changes
            // nothing when the entry exists.
            reports.get(flowComponent).transactionInfo = data;
        } catch (JSONException e) {
            AsdkLog.e("Exception : %s", e.getMessage());
        }
    }

}
