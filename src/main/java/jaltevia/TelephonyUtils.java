/*
 * Static helpers that read phone identifiers from TelephonyManager and build an EAP identity from
 * an IMSI. Each reader first checks that READ_PHONE_STATE is granted to this package and returns
 * "" when it is not.
 */
package jaltevia;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import java.util.concurrent.atomic.AtomicInteger;

public final class TelephonyUtils {
    public static AtomicInteger requestCounter = new AtomicInteger();

    public static final String getImei(Context context) {
        TelephonyManager telephonyManger = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == 0) {
            // getImei exists from API 26. Older releases use getDeviceId.
            if (Build.VERSION.SDK_INT >= 26) {
                imei = telephonyManger.getImei();
            } else {
                imei = telephonyManger.getDeviceId();
            }
        }

        // The telephony call can return null, which is turned into "" so callers always get a
        // string.
        if (imei == null) {
            imei = "";
        }

        return imei;
    }

    public static final String buildEapIdentity(String imsi, String simOperator) {
        String realm = null;
        // If imsi is null or shorter than six characters, realm stays null.
        if (imsi != null && imsi.length() >= 6) {
            // Digits 0-2 are the MCC and the next two or three the MNC, as long as the SIM's
            // operator code (MCC and MNC) is; a two-digit MNC is padded with a zero.
            // "310260..." gives mnc260.mcc310, and "23415..." with operator 23415 mnc015.mcc234.
            boolean twoDigitMnc = simOperator != null && simOperator.length() == 5 && imsi.startsWith(simOperator);
            String mnc = twoDigitMnc ? "0" + imsi.substring(3, 5) : imsi.substring(3, 6);
            String mcc = imsi.substring(0, 3);
            realm = String.format("nai.epc.mnc%s.mcc%s.3gppnetwork.org", mnc, mcc);
        }

        String imsiEap = "0" + imsi + "@" + realm;
        AsdkLog.d("imsiEap: " + imsiEap);
        return imsiEap;
    }

    public static final String getImsi(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = "";
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == 0) {
            // Unlike getImei, a null from getSubscriberId is returned as is.
            imsi = telephonyManager.getSubscriberId();
            AsdkLog.d("IMSI: " + telephonyManager.getSubscriberId());

        }
        return imsi;
    }

    public static final String getLine1Number(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String mdin = "";
        if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == 0) {
            // A null from getLine1Number is returned as is.
            mdin = telephonyManager.getLine1Number();
            AsdkLog.d("Line1Number: " + mdin);

        }

       return mdin;
    }
}
