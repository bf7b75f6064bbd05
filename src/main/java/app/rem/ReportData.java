/*
 * Holds one report's transaction fields, which Gson writes under the upper-case names given in
 * SerializedName. Even yes/no fields are strings, which buildReport fills with String.valueOf of a
 * boolean.
 */
package app.rem;

import com.google.gson.annotations.SerializedName;
import java.util.Map;

public class ReportData {
    @SerializedName("NETWORK_TYPE") public String networkType;
    @SerializedName("APP_VERSION") public String appVersion;
    @SerializedName("SSO_TTL_REMAINING") public String ssoTtlRemaining;
    @SerializedName("TRANS_ID") public String transId;
    @SerializedName("FLOW") public String flow;
    @SerializedName("LOGIN_ID") public String loginId;
    @SerializedName("SDK_ID") public String sdkId;
    /**
     * Starts as "failed"; the methods shown only ever set it to "failed" again.
     */
    @SerializedName("STATUS") public String status = "failed";
    @SerializedName("CLIENT_ID") public String clientId;
    @SerializedName("TRANS_START") public String transStart;
    @SerializedName("TRANS_END") public String transEnd;
    /**
     * buildReport reads client_id from this map and uses the configured base URL instead when it
     * is absent.
     */
    @SerializedName("AUTH_PARAMS") public Map<String, String> authParams;
    @SerializedName("SYSTEM_MESSAGE") public String systemMessage;
    @SerializedName("USER_MESSAGE") public String userMessage;
    @SerializedName("APP_NAME") public String appName;
    @SerializedName("MICRO_SERVICE_ENV") public String microServiceEnv;
    @SerializedName("FLOW_COMPONENT") public String flowComponent;
    /**
     * Forced to "false" unless flowComponent is "dat".
     */
    @SerializedName("KEEP_ME_LOGGED_IN") public String keepMeLoggedIn;
    @SerializedName("IS_DEVICE_BIO_CAPABLE") public String isDeviceBioCapable;
    @SerializedName("IS_DEVICE_BIO_ENROLLED") public String isDeviceBioEnrolled;
    @SerializedName("IS_DEVICE_BIO_REGISTERED") public String isDeviceBioRegistered;
    @SerializedName("BIOMETRY_TYPE") public String biometryType;
    @SerializedName("IS_PUSH_NOTIFICATION_ENABLED") public String isPushNotificationEnabled;
    @SerializedName("FAILURE_REASON") public String failureReason;
}
