package com.valsaro.myaccount.events.pojos.shared;

import android.os.Build;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Operating system fields that every collector event carries.
 */
public class OsDetailEntity {
    @SerializedName("os_name")
    @Expose
    private String osName = "android";
    @SerializedName("os_version")
    @Expose
    private String osVersion = Build.VERSION.RELEASE;

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
