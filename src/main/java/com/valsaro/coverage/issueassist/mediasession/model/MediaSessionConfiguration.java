/*
 * Carries the settings of the media session feature as received through Gson: an id, an enabled
 * flag, a version, a sample rate and the list of apps to watch. All fields are boxed or reference
 * types, so any key missing from the JSON leaves null rather than false or zero.
 */
package com.valsaro.coverage.issueassist.mediasession.model;

import com.valsaro.coverage.frameworks.common.config.model.BaseConfiguration;

import configuration.ConfigFeature;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;

@ConfigFeature(feature = "mediasession")
public class MediaSessionConfiguration extends BaseConfiguration implements Serializable {

    @Expose
    private String id;
    @Expose
    private Boolean isFeatureEnabled;
    @Expose
    private Integer version;
    @Expose
    private Integer sampleRate;
    @Expose
    private List<Application> applications = null;

    public List<Application> getApplications() {
        return applications;
    }

    public String getId() {
        return id;
    }

    /**
     * May return null; unboxing it directly in a condition would throw a NullPointerException, so
     * callers need a null check or Boolean.TRUE.equals.
     */
    public Boolean getIsFeatureEnabled() {
        return isFeatureEnabled;
    }

    /**
     * Also null when absent from the JSON, so unboxing to int needs a check first.
     */
    public Integer getSampleRate() {
        return sampleRate;
    }

    public Integer getVersion() {
        return version;
    }

    public void setApplications(List<Application> applications) {
        this.applications = applications;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsFeatureEnabled(Boolean isFeatureEnabled) {
        this.isFeatureEnabled = isFeatureEnabled;
    }

    public void setSampleRate(Integer sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }
}
