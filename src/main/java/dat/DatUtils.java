/*
 * Static helpers for DAT tokens (JWTs) and for reading device telephony state. The token helpers
 * parse the JWT payload with CryptoUtils.JWT and org.json. getExpiry turns the exp claim into a
 * Date, getTtlSeconds and isExpired compare it with the cached NTP time from NetworkTime, and
 * getDatType sorts the token by the identifiers in its network claim, which getDatTypeName maps to
 * a label. The device helpers check package permissions and canReadPhoneState before calling
 * TelephonyManager, and fall back to empty or null values. storeValue passes writes on to the
 * DatStorage singleton.
 */
package dat;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaCodec;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException;
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.popsigning.CryptoUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;
import errors.ExceptionFactory;

public class DatUtils {

    /**
     * Returns true only when the mobile-data network reports CONNECTED. A device on Wi-Fi alone,
     * or a null context or ConnectivityManager, gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isConnected = false;
        if (context != null) {
            final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo mobileInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (mobileInfo != null && (mobileInfo.getState() == NetworkInfo.State.CONNECTED)) { // connected to mobile data
                    isConnected = true;
                }
            }
        }
        return isConnected;
    }

    /**
     * Reuses an ASDKException found at the top level or one level down in the cause chain.
     * Anything else is wrapped with its simple class name and message.
     */
    public static ASDKException toAsdkException(Throwable e) {
        if (e instanceof ASDKException) {
            return (ASDKException) e;
        }
        if (e.getCause() instanceof ASDKException) {
            return (ASDKException) e.getCause();
        }
        return new ASDKException(e.getClass().getSimpleName(), e.getMessage());
    }

    /**
     * Check if the carrier SIM is ready, the network operator matches and mobile data is enabled.
     *
     * @param context App context
     * @return true if the carrier SIM card is available
     */
    public static boolean isCarrierSimActive(Context context) {
        // All three checks must pass: SIM state READY, operator name equal to a fixed name
        // ignoring case, and the global "mobile_data" setting equal to 1. A missing setting counts
        // as 1.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() ==
                TelephonyManager.SIM_STATE_READY &&
                ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                        .getNetworkOperatorName().equalsIgnoreCase("T-Mobile") &&
                (Settings.Global.getInt(context.getContentResolver(), "mobile_data", 1) == 1);
    }

    /**
     * Returns seconds from the cached NTP time to the token's exp. The result is negative once the
     * token has expired, and 0 when there is no token or the cached time is not positive. Example:
     * exp 1000 s ahead gives 1000, logged as "0:16:40".
     */
    public static long getTtlSeconds(String jwt) throws ASDKException {
        long currentNtpTime = NetworkTime.getInstance(AsdkContextProvider.context).getCachedTime();
        Date expiry = getExpiry(jwt);
        long datTime = 0;
        if (expiry != null && currentNtpTime > 0) {
            Date currentDate = new Date(currentNtpTime);

            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(currentDate);
            calendar1.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date1 = calendar1.getTime();

            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(expiry);
            calendar2.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date date2 = calendar2.getTime();

            long diff = date2.getTime() - date1.getTime();
            // Integer division drops leftover milliseconds, so 1999 ms becomes 1 second.
            datTime = diff / (1000);
            AsdkLog.d("TTL Difference in seconds: " + datTime + "sec");
            AsdkLog.d("TTL: %s", formatDuration(datTime));
        }
        return datTime;
    }

