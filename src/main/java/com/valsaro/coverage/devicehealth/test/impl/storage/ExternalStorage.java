/*
 * Wraps an ExternalStorage2 source in SpaceInfo and passes the getApps flag through unchanged to
 * the SpaceInfo constructor.
 */
package com.valsaro.coverage.devicehealth.test.impl.storage;

import com.valsaro.coverage.devicehealth.test.impl.space.SpaceInfo;

import app.storage.ExternalStorage2;

public class ExternalStorage extends SpaceInfo {
  private static final long serialVersionUID = -6116156646349851135L;

  public ExternalStorage(boolean getApps) {
    super(new ExternalStorage2(), getApps);
  }


}
