/*
 * Base class for collector jobs. Each subclass implements runJob and carries a display name and a
 * numeric jobId taken from the constants below. Each job also keeps a sticky terminated flag that
 * callers read through terminateScheduling.
 */
package com.valsaro.pr.eventcollector.jobs;

import com.valsaro.pr.eventcollector.models.EventReference;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.util.ArrayList;

public abstract class Job {

    public static final String DELETE_IMMEDIATELY = "delete_immediately";

    public static final int ADD_JSON_EVENTS_JOB = 1018;
    public static final int CHANGE_CONFIG_JOB = 1000;

    public static final int REMOVE_ALL_EVENTS_JOB = 1012;
    public static final int REMOVE_EVENTS_MAX_Q_SIZE_JOB = 1015;
    public static final int SEND_EVENTS_JOB = 1006;
    public static final int TICKLE_EM_JOB = 1021;

    public static final int GSON_JOB = 1027;

    public static final int PRINT_EVENTS_JOB = 1033;

    public static final int REMOVE_EXPIRED_EVENTS_JOB = 1009;
    public static final int ADD_EVENT_JOB = 1003;
    public static final int FB_CONFIG_EVENT_JOB = 1036;

    public static final int INSERT_TC_ZIPKIN_EVENTS = 1030;

    public static final int INVALID_JOB = -1;
    public static final int DELAY_JOB = 1024;

    public static final int FALSE = 0;
    public static final int TRUE = 1;

    public String name;
    /**
     * This stays INVALID_JOB (-1) unless a subclass constructor assigns one of the ids above.
     */
    public int jobId = INVALID_JOB;
    public boolean terminated = false;

    public Job() {
        this.name = this.getClass().getSimpleName();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void logDeletedEvents(ArrayList<EventReference> eventList) {

        StringBuilder events = new StringBuilder();

        for (EventReference event : eventList) {
            // Ids are joined with a trailing separator: ids 4 and 7 log "Event Deleted: 4, 7, ",
            // and an empty list logs just the prefix.
            events.append(event.id).append(", ");
        }
        CsdkLog.d("Event Deleted: " + events.toString());
    }

    public abstract void runJob();

    public void setTerminateScheduling(boolean value) {
        // Only true is stored, so once set the flag stays true for the life of the object, and a
        // later call with false has no effect.
        if (value) terminated = value;
    }

    public boolean terminateScheduling() {
        return terminated;
    }
}
