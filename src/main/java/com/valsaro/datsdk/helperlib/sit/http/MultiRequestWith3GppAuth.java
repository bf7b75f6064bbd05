/*
 * Builds a batch whose single entry is one 3GPP authentication sub-request, serialized at once
 * into the inherited requests list.
 */
package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;

/**
 * Class that is a wrapper to a request to obtain an authentication request using 3GPP Authentication protocol.
 */
public class MultiRequestWith3GppAuth extends MultiRequest {

    public X3GppAuthenticationRequest authRequest;

    public MultiRequestWith3GppAuth(final String imsi, final String authorization) {
        super();
        authRequest = new X3GppAuthenticationRequest(imsi, authorization, null);
        // The JSON is captured now, so later edits to authRequest do not reach the list that
        // toJson and the Parcel send.
        requests.add(authRequest.toJson());
    }

    public MultiRequestWith3GppAuth(final String imsi, final String authorization, final String akaChallengeRsp, final int requestId) {
        super();
        authRequest = new X3GppAuthenticationRequest(imsi, authorization, akaChallengeRsp);
        // The id is set before serializing so it appears in the JSON and can later be compared by
        // matchesRequest.
        authRequest.requestId = requestId;
        requests.add(authRequest.toJson());
    }

    public MultiRequestWith3GppAuth(Parcel source) {
        // Only the string list is restored; authRequest stays null after unparceling.
        super(source);
    }

    public static final Creator<MultiRequestWith3GppAuth> CREATOR = new Creator<MultiRequestWith3GppAuth>() {

        @Override
        public MultiRequestWith3GppAuth createFromParcel(Parcel source) {
            return new MultiRequestWith3GppAuth(source);
        }

        @Override
        public MultiRequestWith3GppAuth[] newArray(int size) {
            return new MultiRequestWith3GppAuth[size];
        }
    };
}