    /************ LDAT AKADAT EDAT HANDLING starts ***************************/
    public static int getDatType(String datToken) {
        // Codes: 0 for no DAT or unclassified, 1 for LDAT, 2 for EDAT, 3 for AKADAT. Any parse
        // failure is caught below and yields 0.
        int datType = 0;
        if (datToken == null || datToken.isEmpty()) {
            return datType; //noDat
        }
        try {
            CryptoUtils.JWT parsedToken = new CryptoUtils.JWT(datToken);
            parsedToken.parse();
            String payload = new String(parsedToken.payloadBytes);
            JSONObject jsonObject = new JSONObject(payload);
            String aud = null, msisdnInPayload = null, imeiInPayload = null, imsiInPayload = null;
            if (jsonObject.has("aud")) {
                aud = jsonObject.getString("aud");
                // The literal "UNKNOWN" is treated as if the claim were absent. The same rule is
                // applied to msisdn, imei and imsi below.
                if (aud != null && !aud.isEmpty() && aud.equals("UNKNOWN")) {
                    aud = null;
                }
            }
            if (aud != null && !aud.isEmpty()) {
                //dat comes from push
                AsdkLog.v("dat comes from push");
            } else {
                //dat comes from api call
                AsdkLog.v("dat comes from api call");
            }
            JSONObject network = jsonObject.optJSONObject("network");
            // A missing network object or an empty msisdn means LDAT (1). A msisdn of "UNKNOWN"
            // passes this check but is nulled below, so it ends up as 0, not 1.
            if (network == null || !network.has("msisdn") || (network.getString("msisdn") == null) || (network.getString("msisdn").isEmpty())) {
                return 1; //no msisdn -> LDAT
            }
            if (jsonObject.has("network")) {
                JSONObject networkObject = jsonObject.getJSONObject("network");
                if (networkObject.has("msisdn")) {
                    msisdnInPayload = networkObject.getString("msisdn");
                    if (msisdnInPayload != null && !msisdnInPayload.isEmpty() && msisdnInPayload.equals("UNKNOWN")) {
                        msisdnInPayload = null;
                    }
                }
                if (networkObject.has("imei")) {
                    imeiInPayload = networkObject.getString("imei");
                    if (imeiInPayload != null && !imeiInPayload.isEmpty() && imeiInPayload.equals("UNKNOWN")) {
                        imeiInPayload = null;
                    }
                }
                if (networkObject.has("imsi")) {
                    imsiInPayload = networkObject.getString("imsi");
                    if (imsiInPayload != null && !imsiInPayload.isEmpty() && imsiInPayload.equals("UNKNOWN")) {
                        imsiInPayload = null;
                    }
                }
            }
            // All three identifiers present gives EDAT (2). msisdn and imsi without imei gives
            // AKADAT (3). Example: imei "UNKNOWN" with real msisdn and imsi returns 3.
            if ((msisdnInPayload != null && !msisdnInPayload.isEmpty()) &&  //MSISDN Exists
                    (imeiInPayload != null && !imeiInPayload.isEmpty()) &&  //IMEI Exists
                    (imsiInPayload != null && !imsiInPayload.isEmpty())     //IMSI Exists
            ) {
                return 2; //EDAT
            } else if ((msisdnInPayload != null && !msisdnInPayload.isEmpty()) && //MSISDN Exists
                    (imsiInPayload != null && !imsiInPayload.isEmpty())) {        //IMSI Exists
                return 3; //AKADAT
            }
        } catch (Exception ex) {
            AsdkLog.e(ex, "got exception in get dat type");
        }
        return datType;
    }

    /**
     * Maps the codes from getDatType to labels. Any other value, including 0, gives "NoDat".
     */
    public static String getDatTypeName(int datType) {
        String datName = "NoDat";
        switch (datType) {
            case 1: {
                datName = "LDat";
                break;
            }
            case 2: {
                datName = "EDat";
                break;
            }
            case 3: {
                datName = "AKADat";
                break;
            }
            default:
                datName = "NoDat";
        }
        return datName;
    }
    /************ LDAT AKADAT EDAT HANDLING ends ***************************/

    public static String getDeviceId(Context context) {
        // Stays empty unless READ_PHONE_STATE is granted and canReadPhoneState passes. A
        // SecurityException is logged and the empty string is kept.
        String deviceId = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PackageManager pm = context.getPackageManager();
        if ((pm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)) {
            try {
                if (canReadPhoneState(context)) {
                    // API 26 and up uses getImei; older releases use getDeviceId.
                    deviceId = (Build.VERSION.SDK_INT >= 26) ? tm.getImei() : tm.getDeviceId();
                }
            } catch (SecurityException se) {
                AsdkLog.e(se);
            }
        }
        return deviceId;
    }

    /**
     * Returns null for a null or empty token. Otherwise exp is read as a string of epoch seconds
     * and multiplied by 1000, so exp "120" becomes Date(120000). A missing exp raises
     * JSONException, which is rethrown as SDKSystemException.
     */
    public static Date getExpiry(String jwt) throws ASDKException {
        Date expiry = null;
        if (jwt != null && !jwt.isEmpty()) {
            try {
                CryptoUtils.JWT parsedToken = new CryptoUtils.JWT(jwt);
                parsedToken.parse();
                String payload = new String(parsedToken.payloadBytes);
                JSONObject jsonObject = new JSONObject(payload);
                String exp = jsonObject.getString("exp");
                long epoc = Long.valueOf(exp);
                expiry = new Date(epoc * 1000);
            } catch (MediaCodec.CryptoException | JSONException ex) {
                AsdkLog.e(ex, "got exception in getExpiry");
                throw new SDKSystemException(ex, ex.getMessage());
            }
        }
        return expiry;
    }

