/*
 * Describes one accessibility setting as a name, an on/off flag and a free-form string value,
 * serialized by Gson; AccessibilitySettings holds a list of these.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccessibilitySetting {

    /**
     * The boxed Boolean gives three states: true, false, and null when the flag was never set,
     * which default Gson output drops from the JSON.
     */
    @SerializedName("is_enabled")
    @Expose
    private Boolean isEnabled;
    @SerializedName("setting_name")
    @Expose
    private String settingName;
    /**
     * This field has no SerializedName name, unlike its neighbours, so its key follows the field name.
     */
    @Expose
    private String value;

    public Boolean getIsEnabled() {
        return isEnabled;
    }

    public String getSettingName() {
        return settingName;
    }

    public String getValue() {
        return value;
    }

    public void setIsEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setSettingName(String settingName) {
        this.settingName = settingName;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Each with method returns this, so one setting can be built in a single chained expression.
     */
    public AccessibilitySetting withIsEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
        return this;
    }

    public AccessibilitySetting withSettingName(String settingName) {
        this.settingName = settingName;
        return this;
    }

    public AccessibilitySetting withValue(String value) {
        this.value = value;
        return this;
    }

}
