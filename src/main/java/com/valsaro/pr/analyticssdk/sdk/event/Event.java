/*
 * Wraps one analytics event for Gson serialization under snake_case keys. The constructor parses
 * the incoming object's text as JSON, takes "event_name" out as the event name, and keeps the
 * remaining keys as parameters. It then stamps the event with the current page view UUID (when
 * there is one), a fresh random event UUID and the device clock time.
 */
package com.valsaro.pr.analyticssdk.sdk.event;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valsaro.pr.analyticssdk.sdk.event.page.PageUUID;

import java.util.Calendar;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.google.gson.annotations.SerializedName;

public class Event {

    @SerializedName("session_id")
    private String sessionId;

    @SerializedName("event_name")
    private String eventName;

    @SerializedName("parameters")
    private JsonObject parameters;

    @SerializedName("page_uuid")
    private String pageUUID;

    @SerializedName("event_uuid")
    private String eventUUID;

    @SerializedName("os_timestamp")
    private String os_timestamp;

    /**
     * For example, {"event_name":"tap","id":7} gives eventName "tap" and parameters {"id":7}. If
     * "event_name" is missing, getString throws JSONException, which is only printed, so name and
     * parameters stay null.
     */
    public Event(Object objEvent) {

        try {
            // The cast assumes the text is a JSON object; a JSON array or a plain value throws
            // ClassCastException, which this catch does not handle.
            JSONObject jsonObject = (JSONObject) new JSONTokener(objEvent.toString()).nextValue();
            eventName = jsonObject.getString("event_name");
            jsonObject.remove("event_name");
            Gson json = new Gson();
            JsonObject job = json.fromJson(jsonObject.toString(), JsonObject.class);
            // An event carrying only its name keeps parameters null, so default Gson leaves the
            // "parameters" key out.
            if (job.size() != 0){
                parameters = job;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        PageUUID pageUUID = PageUUID.getInstance();
        UUID viewUUID = pageUUID.getViewUUID();
        if (viewUUID != null)
            this.pageUUID = viewUUID.toString();

        this.eventUUID = UUID.randomUUID().toString();

        // Stored as milliseconds since the epoch, written as a decimal string.
        Calendar calendar = Calendar.getInstance();
        long osTimeStampObj = calendar.getTimeInMillis();
        String osTimeStamp = String.valueOf(osTimeStampObj);

        this.os_timestamp = osTimeStamp;

    }

    public String getEventName(){
        return eventName;
    }
}
