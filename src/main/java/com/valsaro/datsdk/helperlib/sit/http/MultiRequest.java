/*
 * Holds several sub-requests as JSON strings and sends them together as one JSON array; a Parcel
 * carries only the string list.
 */
package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that is a wrapper to multiple calls to persist on a single request.
 */
public class MultiRequest extends BaseRequest {

    public ArrayList<String> requests = new ArrayList<>();

    public MultiRequest() {}

    @Override
    public final String toJson() {
        // Each entry is parsed back into a JSONObject so the array holds objects rather than
        // quoted strings. One malformed entry makes the whole result null, and an empty list gives
        // "[]".
        JSONArray multiRequest = new JSONArray();
        for (String nextRequest : requests) {
            try {
                JSONObject nextJsonRequest = new JSONObject(nextRequest);
                multiRequest.put(nextJsonRequest);
            } catch (JSONException e) {
                return null;
            }
        }
        return multiRequest.length() == requests.size() ? multiRequest.toString() : null;
    }

    @Override
    public String toString() {
        return toJson();
    }

    public MultiRequest(Parcel source) {
        // Reads the list written by writeToParcel, keeping entry order.
        requests = source.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(requests);
    }

    public static final Creator<MultiRequest> CREATOR = new Creator<MultiRequest>() {

        @Override
        public MultiRequest createFromParcel(Parcel source) {
            return new MultiRequest(source);
        }

        @Override
        public MultiRequest[] newArray(int size) {
            return new MultiRequest[size];
        }
    };
}
