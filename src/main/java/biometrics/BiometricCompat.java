package biometrics;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/** Biometric checks for releases before BiometricManager (API 29), answered by the fingerprint service. */
public class BiometricCompat {
    private final FingerprintManager fingerprintManager;

    public BiometricCompat(Context context) {
        fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    public boolean isHardwareDetected() {
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrolledBiometrics() {
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }
}
