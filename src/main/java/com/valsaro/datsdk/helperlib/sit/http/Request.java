package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One call inside a multi-request; each new request takes the next request id, which its response echoes.
 */
public abstract class Request extends BaseRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    @SerializedName("request-id")
    public int requestId;
    @SerializedName("call-id")
    public String callId;
    @SerializedName("service-name")
    public String serviceName;

    protected Request(String serviceName, String callId) {
        this.serviceName = serviceName;
        this.callId = callId;
        this.requestId = NEXT_ID.getAndIncrement();
    }

    protected Request(Parcel source) {
        requestId = source.readInt();
        callId = source.readString();
        serviceName = source.readString();
    }
}
