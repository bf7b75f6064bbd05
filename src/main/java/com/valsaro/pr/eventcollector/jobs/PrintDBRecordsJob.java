/*
 * Writes every stored event row and the total row count to the debug log, but only while
 * ConnectionSdk reports debug mode. Unlike the other jobs, it receives its database in the
 * constructor rather than through setDb.
 */
package com.valsaro.pr.eventcollector.jobs;

import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk;
import com.valsaro.pr.eventcollector.EventCollectorDatabase;
import com.valsaro.pr.eventcollector.models.EventReference;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PrintDBRecordsJob extends Job {

    public EventCollectorDatabase database;

    public PrintDBRecordsJob(EventCollectorDatabase db){
        database = db;
        name = "PrintDBRecordsJob";
        jobId = PRINT_EVENTS_JOB;
    }

    public void runJob() {
        // The pattern prints the insertion time plus the day of the month, for example "14:05:09
        // 23".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd");
        if (ConnectionSdk.getDebug()) {
            try {
                if (database != null) {
                    List<EventReference> events = database.getEventDao().selectAllEvents();
                    for (EventReference event : events) {
                        // The width flags only pad: %25s and %20s right-align shorter text and
                        // never truncate longer text, such as a full JSON string.
                        CsdkLog.d(String.format("record id: %5d insertTime: %s eventName: %25s event: %20s", event.id, sdf.format(new Date(event.insertTime)), event.eventName, event.jsonStr));
                    }
                    CsdkLog.d(String.format("Total Count of events in db: %d",database.getEventDao().countOfAllEvents()));

                }
            } catch (Exception e) {
                CsdkLog.e(e);
            }
        }
    }

}
