package config;

/**
 * Settings of the DAT SDK's storage: keyPrefix goes in front of every key DatStorage reads, writes
 * and removes.
 */
public class SdkConfig {
    public static SdkConfig instance = new SdkConfig();

    public String keyPrefix = "ASDK_";
}
