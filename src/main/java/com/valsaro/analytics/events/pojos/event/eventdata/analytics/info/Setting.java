/*
 * Pairs a setting name with an allowed flag; AppSettingsEventData sends a list of these under
 * app_settings.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Setting {

    /**
     * Shares the is_allowed key with Permission and the setting_name key with
     * AccessibilitySetting, so the JSON of these classes can look alike; only the Java type tells
     * them apart.
     */
    @SerializedName("is_allowed")
    @Expose
    private Boolean isAllowed;
    @SerializedName("setting_name")
    @Expose
    private String settingName;

    public Boolean getIsAllowed() {
        return isAllowed;
    }

    public String getSettingName() {
        return settingName;
    }

    public void setIsAllowed(Boolean isAllowed) {
        this.isAllowed = isAllowed;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public Setting withIsAllowed(Boolean isAllowed) {
        this.isAllowed = isAllowed;
        return this;
    }

    public Setting withSettingName(String settingName) {
        this.settingName = settingName;
        return this;
    }

}
