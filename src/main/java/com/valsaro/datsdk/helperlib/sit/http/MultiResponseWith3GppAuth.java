/*
 * Exposes the first entry of a batched response as a typed 3GPP authentication response and checks
 * it against the request it answers.
 */
package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * Class that is a wrapper to a response to an authentication request using 3GPP Authentication protocol.
 */
public class MultiResponseWith3GppAuth extends MultiResponse {

    public X3GppAuthenticationResponse authResponse;

    public MultiResponseWith3GppAuth() {}

    @Override
    public final void setResponses(final ArrayList<String> responses) {
        this.responses = responses;
        // This takes the first entry through the shared cursor, so a caller's next parseNext
        // returns the second entry.
        authResponse = parseNext(X3GppAuthenticationResponse.class);
    }

    public final boolean matchesRequest(final MultiRequestWith3GppAuth request) {
        // Needs authResponse to be filled by setResponses or the Parcel constructor first. A match
        // means both sides carry the same request id.
        return authResponse.requestId == request.authRequest.requestId;
    }

    public MultiResponseWith3GppAuth(Parcel source) {
        super(source);
        authResponse = parseNext(X3GppAuthenticationResponse.class);
    }

    public static final Creator<MultiResponseWith3GppAuth> CREATOR = new Creator<MultiResponseWith3GppAuth>() {

        @Override
        public MultiResponseWith3GppAuth createFromParcel(Parcel source) {
            return new MultiResponseWith3GppAuth(source);
        }

        @Override
        public MultiResponseWith3GppAuth[] newArray(int size) {
            return new MultiResponseWith3GppAuth[size];
        }
    };
}
