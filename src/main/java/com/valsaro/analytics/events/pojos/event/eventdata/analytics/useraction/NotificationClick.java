/*
 * Holds the payload of a notification click: body, destination and title strings plus a list of
 * extra parameters. It extends EventDataWithSession directly rather than an analytics event base
 * class, so its JSON gains only the fields that class adds. Each field has a getter, a setter and
 * a fluent with* method that all write the same field, and no value is checked or required, so
 * unset ones stay null.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.useraction;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.EventParameter;
import com.valsaro.shared.events.pojos.event.eventdata.sessionaware.EventDataWithSession;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationClick extends EventDataWithSession
{

    @SerializedName("notification_body")
    @Expose
    private String notificationBody;
    @SerializedName("notification_destination")
    @Expose
    private String notificationDestination;
    @SerializedName("notification_title")
    @Expose
    private String notificationTitle;
    /**
     * Null until assigned; with default Gson settings an unset list writes no notification_data
     * key, unlike an empty list, which writes [].
     */
    @SerializedName("notification_data")
    @Expose
    private List<EventParameter> notificationData = null;

    public String getNotificationBody()
    {
        return notificationBody;
    }

    public List<EventParameter> getNotificationData()
    {
        return notificationData;
    }

    public String getNotificationDestination()
    {
        return notificationDestination;
    }

    public String getNotificationTitle()
    {
        return notificationTitle;
    }

    public void setNotificationBody(String notificationBody)
    {
        this.notificationBody = notificationBody;
    }

    /**
     * Stores the caller's list reference, so later edits to that list change what this event
     * serializes.
     */
    public void setNotificationData(List<EventParameter> notificationData)
    {
        this.notificationData = notificationData;
    }

    public void setNotificationDestination(String notificationDestination)
    {
        this.notificationDestination = notificationDestination;
    }

    public void setNotificationTitle(String notificationTitle)
    {
        this.notificationTitle = notificationTitle;
    }

    public NotificationClick withNotificationBody(String notificationBody)
    {
        this.notificationBody = notificationBody;
        return this;
    }

    /**
     * Returns this, letting a notification click be built in one chain such as new
     * NotificationClick().withNotificationTitle(t).withNotificationData(list).
     */
    public NotificationClick withNotificationData(List<EventParameter> notificationData)
    {
        this.notificationData = notificationData;
        return this;
    }

    public NotificationClick withNotificationDestination(String notificationDestination)
    {
        this.notificationDestination = notificationDestination;
        return this;
    }

    public NotificationClick withNotificationTitle(String notificationTitle)
    {
        this.notificationTitle = notificationTitle;
        return this;
    }

}
