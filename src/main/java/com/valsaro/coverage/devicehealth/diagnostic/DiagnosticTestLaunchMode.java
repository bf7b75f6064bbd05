package com.valsaro.coverage.devicehealth.diagnostic;

/**
 * What launched a diagnostic run: the background schedule or a customer care call.
 */
public enum DiagnosticTestLaunchMode {
    LAUNCH_BACKGROUND,
    LAUNCH_CUSTOMER_CARE_CALL
}
