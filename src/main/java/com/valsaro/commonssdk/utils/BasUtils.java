/*
 * Answers biometric questions from the platform: whether biometric auth can be offered, whether a
 * biometric is enrolled, and which sensor kinds the device declares. The first two reduce both API
 * paths to BiometricManager status codes, then map that code to a boolean. On API 29 and above
 * they use BiometricManager; below that they use BiometricCompat.
 */
package com.valsaro.commonssdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import biometrics.BiometricCompat;

public final class BasUtils {

    public static boolean isBiometricAuthAvailable(Context context) {
        BiometricManager biometricManager = null;
        BiometricCompat biometricCompat = null;
        // Only one of biometricManager and biometricCompat is set, chosen by API level; the later
        // branch uses the same test, so it reads the one that was set.
        if (Build.VERSION.SDK_INT >= 29) {
            biometricManager = context.getSystemService(BiometricManager.class);
        } else {
            biometricCompat = new BiometricCompat(context);
        }
        int authenticate;

        if (Build.VERSION.SDK_INT >= 29) {
            authenticate = biometricManager.canAuthenticate();
        } else {
            // Mirrors the canAuthenticate codes for older devices: no hardware gives NO_HARDWARE,
            // hardware without enrollment gives NONE_ENROLLED, and anything else gives SUCCESS.
            authenticate = !biometricCompat.isHardwareDetected()
                    ? BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE : (
                    !biometricCompat.hasEnrolledBiometrics()
                            ? BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED : BiometricManager.BIOMETRIC_SUCCESS);
        }

        switch (authenticate) {
            // NONE_ENROLLED counts as available, so this returns true whenever usable hardware
            // exists, even if nothing is enrolled yet; every other code returns false.
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
            case BiometricManager.BIOMETRIC_SUCCESS:
                return true;
            default:
                return false;
        }
    }

    public static boolean hasEnrolledBiometric(Context context) {
        PackageManager manager = context.getPackageManager();
        // True only when a fingerprint feature is declared together with an iris or face feature;
        // in that case the answer comes solely from whether fingerprints are enrolled.
        boolean hasHardwareLevel3Sensor = manager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                && (manager.hasSystemFeature(PackageManager.FEATURE_IRIS)
                || manager.hasSystemFeature(PackageManager.FEATURE_FACE));
        if (hasHardwareLevel3Sensor) {
            return context.getSystemService(FingerprintManager.class).hasEnrolledFingerprints();
        }
        BiometricManager biometricManager = null;
        BiometricCompat biometricCompat = null;
        if (Build.VERSION.SDK_INT >= 29) {
            biometricManager = context.getSystemService(BiometricManager.class);
        } else {
            biometricCompat = new BiometricCompat(context);
        }
        int authenticate = (
                (Build.VERSION.SDK_INT >= 29)
                        ? biometricManager.canAuthenticate()
                        : (
                        !biometricCompat.isHardwareDetected()
                                ? BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE : (
                                !biometricCompat.hasEnrolledBiometrics()
                                        ? BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED : BiometricManager.BIOMETRIC_SUCCESS))
        );
        switch (authenticate) {
            // Unlike isBiometricAuthAvailable, only SUCCESS counts here, so hardware with nothing
            // enrolled returns false.
            case BiometricManager.BIOMETRIC_SUCCESS:
                return true;
            default:
                return false;
        }
    }

    public enum BiometryType {
        FaceId,
        FingerPrint
    }

    public static String getBiometryTypes(Context context) {
        StringBuilder sb = new StringBuilder();
        String biometryType = "";
        PackageManager manager = context.getPackageManager();
        // Built from declared system features only: fingerprint alone gives "FingerPrint", face or
        // iris alone gives "FaceId", both give "FingerPrint,FaceId", and neither gives an empty
        // string.
        if (manager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            biometryType = BiometryType.FingerPrint.toString();
        }
        if (manager.hasSystemFeature(PackageManager.FEATURE_IRIS)
                || manager.hasSystemFeature(PackageManager.FEATURE_FACE)) {
            sb.append(biometryType).append(!biometryType.isEmpty() ? "," : "")
                    .append(BiometryType.FaceId.toString());
            biometryType = sb.toString();
        }
        return biometryType;
    }
}
