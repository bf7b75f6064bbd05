/*
 * Defines a handler that keeps an Android Context, names the keys of a Wi-Fi scan result record
 * through MessageTag, and offers two boxed flag values, 1 and 0.
 */
package com.valsaro.coverage.jaldelix.scan.intenthandlers;

import android.content.Context;

import com.valsaro.coverage.frameworks.tmocommons.utils.StringUtils;

import handler.BaseHandler;

public class WifiScanResultsHandler extends BaseHandler {

  /**
   * Each constant carries its raw key text, which can differ in case from the constant name; for
   * example, FREQUENCY holds frequency and BSSID holds BSSID.
   */
  public enum MessageTag {
    BSSID("BSSID"),
    SSID("SSID"),
    FREQUENCY("frequency"),
    CHANNEL_WIDTH("channelWidth"),
    LEVEL("level"),
    CENTER_FREQ_0("centerFreq0"),
    CENTER_FREQ_1("centerFreq1"),
    OPERATOR_FRIENDLY_NAME("operatorFriendlyName"),
    VENUE_NAME("venueName"),
    CAPABILITIES("capabilities"),
    CHANNEL_MODE("channelMode"),
    BSS_LOAD_ELEMENT("BSSLoadElement"),
    TIMESTAMP("timestamp"),
    PASSPORT_NETWORK("PassportNetwork");

    private final String tag;

    MessageTag(String tag) {
      this.tag = tag;
    }

    /**
     * Returns the tag passed through StringUtils.quote with a colon appended, so callers get the
     * quoted key followed by a colon rather than the bare key.
     */
    public String getTag() {
      return StringUtils.quote(tag) + ":";
    }
  }


  public static final Integer FLAG_ON = Integer.valueOf(1);
  public static final Integer FLAG_OFF = Integer.valueOf(0);

  public Context context;

  public WifiScanResultsHandler(Context context) {
    this.context = context;
  }
}
