/*
 * Info event adding a list of Setting entries under app_settings to the InfoObjectEvent fields.
 */
package com.valsaro.analytics.events.pojos.event.eventdata.analytics.info;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppSettingsEventData extends InfoObjectEvent {

    /**
     * Starts null, so an event whose settings were never set omits app_settings under default Gson
     * settings rather than sending an empty array.
     */
    @SerializedName("app_settings")
    @Expose
    private List<Setting> appSettings = null;

    public List<Setting> getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(List<Setting> appSettings) {
        this.appSettings = appSettings;
    }

    public AppSettingsEventData withAppSettings(List<Setting> appSettings) {
        this.appSettings = appSettings;
        return this;
    }

}
