package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

/**
 * One answer inside a multi-response, matched to its request by the request id.
 */
public abstract class Response extends BaseResponse {
    @SerializedName("request-id")
    public int requestId;
    @SerializedName("status-code")
    public int statusCode;

    protected Response(Parcel source) {
        requestId = source.readInt();
        statusCode = source.readInt();
    }
}
