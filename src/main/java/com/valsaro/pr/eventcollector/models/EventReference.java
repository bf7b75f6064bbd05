/*
 * Holds one stored event row: its id, envelope flag, insert time, name, filter and raw JSON
 * payload, with a readable toString for logs.
 */
package com.valsaro.pr.eventcollector.models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventReference {
    public int id;
    public int hasEnvelope;
    /**
     * Defaults to the moment the object is built, in epoch milliseconds, unless a caller
     * overwrites it.
     */
    public long insertTime = System.currentTimeMillis();
    public String eventName;
    public String filter;
    public String jsonStr;

    @Override
    public String toString() {
        // A new formatter is made per call with Locale.US, and it uses the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        final StringBuilder sb = new StringBuilder("EventReference{");
        sb.append("id=").append(id);
        sb.append(", hasEnvelope=").append(hasEnvelope);
        sb.append(", insertTime=").append(sdf.format(new Date(insertTime)));
        sb.append(", eventName='").append(eventName).append('\'');
        sb.append(", filter='").append(filter).append('\'');
        sb.append(", jsonStr='").append(jsonStr).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
