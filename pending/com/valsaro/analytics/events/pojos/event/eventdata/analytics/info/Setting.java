package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import yd.a_2;
import yd.c_2;

/**
 * An app setting entry. It uses the same is_allowed and setting_name keys as Permission, so the
 * two serialize alike.
 */
public class Setting {

    @c_2("is_allowed")
    @a_2
    private Boolean isAllowed;
    @c_2("setting_name")
    @a_2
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
