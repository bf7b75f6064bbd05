// Stand-in for the Adobe Experience Platform mobile SDK (core): privacy status.
package com.adobe.marketing.mobile;

public enum MobilePrivacyStatus {
    OPT_IN, OPT_OUT, UNKNOWN
}
