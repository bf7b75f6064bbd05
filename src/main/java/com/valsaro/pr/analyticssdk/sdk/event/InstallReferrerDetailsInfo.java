/*
 * Collects install referrer data (the referrer string, the referrer click time and the install
 * begin time) through a builder and turns it into JSON. build() hands one new instance to the
 * EventRestructuring singleton and returns the JSON of a second instance built from the same
 * builder state. Every builder field is optional, so unset values stay null.
 */
package com.valsaro.pr.analyticssdk.sdk.event;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;

import java.util.Date;

public class InstallReferrerDetailsInfo {

    public String getInstallReferrer() {
        return installReferrer;
    }

    public Date getReferrerClickTimeStamp() {
        return referrerClickTimestamp;
    }

    public Date getInstallBeginTime() {
        return installBeginTime;
    }

    private Date installBeginTime;
    private String installReferrer;
    private Date referrerClickTimestamp;

    /**
     * Gson serializes the fields by their Java names and writes the Date fields in its default
     * date format. Default Gson drops null fields, so an empty builder yields {}.
     */
    public JsonObject toJson() {
        String jsonString = new GsonBuilder().create().toJson(this);
        JsonObject jsonObject = (JsonObject) JsonParser.parseString(jsonString);
        return jsonObject;
    }



    /**
     * Private, so instances come only from Builder.build(); it copies the builder's current values
     * field by field.
     */
    private InstallReferrerDetailsInfo(Builder builder){
        installBeginTime = builder.installBeginTime;
        installReferrer = builder.installReferrer;
        referrerClickTimestamp = builder.referrerClickTimestamp;
    }

    public static class Builder {
        private Date installBeginTime;
        private String installReferrer;
        private Date referrerClickTimestamp;

        /**
         * Builds two separate instances: one is given to EventRestructuring, and the other
         * supplies the returned JSON. Setter calls made on the builder afterwards affect neither
         * of them.
         */
        public JsonObject build(){
            EventRestructuring.getInstance().installReferrerDetailsInfo(new InstallReferrerDetailsInfo(this));
            return new InstallReferrerDetailsInfo(this).toJson();
        }

        /**
         * Each setter overwrites the earlier value and returns the same builder, so calls can be
         * chained in any order.
         */
        public InstallReferrerDetailsInfo.Builder installBeginTime(Date installBeginTime) {
            this.installBeginTime = installBeginTime;
            return this;
        }

        public InstallReferrerDetailsInfo.Builder installReferrer(String installReferrer) {
            this.installReferrer = installReferrer;
            return this;
        }

        public InstallReferrerDetailsInfo.Builder referrerClickTimestamp(Date referrerClickTimestamp) {
            this.referrerClickTimestamp = referrerClickTimestamp;
            return this;
        }

    }

}
