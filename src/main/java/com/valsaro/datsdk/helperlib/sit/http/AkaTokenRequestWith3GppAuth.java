/*
 * Gives the AKA token exchange its own request type and reuses the parent's request building. The
 * two-argument form builds the first request without a challenge response, and the four-argument
 * form carries the challenge answer and a request id. CREATOR rebuilds this exact subtype from a
 * Parcel.
 */
package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;

/**
 * Class that is a wrapper to a request to get an Aka Token using 3GPP Authentication protocol.
 */
public class AkaTokenRequestWith3GppAuth extends MultiRequestWith3GppAuth {

    public AkaTokenRequestWith3GppAuth(final String imsi, final String authorization) {
        super(imsi, authorization);
    }

    public AkaTokenRequestWith3GppAuth(final String imsi, final String authorization, final String akaChallengeRsp, final int requestId) {
        super(imsi, authorization, akaChallengeRsp, requestId);
    }
    
    public AkaTokenRequestWith3GppAuth(Parcel source) {
        super(source);
    }

    public static final Creator<AkaTokenRequestWith3GppAuth> CREATOR = new Creator<AkaTokenRequestWith3GppAuth>() {

        @Override
        public AkaTokenRequestWith3GppAuth createFromParcel(Parcel source) {
            return new AkaTokenRequestWith3GppAuth(source);
        }

        @Override
        public AkaTokenRequestWith3GppAuth[] newArray(int size) {
            return new AkaTokenRequestWith3GppAuth[size];
        }
    };
}
