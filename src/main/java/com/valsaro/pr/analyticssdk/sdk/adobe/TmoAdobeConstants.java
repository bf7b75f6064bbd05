package com.valsaro.pr.analyticssdk.sdk.adobe;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.pr.analyticssdk.sdk.event.TmoAnalyticsSdk;
import com.valsaro.pr.analyticssdk.utils.AnalyticsSdkLog;

import serialization.DateSerializer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Defines adobe constants and defines methods for printing logging messages to the console and for
 * creating key/value pairs from our custom event objects; flattening and also inserting the custom events
 * values.
 *
 */
public class TmoAdobeConstants {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TmoAdobeMobilePrivacy {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface TmoAdobeLoggingMode {}

    public static final String EVENT_PREFIX = "adobe_app_event";
    public static final String TMOID_PREFIX = "event_device_data.tmoid";
    public static final String DEVELOPMENT_APP_ID = "<adobe-development-app-id>";
    public static final String STAGING_APP_ID = "<adobe-staging-app-id>";
    public static final String PRODUCTION_APP_ID = "<adobe-production-app-id>";

    public static final int OPT_IN = 0; // Static definition for opt in data tracking
    public static final int OPT_OUT = 1; // Static definition for opt out data tracking
    public static final int UNKNOWN = 2; // Static definition for unknown data tracking

    public static final int ERROR=0; // Static definition for error logging mode
    public static final int WARNING=1; // Static definition for warning logging mode
    public static final int DEBUG=2; // Static definition for debug logging mode
    public static final int VERBOSE=3; // Static definition for verbose logging mode

    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateSerializer())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
            .create();

    public static Map<String, String> flattenJsonStringEventToAdobeFormat(String event) {
        final Map<String, String> stringMap = new HashMap<>();
        if (event != null) {
            JsonElement rootElement = gson.fromJson(event, JsonElement.class);

            if (rootElement != null) {
                boolean isJsonObject = rootElement instanceof JsonObject;
                if (isJsonObject || rootElement instanceof JsonArray) {
                    // add the tmoid of a signed-in user to the root object; the access token stays on the device
                    if (TmoAnalyticsSdk.getTmoidString() != null && TmoAnalyticsSdk.getAccessToken() != null) {
                        if (isJsonObject) {
                            JsonObject rootObject = (JsonObject)rootElement;
                            JsonPrimitive jsonElement = new JsonPrimitive(TmoAnalyticsSdk.getTmoidString());
                            rootObject.add(TMOID_PREFIX, jsonElement);
                        }
                    }
                    if (isJsonObject) {
                        convertJsonObjectToMap(EVENT_PREFIX, (JsonObject) rootElement, stringMap);
                    } else if (rootElement instanceof JsonArray) {
                        convertJsonArrayToMap(EVENT_PREFIX, (JsonArray) rootElement, stringMap);
                    }
                }
            }
        }
        return stringMap;
    }

    public static void printAdobeEvent(String eventName, Map<String, String> data) {
        if (data != null) {
            AnalyticsSdkLog.d(String.format("AdobeLog: Sending event: %s to Adobe. {", eventName));
            Iterator<String> it = data.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                // access tokens are never written to the log
                String value = key.endsWith("accessToken") ? "***" : data.get(key);
                AnalyticsSdkLog.d(String.format("AdobeLog: %s - %s", key, value));
            }
            AnalyticsSdkLog.d("\nAdobeLog: }");
        }
    }

    /**
     * Utility method to convert an event to an Adobe friendly format.
     *
     * @param  event The event object which will be flattened
     * @return   The event converted to an Adobe friendly key/value format
     */
    public static Map<String, String> flattenEventToAdobeFormat(ClientSideEvent event) {
        final Map<String, String> stringMap = new HashMap<>();
        if (event != null) {
            JsonElement rootElement = gson.toJsonTree(event);
            if (rootElement != null) {
                boolean isJsonObject = rootElement instanceof JsonObject;
                if (isJsonObject || rootElement instanceof JsonArray) {
                    // add the tmoid of a signed-in user to the root object; the access token stays on the device
                    if (TmoAnalyticsSdk.getTmoidString() != null && TmoAnalyticsSdk.getAccessToken() != null) {
                        if (isJsonObject) {
                            JsonObject rootObject = (JsonObject)rootElement;
                            JsonPrimitive jsonElement = new JsonPrimitive(TmoAnalyticsSdk.getTmoidString());
                            rootObject.add(TMOID_PREFIX, jsonElement);
                        }
                    }
                    if (isJsonObject) {
                        convertJsonObjectToMap(EVENT_PREFIX, (JsonObject) rootElement, stringMap);
                    } else if (rootElement instanceof JsonArray) {
                        convertJsonArrayToMap(EVENT_PREFIX, (JsonArray) rootElement, stringMap);
                    }
                }
            }
        }
        return stringMap;
    }

    private static void convertJsonArrayToMap(String metricGroup, JsonArray valueList, Map<String, String> stringMap) {
        Iterator<JsonElement> elementIterator = valueList.iterator();
        int index = 0;
        while (elementIterator.hasNext()) {
            JsonElement element = elementIterator.next();
            if (element instanceof JsonArray) {
                String newPrefix = String.format("%s[%d]", metricGroup, index++);
                convertJsonArrayToMap(newPrefix, (JsonArray) element, stringMap);
            } else if (element instanceof  JsonObject) {
                String newPrefix = String.format("%s[%d]", metricGroup, index++);
                convertJsonObjectToMap(newPrefix, (JsonObject) element, stringMap);
            } else if (element instanceof JsonPrimitive) {
                String elementName = String.format("%s[%d]", metricGroup, index++);
                stringMap.put(elementName, ((JsonPrimitive) element).getAsString());
            }
        }
    }

    private static void convertJsonObjectToMap(String metricGroup, JsonObject objectList, Map<String, String> stringMap) {
        Iterator<String> elementIterator = objectList.keySet().iterator();
        while (elementIterator.hasNext()) {
            String elementName = elementIterator.next();
            JsonElement element = objectList.get(elementName);
            if (element instanceof JsonArray) {
                String currentGroup = metricGroup + "." + elementName;
                convertJsonArrayToMap(currentGroup, (JsonArray) element, stringMap);
            } else if (element instanceof  JsonObject) {
                String currentGroup = metricGroup + "." + elementName;
                convertJsonObjectToMap(currentGroup, (JsonObject) element, stringMap);
            } else if (element instanceof JsonPrimitive) {
                String elementValue = ((JsonPrimitive) element).getAsString();
                if (!elementName.contains("page_name")) {
                    String entry = metricGroup + "." + elementName;
                    stringMap.put(entry, elementValue);
                }
            }
        }
    }
}
