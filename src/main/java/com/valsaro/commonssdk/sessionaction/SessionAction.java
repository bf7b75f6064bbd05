package com.valsaro.commonssdk.sessionaction;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import errors.ExceptionFactory;

/**
 * Holds a checkpoint of a session as json.
 *
 * A SessionAction object is built from SessionActionData and serialized to json.
 */
public class SessionAction implements Parcelable {
    public JSONObject payload = new JSONObject();

    /**
     * Used to build a new SessionAction object
     *
     * @param data the SessionActionData object to build this SessionAction from
     */
    public SessionAction(SessionActionData data, byte marker) throws ASDKException {
        try {
            // Keys are copied in insertion order, since values is a LinkedHashMap. Each key from
            // values appears once in payload.
            for(final String key : data.values.keySet())
            {
                // An apiResponseBody string is parsed so it nests as a JSON object instead of an
                // escaped string. If the text is not a JSON object, such as an array or plain
                // text, the raw string is stored instead.
                if(key.equals("apiResponseBody") && data.values.get(key) instanceof String) {
                    try {
                        payload.put(key, new JSONObject(data.values.get(key).toString()));
                    } catch (JSONException e) {
                        payload.put(key, data.values.get(key));
                    }
                } else {
                    payload.put(key, data.values.get(key));
                }
            }

            // nestedMaps are applied after values and go to the top level of payload, not under a
            // parent key. On a duplicate key the map entry replaces the earlier value, and later
            // maps replace earlier ones.
            for(int i = 0; i < data.nestedMaps.size(); i++) {
                HashMap<String, String> map = data.nestedMaps.get(i);
                for (Map.Entry<String, String> entry : map.entrySet())
                {
                    payload.put(entry.getKey(), entry.getValue());
                }
            }
            AsdkLog.v("Created new SessionAction: " + prettyPrint(payload.toString()));
        } catch (final JSONException e) {
            AsdkLog.e(e, "Failed to create new SessionAction");
            Objects.requireNonNull(ExceptionFactory.getInstance());
            throw new SDKSystemException(e, "Failed to create new SessionAction");
        }
    }

    /**
     * Re-serializes a json string through Gson for logging
     * @param json String json
     * @return String formatted json
     */
    public static String prettyPrint(String json) {
        JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
        return new GsonBuilder().setPrettyPrinting().create().toJson(jsonObject);
    }

    /**
     * Get this session action as a json string
     * @return pretty json string
     */
    public String toPrettyJson() {
        return prettyPrint(payload.toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the payload text is parcelled, and the Parcel constructor reads it back with a
        // single readString. Both sides must change together.
        dest.writeString(payload.toString());
    }

    public static final Parcelable.Creator<SessionAction> CREATOR = new Parcelable.Creator<SessionAction>() {
        @Override
        public SessionAction createFromParcel(Parcel source) {
            return new SessionAction(source);
        }

        @Override
        public SessionAction[] newArray(int size) {
            return new SessionAction[size];
        }
    };

    /**
     * Builder for the SessionAction object
     */
    public static final class SessionActionData {
        public Map<String, Object> values = new LinkedHashMap<>();
        public List<HashMap<String, String>> nestedMaps = new ArrayList<>();

        /**
         * Adds a keyed string to session action data
         * @param key the json key to add the value to
         * @param value ignored when null or empty
         * @return SessionActionData this
         */
        public final SessionActionData putString(String key, String value) {
            // Null or empty values are dropped, so no key ever holds an empty string. A non-empty
            // value replaces whatever the key held, including an object built by putNested.
            if(value != null && !value.isEmpty())
                values.put(key, value);
            return this;
        }

        /**
         * Adds a stringed nested value under an object, i.e. s_key : { "n_key" : "value" }
         *
         * @param superKey the superkey e.g. s_key
         * @param nestedKey the nestedKey e.g. n_key
         * @param value the json value of the nestedKey e.g. value, ignored when null or empty
         * @return SessionActionData this
         */
        public final SessionActionData putNested(String superKey, String nestedKey, String value) throws ASDKException {
            if(value != null  && !value.isEmpty()) {
                // An existing object under superKey is updated in place, and re-putting it keeps
                // its position in the LinkedHashMap. If superKey holds a non-object value, such as
                // a string from putString, the call does nothing.
                if (values.containsKey(superKey) && values.get(superKey) instanceof JSONObject) {
                    JSONObject object = (JSONObject) values.get(superKey);
                    try {
                        object.put(nestedKey, value);
                    } catch (JSONException e) {
                        throw ExceptionFactory.getInstance().buildException(ExceptionCode.PARSE, ExceptionFactory.getInstance().describe(e) );
                    }
                    values.put(superKey, object);
                } else if (!values.containsKey(superKey)) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put(nestedKey, value);
                    } catch (JSONException e) {
                        throw ExceptionFactory.getInstance().buildException(ExceptionCode.PARSE, ExceptionFactory.getInstance().describe(e) );
                    }

                    values.put(superKey, object);

                }
            }
            return this;
        }

        /**
         * Adds a JSONObject nested value under an object, i.e. s_key : { "n_key" : jsonValue }
         *
         * @param superKey the superkey e.g. s_key
         * @param nestedKey the nestedKey e.g. n_key
         * @param jsonValue the json value of the nestedKey e.g. {"value" : "somehting", "number" : 133}
         * @return SessionActionData this
         */
        public final SessionActionData putNestedObject(String superKey, String nestedKey, JSONObject jsonValue) throws ASDKException {

            // Unlike putNested, jsonValue is not checked. With org.json, putting a null value
            // removes nestedKey from the object instead of adding it.
            if (values.containsKey(superKey) && values.get(superKey) instanceof JSONObject) {
                JSONObject object = (JSONObject) values.get(superKey);
                try {
                    object.put(nestedKey, jsonValue);
                } catch (JSONException e) {
                    throw ExceptionFactory.getInstance().createException(ExceptionCode.PARSE, ExceptionFactory.getInstance().describe(e) );
                }
                values.put(superKey, object);
            } else if (!values.containsKey(superKey)) {
                JSONObject object = new JSONObject();
                try {
                    object.put(nestedKey, jsonValue);
                } catch (JSONException e) {
                    throw ExceptionFactory.getInstance().createException(ExceptionCode.PARSE, ExceptionFactory.getInstance().describe(e) );
                }

                values.put(superKey, object);

            }

            return this;
        }

        /**
         * Adds a keyed timestamp to session action data
         * @param key the json key to add the value of the time to
         * @param timeMillis ignored when null or zero
         * @return SessionActionData this
         */
        public final SessionActionData putTime(String key, Long timeMillis) {
            // Zero counts as "no time" and is skipped. Locale.US and UTC keep the output fixed,
            // e.g. 1000L gives "1970-01-01T00:00:01.000Z". A local formatter avoids sharing
            // SimpleDateFormat, which is not thread-safe.
            if(timeMillis != null && timeMillis != 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                AsdkLog.v("Formatted time to: " + sdf.format(timeMillis));
                values.put(key, sdf.format(timeMillis));
            }
            return this;
        }

        /**
         * Builds a new SessionAction from this SessionActionData
         * @return SessionAction
         */
        public final SessionAction build() throws ASDKException {
            return new SessionAction(this, (byte) 0);
        }

    }

    public SessionAction(Parcel in) {
        try {
            // If the parcelled text is not valid JSON, the error is only logged and payload stays
            // the empty object from its initializer.
            this.payload = new JSONObject(in.readString());
        } catch (JSONException e) {
            AsdkLog.v(e.getMessage());
        }
    }
}
