/*
 * Gathers app focus time entries for one app session and user id in a list that is created on the
 * first add.
 */
package com.valsaro.coverage.velretia.report.event.aggregate;

import com.valsaro.coverage.frameworks.report.event.AggregateEventData;

import java.util.ArrayList;
import java.util.List;

import com.valsaro.coverage.velretia.appsinfocus.AppInFocusTimeData;

public class AppFocusAggregateEvent extends AggregateEventData {
    private List<AppInFocusTimeData> application_focus_time = null;

    public AppFocusAggregateEvent(String appSession, String uid) {
        super(appSession, uid);
    }

    public void addAppFocusTime(AppInFocusTimeData appFocusTime) {
        if (this.application_focus_time == null) {
            this.application_focus_time = new ArrayList();
        }
        this.application_focus_time.add(appFocusTime);
    }

    /**
     * Returns null until addAppFocusTime has been called once, so callers must check for null
     * before iterating.
     */
    public List<AppInFocusTimeData> getAppFocusTimeList() {
        return this.application_focus_time;
    }
}
