package com.valsaro.coverage.frameworks.common.system.setting;

import java.io.Serializable;

/**
 * Wi-Fi settings types.
 */
public class WifiSettings {
    public static class ScanResultWithBssid implements Serializable {
        /**
         * Kept fixed so that serialized instances stay readable; changing it breaks deserialization of
         * stored copies.
         */
        private static final long serialVersionUID = -7896158607010183674L;
        private final String BSSID;
        private final String SSID;

        /**
         * Argument order is SSID first, then BSSID, which is the reverse of the field order.
         */
        public ScanResultWithBssid(String ssid, String bssid) {
            BSSID = bssid;
            SSID = ssid;
        }

        public String getBsid() {
            return BSSID;
        }

        public String getSsid() {
            return SSID;
        }
    }
}
