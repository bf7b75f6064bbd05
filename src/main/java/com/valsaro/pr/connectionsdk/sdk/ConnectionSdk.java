/*
 * Process-wide static settings and helpers for the connection library: the app context, auth
 * token, dat token, trace id, app identity and a post counter, which other classes read through
 * these getters. initializeSdk must run first. It stores the application context, accepts an auth
 * token only if it is a live JWT, swaps in a new dat, and starts the IO manager and event
 * collector. Token checks decode JWTs and compare the exp claim with the clock, skipping the
 * expiry test when automatic date/time is off. Signing helpers gather a connection's request
 * headers for the PopSigner, and a few flags forward to the debug log, event history and event
 * storage.
 */
package com.valsaro.pr.connectionsdk.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.popsigning.PopSigner;
import com.valsaro.pr.androidcommon.jwt.JwtDecoder;
import com.valsaro.pr.androidcommon.jwt.model.Jwt;
import com.valsaro.pr.connectionsdk.debug.model.TransactionRepository;
import com.valsaro.pr.connectionsdk.sdk.util.OnewayBus;
import com.valsaro.pr.eventcollector.EventCollector;
import com.valsaro.pr.eventcollector.history.EventCollectorHistory;
import com.valsaro.pr.eventcollector.utils.CsdkLog;
import com.valsaro.pr.eventcollector.utils.DeviceSettings;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("WeakerAccess")
public class ConnectionSdk {

    /**
     * The single instance, created by initializeSdk; the constructor refuses to run once this is
     * set.
     */
    public static ConnectionSdk instance;

    public static OnewayBus debugBus;

    /**
     * Sent as X-Dat; replaced only by a non-empty value in initializeSdk and cleared by
     * clearTokens.
     */
    public static String datString;

    /**
     * Kept only when validAuthorizationToken accepts it during initialization, so a bad token
     * leaves the previous one in place.
     */
    public static String authToken;

    /**
     * Set once by setLaunchId; getTraceId throws while it is null.
     */
    public static String traceId;

    public static String applicationLanguage = Locale.getDefault().toString();

    public static String applicationVersionName = "Set to app version name";

    /**
     * Exposed as a string through getApplicationVersionCode; 0 until set.
     */
    public static int applicationVersionCode;

    public static String applicationPackageId = "Set to app package id";

    public static PopSigner popSigner = new PopSigner();

    /**
     * Application context from initializeSdk; while it is null, TransactionRepository only logs
     * errors and the token checks never bypass expiry.
     */
    public static Context context;

    /**
     * Per-launch request sequence: incremented as analytics requests are prepared and reset to 0
     * by setLaunchId.
     */
    public static long postCounter = 0;

    public static PristineEnvironment pristineEnvironment = null;
    
    public static boolean droppingEvents = false;

    /**
     * ConnectionSdk constructor, throws an exception if an instance already exists
     */
    public ConnectionSdk() {
        ConnectionSdk existing;
        synchronized (this) {
            existing = instance;
        }
        // initializeSdk constructs before it assigns instance, so its own first call passes this
        // check; any later direct construction throws.
        if (existing != null) {
            throw new RuntimeException("Use initializeSdk() only to create instance of ConnectionSdk.");
        }
    }

    public static boolean csdkBusy() {
        return IOManager.getIOManagerBusy();
    }

    /**
     * First call to be made to the library.
     *
     * @param appContext application context
     * @param authToken authorization token
     * @param datString dat string
     */
    public static synchronized ConnectionSdk initializeSdk(Context appContext, String authToken, String datString) {
        // Rejects a null context before any state changes.
        if (isContextNull(appContext)) {
            throw new IllegalStateException("A valid context must be provided for CSDK to operate properly.");
        }
        // Created once; later calls only refresh the context and tokens.
        if (instance == null) {
            instance = new ConnectionSdk();
        }
        context = appContext.getApplicationContext();
        // An empty, undecodable or expired token is ignored, keeping whatever token was stored
        // before.
        if (validAuthorizationToken(authToken)) {
            ConnectionSdk.authToken = authToken;
        }

        // A null or empty dat leaves the stored one. Example: a first call with dat A stores it
        // without resuming, since the old value is null. A later call with B while the app is not
        // in the foreground stores B and resumes analytics, and passing A again changes nothing
        // more.
        if (datString != null && !datString.isEmpty()) {
                String oldDat = ConnectionSdk.datString;
                ConnectionSdk.datString = datString;
                if (!appInForeground()) {
                    // A changed dat while not in the foreground resumes sending analytics.
                    if (oldDat != null && !oldDat.equals(datString)) {
                        EventCollector.resumeSendingAnalytics();
                    }
                }
        }

        // Lazily launch the IOManager.
        IOManager.getInstance();
        // Uses the application context stored above.
        EventCollector.getEventCollector(context);
        return instance;
    }

