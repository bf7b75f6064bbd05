/*
 * Wraps a batch of stored events in one client-side bundle envelope and returns it as a JSON
 * string. The envelope carries the client version, device id and timestamp. Each event's stored
 * JSON is parsed and placed under an "events" array beside those fields.
 */
package com.valsaro.pr.eventcollector.utils;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsaro.myaccount.events.pojos.collector.bundle.ClientSideRequestBundleEnvelope;
import com.valsaro.myaccount.events.pojos.collector.bundle.RequestBundleEnvelope;
import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk;
import com.valsaro.pr.eventcollector.models.EventReference;

import java.util.ArrayList;
import java.util.Date;

public class D3Signer {
    /**
     * Built lazily by createEnvelopeForEvents and set back to null at the end of each call, so
     * every call starts from a fresh envelope.
     */
    public static ClientSideRequestBundleEnvelope envelope = null;

    public static String createEnvelopeForEvents(Gson gson, ArrayList<EventReference> eventReferences) {

        if(envelope == null) {
            envelope = (ClientSideRequestBundleEnvelope)new ClientSideRequestBundleEnvelope().withClientVersion(ConnectionSdk.getApplicationVersionName());
        }
        envelope.setDeviceId(Build.DEVICE);
        RequestBundleEnvelope requestBundleEnvelope = envelope;
        JsonArray jsonArray = new JsonArray(eventReferences.size());

        for (EventReference eventReference : eventReferences) {
            // Each jsonStr is parsed back into a tree, so the events nest as JSON objects rather
            // than as quoted strings.
            jsonArray.add(gson.fromJson(eventReference.jsonStr, JsonElement.class));
        }
        requestBundleEnvelope.withTimestamp(new Date());
        JsonElement jsonElement = gson.toJsonTree(requestBundleEnvelope);
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // The array is added after the envelope has been turned into a tree, so "events" sits
        // beside the envelope's own fields in one object.
        jsonObject.add("events", jsonArray);
        String json = gson.toJson(jsonObject);
        envelope = null;
        return json;
    }
}
