package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import yd.a_2;
import yd.c_2;

/**
 * One permission and whether it is allowed. The boxed Boolean means null is distinct from denied.
 */
public class Permission {

    @c_2("is_allowed")
    @a_2
    private Boolean isAllowed;
    @c_2("permission_name")
    @a_2
    private String permissionName;

    public Boolean getIsAllowed() {
        return isAllowed;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public void setIsAllowed(Boolean isAllowed) {
        this.isAllowed = isAllowed;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public Permission withIsAllowed(Boolean isAllowed) {
        this.isAllowed = isAllowed;
        return this;
    }

    public Permission withPermissionName(String permissionName) {
        this.permissionName = permissionName;
        return this;
    }

}