    /**
     * Fails fast on null with the same IllegalStateException message as the three-argument form.
     */
    public static ConnectionSdk initializeSdk(Context context) throws IllegalStateException {
        if (context == null) {
            throw new IllegalStateException("A valid context must be provided for CSDK to operate properly.");
        }
        return initializeSdk(context, null, null);
    }

    public static ConnectionSdk initializeSdk(Context context, String datString) {
        return initializeSdk(context, null, datString);
    }

    /**
     * Without a body, the request target includes the full URL. With a body, the target is built
     * with a null URI and the body is signed instead. Both paths log the gathered headers at
     * verbose level.
     */
    public static String signDeleteWithPopBase64(HttpURLConnection connection, String body) throws Exception {
        if(body == null || body.isEmpty()) {
            String uri = connection.getURL().toString();
            HashMap<String, String> targetHeaders = collectRequestHeaders(connection);
            final String verb = "DELETE";
            popSigner.putRequestTarget(targetHeaders, verb, uri);
            AsdkLog.v(verb + " pop_sign url : " + uri);
            AsdkLog.v(verb + " pop_sign headers : " + targetHeaders);
            return popSigner.httpUtils.buildPopWithBase64(targetHeaders, null, AsdkContextProvider.context);
        }
        final String verb = "DELETE";
        HashMap<String, String> targetHeaders = collectRequestHeaders(connection);
        popSigner.putRequestTarget(targetHeaders, verb, null);
        AsdkLog.v(verb + " pop_sign headers : " + targetHeaders);
        AsdkLog.v(verb + " pop_sign body : " + body);
        return popSigner.httpUtils.buildPopWithBase64(targetHeaders, body, AsdkContextProvider.context);
    }

    /**
     * Headers come from PopSigner.collectHeaders rather than collectRequestHeaders; no body is
     * signed.
     */
    public static String signGetWithPopBase64(HttpURLConnection connection) throws Exception {
        return popSigner.httpUtils.buildPopWithBase64(popSigner.collectHeaders(connection, true,true), null, AsdkContextProvider.context);
    }

    /**
     * Gathers headers the same way as GET, with the body included in the signature.
     */
    public static String signPostWithPopBase64(HttpURLConnection connection, String body) throws Exception {
        return popSigner.httpUtils.buildPopWithBase64(popSigner.collectHeaders(connection, true, true), body, AsdkContextProvider.context);
    }


    /**
     * Works like DELETE with a body: the target is built with a null URI, headers and body are
     * logged, then signed.
     */
    public static String signPutWithPopBase64(HttpURLConnection connection, String body) throws Exception {
        final String verb = "PUT";
        HashMap<String, String> targetHeaders = collectRequestHeaders(connection);
        popSigner.putRequestTarget(targetHeaders, verb, null);
        AsdkLog.v(verb + " pop_sign headers : " + targetHeaders);
        AsdkLog.v(verb + " pop_sign body : " + body);
        return popSigner.httpUtils.buildPopWithBase64(targetHeaders, body, AsdkContextProvider.context);
    }

    /**
     * String is final and not a Context, so the instanceof branch cannot match a Context and this
     * reduces to a null check.
     */
    private static boolean isContextNull(Context value) {
        return (value != null && (Object) value instanceof String)
                ? StringUtils.isBlank((String) (Object) value) : (value == null);
    }

    /**
     * Checks the currently stored token.
     */
    public static boolean validAuthorizationToken() {
        return validAuthorizationToken(authToken);
    }

