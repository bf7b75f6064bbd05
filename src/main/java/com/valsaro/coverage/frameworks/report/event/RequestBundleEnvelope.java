package com.valsaro.coverage.frameworks.report.event;

import java.io.Serializable;
import java.util.List;

/**
 * A report as sent to the server: the device, the client version, when it was built and its
 * events. Field names are the JSON keys.
 */
public class RequestBundleEnvelope implements Serializable {

    private static final long serialVersionUID = 1L;

    public String device_id;
    public String client_version;
    public String timestamp;
    public List<ClientEventBase> events;
    /** End time of the newest report config in this envelope; not sent. */
    public transient long lastHsEndTimestamp;

    public boolean isEmpty() {
        return events == null || events.isEmpty();
    }
}
