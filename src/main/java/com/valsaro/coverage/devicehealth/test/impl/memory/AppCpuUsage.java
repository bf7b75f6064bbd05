/*
 * Serializable value holding one app's CPU figure, display label and package name; Gson reads and
 * writes packageName under the JSON key "package".
 */
package com.valsaro.coverage.devicehealth.test.impl.memory;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AppCpuUsage implements Serializable {

    private static final long serialVersionUID = 4659721471652394458L;
    public int cpu;
    public String label;

    @SerializedName("package")
    public String packageName;

    public int getCpu() {
        return cpu;
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }
}
