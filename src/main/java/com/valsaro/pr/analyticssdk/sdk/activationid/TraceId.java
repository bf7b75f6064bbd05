package com.valsaro.pr.analyticssdk.sdk.activationid;

import java.util.UUID;

/**
 * Trace id shared by the requests of one app launch.
 */
public final class TraceId {
    private static final TraceId INSTANCE = new TraceId();
    private volatile UUID traceId = UUID.randomUUID();

    private TraceId() {
    }

    public static TraceId getInstance() {
        return INSTANCE;
    }

    public UUID getTraceId() {
        return traceId;
    }

    public void setTraceId(UUID traceId) {
        this.traceId = traceId;
    }
}