    /**
     * Null or empty gives false, as does a token decodeJwt cannot parse. With a context and
     * automatic date/time turned off, any decodable token passes; otherwise the exp claim must be
     * strictly after now. Synchronized on the class, so it shares the lock with the other token
     * accessors.
     */
    public static synchronized boolean validAuthorizationToken(String value) {
        boolean privateFail;
        if (value != null) {
            privateFail = value.length() == 0;
        } else {
            privateFail = true;
        }
        if (!privateFail) {
            Jwt jwt = decodeJwt(value);
            if (jwt == null) {
                return false;
            }
            // bypass expiry when automatic date/time is disabled
            if (context != null && DeviceSettings.isAutoDateTimeSettingsDisabled(context)) {
                CsdkLog.d("AutoDateTimeSetting is disabled, bypassing JWT expiry validation");
                return true;
            }
            return (!isExpired(jwt, 0L));
        }
        return false;
    }

    /**
     * Null for a token that is not a well-formed JWT.
     */
    public static Jwt decodeJwt(String token) {
        try {
            return JwtDecoder.INSTANCE.fromEncodedString(token);
        } catch (Exception e) {
            CsdkLog.e("Cannot decode JWT: " + e.getMessage());
            return null;
        }
    }

    /**
     * True when the token's exp claim (seconds) is at or before now plus the leeway.
     */
    public static boolean isExpired(Jwt jwt, long leewaySeconds) {
        // Example: exp 1000 and now 999999 ms gives 999 seconds, so 1000 <= 999 is false and the
        // token is live. At 1000000 ms, 1000 <= 1000 makes it expired. The division truncates to
        // whole seconds.
        return jwt.getPayload().getExp() <= System.currentTimeMillis() / 1000L + leewaySeconds;
    }

    public static String getApplicationLanguage() {
        return applicationLanguage;
    }

    public static void setApplicationLanguage(String applicationLanguage) {
        ConnectionSdk.applicationLanguage = applicationLanguage;
    }

    /**
     * Returns the decimal text of the int, e.g. "0" when it was never set.
     */
    public static String getApplicationVersionCode() {
        return String.valueOf(ConnectionSdk.applicationVersionCode);
    }

    public static void setApplicationVersionCode(int applicationVersionCode) {
        ConnectionSdk.applicationVersionCode = applicationVersionCode;
    }

    public static String getApplicationVersionName() {
        return applicationVersionName;
    }

    public static void setApplicationVersionName(String applicationVersionName) {
        ConnectionSdk.applicationVersionName = applicationVersionName;
    }

    public static String getApplicationPackageId() {
        return applicationPackageId;
    }

