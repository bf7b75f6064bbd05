/*
 * Describes the device that produced an event, for Gson to write as a nested object. Its fields
 * are the generating application, model, oem and oem_id, the operating system name, language and
 * version, screen resolution and size, storage, and a pre-installed client version. Two fields,
 * SoftwareInfo and ScreenResolution, are objects in their own right and are written as nested
 * objects inside this one; all other fields are strings. Every field is set independently through
 * a void setter or a chained with method, and none is validated, so screen_size and storage carry
 * whatever text the caller supplies.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.valsaro.myaccount.events.pojos.collector.event.SoftwareInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfo {

    /**
     * SoftwareInfo comes from the myaccount collector package, so a change to that class also
     * changes the generating_application object written here.
     */
    @SerializedName("generating_application")
    @Expose
    private SoftwareInfo generatingApplication;
    /**
     * model, oem, os and storage also lack SerializedName names, but their field names are single lowercase
     * words.
     */
    @Expose
    private String model;
    @Expose
    private String oem;
    /**
     * oem and oem_id are separate fields with no link in this class; setting one leaves the other
     * unchanged.
     */
    @SerializedName("oem_id")
    @Expose
    private String oemId;
    @Expose
    private String os;
    @SerializedName("os_language")
    @Expose
    private String osLanguage;
    @SerializedName("os_version")
    @Expose
    private String osVersion;
    /**
     * Unlike its neighbours, this field has no SerializedName annotation, so its wire key is the camelCase
     * field name rather than snake_case. Keep that in mind before renaming it.
     */
    @Expose
    private String preInstalledClientVersion;
    /**
     * screen_resolution holds a ScreenResolution object while screen_size is a plain string. Both
     * can be set, and neither is derived from the other.
     */
    @SerializedName("screen_resolution")
    @Expose
    private ScreenResolution screenResolution;
    @SerializedName("screen_size")
    @Expose
    private String screenSize;
    @Expose
    private String storage;

    /**
     * Getters return the stored references with no defaults; an unset field reads as null.
     */
    public SoftwareInfo getGeneratingApplication() {
        return generatingApplication;
    }

    public String getModel() {
        return model;
    }

    public String getOem() {
        return oem;
    }

    public String getOemId() {
        return oemId;
    }

    public String getOs() {
        return os;
    }

    public String getOsLanguage() {
        return osLanguage;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPreInstalledClientVersion() {
        return preInstalledClientVersion;
    }

    public ScreenResolution getScreenResolution() {
        return screenResolution;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getStorage() {
        return storage;
    }

    public void setGeneratingApplication(SoftwareInfo generatingApplication) {
        this.generatingApplication = generatingApplication;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOem(String oem) {
        this.oem = oem;
    }

    public void setOemId(String oemId) {
        this.oemId = oemId;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPreInstalledClientVersion(String preInstalledClientVersion) {
        this.preInstalledClientVersion = preInstalledClientVersion;
    }

    public void setScreenResolution(ScreenResolution screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    /**
     * Every with method returns this, so a full DeviceInfo can be built in one expression, e.g.
     * new DeviceInfo().withOs(a).withOsVersion(b).withModel(c). Setting the same field twice keeps
     * the later value.
     */
    public DeviceInfo withGeneratingApplication(SoftwareInfo generatingApplication) {
        this.generatingApplication = generatingApplication;
        return this;
    }

    public DeviceInfo withModel(String model) {
        this.model = model;
        return this;
    }

    public DeviceInfo withOem(String oem) {
        this.oem = oem;
        return this;
    }

    public DeviceInfo withOemId(String oemId) {
        this.oemId = oemId;
        return this;
    }

    public DeviceInfo withOs(String os) {
        this.os = os;
        return this;
    }

    public DeviceInfo withOsLanguage(String osLanguage) {
        this.osLanguage = osLanguage;
        return this;
    }

    public DeviceInfo withOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public DeviceInfo withPreInstalledClientVersion(String preInstalledClientVersion) {
        this.preInstalledClientVersion = preInstalledClientVersion;
        return this;
    }

    public DeviceInfo withScreenResolution(ScreenResolution screenResolution) {
        this.screenResolution = screenResolution;
        return this;
    }

    public DeviceInfo withScreenSize(String screenSize) {
        this.screenSize = screenSize;
        return this;
    }

    public DeviceInfo withStorage(String storage) {
        this.storage = storage;
        return this;
    }

}
