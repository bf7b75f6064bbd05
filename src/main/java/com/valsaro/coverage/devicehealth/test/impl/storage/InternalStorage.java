/*
 * Wraps an EmulatedStorage source in SpaceInfo and passes the getApps flag through unchanged to
 * the SpaceInfo constructor.
 */
package com.valsaro.coverage.devicehealth.test.impl.storage;

import com.valsaro.coverage.devicehealth.test.impl.space.SpaceInfo;

import app.storage.EmulatedStorage;

public class InternalStorage extends SpaceInfo{
  private static final long serialVersionUID = -6116156646349851135L;

  public InternalStorage(boolean getApps) {
    super(new EmulatedStorage(), getApps);
  }

}
