/*
 * Holds one 3GPP authentication sub-response, read from JSON by Gson through hyphenated keys or
 * rebuilt from a Parcel.
 */
package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * Class that is used as a sub-response from the request for 3GPP authentication.
 */

public class X3GppAuthenticationResponse extends Response {

    @SerializedName("aka-challenge")
    public String akaChallenge;

    @SerializedName("aka-token")
    public String akaToken;

    public X3GppAuthenticationResponse(Parcel source) {
        super(source);
        akaChallenge    = source.readString();
        akaToken        = source.readString();
    }

    public final boolean isSuccess() {
        // Only the exact status code 1000 counts as success; every other value is treated as
        // failure.
        return statusCode == 1000;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as requestId, statusCode, akaChallenge, akaToken. The Parcel constructor
        // reads the last two after super(source), so both orders must stay matched.
        dest.writeInt(requestId);
        dest.writeInt(statusCode);
        dest.writeString(akaChallenge);
        dest.writeString(akaToken);
    }

    public static final Creator<X3GppAuthenticationResponse> CREATOR = new Creator<X3GppAuthenticationResponse>() {

        @Override
        public X3GppAuthenticationResponse createFromParcel(Parcel source) {
            return new X3GppAuthenticationResponse(source);
        }

        @Override
        public X3GppAuthenticationResponse[] newArray(int size) {
            return new X3GppAuthenticationResponse[size];
        }
    };
}
