/*
 * Turns a map of setting names to allowed flags into a list of Setting objects. Builder.build()
 * hands the result to the EventRestructuring singleton and returns nothing.
 * Builder.returnJsonObject() only serializes a freshly built instance and does not hand anything
 * off. The two paths build separate instances from the same map.
 */
package com.valsaro.pr.analyticssdk.sdk.event;

import android.util.ArrayMap;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.Setting;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingsInfoEvent {
    private List<Setting> settingList;

    /**
     * Copies each map entry into a Setting, in the map's iteration order. A null map gives an
     * empty list, and a null Boolean value is passed to withIsAllowed unchanged. The map is read
     * when the event is constructed, so later changes to it do not alter this list.
     */
    public SettingsInfoEvent(Builder builder) {
        settingList = new ArrayList<>();
        if(builder.settingsArrayMap != null) {
            Set settingsArrayMapEntry = builder.settingsArrayMap.entrySet();

            if (builder.settingsArrayMap != null) {
                Iterator iterator = settingsArrayMapEntry.iterator();
                while (iterator.hasNext()) {
                    // The raw Set and Iterator force this unchecked cast; it relies on the
                    // builder's ArrayMap<String, Boolean> type.
                    Map.Entry<String, Boolean> mentry = (Map.Entry<String, Boolean>) iterator.next();
                    Setting setting = new Setting().withSettingName(mentry.getKey())
                            .withIsAllowed(mentry.getValue());

                    settingList.add(setting);
                }
            }
        }

    }

    public static class Builder {
        private ArrayMap<String, Boolean> settingsArrayMap;

        public Builder(ArrayMap<String, Boolean> settingsArrayMap) {
            this.settingsArrayMap = settingsArrayMap;
        }

        public void build(){
            EventRestructuring.getInstance().settingsInfoEvent(new SettingsInfoEvent(this));
        }

        /**
         * Builds a new instance from the same map each time it is called, independent of any
         * build() call.
         */
        public JsonObject returnJsonObject(){
            return new SettingsInfoEvent(this).toJson();
        }
    }

    public List<Setting> getSettingList() {
        return settingList;
    }

    /**
     * The only serialized field is settingList, so the JSON has one key, "settingList", holding an
     * array of the serialized Setting objects.
     */
    public JsonObject toJson() {
        String jsonString = new GsonBuilder().create().toJson(this);
        JsonObject jsonObject = (JsonObject) JsonParser.parseString(jsonString);
        return jsonObject;
    }
}
