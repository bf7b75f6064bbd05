package com.valsaro.datsdk;

/**
 * What fetchDat does next: use the stored token, fetch a new one, or register the device first.
 */
public enum DatStatus { EXIST, DAT_CALL, DAT_REGISTER }
