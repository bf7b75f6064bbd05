package com.valsaro.pr.analyticssdk.sdk.activationid;

import java.util.UUID;

/**
 * Id of the current app activation (launch or return to the foreground).
 */
public final class ActivationId {
    private static final ActivationId INSTANCE = new ActivationId();
    private volatile UUID activationUuid = UUID.randomUUID();

    private ActivationId() {
    }

    public static ActivationId getInstance() {
        return INSTANCE;
    }

    public UUID getActivationUuid() {
        return activationUuid;
    }

    public void setActivationUuid(UUID activationUuid) {
        this.activationUuid = activationUuid;
    }
}
