package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import yd.a_2;
import yd.c_2;

/**
 * One entry of an AccessibilitySettings list. isEnabled is a boxed Boolean, so null means unset,
 * not false.
 */
public class AccessibilitySetting {

    @c_2("is_enabled")
    @a_2
    private Boolean isEnabled;
    @c_2("setting_name")
    @a_2
    private String settingName;
    /**
     * This field has no c_2 name, unlike its neighbours, so its key follows the field name.
     */
    @a_2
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
