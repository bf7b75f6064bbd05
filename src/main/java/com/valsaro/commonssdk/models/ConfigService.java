package com.valsaro.commonssdk.models;

/**
 * Service switches of the remote configuration; AppConfig.serviceStates is keyed by name().
 */
public enum ConfigService {
    MULTI_CARRIER_TOKEN,
    ENABLE_KISS_DAT_CODE,
    ENABLE_REM_DATCERTIFICATE,
    ENABLE_REM_USERPROFILE,
    ENABLE_REM_UPDATE_PROFILE,
    ENABLE_REM_DATTAKEN,
    ENABLE_REM_AUTHCODE,
    ENABLE_REM_LOGOUT,
    ENABLE_REM_ACCESSTOKEN,
    ENABLE_REM_NSEEMAIL,
    ENABLE_REM_FIRSTNAME,
    ENABLE_REM_SETBIOENABLED,
    ENABLE_REM_BIOPUSH,
    ENABLE_REM_CONFIGSERVICE
}