    public static String getLine1Number(Context context) throws ASDKException {
        if (context == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.NULL_VALUE, "context is empty");
        }
        String line1 = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PackageManager pm = context.getPackageManager();
        // && binds tighter than ||, so access is granted by READ_PHONE_STATE together with
        // READ_SMS, or by READ_PHONE_NUMBERS alone.
        if ((pm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) &&
                (pm.checkPermission(Manifest.permission.READ_SMS, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
                || (pm.checkPermission(Manifest.permission.READ_PHONE_NUMBERS, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)) {
            try {
                line1 = tm.getLine1Number();
            } catch (SecurityException se) {
                AsdkLog.e(se);
            }
            AsdkLog.d("Line1Number: " + line1);
        }
        // the telephony manager may return null here
        if (line1 == null) {
            return "";
        }
        return line1;
    }

    /**
     * Returns null, not "", when permission is missing or the read fails, unlike getLine1Number.
     */
    public static String getSubscriberId(Context context) throws ASDKException {
        if (context == null) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.NULL_VALUE, "context is empty");
        }
        String imsi = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        AsdkLog.d("Dat DatUtils - getSubscriberId : Checking permissions");
        PackageManager pm = context.getPackageManager();
        if (pm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            try {
                if (canReadPhoneState(context)) {
                    imsi = tm.getSubscriberId();
                    AsdkLog.d("IMSI: " + tm.getSubscriberId());
                }
            } catch (SecurityException se) {
                AsdkLog.e(se);
            }
        }
        return imsi;
    }

    /**
     * Check if DAT is expired or not before its going to be expired
     *
     * @param dat Dat to be checked
     * @return true if its already expired or will be expired consider this offset time
     */
    public static boolean isExpired(String dat) throws ASDKException {

        //acceptable margin of 60min
        final long acceptableMargin = 60 * 60 * 1000;

        // This is the same cached NTP source as getTtlSeconds, so both methods agree on "now".
        final long currentTime = NetworkTime.getInstance(AsdkContextProvider.context).getCachedTime();

        Date expiryDate = null;
        try {
            CryptoUtils.JWT jwt = new CryptoUtils.JWT(dat);
            jwt.parse();
            JSONObject claims = new JSONObject(new String(jwt.payloadBytes, StandardCharsets.UTF_8));
            // A payload without exp leaves expiryDate null, and the method then reports the token
            // as expired.
            if (claims.has("exp")) expiryDate = new Date(claims.getLong("exp") * 1000);
        } catch (MediaCodec.CryptoException | JSONException e) {
            AsdkLog.e(e);
        }
        if (expiryDate != null) {
            // Get rid of millis
            final double roundedDateToseconds = Math.floor(currentTime / 1000.0) * 1000;
            final Date currentTimeInMillis = new Date((long) roundedDateToseconds);

            // The token counts as expired one hour before its real exp. With exp 30 minutes away,
            // compareDate is 30 minutes in the past, so this returns true.
            Date compareDate = new Date(expiryDate.getTime() - acceptableMargin);
            // Expired if the current time is after the expiry date minus the margin
            return currentTimeInMillis.after(compareDate);
        }

        // Reached when the token cannot be parsed or has no exp; such tokens are treated as
        // expired.
        return true;
    }

    public static boolean canReadPhoneState(Context context) {
        // True on Android P and earlier, or when the app holds READ_PRIVILEGED_PHONE_STATE or
        // carrier privileges. Later releases require one of these for identifier reads.
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P ||
                context.checkSelfPermission("android.permission.READ_PRIVILEGED_PHONE_STATE") == PackageManager.PERMISSION_GRANTED
                || ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).hasCarrierPrivileges());
    }

    /**
     * Formats as h:mm:ss with hours not capped at 24, so 3725 gives "1:02:05" and 90000 gives
     * "25:00:00".
     */
    public static String formatDuration(long seconds) {
        int hours = (int) (seconds / 3600);
        int minutes = (int) ((seconds % 3600) / 60);
        int remainingSeconds = (int) (seconds % 60);
        return String.format("%d:%02d:%02d", hours, minutes, remainingSeconds);
    }

    public static void storeValue(String key, String value, Context context) throws ASDKException {
        // Uses the DatStorage singleton, so the write gets keyPrefix and is posted to tokenUpdates
        // observers.
        DatStorage.getInstance(context).putString(key, value);
    }
}
