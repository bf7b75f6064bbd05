/*
 * Holds the 5G feature settings read from JSON through Gson: an on/off flag, two trigger limits
 * and a list of package names to exclude. All fields are final and the only constructor is
 * private, so outside code gets an instance either from DEFAULT_CONFIGURATION or from reflective
 * deserialization, and no setter can change it afterwards.
 */
package com.valsaro.coverage.jaldelix.nr5G.configuration;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Nr5gConfiguration implements Serializable {
    private static final boolean NR5G_ENABLED_CONFIGURATION_DEFAULT = false;
    private static final int APP_TRIGGER_LIMIT_DEFAULT = 1200;
    private static final int SCREEN_TRIGGER_LIMIT_DEFAULT = 200;
    /**
     * This list is immutable, so code that takes it from getExcludePackages on the default and
     * tries to add or remove entries gets an UnsupportedOperationException.
     */
    private static final List<String> NR5G_DEFAULT_COLLECTIONS_LIST = Collections.emptyList();

    public static final Nr5gConfiguration DEFAULT_CONFIGURATION =
            new Nr5gConfiguration(NR5G_ENABLED_CONFIGURATION_DEFAULT, APP_TRIGGER_LIMIT_DEFAULT, SCREEN_TRIGGER_LIMIT_DEFAULT,
                    NR5G_DEFAULT_COLLECTIONS_LIST);

    @Expose
    @SerializedName("nr5g_enabled")
    private final boolean isNr5gEnabled;

    @Expose
    @SerializedName("app_trigger_limit")
    private final int appTriggerLimit;

    @Expose
    @SerializedName("screen_trigger_limit")
    private final int screenTriggerLimit;

    @Expose
    @SerializedName("exclude_packages")
    private final List<String> excludePackages;

    private Nr5gConfiguration(boolean isNr5gEnabled, int appTriggerLimit, int screenTriggerLimit,
                              List<String> excludePackages){
        this.isNr5gEnabled = isNr5gEnabled;
        this.appTriggerLimit = appTriggerLimit;
        this.screenTriggerLimit = screenTriggerLimit;
        this.excludePackages = excludePackages;
    }

    public int getAppTriggerLimit() {
        return appTriggerLimit;
    }

    public List<String> getExcludePackages() {
        return excludePackages;
    }

    public int getScreenTriggerLimit() {
        return screenTriggerLimit;
    }

    public boolean isNr5gEnabled() {
        return isNr5gEnabled;
    }
}
