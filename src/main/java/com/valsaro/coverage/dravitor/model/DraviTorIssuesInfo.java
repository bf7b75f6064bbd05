/*
 * Holds the "dravitor" configuration payload as two untyped issue lists and a version number,
 * filled and emitted through Gson and the BaseConfiguration parent; the getters and setters only
 * pass the fields through.
 */
package com.valsaro.coverage.dravitor.model;

import com.valsaro.coverage.frameworks.common.config.model.BaseConfiguration;

import configuration.ConfigFeature;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Bound to the "dravitor" configuration feature; the serialized names must match the incoming
 * keys, since only fields marked for exposure are read or written.
 */
@ConfigFeature(feature = "dravitor")
public class DraviTorIssuesInfo extends BaseConfiguration implements Serializable {

    /**
     * Elements are kept as Object, so each entry comes through in whatever form the JSON parser
     * produced; the list stays null when the key is absent.
     */
    @SerializedName("issues")
    @Expose
    private List<Object> issues = null;
    @SerializedName("recentIssues")
    @Expose
    private List<Object> recentIssues = null;
    /**
     * Boxed, so a missing version stays null instead of reading as 0.
     */
    @SerializedName("version")
    @Expose
    private Integer version;

    public List<Object> getIssues() {
        return issues;
    }

    public void setIssues(List<Object> issues) {
        this.issues = issues;
    }

    public List<Object> getRecentIssues() {
        return recentIssues;
    }

    public void setRecentIssues(List<Object> recentIssues) {
        this.recentIssues = recentIssues;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

}