    public static void setApplicationPackageId(String applicationPackageId) {
        ConnectionSdk.applicationPackageId = applicationPackageId;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The debug flag lives in TransactionRepository.
     */
    public static boolean getDebug() {
        return TransactionRepository.isDebugEnabled();
    }

    /**
     * public method to set debug property
     *
     * @param value debug value
     */
    public static void setDebug(boolean value) {
        // TransactionRepository enables file logging on a change to true and otherwise deletes the
        // log file; event history receives the same value.
        TransactionRepository.setIsDebugEnabled(value);
        EventCollectorHistory.setIsDebugEnabled(value);
    }

    /**
     * These three always return false, whatever the inject percentage.
     */
    public static boolean getInjectError() {
        return false;
    }

    public static boolean getToggleInjectError() {
        return false;
    }

    public static boolean toggleInjectError() {
        return false;
    }

    /**
     * The error-injection percentage is kept by NetworkCallable; this getter and the setter below
     * only forward to it.
     */
    public static int getInjectErrorPercent() {
        return NetworkCallable.getInjectErrorPercentage();
    }

    public static void setInjectErrorPercentage(int injectPercent) {
        NetworkCallable.setInjectErrorPercentage(injectPercent);
    }

    /**
     * getter for the debug event bus
     *
     * @return returns debug bus
     * @see ConnectionSdk#getDebug() for info about how debug setting is obtained
     */
    public static OnewayBus getDebugBus() {
        // Created on the first call and reused afterwards.
        if (debugBus == null) {
            debugBus = new OnewayBus();
        }
        return debugBus;
    }

    /**
     * public static getter for mTraceId
     *
     * @return trace id
     * @throws IllegalStateException if setLaunchId hasn't been called  (getTraceId won't
     *                               return null).
     */
    public static String getTraceId() throws IllegalStateException {
        if (traceId == null) {
            throw new IllegalStateException("Ensure setLaunchId() is called before ConnectionSDK usage.");
        }
        return traceId;
    }

    public static void deleteAndPreventStorageOfEvents() {
        // The flag is set before the delete, so isDroppingEvents already reports true while
        // existing events are removed.
        preventStorageOfEvents();
        deleteExistingEvents();
    }

    /**
     * public static setter for mTraceId. If trace ID is already set (is not null),
     * then we do not change it.  We simply reset the post counter to 0, this is used to count posts
     * during a single app launch.
     *
     * @param value trace id
     */
    public static void setLaunchId(String value) {
        // A null value while unset leaves traceId null, so getTraceId keeps throwing.
        if (traceId == null) {
            traceId = value;
        }

        // reset post counter, it's independent of whether or not 
        // trace id is being set, since trace id might not get set if already set. 
        postCounter = 0;
    }

    public static String getDatString() {
        synchronized(ConnectionSdk.class) {
            return datString;
        }
    }

    /**
     * Same rules as validAuthorizationToken, applied to the stored dat: null or undecodable is
     * false, disabled automatic date/time accepts any decodable token, and otherwise exp must be
     * in the future.
     */
    public static boolean hasValidDat() {
        synchronized(ConnectionSdk.class) {
            if (datString != null) {
                Jwt jwt = decodeJwt(datString);
                if (jwt == null) {
                    return false;
                }
                if (context != null && DeviceSettings.isAutoDateTimeSettingsDisabled(context)) {
                    CsdkLog.d("AutoDateTimeSetting is disabled, bypassing JWT expiry validation");
                    return true;
                }
                return (!isExpired(jwt, 0L));
            }
            return false;
        }
    }

    public static PristineEnvironment getPristineEnvironment() {
        synchronized(ConnectionSdk.class) {
            return pristineEnvironment;
        }
    }

    public static void setPristineEnvironment(PristineEnvironment environment) {
        synchronized(ConnectionSdk.class) {
            pristineEnvironment = environment;
        }
    }

    public static String getAuthTokenString() {
        synchronized(ConnectionSdk.class) {
            return authToken;
        }
    }

    public static void clearAuthToken(){
        authToken = null;
    }

    /**
     * With traceId cleared, the next setLaunchId call can store a new value.
     */
    public static void clearTraceId(){
        traceId = null;
    }

    /**
     * Leaves traceId, context and the post counter untouched.
     */
    public static void clearTokens() {
        authToken = null;
        datString = null;
    }

    /**
     * This pair reads and writes the version name, not the numeric version code.
     */
    @Deprecated
    public static String getAppVersionCode() {
        return applicationVersionName;
    }


    @Deprecated
    public static void setAppVersionCode(String applicationVersionCode) {
        ConnectionSdk.applicationVersionName = applicationVersionCode;
    }


    /**
     * This pair reads and writes the package id.
     */
    @Deprecated
    public static String getAppName() {
        return applicationPackageId;
    }


    @Deprecated
    public static void setAppName(String app_Name) {
        ConnectionSdk.applicationPackageId = app_Name;
    }

    /**
     * Joins repeated values of one header with a comma and space, e.g. Accept set to a and then
     * added as b becomes "a, b". A null connection gives an empty map. getRequestProperties throws
     * IllegalStateException once the connection is connected, so call this before connecting.
     */
    public static HashMap<String, String> collectRequestHeaders(HttpURLConnection request) throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        if (request != null) {
            for (Map.Entry<String, List<String>> entry : request.getRequestProperties().entrySet()) {
                for (String value : entry.getValue()) {
                    String temp = headers.get(entry.getKey());
                    if (temp == null) {
                        headers.put(entry.getKey(), value);
                    } else {
                        headers.put(entry.getKey(), temp + ", " + value);
                    }
                }
            }
        }
        return headers;
    }

    public static boolean appInForeground() {
        // getMyMemoryState fills the info for the current process. Only IMPORTANCE_FOREGROUND
        // counts, so a visible but not foreground process returns false.
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        return myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static void deleteExistingEvents() {
        // Looks up the event collector with the stored application context.
        EventCollector.getEventCollector(context).deleteAllEventsInDatabase();
    }
    
    public static boolean isMainThread() {
        // True only on the thread bound to the main Looper.
        return Looper.getMainLooper().isCurrentThread();
    }

    public static void preventStorageOfEvents() {
        droppingEvents = true;
    }
    
    public static void resumeStorageOfEvents() {
        droppingEvents = false;
    }
    
    public static boolean isDroppingEvents() {
        return droppingEvents; 
    }

}
