/*
 * Converts LocationInfo objects to and from Gson JSON objects in a status-gated format. The
 * locationStatus property is always written, but the readings are written and read only when the
 * status is one of the three listed names; any other status produces just the status. The adapter
 * is an inner class, so it is reached through a LocationInfoUtils instance. It stores the last
 * status it saw in a field shared by both directions.
 */
package com.valsaro.coverage.frameworks.tmocommons.utils;

import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.valsaro.coverage.frameworks.tmocommons.data.LocationInfo;
import com.valsaro.coverage.frameworks.tmocommons.data.LocationStatus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocationInfoUtils {

    /**
     * Statuses for which location readings are written or parsed, matched as enum name strings.
     */
    public static final List<String> validLocationStatuses = new ArrayList<String>(){{
        add(LocationStatus.LOCATION_READY.name());
        add(LocationStatus.GOOGLE_PLAY_SERVICES_MISSING.name());
        add(LocationStatus.LOCATION_OUTDATED.name());
    }};

    public final LocationInfoAdapter adapter = new LocationInfoAdapter();

    public class LocationInfoAdapter implements JsonSerializer, JsonDeserializer {

        /**
         * Starts as PERMISSION_DENIED and each call overwrites it. Deserializing JSON with no
         * locationStatus key therefore reuses the status left by the previous call; on a fresh
         * adapter, that reads no readings.
         */
        public String locationStatus = LocationStatus.PERMISSION_DENIED.name();

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            final JsonObject jsonObject = json.getAsJsonObject();

            // Uses an empty provider string, and the status reaches LocationInfo through the
            // Location extras bundle under the key locationStatus.
            final Location location = new Location("");

            if (jsonObject.has("locationStatus")) {
                locationStatus = jsonObject.get("locationStatus").getAsString();
                Bundle extras = new Bundle();
                extras.putString("locationStatus", locationStatus);
                location.setExtras(extras);
            }
            final LocationInfo result = new LocationInfo(location);

            // For example, LOCATION_OUTDATED reads whichever of the ten optional keys are present,
            // while PERMISSION_DENIED returns a LocationInfo built only from the Location.
            if (validLocationStatuses.contains(locationStatus)) {

                // Every key is optional and read through getAsString, so a numeric JSON value is
                // taken as its text.
                if (jsonObject.has("latitude")) {
                    result.setLatitude(jsonObject.get("latitude").getAsString());
                }
                if (jsonObject.has("longitude")) {
                    result.setLongitude(jsonObject.get("longitude").getAsString());
                }
                if (jsonObject.has("accuracy")) {
                    result.setAccuracy(jsonObject.get("accuracy").getAsString());
                }
                if (jsonObject.has("timestamp")) {
                    result.setTimestamp(jsonObject.get("timestamp").getAsString());
                }
                if (jsonObject.has("provider")) {
                    result.setProvider(jsonObject.get("provider").getAsString());
                }
                if (jsonObject.has("altitude")) {
                    result.setAltitude(jsonObject.get("altitude").getAsString());
                }
                if (jsonObject.has("bearing")) {
                    result.setBearing(jsonObject.get("bearing").getAsString());
                }
                if (jsonObject.has("speed")) {
                    result.setSpeed(jsonObject.get("speed").getAsString());
                }
                // The two accuracy keys keep their getter-style names and must match the keys
                // written by serialize.
                if (jsonObject.has("getSpeedAccuracyMetersPerSecond")) {
                    result.setSpeedAccuracyMetersPerSecond(jsonObject.get("getSpeedAccuracyMetersPerSecond").getAsString());
                }
                if (jsonObject.has("getVerticalAccuracyMeters")) {
                    result.setVerticalAccuracyMeters(jsonObject.get("getVerticalAccuracyMeters").getAsString());
                }
            }

            return result;
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            // src must be a LocationInfo, or the cast throws ClassCastException.
            LocationInfo locationInfo = (LocationInfo) src;
            // Overwrites the shared locationStatus field with this object's status name.
            locationStatus = locationInfo.getLocationStatus().name();

            JsonObject result = new JsonObject();
            result.addProperty("locationStatus", locationStatus);

            if (validLocationStatuses.contains(locationStatus)) {
                // These eight readings are added without any check, while the two accuracy values
                // below are added only when non-empty.
                result.addProperty("latitude", locationInfo.getLatitude());
                result.addProperty("longitude", locationInfo.getLongitude());
                result.addProperty("accuracy", locationInfo.getAccuracy());
                result.addProperty("altitude", locationInfo.getAltitude());
                result.addProperty("bearing", locationInfo.getBearing());
                result.addProperty("speed", locationInfo.getSpeed());
                result.addProperty("provider", locationInfo.getProvider());
                result.addProperty("timestamp", locationInfo.getTimestamp());
                // TextUtils.isEmpty treats null and an empty string alike, so either one omits the
                // key, and deserialize then skips it.
                if (!TextUtils.isEmpty(locationInfo.getSpeedAccuracyMetersPerSecond())) {
                    result.addProperty("getSpeedAccuracyMetersPerSecond", locationInfo.getSpeedAccuracyMetersPerSecond());
                }
                if (!TextUtils.isEmpty( locationInfo.getVerticalAccuracyMeters())) {
                    result.addProperty("getVerticalAccuracyMeters", locationInfo.getVerticalAccuracyMeters());
                }
            }
            return result;
        }
    }
}
