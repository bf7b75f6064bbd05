/*
 * Builds the device-attributes JSON for a DAT V2 call and derives a Diffie-Hellman shared secret
 * from the server's public key and the device's private key. Both methods report failures as
 * ASDKException built by ExceptionFactory.
 */
package app.dat;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.popsigning.CryptoUtils;
import com.valsaro.popsigning.RsaKeyPairHelper;


import errors.ExceptionFactory;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.KeyAgreement;

import org.json.JSONObject;

public final class DatUtils {
    public static DatUtils instance;

    public static JSONObject buildDeviceAttributes(KeyPair keyPair, Context context)
            throws ASDKException {
        // The lookups run in order: subscriber id, then device id, then line number. If the
        // device-id lookup throws SecurityException, the subscriber id already read is kept and
        // the other two stay null.
        String deviceId = null;
        String subscriberId = null;
        String line1Number;
        try {
            subscriberId = dat.DatUtils.getSubscriberId(context);
            deviceId = dat.DatUtils.getDeviceId(context);
            line1Number = dat.DatUtils.getLine1Number(context);
        } catch (SecurityException e) {
            AsdkLog.e(e + " Using empty values for imsi, imei and msisdn");
            line1Number = null;
        }
        JSONObject deviceAttributesJson = new JSONObject();
        try {
            AsdkLog.d("doDatV2Call : FCM ID:%s", new Object[]{null});
            AsdkLog.d("doDatV2Call : MSISDN ID:%s", line1Number);
            // Each identifier is added only when it is non-null and non-empty; a missing one
            // leaves its key out of the JSON.
            if (line1Number != null && !line1Number.isEmpty()) {
                deviceAttributesJson.put("msisdn", line1Number);
            }

            AsdkLog.d("doDatV2Call : IMEI ID:%s", deviceId);
            if (deviceId != null && !deviceId.isEmpty()) {
                deviceAttributesJson.put("imei", deviceId);
            }

            AsdkLog.d("doDatV2Call : IMSI ID:%s", subscriberId);
            if (subscriberId != null && !subscriberId.isEmpty()) {
                deviceAttributesJson.put("imsi", subscriberId);
            }
            // Pop_Signing_Key is put in whatever identifiers were found, as the PEM form of the
            // RSA public key from RsaKeyPairHelper.
            String pem = CryptoUtils.toPublicKeyPem(RsaKeyPairHelper.getInstance()
                    .getPublicKey(context));
            AsdkLog.d("doDatV2Call : Got PopSigningKey=\n" + pem);
            deviceAttributesJson.put("Pop_Signing_Key", pem);
        } catch (Exception e) {
            throw ExceptionFactory.getInstance().createException(ExceptionCode.ILLEGAL_STATE,
                    "can't build deviceAttributesJson element" + e);
        }
        return deviceAttributesJson;
    }

    public static byte[] generateCommonSecret(PublicKey pubKey, PrivateKey privKey) throws ASDKException {
        // The null checks come first so that a missing key gives a NULL_VALUE code rather than a
        // failure inside KeyAgreement.
        if (pubKey == null) {
            AsdkLog.d("doDatV2Call : generateCommonSecret: Server public key is missing");
            throw ExceptionFactory.getInstance().createException(ExceptionCode.NULL_VALUE, "Server public key is missing");
        }
        if (privKey == null) {
            AsdkLog.d("doDatV2Call : generateCommonSecret: Device private key is missing");
            throw ExceptionFactory.getInstance().createException(ExceptionCode.NULL_VALUE, "Device private key is missing");
        }
        try {
            KeyAgreement keyAgreement = KeyAgreement.getInstance("DH");
            keyAgreement.init(privKey);
            // A single doPhase marked as the last phase completes the two-party agreement, and
            // generateSecret returns the raw shared secret bytes.
            keyAgreement.doPhase(pubKey, true);
            return keyAgreement.generateSecret();
        } catch (Exception e) {
            AsdkLog.e(e.getMessage());
            // Errors from the key agreement, such as a wrong key type, become
            // UN_SUPPORTED_OPERATION carrying the original message.
            throw ExceptionFactory.getInstance().createException(ExceptionCode.UN_SUPPORTED_OPERATION, e.getMessage());
        }
    }
}
