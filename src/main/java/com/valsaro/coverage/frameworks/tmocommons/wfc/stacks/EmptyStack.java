/*
 * Acts as the fallback Wi-Fi Calling link. It accepts every request and answers each one with a
 * FAILURE result whose message names the Wi-Fi Calling package the device is expected to have.
 */
package com.valsaro.coverage.frameworks.tmocommons.wfc.stacks;

import android.os.Build;

import app.resources.StringResourceIds;

import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WfcCheckStatus;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WiFiCallingData;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WifiCallingResult;

import logging.Logger;

/**
 * Empty Stack -> Unknown device manufacturer
 * must be always last.
 *
 */

public class EmptyStack extends AbstractBaseStack {

  private static final long serialVersionUID = 650026794504249517L;

  @Override
  public WifiCallingResult handleData(WiFiCallingData data) {
    Logger.tree.debug("Handling Wi-Fi Calling by Empty stack with data: " + data);
    // The manufacturer is lowercased before matching, so "Samsung" and "SAMSUNG" both select the
    // Samsung preference package. Any other maker gets the other package name. The network
    // preference is left as an empty string.
    return new WifiCallingResult(WfcCheckStatus.FAILURE, WifiCallingResult.WifiCallingState.NULL,
        "", context.getString(StringResourceIds.no_wifi_calling_package, Build.MANUFACTURER.toLowerCase().contains("samsung") ? SamsungImsStack.SAMSUNG_WIFI_CALL_PACKAGE_NAME : "com.movial.wificall"));
  }

  @Override
  public boolean canHandle(WiFiCallingData data) {
    // Accepting every request makes this link usable for any device whose own stack declined.
    return true;
  }

    @Override
    public WifiCallingResult.WifiCallingState isWifiCallingEnabled() {
        // Replaces the base default of UNKNOWN with OFF, because no stack is available here.
        return WifiCallingResult.WifiCallingState.OFF;
    }
}
