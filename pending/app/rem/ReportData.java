package app.rem;

import java.util.Map;

/**
 * Each field is serialized under its upper-case key. Boolean facts are held as the strings "true"
 * and "false" to match that format.
 */
public class ReportData {
    @serialization.SerializedName("NETWORK_TYPE") public String networkType;
    @serialization.SerializedName("APP_VERSION") public String appVersion;
    @serialization.SerializedName("SSO_TTL_REMAINING") public String ssoTtlRemaining;
    @serialization.SerializedName("TRANS_ID") public String transId;
    @serialization.SerializedName("FLOW") public String flow;
    @serialization.SerializedName("LOGIN_ID") public String loginId;
    @serialization.SerializedName("SDK_ID") public String sdkId;
    /**
     * Reports count as failed until some caller sets a different status.
     */
    @serialization.SerializedName("STATUS") public String status = "failed";
    @serialization.SerializedName("CLIENT_ID") public String clientId;
    @serialization.SerializedName("TRANS_START") public String transStart;
    @serialization.SerializedName("TRANS_END") public String transEnd;
    /**
     * Only client_id is read from these params, when the report is built.
     */
    @serialization.SerializedName("AUTH_PARAMS") public Map<String, String> authParams;
    @serialization.SerializedName("SYSTEM_MESSAGE") public String systemMessage;
    @serialization.SerializedName("USER_MESSAGE") public String userMessage;
    @serialization.SerializedName("APP_NAME") public String appName;
    @serialization.SerializedName("MICRO_SERVICE_ENV") public String microServiceEnv;
    @serialization.SerializedName("FLOW_COMPONENT") public String flowComponent;
    /**
     * Left unset for the "dat" component and forced to "false" for every other component.
     */
    @serialization.SerializedName("KEEP_ME_LOGGED_IN") public String keepMeLoggedIn;
    @serialization.SerializedName("IS_DEVICE_BIO_CAPABLE") public String isDeviceBioCapable;
    @serialization.SerializedName("IS_DEVICE_BIO_ENROLLED") public String isDeviceBioEnrolled;
    @serialization.SerializedName("IS_DEVICE_BIO_REGISTERED") public String isDeviceBioRegistered;
    @serialization.SerializedName("BIOMETRY_TYPE") public String biometryType;
    @serialization.SerializedName("IS_PUSH_NOTIFICATION_ENABLED") public String isPushNotificationEnabled;
    @serialization.SerializedName("FAILURE_REASON") public String failureReason;
}
