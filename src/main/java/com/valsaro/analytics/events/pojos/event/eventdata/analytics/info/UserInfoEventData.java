/*
 * Extends InfoObjectEvent with one nested SubscriberDetail under the JSON key user_info. Gson
 * writes it as a child object alongside whatever the parent class maps.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfoEventData extends InfoObjectEvent
{

    @SerializedName("user_info")
    @Expose
    private SubscriberDetail userInfo;


    public SubscriberDetail getUserInfo() {
        return userInfo;
    }
    public void setUserInfo(SubscriberDetail userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Returns this, typed as UserInfoEventData.
     */
    public UserInfoEventData withUserInfo(SubscriberDetail userInfo) {
        this.userInfo = userInfo;
        return this;
    }

}
