/*
 * Holds the JSON strings of a batched response and lets callers read them one at a time as typed
 * objects through a shared cursor. setResponses or the Parcel constructor fills the list, and
 * parseNext advances the cursor and converts each entry with Gson. toJson rebuilds the whole batch
 * as a JSON array.
 */
package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;

import com.google.gson.Gson;


import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that is a wrapper to multiple calls, so they can persist on a single response.
 */
public class MultiResponse extends BaseResponse {

    public ArrayList<String> responses = null;
    /**
     * The cursor shared by all parseNext calls is created once, from the list held at the first
     * call.
     */
    public Iterator<String> responseIterator = null;

    public MultiResponse() {}

    @Override
    public final String toJson() {
        JSONArray multiResponse = new JSONArray();
        // Mirrors MultiRequest.toJson: one malformed entry makes the result null.
        for (String nextResponse : responses) {
            try {
                JSONObject nextJsonResponse = new JSONObject(nextResponse);
                multiResponse.put(nextJsonResponse);
            } catch (JSONException e) {
                return null;
            }
        }
        return multiResponse.length() == responses.size() ? multiResponse.toString() : null;
    }

    /**
     * Example: with two entries, the first call returns the first entry parsed as clazz, the
     * second call returns the second, and any later call returns null. A null entry also yields
     * null but still uses up its slot.
     */
    public final <T> T parseNext(Class<T> clazz) {
        if (null == responseIterator) {
            responseIterator = responses.iterator();
        }
        if (responseIterator.hasNext()) {
            String prevJson = responseIterator.next();
            if (null != prevJson) {
                // Gson matches JSON keys through SerializedName annotations, so hyphenated keys
                // need matching annotations on clazz.
                return clazz.cast(new Gson().fromJson(prevJson, clazz));
            }
        }
        return null;
    }

    public void setResponses(final ArrayList<String> responses) {
        this.responses = responses;
    }

    @Override
    public String toString() {
        return toJson();
    }

    public MultiResponse(Parcel source) {
        responses = source.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(responses);
    }

    public static final Creator<MultiResponse> CREATOR = new Creator<MultiResponse>() {

        @Override
        public MultiResponse createFromParcel(Parcel source) {
            return new MultiResponse(source);
        }

        @Override
        public MultiResponse[] newArray(int size) {
            return new MultiResponse[size];
        }
    };
}
