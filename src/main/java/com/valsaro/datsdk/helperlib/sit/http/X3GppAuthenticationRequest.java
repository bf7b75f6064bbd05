/*
 * Carries one 3GPP authentication sub-request whose fields Gson writes under hyphenated JSON keys.
 * A new request fixes the service name, takes the IMSI and the authorization value, and leaves the
 * AKA token empty. The Parcel methods carry the same fields in a fixed order.
 */
package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * Class that is used as a sub-request to request the 3GPP authentication.
 */
@SuppressWarnings("WeakerAccess")
public class X3GppAuthenticationRequest extends Request {

    @SerializedName("device-type")
    public int deviceType = 0;

    @SerializedName("os-type")
    public int osType = 0;

    @SerializedName("imsi-eap")
    public String imsiEap;

    @SerializedName("aka-token")
    public String akaToken;

    @SerializedName("aka-challenge-rsp")
    public String akaChallengeRsp;

    public X3GppAuthenticationRequest(final String imsi, final String authorization, final String akaChallengeRsp) {
        super("3gppAuthentication", imsi);
        // The authorization argument becomes the imsi-eap value, and akaToken is always null for a
        // request built here.
        imsiEap = authorization;
        akaToken = null;
        // Null on the first round, and set to the challenge answer on the follow-up, as passed in
        // from MultiRequestWith3GppAuth.
        this.akaChallengeRsp = akaChallengeRsp;
    }

    public X3GppAuthenticationRequest(Parcel source) {
        super(source);
        deviceType  = source.readInt();
        osType      = source.readInt();
        imsiEap     = source.readString();
        akaToken    = source.readString();
        akaChallengeRsp = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match read order. The three base fields come first, then deviceType,
        // osType, imsiEap, akaToken and akaChallengeRsp, which the Parcel constructor reads after
        // super(source). A new field must go at the same position in both.
        dest.writeInt(requestId);
        dest.writeString(callId);
        dest.writeString(serviceName);
        dest.writeInt(deviceType);
        dest.writeInt(osType);
        dest.writeString(imsiEap);
        dest.writeString(akaToken);
        dest.writeString(akaChallengeRsp);
    }

    public static final Creator<X3GppAuthenticationRequest> CREATOR = new Creator<X3GppAuthenticationRequest>() {

        @Override
        public X3GppAuthenticationRequest createFromParcel(Parcel source) {
            return new X3GppAuthenticationRequest(source);
        }

        @Override
        public X3GppAuthenticationRequest[] newArray(int size) {
            return new X3GppAuthenticationRequest[size];
        }
    };
}
