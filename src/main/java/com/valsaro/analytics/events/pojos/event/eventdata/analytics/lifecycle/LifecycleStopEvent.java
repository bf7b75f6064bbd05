package com.valsaro.analytics.events.pojos.event.eventdata.analytics.lifecycle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A lifecycle event that closes a timed span; the duration is in milliseconds.
 */
public class LifecycleStopEvent extends LifecycleEvent {

    @SerializedName("duration")
    @Expose
    private Long duration;

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public LifecycleStopEvent withDuration(Long duration) {
        this.duration = duration;
        return this;
    }
}
