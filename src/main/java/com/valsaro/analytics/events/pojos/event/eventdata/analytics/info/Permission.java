/*
 * Names one permission and whether it is allowed, for Gson to write as a small JSON object with
 * the keys is_allowed and permission_name.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Permission {

    /**
     * Boxed Boolean: true, false, or null when unknown, in which case default Gson output leaves
     * is_allowed out.
     */
    @SerializedName("is_allowed")
    @Expose
    private Boolean isAllowed;
    @SerializedName("permission_name")
    @Expose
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

    /**
     * Returns this so the name and the flag can be set in one chain.
     */
    public Permission withIsAllowed(Boolean isAllowed) {
        this.isAllowed = isAllowed;
        return this;
    }

    public Permission withPermissionName(String permissionName) {
        this.permissionName = permissionName;
        return this;
    }

}
